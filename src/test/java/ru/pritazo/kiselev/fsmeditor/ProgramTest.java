/*
 * Starts the whole program through Main and drives its Swing window as a user would. Buttons
 * choose an editing mode, synthetic mouse events on the view's parent place, move, rename and
 * connect vertices, and each modal dialog that opens is found and answered from the test thread.
 * Clicks and events are queued on the event thread so that a dialog they open cannot block the
 * test, and sync or answer waits for that queued work before the automaton, picture or interpreter
 * is checked.
 */
package ru.pritazo.kiselev.fsmeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import ru.pritazo.kiselev.fsmeditor.automaton.Alphabet;
import ru.pritazo.kiselev.fsmeditor.automaton.IAutomaton;
import ru.pritazo.kiselev.fsmeditor.automaton.IState;
import ru.pritazo.kiselev.fsmeditor.automaton.Symbol;
import ru.pritazo.kiselev.fsmeditor.graphics.AutomatonComponent;
import ru.pritazo.kiselev.fsmeditor.graphics.StringComponent;
import ru.pritazo.kiselev.fsmeditor.graphics.representation.IVertex;

/**
 * Drives the program as Main starts it, the way a user does.
 */
public class ProgramTest {
	private JFrame myFrame;
	private AutomatonComponent<Alphabet> myView;
	private StringComponent<?> myCommandLine;

