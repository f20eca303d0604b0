package ru.pritazo.kiselev.fsmeditor.automaton;

import java.util.Collection;

/**
 * State of an automaton with a label, a final flag and its outgoing transitions.
 */
public interface IState<A extends IAlphabet> {

	public String getLabel();

	public void setLabel(String label);

	public boolean isFinal();

	public void setFinal();

	public void setNonFinal();

	/**
	 * @return Outgoing transitions of this state.
	 */
	public Collection<ITransition<A>> getTransitions();

	/**
	 * @param end End state.
	 * @return Outgoing transitions that end in the given state, in the order they were added.
	 */
	public Collection<ITransition<A>> connectedWith(IState<A> end);

	/**
	 * @param symbol Symbol to read.
	 * @return End of the outgoing transition whose condition is the symbol, or null if there is none.
	 */
	public IState<A> getNextState(ISymbol symbol);

	/**
	 * @param transition Transition that starts in this state.
	 */
	public void addTransition(ITransition<A> transition);

	public void removeTransition(ITransition<A> transition);
}
