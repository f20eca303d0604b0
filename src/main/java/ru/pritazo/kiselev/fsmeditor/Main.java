/*
 * Builds and shows the editor for an empty automaton whose symbols are single characters. The
 * graphical representation owns the automaton, and the interpreter is built on that same automaton
 * object, so the states and transitions drawn in the window are the ones it runs. The component
 * joins the representation and the interpreter, and the Drawer, given these and the factory, shows
 * the window.
 */
package ru.pritazo.kiselev.fsmeditor;

import ru.pritazo.kiselev.fsmeditor.automaton.Alphabet;
import ru.pritazo.kiselev.fsmeditor.automaton.Automaton;
import ru.pritazo.kiselev.fsmeditor.automaton.AutomatonFactory;
import ru.pritazo.kiselev.fsmeditor.automaton.ISymbol;
import ru.pritazo.kiselev.fsmeditor.graphics.AutomatonComponent;
import ru.pritazo.kiselev.fsmeditor.graphics.Drawer;
import ru.pritazo.kiselev.fsmeditor.graphics.representation.GraphicalRepresentation;
import ru.pritazo.kiselev.fsmeditor.graphics.representation.IGraphicalRepresentation;
import ru.pritazo.kiselev.fsmeditor.interpreter.IInterpreter;
import ru.pritazo.kiselev.fsmeditor.interpreter.Interpreter;

/**
 * Starts Automaton Modeller with an empty automaton over single-character symbols.
 */
public class Main {

	public static void main(String[] args) {
		AutomatonFactory<Alphabet> factory = new AutomatonFactory<Alphabet>(Alphabet.INSTANCE);
		IGraphicalRepresentation<Alphabet> representation =
			new GraphicalRepresentation<Alphabet>(new Automaton<Alphabet>());
		// The interpreter starts with an empty command line, so it has no symbols to read until
		// commands are entered.
		IInterpreter<Alphabet> interpreter =
			new Interpreter<Alphabet>(representation.getAutomaton(), new ISymbol[0]);
		AutomatonComponent<Alphabet> component =
			new AutomatonComponent<Alphabet>(representation, interpreter, Alphabet.INSTANCE);
		new Drawer<Alphabet>(interpreter, factory, component).show();
	}
}
