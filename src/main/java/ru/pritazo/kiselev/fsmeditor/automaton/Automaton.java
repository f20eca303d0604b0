/*
 * Keeps the states of one automaton and its initial state, while each transition is stored only on
 * its start state, so adding or removing a transition goes through that state.
 */
package ru.pritazo.kiselev.fsmeditor.automaton;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Automaton whose transitions live on their start states.
 */
public class Automaton<A extends IAlphabet> implements IAutomaton<A> {
	private Set<IState<A>> myStates = new LinkedHashSet<IState<A>>();
	private IState<A> myInitialState;

	public void addState(IState<A> state) {
		myStates.add(state);
	}

	/**
	 * The state leaves the set first, so the loop below strips only the transitions of the
	 * remaining states into it; its own outgoing transitions stay on the removed object.
	 */
	public void removeState(IState<A> state) {
		myStates.remove(state);
		for (IState<A> other : myStates) {
			for (ITransition<A> transition : other.connectedWith(state)) {
				other.removeTransition(transition);
			}
		}
		if (myInitialState == state) {
			myInitialState = null;
		}
	}

	public void removeAllStates() {
		myStates.clear();
		myInitialState = null;
	}

	public Collection<IState<A>> getStates() {
		return Collections.unmodifiableSet(myStates);
	}

	public void addTransition(ITransition<A> transition) {
		transition.getStart().addTransition(transition);
	}

	public void removeTransition(ITransition<A> transition) {
		transition.getStart().removeTransition(transition);
	}

	public IState<A> getInitialState() {
		return myInitialState;
	}

	public void setInitialState(IState<A> state) {
		myInitialState = state;
	}
}
