/*
 * Round-trips automata through AutomatonSaver and AutomatonLoader using temporary XML files. It
 * checks how the loader treats forward references, unknown elements and a DOCTYPE, and how saving
 * fails when no XML writer can be made.
 */
package ru.pritazo.kiselev.fsmeditor.graphics.representation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.io.File;
import java.nio.file.Files;

import javax.xml.stream.FactoryConfigurationError;

import org.junit.Test;
import org.xml.sax.SAXException;

import ru.pritazo.kiselev.fsmeditor.automaton.Alphabet;
import ru.pritazo.kiselev.fsmeditor.automaton.Automaton;
import ru.pritazo.kiselev.fsmeditor.automaton.AutomatonFactory;
import ru.pritazo.kiselev.fsmeditor.automaton.IAutomaton;
import ru.pritazo.kiselev.fsmeditor.automaton.IState;

public class AutomatonFileTest {
	private AutomatonFactory<Alphabet> myFactory = new AutomatonFactory<Alphabet>(Alphabet.INSTANCE);

	private File file(String xml) throws Exception {
		File file = File.createTempFile("automaton", ".xml");
		Files.writeString(file.toPath(), xml);
		return file;
	}

	/**
	 * Each call loads the file through a new loader and keeps only the automaton part of the
	 * result.
	 */
	private IAutomaton<Alphabet> load(File file) throws Exception {
		return new AutomatonLoader<Alphabet>(myFactory).loadAutomaton(file).getAutomaton();
	}

	@Test
	public void charactersBelow33TakeTheRawPathAndComeBack() throws Exception {
		Automaton<Alphabet> automaton = new Automaton<Alphabet>();
		// The label mixes a space, a quote, an ampersand, a less-than sign and an accented letter;
		// in the file the space appears as #32 and the others as numeric character references, and
		// the space condition is likewise written as #32.
		IState<Alphabet> state = myFactory.createState("x \"&<\u00e9");
		// The state is never passed to addState, only given a vertex at (7, 8); the loaded
		// automaton still lists it, together with its loop on space.
		automaton.addTransition(myFactory.createTransition(state, state, myFactory.createCondition(' ')));
		GraphicalRepresentation<Alphabet> picture = new GraphicalRepresentation<Alphabet>(automaton);
		picture.addVertex(new Vertex<Alphabet>(new Point(7, 8), state));
		File file = file("");
		new AutomatonSaver<Alphabet>(picture, null, Alphabet.INSTANCE).saveAutomaton(file);

		String xml = Files.readString(file.toPath());
		assertTrue(xml, xml.contains("initialState=\"null\""));
		assertTrue(xml, xml.contains("label=\"x#32&#34;&#38;&#60;&#233;\""));
		assertTrue(xml, xml.contains("condition=\"#32\""));
		IAutomaton<Alphabet> loaded = load(file);
		assertNull(loaded.getInitialState());
		IState<Alphabet> back = loaded.getStates().iterator().next();
		assertEquals(back, back.getNextState(Alphabet.INSTANCE.getSymbol(" ")));
	}

	@Test
	public void transitionMayNameAStateListedAfterIt() throws Exception {
		// The transition names states 0 and 1 before either state element appears, so the test
		// passes only if the loader resolves those indices against states read later.
		IAutomaton<Alphabet> loaded = load(file("<graphicalRepresentation><automaton initialState=\"0\">"
				+ "<transition from=\"0\" to=\"1\" condition=\"a\"/><state final=\"false\" label=\"p\"/>"
				+ "<state final=\"true\" label=\"q\"/></automaton></graphicalRepresentation>"));
		IState<Alphabet> q = loaded.getInitialState().getNextState(Alphabet.INSTANCE.getSymbol("a"));
		assertEquals("q", q.getLabel());
		assertTrue(q.isFinal());
	}

	@Test(expected = FactoryConfigurationError.class)
	public void saveFailsWhenNoWriterCanBeMade() throws Exception {
		// Pointing the factory lookup at a class that does not exist makes creating the XML writer
		// fail; the finally block clears the property so later tests get the default factory.
		System.setProperty("javax.xml.stream.XMLOutputFactory", "no.such.Factory");
		try {
			new AutomatonSaver<Alphabet>(new GraphicalRepresentation<Alphabet>(new Automaton<Alphabet>()),
					null, Alphabet.INSTANCE).saveAutomaton(file(""));
		} finally {
			System.clearProperty("javax.xml.stream.XMLOutputFactory");
		}
	}

	@Test(expected = IllegalArgumentException.class)
	public void unknownElementIsRefused() throws Exception {
		load(file("<graphicalRepresentation><automaton initialState=\"null\"><edge/></automaton>"
				+ "</graphicalRepresentation>"));
	}

	@Test(expected = SAXException.class)
	public void doctypeIsRefused() throws Exception {
		load(file("<!DOCTYPE graphicalRepresentation><graphicalRepresentation/>"));
	}
}
