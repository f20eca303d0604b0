/*
 * Stores a vertex's position as its own Point2D copy, together with a radius and the state the
 * vertex stands for.
 */
package ru.pritazo.kiselev.fsmeditor.graphics.representation;

import java.awt.geom.Point2D;

import ru.pritazo.kiselev.fsmeditor.automaton.IAlphabet;
import ru.pritazo.kiselev.fsmeditor.automaton.IState;

public class Vertex<A extends IAlphabet> implements IVertex<A> {
    private Point2D myPoint;
    private int myRadius;
    private IState<A> myState;

    public Vertex(Point2D point, int radius, IState<A> state) {
        // Cloning means later changes to the caller's point do not move the vertex; setLocation
        // likewise copies coordinates into this point.
        myPoint = (Point2D) point.clone();
        myRadius = radius;
        myState = state;
    }

    public Vertex(Point2D point, IState<A> state) {
        this(point, DEFAULT_RADIUS, state);
    }

    /**
     * Places the vertex at the origin with radius 0 and no state.
     */
    public Vertex() {
        this(new Point2D.Double(), 0, null);
    }

    @Override
    public int getX() {
        // The cast truncates toward zero, so 149.9 gives 149 and -0.5 gives 0.
        return (int) myPoint.getX();
    }

    @Override
    public int getY() {
        return (int) myPoint.getY();
    }

    @Override
    public IState<A> getState() {
        return myState;
    }

    @Override
    public void setLocation(Point2D point) {
        myPoint.setLocation(point);
    }

    @Override
    public void setLocation(int x, int y) {
        myPoint.setLocation(x, y);
    }

    @Override
    public int getRadius() {
        return myRadius;
    }

    @Override
    public double distance(Point2D point) {
        return myPoint.distance(point);
    }

    @Override
    public double distance(int x, int y) {
        // The same Euclidean distance as distance(Point2D), computed from the given int
        // coordinates.
        return Math.sqrt((x-myPoint.getX())*(x-myPoint.getX()) + (y-myPoint.getY())*(y-myPoint.getY()));
    }

    @Override
    public String getString() {
        return myState.getLabel();
    }
}
