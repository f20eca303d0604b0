/*
 * Runs an automaton over a list of symbols one step at a time, keeping the next offset to read and
 * the current state. Reset clears both to -1 and null, so the first step enters the initial state
 * without reading input. Later steps follow one transition per symbol, and steps returning -2, -3
 * or -4 clear the run again.
 */
package ru.pritazo.kiselev.fsmeditor.interpreter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import ru.pritazo.kiselev.fsmeditor.automaton.IAlphabet;
import ru.pritazo.kiselev.fsmeditor.automaton.IAutomaton;
import ru.pritazo.kiselev.fsmeditor.automaton.IState;
import ru.pritazo.kiselev.fsmeditor.automaton.ISymbol;

/**
 * Class that represents automaton running. 
 */
public class Interpreter<A extends IAlphabet> implements IInterpreter<A> {
		

	// next position to read. After construction contains -1.
	private int myCurrentOffset;
	
	// Current state. After construction contains null.
	private IState<A> myCurrentState;

	private IAutomaton<A> myAutomaton;
	private List<ISymbol> myString;
	
	/**
	 * 
	 * @param automaton Automaton to run.
	 * @param str String to check.
	 */
	public Interpreter(IAutomaton<A> automaton, ISymbol[] str) {
		myAutomaton = automaton;
		myString = new ArrayList<ISymbol> ();
		for (int i = 0; i < str.length; i++) {
			myString.add(str[i]);
		}
		reset();
	}
	
	public Interpreter(IAutomaton<A> automaton, Collection<ISymbol> str) {
		myAutomaton = automaton;
		myString = new ArrayList<ISymbol> (str);
		reset();
	}
	
	public Collection<ISymbol> getCommands() {
		return Collections.unmodifiableList(myString);
	}
	
	public IAutomaton<A> getAutomaton() {
		return myAutomaton;
	}
	
	public int getCurrentOffset() {
		return myCurrentOffset;
	}
	
	public IState<A> getCurrentState() {
		return myCurrentState;
	}
	
	public boolean isAccepted() {
		return myCurrentState.isFinal();
	}
	
	public final void reset() {
		myCurrentOffset = -1;
		myCurrentState = null;
	}
	
	public int step() {
		if (myCurrentState != null && myCurrentState.isFinal()) {
			return -1;
		}
		// Reaching the offset equal to the size means every symbol was read, so the run is cleared
		// and the next step starts over.
		if (myCurrentOffset >= myString.size()) {
			reset();
			return -2;
		}
		// Because this step reads no symbol, two symbols take three steps to read.
		if (myCurrentOffset == -1 && myCurrentState == null) {
			myCurrentOffset = 0;
			myCurrentState = myAutomaton.getInitialState();
			if (myCurrentState == null) {
				reset();
				return -4;
			}
		} else {
			// The symbol is read at the old offset before the offset advances; a null result means
			// there is no such transition.
			myCurrentState = myCurrentState.getNextState(myString.get(myCurrentOffset));
			myCurrentOffset++;
		}
		if (myCurrentState != null) {
			return 1;
		}
		reset();
		return -3;
	}

	@Override
	public void reset(List<ISymbol> newString) {
		myCurrentOffset = -1;
		myCurrentState = null;
		// Unlike the constructors, this keeps the caller's list rather than a copy.
		myString = newString;
	}
	
}
