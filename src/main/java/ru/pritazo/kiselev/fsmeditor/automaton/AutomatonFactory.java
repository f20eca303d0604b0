/*
 * Makes State, Transition and Condition objects for automata over the alphabet it was given.
 */
package ru.pritazo.kiselev.fsmeditor.automaton;

/**
 * Creates the states, transitions and conditions of automata over one alphabet.
 */
public class AutomatonFactory<A extends IAlphabet> {
	private A myAlphabet;

	public AutomatonFactory(A alphabet) {
		myAlphabet = alphabet;
	}

	public A getAlphabet() {
		return myAlphabet;
	}

	public IState<A> createState(String label) {
		return new State<A>(label);
	}

	public ITransition<A> createTransition(IState<A> from, IState<A> to, Condition<A> condition) {
		return new Transition<A>(from, to, condition);
	}

	/**
	 * The index is used as is, without asking the alphabet: createCondition('a') gives a symbol of
	 * index 97.
	 */
	public Condition<A> createCondition(int index) {
		return new Condition<A>(new Symbol(index));
	}
}
