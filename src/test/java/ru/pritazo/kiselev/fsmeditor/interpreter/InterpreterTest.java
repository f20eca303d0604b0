/*
 * Runs Interpreter over a two-state automaton and checks the codes that step returns: 1 for a step
 * taken, -1 once a final state has been reached, -2 when the line is over, -3 when no transition
 * fits and -4 when there is no initial state. The first step only enters the initial state, so a
 * line of n symbols takes n + 1 steps.
 */
package ru.pritazo.kiselev.fsmeditor.interpreter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

import ru.pritazo.kiselev.fsmeditor.automaton.Alphabet;
import ru.pritazo.kiselev.fsmeditor.automaton.Automaton;
import ru.pritazo.kiselev.fsmeditor.automaton.AutomatonFactory;
import ru.pritazo.kiselev.fsmeditor.automaton.IState;
import ru.pritazo.kiselev.fsmeditor.automaton.ISymbol;

public class InterpreterTest {
	/**
	 * JUnit makes a new instance for each test, so these fields and the automaton built in build
	 * start fresh every time.
	 */
	private AutomatonFactory<Alphabet> myFactory = new AutomatonFactory<Alphabet>(Alphabet.INSTANCE);
	private Automaton<Alphabet> myAutomaton = new Automaton<Alphabet>();
	private IState<Alphabet> myQ0 = myFactory.createState("q0");
	private IState<Alphabet> myQ1 = myFactory.createState("q1");

	/** q0 loops on a and goes to q1 on b. */
	@Before
	public void build() {
		myAutomaton.addState(myQ0);
		myAutomaton.addState(myQ1);
		myAutomaton.addTransition(myFactory.createTransition(myQ0, myQ0, myFactory.createCondition('a')));
		myAutomaton.addTransition(myFactory.createTransition(myQ0, myQ1, myFactory.createCondition('b')));
		myAutomaton.setInitialState(myQ0);
	}

	/**
	 * Turns each character into one symbol: "aab" gives a, a, b.
	 */
	private Interpreter<Alphabet> run(String commands) {
		ISymbol[] symbols = new ISymbol[commands.length()];
		for (int i = 0; i < symbols.length; i++) {
			symbols[i] = Alphabet.INSTANCE.getSymbol(commands.substring(i, i + 1));
		}
		return new Interpreter<Alphabet>(myAutomaton, symbols);
	}

	@Test
	public void takesOneStepMoreThanSymbolsThenSaysOver() {
		Interpreter<Alphabet> interpreter = run("aab");
		for (int i = 0; i < 4; i++) {
			assertEquals(1, interpreter.step());
		}
		assertEquals(myQ1, interpreter.getCurrentState());
		// All three symbols have been read, so the fifth step reports -2 and the sixth starts over
		// from q0.
		assertEquals(-2, interpreter.step());
		assertEquals(1, interpreter.step());
		assertEquals(myQ0, interpreter.getCurrentState());
	}

	@Test
	public void stopsAtFinalStateBeforeLineIsOver() {
		myQ1.setFinal();
		Interpreter<Alphabet> interpreter = run("ba");
		// These two steps enter q0 and read b into the final q1; the remaining a is never read.
		interpreter.step();
		interpreter.step();
		assertTrue(interpreter.isAccepted());
		assertEquals(-1, interpreter.step());
	}

	@Test
	public void missingTransitionAndMissingInitialState() {
		Interpreter<Alphabet> interpreter = run("ca");
		interpreter.step();
		assertEquals(-3, interpreter.step());
		assertEquals(1, interpreter.step());
		myAutomaton.setInitialState(null);
		interpreter.reset();
		assertEquals(-4, interpreter.step());
		assertEquals(-4, interpreter.step());
	}

	@Test
	public void resetWithNewStringStartsOverOnIt() {
		Interpreter<Alphabet> interpreter = run("a");
		interpreter.step();
		interpreter.step();
		interpreter.reset(List.of(Alphabet.INSTANCE.getSymbol("b")));
		assertEquals(-1, interpreter.getCurrentOffset());
		interpreter.step();
		interpreter.step();
		assertEquals(myQ1, interpreter.getCurrentState());
	}
}
