package ru.pritazo.kiselev.fsmeditor.automaton;

/**
 * Translates between the texts a user types and the symbols of an automaton.
 */
public interface IAlphabet {

	/**
	 * @param text Text of one symbol.
	 * @return The symbol, or null if the text is no symbol of this alphabet.
	 */
	public ISymbol getSymbol(String text);

	/**
	 * @param symbol Symbol of this alphabet.
	 * @return Text of the symbol.
	 */
	public String getString(ISymbol symbol);

	/**
	 * @param text Text of one symbol.
	 * @return Index of the symbol, or a negative number if the text is no symbol of this alphabet.
	 */
	public int getNum(String text);
}
