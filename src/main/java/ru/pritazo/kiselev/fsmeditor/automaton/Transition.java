/*
 * Links a start state to an end state under a condition that are each set once, at construction;
 * it does not register itself with either state.
 */
package ru.pritazo.kiselev.fsmeditor.automaton;

/**
 * Transition with a fixed start, end and condition.
 */
public class Transition<A extends IAlphabet> implements ITransition<A> {
	private IState<A> myStart;
	private IState<A> myEnd;
	private Condition<A> myCondition;

	public Transition(IState<A> start, IState<A> end, Condition<A> condition) {
		myStart = start;
		myEnd = end;
		myCondition = condition;
	}

	public IState<A> getStart() {
		return myStart;
	}

	public IState<A> getEnd() {
		return myEnd;
	}

	public Condition<A> getCondition() {
		return myCondition;
	}
}
