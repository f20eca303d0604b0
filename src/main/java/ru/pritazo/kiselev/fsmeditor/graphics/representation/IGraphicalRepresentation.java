/*
 * Contract for a set of vertices tied to the states of one automaton: vertices are found by state
 * and added or removed along with their states, and addAll replaces the whole set from an
 * automaton.
 */
package ru.pritazo.kiselev.fsmeditor.graphics.representation;

import java.util.Collection;

import ru.pritazo.kiselev.fsmeditor.automaton.IAlphabet;
import ru.pritazo.kiselev.fsmeditor.automaton.IAutomaton;
import ru.pritazo.kiselev.fsmeditor.automaton.IState;

public interface IGraphicalRepresentation<A extends IAlphabet> {

    public Collection<IVertex<A>> getVertexes();
    
    public boolean addVertex(IVertex<A> vertex);
    
    public IVertex<A> getVertex(IState<A> state);
    
    public boolean removeVertex(IVertex<A> vertex);
    
    public void removeAllVertexes();
    
    public void addAll(IAutomaton<A> automaton);
    
    public IAutomaton<A> getAutomaton();
}
