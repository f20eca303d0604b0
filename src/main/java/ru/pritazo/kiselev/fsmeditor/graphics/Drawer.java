/*
 * Builds the editor's Swing window: a toolbar on top, the automaton view in the centre and the
 * input-string panel at the bottom, all inside one scroll pane, plus File, Edit and About menus.
 * The constructor must build the menus before the toolbar, because several toolbar buttons reuse
 * the action listener of a menu item picked by its position. The mouse handler, saver and
 * interpreter are each tied to one graphical representation, and init swaps in a new
 * representation by rebuilding all three and re-registering the mouse handler. The Step and Reset
 * buttons drive the interpreter held by the automaton component and then repaint the views.
 */
package ru.pritazo.kiselev.fsmeditor.graphics;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.stream.XMLStreamException;

import org.xml.sax.SAXException;

import ru.pritazo.kiselev.fsmeditor.automaton.AutomatonFactory;
import ru.pritazo.kiselev.fsmeditor.automaton.IAlphabet;
import ru.pritazo.kiselev.fsmeditor.graphics.representation.AutomatonLoader;
import ru.pritazo.kiselev.fsmeditor.graphics.representation.AutomatonSaver;
import ru.pritazo.kiselev.fsmeditor.graphics.representation.IGraphicalRepresentation;
import ru.pritazo.kiselev.fsmeditor.interpreter.IInterpreter;
import ru.pritazo.kiselev.fsmeditor.interpreter.Interpreter;

/**
 * Main editor window with menus, toolbar, automaton view and command line.
 */
public class Drawer<A extends IAlphabet>
{
    private JFrame myFrame = new JFrame("Automaton Modeller");
    private JPanel myImagePanel = new JPanel();
    /**
     * Replaced in init; the image panel must have only the current instance registered as its
     * mouse and motion listener. The menu actions read this field at click time, so they always
     * reach the latest handler.
     */
    private MouseHandler<A> myMouseHandler;
    private AutomatonComponent<A> myAutomatonComponent;
    private StringComponent<A> myStringComponent;
    private AutomatonFactory<A> myAutomatonFactory;
    /**
     * Tied to one graphical representation; init replaces it so that Save writes the automaton
     * currently being shown.
     */
    private AutomatonSaver<A> mySaver;
    /**
     * Created lazily by createFileChooser and shared by Load and Save, so both dialogs use one
     * chooser instance.
     */
    private JFileChooser myFileChooser;
    /**
     * Set at the end of addMenuComponents and read by addButtonComponents to look up menu items by
     * index.
     */
    private JMenuBar myMenuBar;

    private JScrollPane myScrollPane;

    public Drawer(IInterpreter<A> interpreter, AutomatonFactory<A> automatonFactory, AutomatonComponent<A> automatonComponent)
    {

        myAutomatonFactory = automatonFactory;
        myAutomatonComponent = automatonComponent;


        // The first handler is created before addImageComponents runs, because that method
        // registers it on the image panel.
        myMouseHandler = new MouseHandler<A>(myFrame, myImagePanel,
                myAutomatonFactory, myAutomatonComponent);
        myFrame.setSize(750, 750);
        myFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout());
        // This must come before addButtonComponents, which copies listeners out of myMenuBar; with
        // the order reversed, myMenuBar would still be null there.
        addMenuComponents();
        JPanel stringPanel = addStringComponents(interpreter);
        // This 700x100 overrides the 100x100 set inside addStringComponents. The heights add up to
        // 60 + 400 + 100 for the three regions.
        stringPanel.setPreferredSize(new Dimension(700, 100));
        JPanel buttonsPanel = addButtonComponents();
        buttonsPanel.setPreferredSize(new Dimension(700, 60));
        addImageComponents(interpreter);
        myImagePanel.setPreferredSize(new Dimension(700, 400));

        mainPanel.add(buttonsPanel, BorderLayout.NORTH);
        mainPanel.add(stringPanel, BorderLayout.SOUTH);
        mainPanel.add(myImagePanel, BorderLayout.CENTER);
        // The whole main panel is scrolled, so when the frame is smaller than the preferred sizes,
        // scrollbars appear instead of the panels shrinking.
        myScrollPane = new JScrollPane(mainPanel);

        // The cast relies on the default JFrame content pane being a JPanel.
        JPanel mainF = (JPanel) myFrame.getContentPane();
        mainF.setPreferredSize(new Dimension(700, 700));
        mainF.add(myScrollPane, BorderLayout.CENTER);

