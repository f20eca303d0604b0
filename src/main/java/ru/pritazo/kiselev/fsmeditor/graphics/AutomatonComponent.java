package ru.pritazo.kiselev.fsmeditor.graphics;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JComponent;

import ru.pritazo.kiselev.fsmeditor.automaton.IAlphabet;
import ru.pritazo.kiselev.fsmeditor.automaton.IState;
import ru.pritazo.kiselev.fsmeditor.automaton.ITransition;
import ru.pritazo.kiselev.fsmeditor.graphics.representation.IGraphicalRepresentation;
import ru.pritazo.kiselev.fsmeditor.graphics.representation.IVertex;
import ru.pritazo.kiselev.fsmeditor.interpreter.IInterpreter;

/**
 * This is the component on which the automaton is represented.
 * 
 * @param <A>
 *            type of Alphabet model
 */
public class AutomatonComponent<A extends IAlphabet> extends JComponent {
    private static final long serialVersionUID = 1L;

    /** Defines the font for labels. */
    public static final Font myLabelFont = new Font("Arial", Font.PLAIN, 18);

    /** The representation of the automaton which we draw. */
    private IGraphicalRepresentation<A> myGraphicalRepresentation;

    /** The interpreter of the automaton. */
    private IInterpreter<A> myInterpreter;
    
    /** Vertex on which we move and it's necessary to perform different compare, draw, etc. actions. */
    private IVertex<A> myMovedOnVertex;

    /** The model of used alphabet. */
    private A myAlphabet;

    /**
     * Contains areas where labels of transitions are painted,
     * and corresponding transitions.
     */
    private Map<ITransition<A>, Shape> myTrLabelBounds;

    /** It's true if we must paint transition. */
    private boolean myStraightNeeded;
    /** Starting point for painting transition, not null if is set. */
    private IVertex<A> myStart;
    /** End point for painting transition, not null if is set. */
    private Point myEnd;

    /**
     * Constructor of <code>AutomatonComponent</code> class.
     * 
     * @param grAutomaton
     *            the representation of automaton we contain.
     * @param inter
     *            the interpreter of automaton
     * @param aModel
     *            the model of alphabet
     */
    public AutomatonComponent(IGraphicalRepresentation<A> grAutomaton,
            IInterpreter<A> inter, A aModel) {
        myGraphicalRepresentation = grAutomaton;
        myInterpreter = inter;
        myAlphabet = aModel;
        myTrLabelBounds = new HashMap<ITransition<A>, Shape>();
    }

    /**
     * Changes the contained graphical representation of automaton and its
     * interpreter.
     * 
     * @param interpreter
     *            new interpreter
     * @param automaton
     *            new graphical representation
     * @warning it's assumed that the interpreter is interpreter of automaton
     *          the graphical presentation of which we take.
     */
    public void setData(IInterpreter<A> interpreter,
            IGraphicalRepresentation<A> automaton) {
        // The drag state and label bounds belong to the previous automaton, so they are reset. The
        // alphabet is kept.
        myStraightNeeded = false;
        myStart = null;
        myEnd = null;
        myMovedOnVertex = null;
        myTrLabelBounds.clear();
        myInterpreter = interpreter;
        myGraphicalRepresentation = automaton;
    }

    /**
     * @return interpreter of the contained automaton.
     */
    public IInterpreter<A> getInterpreter() {
        return myInterpreter;
    }
    
        

    /**
     * Adds the transition to the automaton.
     * 
     * @param trans
     *            the transition to add.
     */
    public void addTransition(ITransition<A> trans) {
        myInterpreter.getAutomaton().addTransition(trans);
    }

    /**
     * Removes the transition from the automaton.
     * 
     * @param trans
     *            the transition to remove.
     */
    public void removeTransition(ITransition<A> trans) {
        // The label bounds are dropped at once, so hit-testing cannot find the removed transition
        // before the next paint.
        myTrLabelBounds.remove(trans);
        myInterpreter.getAutomaton().removeTransition(trans);
    }

    /**
     * Setup highlighted vertex. 
     * In result of setting vertex it must be drawn differently that the other.
     * 
     * @param vertex vertex we need to highlight
     */
    public void setHighlightedVertex(IVertex<A> vertex) {
    	myMovedOnVertex = vertex;
    }

