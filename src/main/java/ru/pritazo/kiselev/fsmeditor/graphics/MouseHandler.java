/*
 * Routes every mouse event on the automaton drawing to one of five inner adapters, chosen by the
 * mode held in myMouseHandler, while mouseMoved is handled here directly so hover highlighting
 * works in every mode. The public set...Mode methods switch the mode, and most modes switch back
 * to the motions mode after one action. Hit tests find the first vertex whose circle holds the
 * pointer, or the first transition whose label shape holds it. The dialogs then rename, delete or
 * replace the element in the shared AutomatonComponent and repaint the frame.
 */
package ru.pritazo.kiselev.fsmeditor.graphics;

import java.awt.Shape;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import ru.pritazo.kiselev.fsmeditor.automaton.AutomatonFactory;
import ru.pritazo.kiselev.fsmeditor.automaton.IAlphabet;
import ru.pritazo.kiselev.fsmeditor.automaton.IState;
import ru.pritazo.kiselev.fsmeditor.automaton.ITransition;
import ru.pritazo.kiselev.fsmeditor.graphics.representation.IVertex;
import ru.pritazo.kiselev.fsmeditor.graphics.representation.Vertex;

/**
 * This class represents common mouse adapter with
 * different behavior for different steps of graph drawing.
 * 
 */
public class MouseHandler<A extends IAlphabet> extends MouseAdapter {
	private AutomatonFactory<A> myAutomatonFactory;
	private AutomatonComponent<A> myAutomatonComponent;
	
	/**
	 * The adapter that currently receives delegated events; it starts as the motions handler and
	 * is replaced only by the set...Mode methods.
	 */
	private MouseAdapter myMouseHandler;
	private MouseMotionsHandler myMouseMotionsHandler = new MouseMotionsHandler();
	private MouseAddingVertex myMouseAddingVertex = new MouseAddingVertex();
	private MouseAddingTransition myMouseAddingTransition = new MouseAddingTransition();
	private MouseSetInitial myMouseSetInitial = new MouseSetInitial();
	private MouseSetFinal myMouseSetFinal = new MouseSetFinal();
	private JPanel myImagePanel;
	private JFrame myFrame;
	
	public MouseHandler(JFrame frame, JPanel imagePanel, AutomatonFactory<A> automatonFactory,
			AutomatonComponent<A> automatonComponent) {
		myMouseHandler = myMouseMotionsHandler;
		myImagePanel = imagePanel;
		myFrame = frame;
		myAutomatonFactory = automatonFactory;
		myAutomatonComponent = automatonComponent;
	}
	
	/**
	 * Returns the first vertex in iteration order whose distance to the pointer is strictly below
	 * its radius, or null; where vertices overlap, the one iterated first wins.
	 */
	private IVertex<A> getVertex(MouseEvent e) {
		Collection<IVertex<A>> allVertexes = myAutomatonComponent.getGraphicalRepresentation().getVertexes();
		for (IVertex<A> vertex : allVertexes) {
			if (vertex.distance(e.getPoint()) < vertex.getRadius()) { return vertex; }
			
		}
		return null;
	}
	
	/**
	 * Entries with a null label shape are skipped; returns the first transition whose label shape
	 * contains the point, or null.
	 */
	private ITransition<A> getTransition(MouseEvent e) {
		Collection<Map.Entry<ITransition<A>, Shape>> labelEntries = myAutomatonComponent.getTransitionLabelsPositions();
		for (Map.Entry<ITransition<A>, Shape> entry : labelEntries) {
		    Shape s = entry.getValue();
		    if (s != null && (s.contains(e.getPoint()))) {
		    	return entry.getKey();    	
		    }
		    
		}
		return null;
	}
	/**
	 * Toggles the final flag of the clicked state and stays in this mode, so several states can be
	 * toggled in a row; a click on empty space or any drag returns to motions mode.
	 */
	public class MouseSetFinal extends MouseAdapter {
		
		@Override
		public void mouseClicked(MouseEvent e) {
			IVertex<A> vertex = getVertex(e);
			if (vertex == null) {
				setMouseMotionsMode();
			} else {
				boolean isFinalState = vertex.getState().isFinal();
				if (isFinalState) {
					vertex.getState().setNonFinal();
				} else {
					vertex.getState().setFinal();
				}
				myImagePanel.repaint();
				
			}
		}