        // The saver starts on the representation the component already holds; init replaces it
        // when the representation changes.
        mySaver = new AutomatonSaver<A>(myAutomatonComponent
                .getGraphicalRepresentation(), myFrame, myAutomatonFactory.getAlphabet());
    }

    /**
     * Rebinds the editor to another representation; New and Load both call it. A fresh interpreter
     * is built over the new automaton but takes the commands of the current interpreter, so the
     * entered input string carries over. The automaton component, mouse handler, saver and string
     * component are then all switched to match.
     */
    public void init(IGraphicalRepresentation<A> graphicalRepresentation)
    {
        IInterpreter<A> interpreter = new Interpreter<A>(graphicalRepresentation.getAutomaton(),
                            myAutomatonComponent.getInterpreter().getCommands());
        
        myAutomatonComponent.setData(interpreter, graphicalRepresentation);
        // The old handler is removed first; otherwise both handlers would receive every mouse
        // event on the panel.
        myImagePanel.removeMouseListener(myMouseHandler);
        myImagePanel.removeMouseMotionListener(myMouseHandler);
        myMouseHandler = new MouseHandler<A>(myFrame, myImagePanel, myAutomatonFactory, myAutomatonComponent);
        myImagePanel.addMouseMotionListener(myMouseHandler);
        myImagePanel.addMouseListener(myMouseHandler);

        mySaver = new AutomatonSaver<A>(graphicalRepresentation, myFrame, myAutomatonFactory.getAlphabet());

        // The string component gets the same interpreter instance as the automaton component, so a
        // step shows up in both views.
        myStringComponent.setInterpreter(interpreter);
    }

    public void show()
    {
        myFrame.setVisible(true);
    }

    /**
     * The string component's mouse adapter is registered on the enclosing panel, so clicks and
     * drags are caught across the whole bordered area.
     */
    private JPanel addStringComponents(IInterpreter<A> interpreter)
    {

        JPanel stringPanel = new JPanel();
        Border border = BorderFactory.createTitledBorder(new EtchedBorder());
        stringPanel.setBorder(border);
        stringPanel.setLayout(new BoxLayout(stringPanel, BoxLayout.Y_AXIS));
        stringPanel.setPreferredSize(new Dimension(100, 100));

        myStringComponent = new StringComponent<A>(50, 50, interpreter,
                myAutomatonFactory.getAlphabet(), myFrame);
        stringPanel.add(myStringComponent);
        stringPanel.addMouseListener(myStringComponent.getStringMouse());
        stringPanel.addMouseMotionListener(myStringComponent.getStringMouse());

        return stringPanel;
    }

    private void addImageComponents(IInterpreter<A> interpreter)
    {

        // A 1x1 grid stretches the automaton component to fill the panel. Mouse events are taken
        // on the panel rather than on the component.
        myImagePanel.setLayout(new GridLayout(1,1));

        myImagePanel.add(myAutomatonComponent);
       
        Border border = BorderFactory.createTitledBorder(new EtchedBorder());
        myImagePanel.setBorder(border);
        myImagePanel.addMouseMotionListener(myMouseHandler);
        myImagePanel.addMouseListener(myMouseHandler);
    }

    /**
     * Builds the toolbar. The editing buttons reuse the first listener of menu items by index:
     * Edit items 0 to 3 are Add Transition, Add Vertex, Set Initial and Change Final Status, and
     * File item 0 is New. Reordering those menu items changes what each button does.
     */
    private JPanel addButtonComponents()
    {
        JToolBar toolbar = new JToolBar();
        
        JButton stepButton = new JButton("Step");
        stepButton.addActionListener(new AbstractAction() {
            private static final long serialVersionUID = 1L;
            public void actionPerformed(ActionEvent event) {
                int errorCode;
                // step returns a negative code when a run stops: -1 final state, -2 input
                // consumed, -3 no matching transition, -4 no initial state. Any other negative
                // code resets without a message.
                if ((errorCode = myAutomatonComponent.getInterpreter().step()) < 0)
                {
                    switch (errorCode)
                    {
                        case -2:
                            JOptionPane.showMessageDialog(myFrame,
                                    "Command line is over!", "Over",
                                    JOptionPane.INFORMATION_MESSAGE);
                            break;
                        case -1:
                            JOptionPane.showMessageDialog(myFrame,
                                    "Final state reached!", "Over",
                                    JOptionPane.INFORMATION_MESSAGE);
                            break;
                        case -3:
                            JOptionPane.showMessageDialog(myFrame,
                                    "No suitable connection found!", "Over",
                                    JOptionPane.INFORMATION_MESSAGE);
                            break;
                        case -4:
                            JOptionPane.showMessageDialog(myFrame,
                            "Initaial state is not indicated",
                            "Error",
                            JOptionPane.INFORMATION_MESSAGE);
                            break;
                        default:
                            break;
                    }
                    // After any stop the interpreter is reset, so the next Step starts from the
                    // beginning.
                    myAutomatonComponent.getInterpreter().reset();                    
                }
                // Both views repaint after every step, because a step moves both the current state
                // and the position in the string.
                myAutomatonComponent.repaint();
                myStringComponent.repaint();
            }
        });
        toolbar.add(stepButton);
        
        JButton resetButton = new JButton("Reset");
        resetButton.addActionListener(new AbstractAction() {
            private static final long serialVersionUID = -349863674272341306L;
            public void actionPerformed(ActionEvent e)
            {
                myAutomatonComponent.getInterpreter().reset();
                // Repainting the frame redraws both the automaton view and the string view.
                myFrame.repaint();
            }
        });
        toolbar.add(resetButton);        
        JButton vertexButton = new JButton("New Vertex");
        // getActionListeners()[0] is the AbstractAction that setAction installed on that menu
        // item, so the button runs the same code as the menu item.
        vertexButton.addActionListener(myMenuBar.getMenu(1).getItem(1).getActionListeners()[0]);
        toolbar.add(vertexButton);
        JButton transitionButton = new JButton("New Transition");
        transitionButton.addActionListener(myMenuBar.getMenu(1).getItem(0).getActionListeners()[0]);
        toolbar.add(transitionButton);
        JButton statusButton = new JButton("Final / Not Final");
        statusButton.addActionListener(myMenuBar.getMenu(1).getItem(3).getActionListeners()[0]);
        toolbar.add(statusButton);
        JButton initialButton = new JButton("Make Initial");
        initialButton.addActionListener(myMenuBar.getMenu(1).getItem(2).getActionListeners()[0]);
        toolbar.add(initialButton);
        JButton clearButton = new JButton("New Automaton");
        clearButton.addActionListener(myMenuBar.getMenu(0).getItem(0).getActionListeners()[0]);
        toolbar.add(clearButton);
        
        JPanel buttonsPanel = new JPanel();
        buttonsPanel.add(toolbar);
        buttonsPanel.setBorder(new EtchedBorder());
        Border buttonsBorder = BorderFactory.createTitledBorder(new EtchedBorder());
        buttonsPanel.setBorder(buttonsBorder);

        return buttonsPanel;
    }

    /**
     * Load and Save both call this before they touch myFileChooser.
     */
    private void createFileChooser()
    {
        if (myFileChooser == null) {
            myFileChooser = new JFileChooser();
        }
    }
    /**
     * The order in which items are added to Edit and File fixes the indices used by
     * addButtonComponents. myMenuBar is assigned only at the very end.
     */
    private void addMenuComponents()
    {
        JMenuBar menuBar = new JMenuBar();
        JMenu menuFile = new JMenu("File");
        JMenu menuEdit = new JMenu("Edit");
        JMenu menuAbout = new JMenu("About");

        JMenuItem newOne = new JMenuItem("NewOne");
        newOne.setAction(new AbstractAction() {
            private static final long serialVersionUID = 4262825084009675322L;

            public void actionPerformed(ActionEvent e)
            {
                // The current representation is emptied in place and then passed back to init,
                // which rebuilds the interpreter, handler and saver over the now-empty automaton.
                myAutomatonComponent.getGraphicalRepresentation().removeAllVertexes();
                init(myAutomatonComponent.getGraphicalRepresentation());
                myFrame.repaint();
            }
        });
        newOne.setText("New");
        menuFile.add(newOne);
        
        JMenuItem loadFile = new JMenuItem("Load");
        loadFile.setAction(new AbstractAction() {
            private static final long serialVersionUID = -349863674272341306L;
            public void actionPerformed(ActionEvent e)
            {
                createFileChooser();
                // The Load menu item serves as the dialog's parent component.
                int retval = myFileChooser.showOpenDialog(loadFile);
                if (retval == JFileChooser.APPROVE_OPTION) {
                    File file = myFileChooser.getSelectedFile();
                    try{
                        // A new loader is made for each load. If loading throws one of the three
                        // caught exceptions, init is never reached and the editor keeps its
                        // previous automaton.
                        AutomatonLoader<A> loader = new AutomatonLoader<A>(myAutomatonFactory);
                        IGraphicalRepresentation<A> graph = loader.loadAutomaton(file);
                        init(graph);
                        myFrame.repaint();                        
                    }
                    catch (IOException e1){
                        JOptionPane.showMessageDialog(myFrame, "File opening error!",
                                "Error", JOptionPane.ERROR_MESSAGE);                        
                    }
                    catch (SAXException e1)
                    {
                        JOptionPane.showMessageDialog(myFrame, "XML File processing error!",
                                "Error", JOptionPane.ERROR_MESSAGE);
                    }
                    catch (ParserConfigurationException e2)
                    {
                        JOptionPane.showMessageDialog(myFrame, "XML configuration error!",
                                "Error", JOptionPane.ERROR_MESSAGE);
                    }
                    
                }
            }
        });
        menuFile.add(loadFile);
        loadFile.setText("Load from file...");
        
        JMenuItem saveFile = new JMenuItem("Save");
        saveFile.setAction(new AbstractAction() {
            private static final long serialVersionUID = 1L;
            public void actionPerformed(ActionEvent e)
            {
                createFileChooser();
                // The Save dialog is also anchored on the Load item, because the closure captures
                // loadFile.
                int retval = myFileChooser.showSaveDialog(loadFile);
                if (retval == JFileChooser.APPROVE_OPTION) {
                    File file = myFileChooser.getSelectedFile();
                    try{
                        // Writes whatever representation mySaver holds; init keeps this in step
                        // with the displayed automaton.
                        mySaver.saveAutomaton(file);
                    }
                    catch (XMLStreamException e1){
                        JOptionPane.showMessageDialog(myFrame, "XML converting error!",
                                "Error", JOptionPane.ERROR_MESSAGE);                        
                    }
                    catch (IOException e2){
                        JOptionPane.showMessageDialog(myFrame, "File access error!",
                                "Error", JOptionPane.ERROR_MESSAGE);                        
                    }
                    
                }
            }
        });
        menuFile.add(saveFile);
        saveFile.setText("Save to file...");
        
        JMenuItem exit = new JMenuItem("Exit");
        exit.setAction(new AbstractAction() {
            private static final long serialVersionUID = 4262825084009675322L;
            public void actionPerformed(ActionEvent e)
            {
                // Disposes the frame directly; the EXIT_ON_CLOSE setting applies to closing the
                // window, not to this call.
                myFrame.dispose();
            }
        });
        exit.setText("Exit");
        menuFile.add(exit);
        
        
        JMenuItem about = new JMenuItem("About");
        about.setAction(new AbstractAction() {
            private static final long serialVersionUID = 0L;
            public void actionPerformed(ActionEvent e)
            {
                JOptionPane.showMessageDialog(myFrame, "Automaton Modeller 1.0\n" +
                		"Finite Automaton Editor and Interpreter\nauthor Alex Sample,\n2008", 
                		"About Automaton Modeller", JOptionPane.INFORMATION_MESSAGE);
            }
        });
        menuAbout.add(about);
        about.setText("About the program");
        
        JMenuItem addTransition = new JMenuItem("Add Transition");
        addTransition.setAction(new AbstractAction() {
            private static final long serialVersionUID = -349863674272341306L;
            public void actionPerformed(ActionEvent e)
            {
                // The Edit actions only switch the mouse handler's mode; the actual editing
                // happens on the next clicks in the image panel.
                myMouseHandler.setAddingTransitionMode();
            }
        });
        addTransition.setText("Add Transition");
        menuEdit.add(addTransition);
        
        JMenuItem addVertex = new JMenuItem("Add Vertex");
        addVertex.setAction(new AbstractAction()
        {
            private static final long serialVersionUID = -1547593175811530731L;
            public void actionPerformed(ActionEvent e)
            {
                myMouseHandler.setAddingVertexMode();
            }
        });
        addVertex.setText("Add Vertex");
        menuEdit.add(addVertex);
        JMenuItem setInitial = new JMenuItem("Set Initial");
        setInitial.setAction(new AbstractAction()
        {
            private static final long serialVersionUID = -1547593175811530731L;
            public void actionPerformed(ActionEvent e)
            {
                myMouseHandler.setInitialSetMode();
            }
        });
        setInitial.setText("Set Initial Vertex");
        menuEdit.add(setInitial);
        JMenuItem setFinal = new JMenuItem("Set Final");
        setFinal.setAction(new AbstractAction()
        {
            private static final long serialVersionUID = -492957418555353483L;
            public void actionPerformed(ActionEvent e)
            {
                myMouseHandler.setFinalSetMode();
            }
        });
        setFinal.setText("Change Final Status");
        
        // Change Final Status must stay fourth in Edit, at index 3, for the toolbar's Final / Not
        // Final button.
        menuEdit.add(setFinal);
        menuBar.add(menuFile);
        menuBar.add(menuEdit);
        menuBar.add(menuAbout);
        // The bar must be installed and stored before the constructor calls addButtonComponents.
        myFrame.setJMenuBar(menuBar);
        myMenuBar = menuBar;
    }
}
