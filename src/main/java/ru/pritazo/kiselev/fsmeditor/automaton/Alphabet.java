package ru.pritazo.kiselev.fsmeditor.automaton;

/**
 * Alphabet of single characters; a symbol's index is the character's code.
 */
public class Alphabet implements IAlphabet {
	public static final Alphabet INSTANCE = new Alphabet();

	public ISymbol getSymbol(String text) {
		int num = getNum(text);
		return num < 0 ? null : new Symbol(num);
	}

	public String getString(ISymbol symbol) {
		return String.valueOf((char) symbol.getIndex());
	}

	public int getNum(String text) {
		return text.length() == 1 ? text.charAt(0) : -1;
	}
}
