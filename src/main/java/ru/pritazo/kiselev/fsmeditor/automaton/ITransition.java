package ru.pritazo.kiselev.fsmeditor.automaton;

/**
 * Transition from one state to another under a condition.
 */
public interface ITransition<A extends IAlphabet> {

	public IState<A> getStart();

	public IState<A> getEnd();

	public Condition<A> getCondition();
}
