/*
 * Keeps one vertex per automaton state in a map keyed by state, and keeps the automaton in step
 * when vertices are added or removed one at a time. The constructor and addAll give each state of
 * an automaton a default position on a circle. addAll only rebuilds the map and leaves the
 * automaton it is given unchanged.
 */
package ru.pritazo.kiselev.fsmeditor.graphics.representation;

import java.awt.geom.Point2D;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import ru.pritazo.kiselev.fsmeditor.automaton.IAlphabet;
import ru.pritazo.kiselev.fsmeditor.automaton.IAutomaton;
import ru.pritazo.kiselev.fsmeditor.automaton.IState;

public class GraphicalRepresentation<A extends IAlphabet> implements IGraphicalRepresentation<A> {
    private Map<IState<A>, IVertex<A>> myVertexMap = new HashMap<IState<A>, IVertex<A>>();
    private IAutomaton<A> myAutomaton;
    
    public GraphicalRepresentation(IAutomaton<A> automaton) {
        myAutomaton = automaton;
        addAll(automaton);
    }
    
    @Override
    public boolean addVertex(IVertex<A> vertex) {
        // A second vertex for a state already present is refused with false, leaving both the map
        // and the automaton unchanged.
        if (myVertexMap.containsKey(vertex.getState())) {
            return false;
        }
        myVertexMap.put(vertex.getState(), vertex);
        myAutomaton.addState(vertex.getState());    
        return true;
    }
    
    @Override
    public boolean removeVertex(IVertex<A> vertex) {
        if (myVertexMap.containsKey(vertex.getState())) {
            myVertexMap.remove(vertex.getState());
            myAutomaton.removeState(vertex.getState());
            return true;
        }
        return false;
    }
    
    @Override
    public final void addAll(IAutomaton<A> automaton) {
        myVertexMap.clear();
        Collection<IState<A>> collection = automaton.getStates();
        int i = 0;    
        int radius = 100;    
        int x0 = 150;
        int y0 = 150;
        int amount = collection.size();
        // States are spread evenly on a circle of radius 100 around (150, 150), starting at angle
        // 2π/amount: with 4 states they land at (150, 250), (50, 150), (150, 50) and (250, 150).
        // An empty automaton skips the loop, so amount is never used as a divisor when it is zero.
        for (IState<A> state: collection) {
            i++;
            Point2D point = new Point2D.Double(x0 + radius * Math.cos(2 * i * Math.PI / amount),
                                               y0 + radius * Math.sin(2 * i * Math.PI / amount));
            Vertex<A> vertex = new Vertex<A>(point, state);
            myVertexMap.put(state, vertex);
        }
    }
    
    @Override
    public Collection<IVertex<A>> getVertexes() {
        // A read-only view of the map's values, so it follows the HashMap's order and reflects
        // later additions and removals.
        return Collections.unmodifiableCollection(myVertexMap.values());
    }
    
    @Override
    public IVertex<A> getVertex(IState<A> state) {
        return myVertexMap.get(state);
    }
    
    public IAutomaton<A> getAutomaton() {
        return myAutomaton;
    }
    
    @Override
    public void removeAllVertexes() {
        myVertexMap.clear();
        myAutomaton.removeAllStates();
    }  
}
