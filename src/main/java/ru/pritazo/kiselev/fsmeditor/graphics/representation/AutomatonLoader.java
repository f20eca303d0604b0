/*
 * Reads an XML file in the format AutomatonSaver writes and rebuilds from it an automaton and its
 * graphical representation, using a SAX parser. The inner handler collects states, and transitions
 * given as state indices, while inside the automaton element. Only at that element's end tag does
 * it add them to the automaton, resolve the transitions and the initial state, and build a new
 * representation that lays the states out on a circle. The vertex elements that follow are matched
 * to states by position and move each vertex to its stored coordinates, and loadAutomaton returns
 * that representation.
 */
package ru.pritazo.kiselev.fsmeditor.graphics.representation;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import ru.pritazo.kiselev.fsmeditor.automaton.Automaton;
import ru.pritazo.kiselev.fsmeditor.automaton.AutomatonFactory;
import ru.pritazo.kiselev.fsmeditor.automaton.Condition;
import ru.pritazo.kiselev.fsmeditor.automaton.IAlphabet;
import ru.pritazo.kiselev.fsmeditor.automaton.IAutomaton;
import ru.pritazo.kiselev.fsmeditor.automaton.IState;
import ru.pritazo.kiselev.fsmeditor.automaton.ISymbol;

public class AutomatonLoader<A extends IAlphabet> {
    private AutomatonFactory<A> myFactory;
    /**
     * Target automaton that the handler fills; one instance serves every call to loadAutomaton on
     * this loader.
     */
    private IAutomaton<A> myAutomaton;
    /**
     * Replaced by the handler when the automaton element closes, so loadAutomaton returns the
     * rebuilt representation rather than the one made in the constructor.
     */
    private IGraphicalRepresentation<A> myGRP;
        
    public AutomatonLoader(AutomatonFactory<A> automatonFactory) {
        myFactory = automatonFactory;
        myAutomaton = new Automaton<A>();
        myGRP = new GraphicalRepresentation<A>(myAutomaton);
    }
    
    public IGraphicalRepresentation<A> loadAutomaton(File file)
            throws IOException, SAXException, ParserConfigurationException {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        // Makes the parser reject any document that contains a DOCTYPE declaration; setFeature
        // throws if the parser does not recognise this feature.
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        SAXParser reader = factory.newSAXParser();
        InputHandler handler = new InputHandler(myFactory, myFactory
                .getAlphabet());
        reader.parse(file, handler);
        return myGRP;
    }

    private final class InputHandler extends DefaultHandler {
        /**
         * True between the automaton start and end tags; it decides which element names
         * startElement accepts.
         */
        private boolean myAutomatonReading;
        private AutomatonFactory<A> myAutomatonFactory;
        /**
         * Index into myStates of the initial state, or -1 when the file gives the literal null.
         */
        private int myInitialState;
        private ArrayList<IState<A>> myStates;
        /**
         * Transitions held as state indices and resolved only once every state element has been
         * read.
         */
        private ArrayList<EmptyTransition> myTransitions;
        /**
         * Position of the next vertex element; the nth vertex element belongs to the nth state
         * read.
         */
        private int myCurrentVertex;
                                                            
        public InputHandler(AutomatonFactory<A> automatonFactory, A alphabet) {
            myStates = new ArrayList<IState<A>>();
            myTransitions = new ArrayList<EmptyTransition>();
            myAutomatonFactory = automatonFactory;
        }
        
