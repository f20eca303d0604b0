/*
 * Draws the interpreter's command sequence as a row of symbol strings inside a fixed-width box,
 * with a blue background behind the commands before the interpreter's current offset. Each paint
 * stores the box in myStringBounds, and the click listener hit-tests against the box from the
 * latest paint. Clicking inside it opens a dialog prefilled with the current commands. The reply
 * is split on whitespace, each token is mapped through the alphabet, and a valid list resets the
 * interpreter.
 */
package ru.pritazo.kiselev.fsmeditor.graphics;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import ru.pritazo.kiselev.fsmeditor.automaton.IAlphabet;
import ru.pritazo.kiselev.fsmeditor.automaton.ISymbol;
import ru.pritazo.kiselev.fsmeditor.interpreter.IInterpreter;

public class StringComponent<A extends IAlphabet> extends JComponent {
	
	public class MouseClickListener extends MouseAdapter {
		@Override
		public void mouseClicked(MouseEvent e) {
			if (myStringBounds.contains(e.getPoint())) {
				List<ISymbol> newString = editCommands();
				if (newString != null) {
					myInterpreter.reset(newString);
					myFrame.repaint();
				}
			} 
		}

		/**
		 * Returns null on cancel, empty input, any token the alphabet can't map, or more than MORE
		 * symbols; otherwise returns the parsed list. For example, "a b c", with all three known,
		 * gives three symbols.
		 */
		private final List<ISymbol> editCommands() {
			String s = (String) JOptionPane.showInputDialog(myFrame,
					"Enter new commands: \n",
					"Use space as a delimeter", JOptionPane.PLAIN_MESSAGE, null, null, getString());
			if (s == null) {
				return null;
			}

			if (s.length() == 0) {
				JOptionPane.showMessageDialog(myFrame, "Please enter non empty command string.", 
						"Try again", JOptionPane.ERROR_MESSAGE);
				return null;
			} else {
			
				List<ISymbol> output = new ArrayList<ISymbol>();
				StringTokenizer st = new StringTokenizer(s);
				while (st.hasMoreTokens()) {
					String token = st.nextToken();
					if (token.length() == 0) {
						continue;
					} 
					
					ISymbol symbol = myAlphabet.getSymbol(token);
					if (symbol != null) {
						output.add(symbol);
					} else {
						JOptionPane.showMessageDialog(myFrame, "Wrong commands", 
								"Try again", JOptionPane.ERROR_MESSAGE);
						return null;
					}
				}
				
				// MORE, here the command limit of 20, is also used in paint as the pointer's
				// distance left of the box.
				if (output.size() > MORE) {
					JOptionPane.showMessageDialog(myFrame, "Please enter no more than " + MORE + " commands.", 
							"Try again", JOptionPane.ERROR_MESSAGE);
					return null;
				}
				return output;
			} 
			
		}
		/**
		 * Joins the symbol strings with single spaces and drops the trailing one; an empty command
		 * list gives "".
		 */
		private String getString() {
			StringBuffer sb = new StringBuffer();
			
			for (ISymbol symbol : myInterpreter.getCommands()) {
				sb.append(myAlphabet.getString(symbol));
				sb.append(" ");
			}
			if (sb.length() > 0) {
				sb.deleteCharAt(sb.length() - 1);
			}
			return sb.toString();
		}
	}
	
	private static final long serialVersionUID = 1L;
	private static final int BORDER = 3;
	private static final int MORE = 20;
	private static final int LENGTH = 600;
	/**
	 * Horizontal advance factor: each symbol takes its text width times this value, so a 30-pixel
	 * string moves the next one 60 pixels right.
	 */
	private double myScaling = 2;
	private int myX;
	private int myY;
	private IInterpreter<A> myInterpreter;
	private Shape myStringBounds;
	private A myAlphabet;
	private JFrame myFrame;
	private MouseAdapter myMouseListener;
	
	private Font myCommandsFont = new Font("Georgia", Font.BOLD, 20);	
	
	public StringComponent(int x, int y, IInterpreter<A> interpreter, A alphabet, JFrame frame) {
		myInterpreter = interpreter;
		myX = x;
		myY = y;
		myAlphabet = alphabet;
		myFrame = frame;
		myMouseListener = new MouseClickListener();
	} 
	
	public void setX(int x) {
		myX = x;
	}
	
	public void setY(int y) {
		myY = y;
	}	

	@Override
	public void paint(Graphics gc) {
		((Graphics2D) gc).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		
	    gc.setFont(myCommandsFont);
		Graphics2D gc2 = (Graphics2D) gc;	
		// i is the symbol index compared with offset; current is the x distance from myX, grown by
		// the scaled width of each drawn symbol.
		int i = 0, current = 0;
		int offset = myInterpreter.getCurrentOffset();
		FontMetrics metrics = gc2.getFontMetrics();
		int firstPixel = myX;
		Collection<ISymbol> symbolString = myInterpreter.getCommands();
		for (ISymbol symbol : symbolString) {
			String toPaint = myAlphabet.getString(symbol);
			int width;
			width = metrics.stringWidth(toPaint);
			// With offset 2, the first two symbols get a blue rectangle of their scaled width that
			// reaches BORDER pixels above and below the text line.
			if (i < offset) {
				gc2.setColor(Color.blue);
				gc2.fillRect(firstPixel + current - BORDER, myY - metrics.getHeight() - BORDER, 
					 (int) (width * myScaling), metrics.getHeight() + 2 * BORDER);
				gc2.setColor(Color.red);
			} 
			
			gc2.setColor(Color.red);
			gc2.drawString(toPaint, current + myX, myY);
			current = (int) (current + width * myScaling);
			
			i++;
		}
		
		gc2.setColor(Color.BLUE);
		// Two pointers 8 pixels apart sit BORDER + MORE, that is 23 pixels, left of the box,
		// centred on the text line.
		Drawing.drawPointer(gc2, 0, 
				firstPixel - BORDER - MORE, 
				myY - metrics.getHeight() / 2, 15, 10);
		
		Drawing.drawPointer(gc2, 0, 
				firstPixel - BORDER - MORE + 8, 
				myY - metrics.getHeight() / 2, 15, 10);		
		
		gc2.setColor(Color.BLACK);
		// The box width is the fixed LENGTH of 600, whatever the number of commands.
		Rectangle2D bounds = new Rectangle2D.Double(firstPixel - BORDER, myY - metrics.getHeight() -  BORDER, 
				LENGTH, metrics.getHeight() + 2 * BORDER);
	 	myStringBounds = bounds;
		gc2.draw(bounds);
		
		gc2.setFont(Drawing.NAME_FONT);
		gc2.drawString("Command Line", 15, 15);	
	}

	/**
	 * The new interpreter is reset as soon as it is installed.
	 */
	public void setInterpreter(IInterpreter<A> interpreter) {
		myInterpreter = interpreter;
		myInterpreter.reset();
	}

	public MouseAdapter getStringMouse() {
		return myMouseListener;
	}

}