		@Override
		public void mouseDragged(MouseEvent e) {
			setMouseMotionsMode();
		}
	
	}
	
	/**
	 * Cancel (null) leaves the vertex unchanged, an empty string removes it from the graphical
	 * representation, and any other text becomes the state label; repainting is left to the
	 * caller.
	 */
	private final void editVertex(IVertex<A> vertex) {
		String s = (String) JOptionPane.showInputDialog(myFrame,
				"Enter new Vertex label: \n"
						+ "(or empty string to delete vertex)",
				"Vertex label edition", JOptionPane.PLAIN_MESSAGE, null, null, vertex.getString());
		if (s == null) {
			return;
		}

		if (s.length() == 0) {
			myAutomatonComponent.getGraphicalRepresentation().removeVertex(vertex);
		} else {
			vertex.getState().setLabel(s);
		}
	}

	/**
	 * The condition is never changed in place: the old transition is removed, and a new one with
	 * the same start and end and the parsed condition is created and added to its start state. An
	 * unknown symbol, for which getNum gives a negative number, shows an error and reopens this
	 * dialog recursively until the user cancels, clears the text or enters a valid symbol.
	 */
	private final void editTransition(ITransition<A> transition) {
		String s = (String) JOptionPane.showInputDialog(myFrame,
				"Enter new Transition label: \n"
						+ "(or empty string to delete transition)",
				"Vertex label edition", JOptionPane.PLAIN_MESSAGE, null, null,
				myAutomatonFactory.getAlphabet().getString(transition.getCondition().getSymbol()));
		if (s == null) {
			myFrame.repaint();
			return;
		}

		if (s.length() == 0) {
			myAutomatonComponent.removeTransition(transition);
			myFrame.repaint();
		} else {
			int n = myAutomatonFactory.getAlphabet().getNum(s);
			if (n >= 0) {
				// The old transition is removed before its replacement is added, so the start
				// state doesn't hold both.
				myAutomatonComponent.removeTransition(transition);
				transition = myAutomatonFactory.createTransition(
						transition.getStart(),
						transition.getEnd(),
						myAutomatonFactory.createCondition(n));
				transition.getStart().addTransition(transition);
			} else {
				JOptionPane.showMessageDialog(myFrame, "Sorry, \"" + s + "\" "
						+ "isn't a valid Condition.\n"
						+ "Please enter correct Condition.", "Try again",
						JOptionPane.ERROR_MESSAGE);
				editTransition(transition);
			}
		}
		myFrame.repaint();
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		myMouseHandler.mouseDragged(e);
	}

	/**
	 * Not delegated, so highlighting follows the pointer in every mode; null is passed when no
	 * vertex is under the pointer.
	 */
	@Override
	public void mouseMoved(MouseEvent e) {
		myAutomatonComponent.setHighlightedVertex(getVertex(e));
		
		myFrame.repaint();
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		myMouseHandler.mouseClicked(e);		
	}
	
	@Override
	public void mousePressed(MouseEvent e) {
		myMouseHandler.mousePressed(e);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		myMouseHandler.mouseReleased(e);
	}

	public void setAddingTransitionMode() {
		myMouseHandler = myMouseAddingTransition;
		
	}

	public void setAddingVertexMode() {
		myMouseHandler = myMouseAddingVertex;
		
	}

	public void setMouseMotionsMode() {
		myMouseHandler = myMouseMotionsHandler;
	}

	public void setInitialSetMode() {
		myMouseHandler = myMouseSetInitial;
		
	}
	
	public void setFinalSetMode() {
		myMouseHandler = myMouseSetFinal;
		
	}
	
	/**
	 * A press on a vertex records the start, a drag draws a straight line from it to the pointer,
	 * and a release over a vertex creates the transition. A press on empty space, or a plain
	 * click, returns to motions mode.
	 */
	private class MouseAddingTransition extends MouseAdapter {
		private IVertex<A> myFirstTrVertex = null;
		/**
		 * Tells a press-drag-release apart from a click, because both sequences end in
		 * mouseReleased.
		 */
		private boolean myDragged = false;
		@Override
		public void mouseClicked(MouseEvent e) {
			myFirstTrVertex = null;
			setMouseMotionsMode();
		}