    /**
     * Draw transition beginning in start and ending in end.
     * It's assumed that it's correct to make such transition.
     * 
     * @param start
     *            beginning vertex.
     * @param end
     *            ending vertex.
     * @param gc
     *            context.
     */
    public void drawTransition(IVertex<A> start, IVertex<A> end, Graphics gc) {

        Graphics2D gc2 = (Graphics2D) gc;
        IState<A> sEnd = end.getState();
        IState<A> sStart = start.getState();

        // Only transitions from start to end are drawn here, and the reverse direction is drawn
        // when the caller swaps the vertices.
        if (sStart.connectedWith(sEnd).size() == 0) {
            return;
        }
        
        Collection<ITransition<A>> inversedTransitionCollection =
            sEnd.connectedWith(sStart);

        // A self-loop never takes the straight branch, because its reverse collection is the same
        // non-empty collection. When both directions have transitions, a curved pointer is drawn
        // instead of a straight one.
        if (inversedTransitionCollection.size() == 0) {
            AffineTransform at = Drawing.drawStraightPointer(gc,
                    start.getX(), start.getY(), end.getX(), end.getY(),
                    Color.black, start.getRadius(), end.getRadius());
            
            FontMetrics metrics = gc2.getFontMetrics();
            int height = metrics.getHeight();
            drawText(gc, at, Color.black, sStart, sEnd, -height / 2 + 2);
        } else if (start == end) {
            AffineTransform at = drawArcLine(gc, start);
            drawText(gc, at, Color.black, sStart, sStart, -6);
        } else {
            // need arc line
            AffineTransform at = Drawing.drawQuadCurvePointer(gc,
                    start.getX(), start.getY(), end.getX(), end.getY(), Drawing.CURVINESS,
                    Color.black, start.getRadius(), end.getRadius(), 1);
            drawText(gc, at, Color.black, sStart, sEnd, 0);
        }
    }

    /**
     * Draw labels of transition start - end
     * in the affine system of coordinates
     * and stores the bounds of each label.
     * 
     * @param gc
     *            context we draw all graphics on.
     * @param at
     *            affine transformation.
     * @param color
     *            color of drawing.
     * @param start
     *            start state of transition.
     * @param end
     *            end of transition.
     * @param dy
     *            additional parameter for arrangement of texts.
     */
    private void drawText(Graphics gc, AffineTransform at, Color color,
            IState<A> start, IState<A> end, int dy) {
        Graphics2D gc2 = (Graphics2D) gc;
        
        // Getting all transitions ...
        Collection<ITransition<A>> transitionCollection = start
                .connectedWith(end);
        
        // And now paint all of them!
        
        int stringLength = 0;
        FontMetrics metrics = gc2.getFontMetrics();
        // The first pass sums all label widths, with a 10-pixel gap after each, so the row can be
        // centred on the transform's origin.
        for (ITransition<A> tr : transitionCollection) {
            String cond = myAlphabet.getString(tr.getCondition().getSymbol());
            stringLength += metrics.stringWidth(cond) + 10;
        }

        // Labels start 5 pixels in, half of one gap. Example: widths 8 and 12 give stringLength
        // 40, so the first label is placed at -15 and the second at 3.
        int currentLength = 5;
        FontRenderContext frc = gc2.getFontRenderContext();
        int height = metrics.getHeight();
        for (ITransition<A> tr : transitionCollection) {
            String cond = myAlphabet.getString(tr.getCondition().getSymbol());

            AffineTransform past = gc2.getTransform();
            AffineTransform newTr = (AffineTransform) past.clone();
            newTr.concatenate(at);
            gc2.setTransform(newTr);

            TextLayout layout = new TextLayout(cond, AutomatonComponent.myLabelFont, frc);

            int width = metrics.stringWidth(cond);
            layout.draw(gc2, -stringLength / 2 + currentLength, -height / 2 +
                                                       metrics.getAscent() + dy);
            Rectangle2D bounds = layout.getBounds();
            // The text bounds are padded by 5 pixels on every side so that clicking near a label
            // still hits it.
            bounds.setRect(bounds.getX() - stringLength / 2 + currentLength -5.0,
                           bounds.getY() - height / 2 +
                                     metrics.getAscent() + dy - 5.0,
                           bounds.getWidth() + 10.0,
                           bounds.getHeight() + 10.0);
            
            // The stored shape is transformed by at only, not by the context's existing transform.
            // Every paint overwrites the entry for each drawn transition.
            myTrLabelBounds.put(tr, at.createTransformedShape(bounds));
            
            gc2.setTransform(past);
            currentLength += width + 10;
        }
    }