	@Before
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		// Main runs on the event thread; the loop then takes the showing frame with the editor's
		// title, which skips frames that earlier tests disposed.
		SwingUtilities.invokeAndWait(() -> Main.main(new String[0]));
		for (Frame frame : Frame.getFrames()) {
			if (frame.isShowing() && frame.getTitle().equals("Automaton Modeller")) {
				myFrame = (JFrame) frame;
			}
		}
		// The first AutomatonComponent and the first StringComponent found depth-first in the
		// frame serve as the view and the command line.
		myView = find(myFrame, AutomatonComponent.class);
		myCommandLine = find(myFrame, StringComponent.class);
	}

	@After
	public void stop() throws Exception {
		// Disposing after every test means each test gets its own fresh window and automaton.
		SwingUtilities.invokeAndWait(myFrame::dispose);
	}

	@Test
	public void startShowsMenusToolbarViewAndCommandLine() {
		JMenuBar bar = myFrame.getJMenuBar();
		assertEquals("File", bar.getMenu(0).getText());
		assertEquals("Edit", bar.getMenu(1).getText());
		assertEquals("About", bar.getMenu(2).getText());
		for (String text : new String[] {"Step", "Reset", "New Vertex", "New Transition",
				"Final / Not Final", "Make Initial", "New Automaton"}) {
			// A missing button gives null, and the text passed as the message names which one.
			assertNotNull(text, button(text));
		}
		assertTrue(myView.isShowing());
		assertTrue(myCommandLine.isShowing());
	}

	@Test
	public void addVertexAndDeleteItWithEmptyLabel() throws Exception {
		IState<Alphabet> state = addVertex(100, 100, "q0");
		assertEquals(1, automaton().getStates().size());
		IVertex<Alphabet> vertex = myView.getGraphicalRepresentation().getVertex(state);
		assertEquals(new Point(100, 100), new Point(vertex.getX(), vertex.getY()));
		// Answering the label prompt with an empty string leaves one state, so no second state is
		// kept.
		addVertex(300, 100, "");
		assertEquals(1, automaton().getStates().size());
	}

	@Test
	public void clickRenamesVertexAndDragMovesIt() throws Exception {
		IState<Alphabet> state = addVertex(100, 100, "q0");
		// Coordinates are in the view's parent; a click five pixels right of the vertex still
		// opens the rename prompt.
		mouse(MouseEvent.MOUSE_CLICKED, 105, 100);
		answer("p");
		assertEquals("p", state.getLabel());
		mouse(MouseEvent.MOUSE_PRESSED, 100, 100);
		mouse(MouseEvent.MOUSE_DRAGGED, 200, 150);
		mouse(MouseEvent.MOUSE_RELEASED, 200, 150);
		// The mouse events were only queued, so sync waits for them before the position is read.
		sync();
		IVertex<Alphabet> vertex = myView.getGraphicalRepresentation().getVertex(state);
		assertEquals(new Point(200, 150), new Point(vertex.getX(), vertex.getY()));
	}

	@Test
	public void addTransitionAsksAgainForInvalidCondition() throws Exception {
		IState<Alphabet> q0 = addVertex(100, 100, "q0");
		IState<Alphabet> q1 = addVertex(300, 100, "q1");
		drag(100, 100, 300, 100);
		// Two characters are not one symbol, so an error message comes next and then the condition
		// prompt is shown again.
		answer("ab");
		assertTrue(answer(null).contains("\"ab\" isn't a valid Condition"));
		answer("a");
		assertEquals(1, q0.getTransitions().size());
		assertEquals(q1, q0.getNextState(new Symbol('a')));
	}

	@Test
	public void clickOnLabelReplacesOrDeletesTransition() throws Exception {
		IState<Alphabet> q0 = addVertex(100, 100, "q0");
		IState<Alphabet> q1 = addVertex(300, 100, "q1");
		addTransition(100, 100, 300, 100, "a");
		clickLabel();
		answer("c");
		assertEquals(1, q0.getTransitions().size());
		assertEquals(q1, q0.getNextState(new Symbol('c')));
		clickLabel();
		// An empty condition deletes the transition instead of replacing it.
		answer("");
		assertTrue(q0.getTransitions().isEmpty());
	}

	@Test
	public void finalTogglesAndInitialIsSet() throws Exception {
		IState<Alphabet> state = addVertex(100, 100, "q0");
		click(button("Final / Not Final"));
		// The Final / Not Final mode stays on, so two clicks on the same vertex first set the flag
		// and then clear it.
		mouse(MouseEvent.MOUSE_CLICKED, 100, 100);
		sync();
		assertTrue(state.isFinal());
		mouse(MouseEvent.MOUSE_CLICKED, 100, 100);
		sync();
		assertFalse(state.isFinal());
		click(button("Make Initial"));
		mouse(MouseEvent.MOUSE_CLICKED, 100, 100);
		sync();
		assertEquals(state, automaton().getInitialState());
	}

	@Test
	public void newAutomatonClearsPictureAndAutomaton() throws Exception {
		IState<Alphabet> state = addVertex(100, 100, "q0");
		// The initial state is set on the model directly, not through the window.
		automaton().setInitialState(state);
		click(button("New Automaton"));
		sync();
		assertTrue(myView.getGraphicalRepresentation().getVertexes().isEmpty());
		assertTrue(automaton().getStates().isEmpty());
		assertNull(automaton().getInitialState());
	}

	@Test
	public void saveWritesTheAutomatonBuiltInTheWindow() throws Exception {
		String xml = Files.readString(saveAcceptingA().toPath());
		// States are written by position, so q0 is 0 if its label comes first and 1 otherwise; the
		// transition from q0 then goes to 1 - q0, and the vertex order must match the state order.
		int q0 = xml.indexOf("label=\"q0\"") < xml.indexOf("label=\"q1\"") ? 0 : 1;
		assertTrue(xml, xml.contains("<automaton initialState=\"" + q0 + "\">"));
		assertTrue(xml, xml.contains("<state final=\"false\" label=\"q0\">"));
		assertTrue(xml, xml.contains("<state final=\"true\" label=\"q1\">"));
		assertTrue(xml, xml.contains("<transition from=\"" + q0 + "\" to=\"" + (1 - q0)
				+ "\" condition=\"a\">"));
		assertEquals(q0 == 0, xml.indexOf("<vertex x=\"100\" y=\"100\">")
				< xml.indexOf("<vertex x=\"300\" y=\"120\">"));
	}

	@Test
	public void loadBringsBackASavedFileAndRefusesNonXml() throws Exception {
		File file = saveAcceptingA();
		click(button("New Automaton"));
		// The File menu's second item opens the load chooser, the third saves and the fourth
		// closes the frame.
		click(myFrame.getJMenuBar().getMenu(0).getItem(1));
		choose(file);
		sync();
		IState<Alphabet> q0 = automaton().getInitialState();
		IState<Alphabet> q1 = q0.getNextState(new Symbol('a'));
		assertEquals("q0", q0.getLabel());
		assertFalse(q0.isFinal());
		assertEquals("q1", q1.getLabel());
		assertTrue(q1.isFinal());
		assertEquals(2, automaton().getStates().size());
		assertEquals(300, myView.getGraphicalRepresentation().getVertex(q1).getX());
		assertEquals(120, myView.getGraphicalRepresentation().getVertex(q1).getY());

		// Overwriting the saved file with plain text makes the next load show the error message.
		Files.writeString(file.toPath(), "not xml");
		click(myFrame.getJMenuBar().getMenu(0).getItem(1));
		choose(file);
		assertEquals("XML File processing error!", answer(null));
	}

	@Test
	public void commandLineTakesSymbolsAndRefusesBadInput() throws Exception {
		commands("a b c");
		// The command string is split at spaces, one symbol per token, in order.
		assertEquals(List.of(new Symbol('a'), new Symbol('b'), new Symbol('c')),
				new ArrayList<>(myView.getInterpreter().getCommands()));
		commands("");
		assertEquals("Please enter non empty command string.", answer(null));
		commands("a bc");
		assertEquals("Wrong commands", answer(null));
		commands("a a a a a a a a a a a a a a a a a a a a a");
		assertEquals("Please enter no more than 20 commands.", answer(null));
		// None of the refused lines replaced the three commands of "a b c".
		assertEquals(3, myView.getInterpreter().getCommands().size());
	}

	@Test
	public void stepRunsToTheRightMessageAndResetStartsOver() throws Exception {
		click(button("Step"));
		// With no initial state, the first Step shows a message instead of moving.
		assertEquals("Initaial state is not indicated", answer(null));
		IState<Alphabet> q0 = buildAcceptingA();
		commands("a a");
		click(button("Step"));
		sync();
		// The first Step only enters the initial state; Reset then clears the current state to
		// null.
		assertEquals(q0, myView.getInterpreter().getCurrentState());
		click(button("Reset"));
		sync();
		assertNull(myView.getInterpreter().getCurrentState());
		click(button("Step"));
		click(button("Step"));
		click(button("Step"));
		// The three Steps enter q0, read a into the final q1 and then report that it was reached.
		assertEquals("Final state reached!", answer(null));
		commands("b");
		click(button("Step"));
		click(button("Step"));
		// The first Step enters q0 and the second finds no transition on b.
		assertEquals("No suitable connection found!", answer(null));
		commands("a");
		// Clicking q1 in Final / Not Final mode makes it non-final, so after entering q0 and
		// reading a, the third Step reports that the line is over.
		click(button("Final / Not Final"));
		mouse(MouseEvent.MOUSE_CLICKED, 300, 120);
		for (int i = 0; i < 3; i++) {
			click(button("Step"));
		}
		assertEquals("Command line is over!", answer(null));
	}

	@Test
	public void aboutShowsMessageAndExitDisposesFrame() throws Exception {
		click(myFrame.getJMenuBar().getMenu(2).getItem(0));
		assertTrue(answer(null).startsWith("Automaton Modeller 1.0"));
		click(myFrame.getJMenuBar().getMenu(0).getItem(3));
		sync();
		// After the exit item the frame is disposed, so it is no longer displayable.
		assertFalse(myFrame.isDisplayable());
	}

	/** q0 at (100, 100), initial, goes by a to the final q1 at (300, 120). */
	private IState<Alphabet> buildAcceptingA() throws Exception {
		IState<Alphabet> q0 = addVertex(100, 100, "q0");
		addVertex(300, 120, "q1");
		addTransition(100, 100, 300, 120, "a");
		click(button("Final / Not Final"));
		mouse(MouseEvent.MOUSE_CLICKED, 300, 120);
		// In Final / Not Final mode the first click makes q1 final; the second lands on empty
		// space at (500, 300).
		mouse(MouseEvent.MOUSE_CLICKED, 500, 300);
		click(button("Make Initial"));
		mouse(MouseEvent.MOUSE_CLICKED, 100, 100);
		sync();
		return q0;
	}

	/** Builds the automaton of {@link #buildAcceptingA} and saves it by File, Save to file... */
	private File saveAcceptingA() throws Exception {
		// Creates the temporary target file, which the save then writes to through the chooser.
		File file = File.createTempFile("saved", ".xml");
		buildAcceptingA();
		click(myFrame.getJMenuBar().getMenu(0).getItem(2));
		choose(file);
		sync();
		return file;
	}

	private IAutomaton<Alphabet> automaton() {
		return myView.getGraphicalRepresentation().getAutomaton();
	}

	/**
	 * Returns the first state whose label equals the answer, or null when no state has it, as
	 * happens after an empty label.
	 */
	private IState<Alphabet> addVertex(int x, int y, String label) throws Exception {
		click(button("New Vertex"));
		mouse(MouseEvent.MOUSE_RELEASED, x, y);
		answer(label);
		for (IState<Alphabet> state : automaton().getStates()) {
			if (state.getLabel().equals(label)) {
				return state;
			}
		}
		return null;
	}

	private void drag(int x1, int y1, int x2, int y2) {
		click(button("New Transition"));
		mouse(MouseEvent.MOUSE_PRESSED, x1, y1);
		mouse(MouseEvent.MOUSE_DRAGGED, x2, y2);
		mouse(MouseEvent.MOUSE_RELEASED, x2, y2);
	}

	private void addTransition(int x1, int y1, int x2, int y2, String condition) throws Exception {
		drag(x1, y1, x2, y2);
		answer(condition);
	}

	/** Paints the view, then clicks the middle of the only transition label shown. */
	private void clickLabel() throws Exception {
		paint(myView);
		// The bounds of the first label position's shape are in view coordinates and are converted
		// to the view's parent, which is where mouse sends its events.
		Rectangle bounds = myView.getTransitionLabelsPositions().iterator().next().getValue().getBounds();
		Point p = SwingUtilities.convertPoint(myView, (int) bounds.getCenterX(),
				(int) bounds.getCenterY(), myView.getParent());
		mouse(MouseEvent.MOUSE_CLICKED, p.x, p.y);
	}

	/** Paints the command line, then clicks its box and enters the text. */
	private void commands(String text) throws Exception {
		paint(myCommandLine);
		Container panel = myCommandLine.getParent();
		// The point (100, 40) inside the command line is converted to its parent panel, and the
		// click on that panel opens the input prompt that answer then fills.
		Point p = SwingUtilities.convertPoint(myCommandLine, 100, 40, panel);
		dispatch(panel, MouseEvent.MOUSE_CLICKED, p.x, p.y);
		answer(text);
	}

	private static void paint(JComponent component) throws Exception {
		// paintImmediately runs on the event thread, and invokeAndWait returns only after the
		// painting is done.
		SwingUtilities.invokeAndWait(() -> component.paintImmediately(component.getVisibleRect()));
	}

	private void mouse(int id, int x, int y) {
		dispatch(myView.getParent(), id, x, y);
	}

	private static void dispatch(Component target, int id, int x, int y) {
		// The event is queued with invokeLater rather than run with invokeAndWait, because a
		// handler that opens a modal dialog blocks until it is answered, and waiting here would
		// stall the test before it could answer. Each event carries button 1, a click count of 1
		// and no modifiers.
		SwingUtilities.invokeLater(() -> target.dispatchEvent(new MouseEvent(target, id,
				System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1)));
	}

	private JButton button(String text) {
		return find(myFrame, JButton.class, b -> b.getText().equals(text));
	}

	private static void click(AbstractButton button) {
		// The click is queued for the same reason as in dispatch, since a button may open a modal
		// dialog.
		SwingUtilities.invokeLater(button::doClick);
	}

	private static void sync() throws Exception {
		// Runs an empty task and returns once every event queued before it has been handled.
		SwingUtilities.invokeAndWait(() -> { });
	}

	/**
	 * Waits for the modal dialog, fills in its input if it has one, presses OK and returns its
	 * message once the handler that showed it has gone on.
	 */
	private static String answer(String text) throws Exception {
		JDialog dialog = dialog();
		String[] message = new String[1];
		// Reading the message, filling the field and pressing the button all happen on the event
		// thread; a message dialog has no text field, so its text argument is ignored.
		SwingUtilities.invokeAndWait(() -> {
			JOptionPane pane = find(dialog, JOptionPane.class);
			message[0] = String.valueOf(pane.getMessage());
			JTextField field = find(pane, JTextField.class);
			if (field != null) {
				field.setText(text);
			}
			// The first button found depth-first in the option pane is pressed as its OK button.
			find(pane, JButton.class).doClick();
		});
		// Once the modal dialog closes, the handler that showed it goes on; sync lets that handler
		// finish before the caller checks results.
		sync();
		return message[0];
	}

	private static void choose(File file) throws Exception {
		JDialog dialog = dialog();
		SwingUtilities.invokeAndWait(() -> {
			JFileChooser chooser = find(dialog, JFileChooser.class);
			// approveSelection accepts the file as if the approve button were pressed, which
			// closes the chooser.
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
	}

	private static JDialog dialog() throws InterruptedException {
		// Polls up to 200 times at 50 ms intervals, about ten seconds in all, and returns the
		// first showing JDialog.
		for (int i = 0; i < 200; i++) {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing()) {
					return (JDialog) window;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog shown");
	}

	private static <T> T find(Container root, Class<T> type) {
		return find(root, type, c -> true);
	}

	private static <T> T find(Container root, Class<T> type, Predicate<T> test) {
		for (Component child : root.getComponents()) {
			// Each child is tested before its own children, so the result is the first match in
			// depth-first order; null means no match.
			if (type.isInstance(child) && test.test(type.cast(child))) {
				return type.cast(child);
			}
			if (child instanceof Container) {
				T found = find((Container) child, type, test);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
