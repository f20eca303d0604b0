package ru.pritazo.kiselev.fsmeditor.interpreter;

import java.util.Collection;
import java.util.List;

import ru.pritazo.kiselev.fsmeditor.automaton.IAlphabet;
import ru.pritazo.kiselev.fsmeditor.automaton.IAutomaton;
import ru.pritazo.kiselev.fsmeditor.automaton.IState;
import ru.pritazo.kiselev.fsmeditor.automaton.ISymbol;

/**
 * Runs an automaton over a fixed symbol string one step at a time. A run opens with a step that
 * only enters the initial state. Each later step consumes one symbol, so a string of n symbols
 * takes n + 1 successful steps.
 */
public interface IInterpreter<A extends IAlphabet> {

	/**
	 * Reset interpreter and transfer it to initial state.
	 */
	public void reset();
	
	/**
	 * Reset interpreter and transfer it to initial state.
	 * The string to read is changed.
	 * @param newString New string to read.
	 */
	public void reset(List<ISymbol> newString);

	/**
	 * Make one step. The first step after a reset moves to the initial
	 * state of the automaton if it has one.
	 * @return 1, if one step was made successfully.
	 * -1 if the current state is final.
	 * -2 if there is nothing to read.
	 * -3 if have no such transition in current state.
	 * -4 if automaton has no initial state.
	 */
	public int step();
	
	/**
	 * Checks is string accepted by this automaton.
	 * @return True if string was accepted.
	 */
	public boolean isAccepted();
	
	/**
	 * Returns current state. Could be null after creating this object
	 * till running it or after resetting it.
	 * @return Current state. 
	 */
	public IState<A> getCurrentState();
	
	/**
	 * Returns next position to read.
	 * @return  Next position to read on string returned by 
	 * {@link #getCommands}.
	 */
	public int getCurrentOffset();
	
	/**
	 * Returns automaton that runs.
	 * @return Automaton that runs.
	 */
	public IAutomaton<A> getAutomaton();
	
	/**
	 * Returns string in alphabet of this automaton to read.
	 * @return String in alphabet of this automaton.
	 */
	public Collection<ISymbol> getCommands();
}