    /**
     * Draws all transitions in the automaton graph.
     * 
     * @param gc
     *            context we draw all graphics on.
     */
    public void drawTransitions(Graphics gc) {
        Collection<IVertex<A>> vertexes =
            myGraphicalRepresentation.getVertexes();
        Iterator<IVertex<A>> outerIterator = vertexes.iterator();
        // Each ordered pair of distinct vertices is visited, so a pair with transitions both ways
        // is drawn once per direction. Self-loops are drawn separately after the inner loop.
        while (outerIterator.hasNext()) {
            IVertex<A> v1 = outerIterator.next();
            Iterator<IVertex<A>> innerIterator = vertexes.iterator();
            while (innerIterator.hasNext()) {
                IVertex<A> v2 = innerIterator.next();
                if (v2 != v1) {
                    drawTransition(v1, v2, gc);
                }
            }
            drawTransition(v1, v1, gc);
        }
    }

    /**
     * Draws the loop line for a transition from a vertex to itself.
     * 
     * @param gc
     *            context we must draw graphics in.
     * @param center
     *            centre of the vertex.
     * @return affine transform which has been used.
     */
    public AffineTransform drawArcLine(Graphics gc, IVertex<A> center) {
        // The loop is a circle of radius r whose bounding box puts its centre at (x, y - r), so it
        // passes through the vertex centre. R is the vertex radius plus a 2-pixel gap. R must not
        // exceed 2 * r (a vertex radius of at most 48), otherwise asin gets an argument above 1
        // and returns NaN.
        int r = Drawing.TRANSITION_RADIUS;
        int R = center.getRadius() + 2;
        // angleF is the central angle of a chord of length R on the loop circle. The chord's ends
        // are the vertex centre and the point where the loop leaves the vertex. Example: radius 20
        // gives R = 22, asin(0.44) ≈ 0.456, angleF ≈ 0.911 rad ≈ 52.2°.
        double angleF = 2 * Math.asin(R / 2.0 / r);

        Graphics2D gc2 = (Graphics2D) gc;

        // drawArc measures from three o'clock counter-clockwise, with the bottom of the circle at
        // -90°. The arc starts angleF past the bottom and spans 360° - 2 * angleF, which skips the
        // part hidden by the vertex. With angleF ≈ 52.2° this is a start of -37° and an extent of
        // 255° after int truncation.
        double startAngle = ((angleF / Math.PI * 180 - 90.0) / 180) * Math.PI;
        double endAngle = ((-2 * angleF / Math.PI * 180 + 360) / 180) * Math.PI;

        gc2.drawArc(center.getX() - r, center.getY() - 2 * r,
                2 * r, 2 * r, (int) (startAngle * 180 / Math.PI),
                (int) (endAngle * 180 / Math.PI));

        AffineTransform at = new AffineTransform();
        // The returned transform sits at the top of the loop, so labels are laid out above the
        // vertex.
        at.translate(center.getX(), center.getY() - 2 * r);

        // This is the point on the loop circle angleF to the left of the bottom, where the arc
        // ends, so the pointer lands at the vertex edge.
        Drawing.drawPointer(gc2, -angleF - 1.0 / 2 / Math.PI,
                center.getX() - Math.sin(angleF) * r,
                center.getY() - (1 - Math.cos(angleF)) * r);

        return at;
    }

    /**
     * Sets flag if necessary to draw straight line as a part of creation
     * standard transition.
     * 
     * @param needed
     *            new 'needed' value.
     * @param start
     *            start point of transition.
     * @param point
     *            end point of transition.
     */
    public void setStraightLine(boolean needed, IVertex<A> start, Point point) {
        myStraightNeeded = needed;
        myStart = start;
        myEnd = point;
    }

