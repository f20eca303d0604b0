/*
 * Holds a state's label, final flag and outgoing transitions in a list, and answers lookups by end
 * state or by symbol by scanning that list in the order the transitions were added.
 */
package ru.pritazo.kiselev.fsmeditor.automaton;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * State that keeps its outgoing transitions in the order they were added.
 */
public class State<A extends IAlphabet> implements IState<A> {
	private String myLabel;
	private boolean myFinal;
	private List<ITransition<A>> myTransitions = new ArrayList<ITransition<A>>();

	public State(String label) {
		myLabel = label;
	}

	public String getLabel() {
		return myLabel;
	}

	public void setLabel(String label) {
		myLabel = label;
	}

	public boolean isFinal() {
		return myFinal;
	}

	public void setFinal() {
		myFinal = true;
	}

	public void setNonFinal() {
		myFinal = false;
	}

	public Collection<ITransition<A>> getTransitions() {
		return Collections.unmodifiableList(myTransitions);
	}

	/**
	 * Ends are compared by identity and a new list is returned, so a caller may remove transitions
	 * from this state while going through the result.
	 */
	public Collection<ITransition<A>> connectedWith(IState<A> end) {
		List<ITransition<A>> result = new ArrayList<ITransition<A>>();
		for (ITransition<A> transition : myTransitions) {
			if (transition.getEnd() == end) {
				result.add(transition);
			}
		}
		return result;
	}

	/**
	 * The first matching transition in add order wins; symbols match when Symbol.equals sees the
	 * same index.
	 */
	public IState<A> getNextState(ISymbol symbol) {
		for (ITransition<A> transition : myTransitions) {
			if (transition.getCondition().getSymbol().equals(symbol)) {
				return transition.getEnd();
			}
		}
		return null;
	}

	public void addTransition(ITransition<A> transition) {
		myTransitions.add(transition);
	}

	public void removeTransition(ITransition<A> transition) {
		myTransitions.remove(transition);
	}
}
