/*
 * Writes an automaton and its vertex positions to an XML file that AutomatonLoader can read back.
 * saveAutomaton numbers the vertices in the representation's iteration order. It then writes the
 * state elements, then the transition elements with from and to given as those numbers, and, after
 * closing the automaton element, one vertex element per vertex in the same order. Labels and
 * conditions containing characters below 33 go through a raw path with their own encoding; the
 * rest use the stream writer's escaping.
 */
package ru.pritazo.kiselev.fsmeditor.graphics.representation;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;

import javax.swing.JFrame;
import javax.xml.stream.FactoryConfigurationError;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import ru.pritazo.kiselev.fsmeditor.automaton.IAlphabet;
import ru.pritazo.kiselev.fsmeditor.automaton.IAutomaton;
import ru.pritazo.kiselev.fsmeditor.automaton.IState;
import ru.pritazo.kiselev.fsmeditor.automaton.ITransition;

public class AutomatonSaver<A extends IAlphabet> {
    private IGraphicalRepresentation<A> myGRP;
    private A myAlphabet;
    /**
     * Writer and stream are shared by the helper methods and must be set up by saveAutomaton
     * before any of them runs.
     */
    XMLStreamWriter myWriter;
    FileOutputStream myStream;
    IAutomaton<A> myAutomaton;
    Collection<IVertex<A>> myVertexes;
    /**
     * Each state's position in the vertex order; the same numbers appear as from, to and
     * initialState, and match the loader's index for each state and vertex.
     */
    HashMap<IState<A>,Integer> myNums;
     
    public AutomatonSaver(IGraphicalRepresentation<A> grp, JFrame frame,
            A alphabet) {
        myGRP = grp;
        myAlphabet = alphabet;
    }
    
    public void saveAutomaton(File file) throws IOException, XMLStreamException {   
        try {
            myStream = new FileOutputStream(file);
        } catch (FileNotFoundException e1) {
            throw e1;
        }
        // If creating the writer fails, the file stream is closed and the original error is
        // rethrown, even when that close fails too.
        try {
            myWriter = XMLOutputFactory.newInstance().createXMLStreamWriter(
                    myStream);
        } catch ( XMLStreamException e) {
            try {
                myStream.close();
            } catch ( IOException e1) {
                throw e;
            }
            throw e;
        } catch ( FactoryConfigurationError e) {
            try {
                myStream.close();
            } catch ( IOException e1) {
                throw e;
            }
            throw e;
        }
       
        myAutomaton = myGRP.getAutomaton();
        myVertexes =  myGRP.getVertexes();
        myNums  =  new HashMap<IState<A>,Integer>();
        
        // A single pass numbers the states; every write method iterates myVertexes in this same
        // order, which keeps the nth state element and the nth vertex element on the same state.
        int i = 0;
        for ( IVertex<A> vertex: myVertexes) {
            myNums.put(vertex.getState(),i);
            i++;
        }
        
        // The root and automaton elements are opened in writeLeadingElements; the first
        // writeEndElement closes automaton after states and transitions, and the second closes the
        // root after the vertices.
        try {
            myWriter.writeStartDocument();
            writeLeadingElements();
            writeStates();
            writeTransitions();
            myWriter.writeEndElement();
            writeVertexes();
            myWriter.writeEndElement();
            myWriter.writeEndDocument();
            myWriter.flush();
            myWriter.close();
        } catch ( XMLStreamException e) {
            throw e;
        } finally {
            try {
                myStream.close();    
            } catch ( IOException e) {
                throw e;   
            }
        }
    }
    
    // Writes the attribute straight to the stream, bypassing the writer's own escaping.
    private void writeAttribute( String name, String value)
        throws XMLStreamException, IOException {
        // Flushing first puts the raw bytes after everything the writer has emitted for the open
        // start tag; value goes out unescaped, so callers pass it through format.
        myWriter.flush();
        myStream.write((" " + name + "=\"" + value + "\"").getBytes());
        myStream.flush();   
    }
    