        @Override
        public void startElement(String uri, String localName,
                String qName, Attributes attributes) throws SAXException {
            // The initialState attribute must be present: the literal null gives -1, and any other
            // value must parse as an int, as "2" for the third state.
            if (qName.equals(SAXUtils.automatonS)) {
                myAutomatonReading = true;
                String s = attributes.getValue(SAXUtils.initialStateS);
                if (!s.equals(SAXUtils.nullS)) {
                    myInitialState = Integer.parseInt(s);    
                } else {
                    myInitialState = -1;
                }
            }
            
            if (myAutomatonReading) {
                if (qName.equals(SAXUtils.automatonS)) {
                    return;
                } else {
                    // The label is decoded by format, so "#32" becomes a single space; the final
                    // attribute must be present, and only the exact text true marks the state
                    // final.
                    if (qName.equals(SAXUtils.stateS)) {
                        String label = format(attributes
                                .getValue(SAXUtils.labelS));
                        IState<A> state = myAutomatonFactory.createState(label);
                        if (attributes.getValue(SAXUtils.finalS).equals(SAXUtils.trueS)) {
                            state.setFinal();
                        }
                        myStates.add(state);
                    } else {
                        // from and to are indices into the file's state order; any element name
                        // other than state or transition here throws IllegalArgumentException out
                        // of the parse.
                        if (qName.equals(SAXUtils.transitionS)) {
                            String condition = format(attributes
                                    .getValue(SAXUtils.conditionS));
                            myTransitions
                                    .add(new    EmptyTransition(
                                                new Integer(
                                                 attributes.getValue(SAXUtils.fromS)),
                                                 new Integer(
                                                 attributes.getValue(SAXUtils.toS)),
                                                 condition));
                        } else {
                            throw new IllegalArgumentException(qName);
                        }
                    }
                }
            } else {
                // Vertex elements must follow the automaton element and be no more numerous than
                // its states, since each one looks up the state at myCurrentVertex in the
                // representation rebuilt by endElement.
                if (qName.equals(SAXUtils.vertexS)) {
                    int x = Integer.parseInt(attributes.getValue(SAXUtils.xS));
                    int y = Integer.parseInt(attributes.getValue(SAXUtils.yS));
                    IVertex<A> currentVertex = myGRP.getVertex(myStates
                            .get(myCurrentVertex));
                    currentVertex.setLocation(x, y);  
                } else {
                    if (!qName.equals(SAXUtils.grpS)) {
                        throw new IllegalArgumentException(qName);
                    }
                }
                // The root element also advances this counter, which is why endElement resets it
                // to 0 once the automaton is built.
                myCurrentVertex++;
            }
        } 
        
        // A value of the form "#<digits>" stands for the single character with that code.
        private String format(String value) {
            // Only a value made of "#" followed by nothing but digits is decoded, as "#32" to a
            // space; "#", "#3a" and "a#32" come back unchanged.
            if ((value.length() >= 2) && (value.charAt(0) == '#')) {
                for (int i = 1; i < value.length(); i++) {
                    char c = value.charAt(i);
                    if ((c < '0') || (c > '9')) {
                       return value;
                    }
                }
                StringBuffer sb = new StringBuffer();
                for (int i = 1; i < value.length(); i++) {
                    sb.append(value.charAt(i));
                }
                // Too many digits make parseInt throw NumberFormatException, and the char cast
                // keeps only the low 16 bits of a larger number.
                Integer charNumber = Integer.parseInt(sb.toString());
                return String.valueOf((char) charNumber.intValue());   
            } else {
                return value;
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName)
                throws SAXException {  
            // Work is deferred to this end tag so that every state and transition has been read
            // before any index is resolved.
            if (qName.equals(SAXUtils.automatonS)) {
                myAutomatonReading = false;
                for (int i = 0; i < myStates.size(); i++) {
                    myAutomaton.addState(myStates.get(i));
                }
                for (int i = 0; i < myTransitions.size(); i++) {
                    // The condition text becomes a symbol through the factory's alphabet, and from
                    // and to pick states by their position in myStates.
                    ISymbol symbol = myAutomatonFactory.getAlphabet()
                            .getSymbol(myTransitions.get(i).getCondition());
                    myAutomaton.addTransition(myAutomatonFactory
                            .createTransition(myStates.get(myTransitions.get(i)
                                    .getFirst()), myStates.get(myTransitions
                                    .get(i).getSecond()), new Condition<A>(
                                    symbol)));
                }
                if (myInitialState != -1) {
                    myAutomaton.setInitialState(myStates.get(myInitialState));    
                }
                // Rebuilding here gives every state a vertex in the default circular layout; the
                // vertex elements that follow then overwrite those positions.
                myGRP = new GraphicalRepresentation<A>(myAutomaton);  
                myCurrentVertex = 0;
            }
        }

        @Override
        public void startDocument() throws SAXException {
        }

        @Override
        public void endDocument() throws SAXException {           
        }
    }
}
