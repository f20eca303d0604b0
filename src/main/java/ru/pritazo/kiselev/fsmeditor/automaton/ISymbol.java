package ru.pritazo.kiselev.fsmeditor.automaton;

/**
 * A symbol of an alphabet, known by its index in that alphabet.
 */
public interface ISymbol {

	/**
	 * @return Index of this symbol in its alphabet.
	 */
	public int getIndex();
}
