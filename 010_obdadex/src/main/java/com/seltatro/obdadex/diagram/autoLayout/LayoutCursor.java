/*
 * Holds a named vertical offset that starts at 0, grows by each increment amount and returns to 0
 * on reset.
 */
package com.seltatro.obdadex.diagram.autoLayout;

public class LayoutCursor {
    // Attributes
    private String nm_;
    private int pos_;
    
    // Constructors
    public LayoutCursor(String cursor_nm) {
        nm_ = "";
        pos_ = 0;
        
        nm_ = cursor_nm;
    }

    // Public
    public int getPosition() {
        return pos_;
    }
    
    public void increment(int amount) {
        pos_ += amount;
    }
    
    public void reset() {
        pos_ = 0;
    }

}
