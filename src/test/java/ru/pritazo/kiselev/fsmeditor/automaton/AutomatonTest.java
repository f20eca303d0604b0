/*
 * Checks the single-character alphabet, and checks that removing a state from an automaton also
 * drops the transitions into it and clears it as the initial state.
 */
package ru.pritazo.kiselev.fsmeditor.automaton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AutomatonTest {

	@Test
	public void oneCharacterIsASymbolAnythingElseIsNot() {
		Alphabet alphabet = Alphabet.INSTANCE;
		assertEquals('a', alphabet.getSymbol("a").getIndex());
		// The NUL character has index 0, so only a negative result means the text is no symbol.
		assertEquals(0, alphabet.getNum("\0"));
		assertEquals(" ", alphabet.getString(alphabet.getSymbol(" ")));
		for (String text : new String[] {"", "ab"}) {
			assertNull(alphabet.getSymbol(text));
			assertTrue(alphabet.getNum(text) < 0);
		}
	}

	@Test
	public void removingStateDropsTransitionsIntoItAndInitialState() {
		AutomatonFactory<Alphabet> factory = new AutomatonFactory<Alphabet>(Alphabet.INSTANCE);
		Automaton<Alphabet> automaton = new Automaton<Alphabet>();
		IState<Alphabet> q0 = factory.createState("q");
		// Both states have the label q but are distinct objects, so the set holds two of them.
		IState<Alphabet> q1 = factory.createState("q");
		automaton.addState(q0);
		automaton.addState(q1);
		automaton.addTransition(factory.createTransition(q0, q1, factory.createCondition('a')));
		// This self-loop on q0 must survive the removal of q1.
		automaton.addTransition(factory.createTransition(q0, q0, factory.createCondition('b')));
		automaton.setInitialState(q1);

		// No transition reads c, so the lookup gives null.
		assertNull(q0.getNextState(factory.createCondition('c').getSymbol()));
		automaton.removeState(q1);
		assertEquals(1, automaton.getStates().size());
		assertNull(q0.getNextState(Alphabet.INSTANCE.getSymbol("a")));
		assertEquals(q0, q0.getNextState(Alphabet.INSTANCE.getSymbol("b")));
		assertNull(automaton.getInitialState());
	}
}