    /**
     * Draws straight line.
     * 
     * @param gc
     *            the context in which we paint.
     * @param color
     *            color we need to paint in.
     */
    public void drawStraightLine(Graphics gc, Color color) {
        // Both radii are 0, so the line runs from the vertex centre exactly to the point. myStart
        // and myEnd must be set first, because the one-argument setStraightLine keeps the old
        // points.
        Drawing.drawStraightPointer(gc, new Point(myStart.getX(), myStart
                .getY()), myEnd, color, 0, 0);
    }

    /**
     * Draws the vertex.
     * 
     * @param v
     *            vertex to paint.
     * @param gc
     *            context to draw in.
     */
    public void drawVertex(IVertex<A> v, Graphics gc) {
        Graphics2D gc2 = (Graphics2D) gc;
        // Final states are red and others green, and the current state of the interpreter
        // overrides both with blue.
        if (v.getState().isFinal()) {
            gc2.setColor(Color.red);
        } else {
            gc2.setColor(Color.green);
        }

        if (v.getState() == myInterpreter.getCurrentState()) {
            gc2.setColor(Color.blue);
        }

        Shape el = new Ellipse2D.Double(v.getX() - v.getRadius(), v.getY() -
                v.getRadius(), v.getRadius() * 2, v.getRadius() * 2);

        gc2.fill(el);
        if (v.getState() ==
                myGraphicalRepresentation.getAutomaton().getInitialState()) {
            gc2.setColor(Color.blue);
            // The initial state is marked with a 4-pixel dot offset to the lower right of the
            // centre.
            gc2.fill(new Ellipse2D.Double(v.getX() + v.getRadius()/2 - 2, v.getY() +
                    v.getRadius()/2 - 2, 4, 4));
        }
        gc2.setColor(Color.black);
        
        if (myMovedOnVertex == v) {
            gc2.draw(new Ellipse2D.Double(v.getX() - v.getRadius(), v.getY() -
                    v.getRadius(), v.getRadius() * 2, v.getRadius() * 2));                        
        }

        FontMetrics metrics = gc2.getFontMetrics();
        String VLabel = v.getState().getLabel();
        int width = metrics.stringWidth(VLabel);
        int height = metrics.getHeight();
        gc2.drawString(VLabel, v.getX() - width / 2, v.getY() - height / 2 +
                       metrics.getAscent());
    }

    /**
     * Draw all vertexes.
     * 
     * @param gc
     *            context for draw.
     */
    public void drawAllVertexes(Graphics gc) {
        for (IVertex<A> v : myGraphicalRepresentation.getVertexes()) {
            drawVertex(v, gc);
        }
    }

    @Override
    public void paint(Graphics gc) {
        Graphics2D gc2 = (Graphics2D) gc;
        gc2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                             RenderingHints.VALUE_ANTIALIAS_ON);

        // The label font must be set before drawing transitions, because drawText measures widths
        // with the context's font metrics but draws with myLabelFont.
        gc.setFont(AutomatonComponent.myLabelFont);
        // Transitions are painted before vertices so that the filled circles cover the line ends.
        drawTransitions(gc);
        drawAllVertexes(gc);

        if (myStraightNeeded) {
            drawStraightLine(gc, Color.RED);
        }
        
        gc.setFont(Drawing.NAME_FONT);
        gc.drawString("Automaton", 15, 15);
    }

    /**
     * Returns transition labels positions.
     * 
     * @return immutable collection which provide access for all labels.
     */
    public Collection<Map.Entry<ITransition<A>, Shape>>
                                          getTransitionLabelsPositions() {
        // This is a read-only view of the live map, so it reflects the bounds stored by later
        // paints.
        return Collections.unmodifiableCollection(myTrLabelBounds.entrySet());
    }

    /**
     * Sets flag if necessary to draw straight line as a part of creating.
     * 
     * @param needed
     *            new 'needed' value.
     */
    public void setStraightLine(boolean needed) {
        myStraightNeeded = needed;
    }

    /**
     * @return the contained graphical representation of the automaton.
     */
	public IGraphicalRepresentation<A> getGraphicalRepresentation() {
		return myGraphicalRepresentation;
	}
}
