/*
 * Holds one transition as read from a file: the indices of its start and end states and its
 * condition text, kept until the states those indices name exist.
 */
package ru.pritazo.kiselev.fsmeditor.graphics.representation;

public class EmptyTransition {
    /**
     * first is the start state's index and second the end state's index, both positions in the
     * file's state order.
     */
    private Integer first;
    private Integer second;
    private String myCondition;
        
    public EmptyTransition(Integer first, Integer second, String condition) {
       this.first = first;
       this.second = second;
       myCondition = condition;
    }
    
    public void setValue(Integer f, Integer s) {
       first = f; 
       second = s;
    }
    
    public Integer getFirst() {
        return first;
    }
    
    public Integer getSecond() {
        return second;
    }
    
    public void setCondition(String cond) {
        myCondition = cond;
    }
    
    public String getCondition() {
        return myCondition;
    }    
}