		@Override
		public void mousePressed(MouseEvent e) {
			myDragged = false;
			IVertex<A> vertex = getVertex(e);
			if (vertex != null) {
				myFirstTrVertex = vertex;
			} else {
				setMouseMotionsMode();
			}				
		}

		@Override
		public void mouseDragged(MouseEvent e) {
			myDragged = true;
			myAutomatonComponent.setStraightLine(true, myFirstTrVertex, e.getPoint());
			myFrame.repaint();
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			// The new transition starts with condition 0 and then opens the label dialog;
			// cancelling that dialog keeps condition 0.
			// A release without a drag is a click, left to mouseClicked.
			if (!myDragged) {
				return;
			}
			IVertex<A> vertex = getVertex(e);
			if (vertex != null) {
				IState<A> start = myFirstTrVertex.getState();
				ITransition<A> transition = 
					myAutomatonFactory.createTransition(start, vertex.getState(), 
							myAutomatonFactory.createCondition(0));
				start.addTransition(transition);
				
				// The preview line is hidden before the modal label dialog opens, so the new
				// transition is drawn without it.
				myAutomatonComponent.setStraightLine(false);
				myFrame.repaint();
				editTransition(transition);
				myFrame.repaint();
				myFirstTrVertex = null;
			} else {
				myFirstTrVertex = null;
				myAutomatonComponent.setStraightLine(false);
				myFrame.repaint();
			}
			setMouseMotionsMode();
		}
		
	}
	
	/**
	 * Any release places a vertex at the pointer, even on top of an existing one, labelled "New".
	 * The label dialog follows: an empty answer deletes the vertex again, and cancelling keeps
	 * "New".
	 */
	private class MouseAddingVertex extends MouseAdapter {
		@Override
		public void mouseReleased(MouseEvent e) {
			IState<A> state = myAutomatonFactory.createState("New");
			IVertex<A> newVertex = new Vertex<A>(e.getPoint(), IVertex.DEFAULT_RADIUS, state);
			myAutomatonComponent.getGraphicalRepresentation().addVertex(newVertex);
			myFrame.repaint();
			
			editVertex(newVertex);
	
			setMouseMotionsMode();
			myFrame.repaint();
	
		}
	}
	
	/**
	 * Default mode: a click edits the vertex under the pointer, or else the transition whose label
	 * is hit, so vertices take precedence; press, drag and release move a vertex.
	 */
	private class MouseMotionsHandler extends MouseAdapter {
		private IVertex<A> myDraggedVertex = null;

		@Override
		public void mouseClicked(MouseEvent e) {
			IVertex<A> vertex = getVertex(e);
			if (vertex != null) {
				editVertex(vertex);
			} else {
				ITransition<A> transition = getTransition(e);
				if (transition != null) {
					editTransition(transition);
				}
			}
		}

		@Override
		public void mouseDragged(MouseEvent e) {
			if (myDraggedVertex != null) {
				// The vertex moves only while the event point lies within the image panel's
				// bounds; outside them it stays at its last accepted position.
				if (myImagePanel.contains(e.getPoint())) {
					myDraggedVertex.setLocation(e.getPoint());
				}				
				myFrame.repaint();
			}
		}
		
		@Override
		public void mousePressed(MouseEvent e) {
			IVertex<A> vertex = getVertex(e);
			if (vertex != null) {
				myDraggedVertex = vertex;
				myFrame.repaint();
			}
		}
		
		@Override
		public void mouseReleased(MouseEvent e) {
			myDraggedVertex = null;
		}
	}
	/**
	 * Makes the clicked state the automaton's initial state, then returns to motions mode at once;
	 * unlike the final-state mode, only one state is set per activation.
	 */
	private class MouseSetInitial extends MouseAdapter {
		
		@Override
		public void mouseClicked(MouseEvent e) {
			IVertex<A> vertex = getVertex(e);
			if (vertex == null) {
				setMouseMotionsMode();
			} else {
				myAutomatonComponent.getGraphicalRepresentation().getAutomaton().setInitialState(vertex.getState());
				setMouseMotionsMode();
				myImagePanel.repaint();
				
			}
		}

		@Override
		public void mouseDragged(MouseEvent e) {
			setMouseMotionsMode();
		}
	
	}
}