    private void writeLeadingElements() throws XMLStreamException {
        myWriter.writeStartElement(SAXUtils.grpS);
        myWriter.writeStartElement(SAXUtils.automatonS);
        // With no initial state the map lookup yields null, written as the text null, which the
        // loader reads back as no initial state.
        myWriter.writeAttribute(SAXUtils.initialStateS, myNums.get(myAutomaton.getInitialState())
            + "");
    }

    private void writeTransitions() throws XMLStreamException, IOException {
        for ( IVertex<A> vertex: myVertexes) {
            // Transitions are taken from each state's own collection, with both ends turned into
            // numbers through myNums.
            Collection <ITransition<A>> transitions = vertex.getState().getTransitions();
            for ( ITransition<A> transition: transitions) {
                myWriter.writeStartElement(SAXUtils.transitionS);
                myWriter.writeAttribute(SAXUtils.fromS, myNums.get(transition.getStart()) + "");
                myWriter.writeAttribute(SAXUtils.toS, myNums.get(transition.getEnd()) + "");
                // The alphabet turns the condition's symbol back into text before it is checked
                // and encoded.
                String cond = myAlphabet.getString(transition.getCondition().getSymbol());                    
                if (ok(cond)) {
                    myWriter.writeAttribute(SAXUtils.conditionS, cond);
                } else {
                    writeAttribute(SAXUtils.conditionS, format(cond));
                }
                myWriter.writeEndElement();
            }    
        }
    }
    
    /**
     * Characters above 127 and the characters quote, ampersand and less-than become references, as
     * "<" to "&#60;"; characters below 33 become "#" plus their code, as a space to "#32".
     */
    private String format(String cond) {
        StringBuffer sb = new StringBuffer();
        for ( int i = 0; i < cond.length(); i++) {
            if (cond.charAt(i) > 127 || cond.charAt(i) == '"'
                    || cond.charAt(i) == '&' || cond.charAt(i) == '<') {
                sb.append('&');
                sb.append('#');
                sb.append((int) cond.charAt(i) + "");
                sb.append(';');
            } else {
                // Other characters pass through unchanged, so "a b" becomes "a#32b".
                if (cond.charAt(i) < 33) {
                    sb.append('#');
                    sb.append((int) cond.charAt(i) + "");  
                } else {
                    sb.append(cond.charAt(i));
                }
            }
        }
        return sb.toString();
    }

    private void writeStates() throws XMLStreamException, IOException {
        for ( IVertex<A> vertex: myVertexes) {
            myWriter.writeStartElement(SAXUtils.stateS);
            // The final attribute is the text true or false, which the loader compares with trueS.
            myWriter.writeAttribute(SAXUtils.finalS, vertex.getState().isFinal() + "" );
            // A label with no character below 33 is escaped by the writer; otherwise format and
            // the raw path encode it, as a single space to "#32".
            if (ok(vertex.getState().getLabel())) {
                myWriter.writeAttribute(SAXUtils.labelS, vertex.getState().getLabel());
            } else {
                writeAttribute(SAXUtils.labelS, format(vertex.getState().getLabel()));
            }
            myWriter.writeEndElement();   
        }
    }

    /**
     * True when every character is 33 or above, so an empty string also passes.
     */
    private boolean ok(String label) {
        for ( int i = 0; i <label.length(); i++) {
           if ( label.charAt(i) < 33) {
               return false;
           }
        }
        return true;
    }
    
    private void writeVertexes() throws XMLStreamException {
        for (IVertex<A> vertex: myVertexes) {
            myWriter.writeStartElement(SAXUtils.vertexS);
            myWriter.writeAttribute(SAXUtils.xS, vertex.getX() + "");
            myWriter.writeAttribute(SAXUtils.yS, vertex.getY() + "");
            myWriter.writeEndElement();   
        }
    }
}
