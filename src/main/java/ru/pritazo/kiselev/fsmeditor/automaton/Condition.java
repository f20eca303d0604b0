package ru.pritazo.kiselev.fsmeditor.automaton;

/**
 * Condition of a transition: the symbol that must be read to pass it.
 */
public class Condition<A extends IAlphabet> {
	private ISymbol mySymbol;

	public Condition(ISymbol symbol) {
		mySymbol = symbol;
	}

	public ISymbol getSymbol() {
		return mySymbol;
	}
}
