/*
 * Contract for a drawn state: integer coordinates that can be moved, a radius, the distance to a
 * point, and display text; DEFAULT_RADIUS is the radius Vertex uses when none is given.
 */
package ru.pritazo.kiselev.fsmeditor.graphics.representation;

import java.awt.geom.Point2D;

import ru.pritazo.kiselev.fsmeditor.automaton.IAlphabet;
import ru.pritazo.kiselev.fsmeditor.automaton.IState;

public interface IVertex<A extends IAlphabet> {    
    public int getX();
    
    public int getY();
    
    public IState<A> getState();
    
    public void setLocation(Point2D point);
    
    public void setLocation(int x, int y);
    
    public static final int DEFAULT_RADIUS = 20;
        
    public int getRadius();
    
    public double distance(Point2D point);
    
    public double distance(int x, int y);
        
    public String getString();
}
