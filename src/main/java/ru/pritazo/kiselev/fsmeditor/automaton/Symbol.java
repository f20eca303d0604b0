package ru.pritazo.kiselev.fsmeditor.automaton;

/**
 * Symbol given by its index; symbols with the same index are equal.
 */
public class Symbol implements ISymbol {
	private int myIndex;

	public Symbol(int index) {
		myIndex = index;
	}

	public int getIndex() {
		return myIndex;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof ISymbol && ((ISymbol) other).getIndex() == myIndex;
	}

	@Override
	public int hashCode() {
		return myIndex;
	}
}
