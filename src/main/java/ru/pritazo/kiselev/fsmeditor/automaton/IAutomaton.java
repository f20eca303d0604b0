package ru.pritazo.kiselev.fsmeditor.automaton;

import java.util.Collection;

/**
 * Finite automaton: its states, the transitions they hold and an initial state.
 */
public interface IAutomaton<A extends IAlphabet> {

	public void addState(IState<A> state);

	/**
	 * Removes the state, the transitions of other states into it and, if it was the initial state,
	 * the initial state.
	 */
	public void removeState(IState<A> state);

	/**
	 * Removes all states and the initial state.
	 */
	public void removeAllStates();

	public Collection<IState<A>> getStates();

	/**
	 * Adds the transition to its start state.
	 */
	public void addTransition(ITransition<A> transition);

	public void removeTransition(ITransition<A> transition);

	/**
	 * @return Initial state, or null if none is set.
	 */
	public IState<A> getInitialState();

	public void setInitialState(IState<A> state);
}
