package com.seltatro.sketch.j2d;

import com.seltatro.sketch.core.Diagram;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Timer;

/**
 * Blinks the selected glyphs by turning them off and on
 * a few times.
 */
public class SelectedGlyphBlinker implements ActionListener
{
    /**
     * Constructor for a selected glyph blinker.
     */
    public SelectedGlyphBlinker(DiagramPanel diagramPanel, Diagram diagram)
    {
        // The timer fires every DELAY_DEFAULT ms, 300, on the Swing event thread, so updateDisplay
        // runs there too.
        timer_ = new Timer(DELAY_DEFAULT,this);
        diagramPanel_ = diagramPanel;
        diagram_ = diagram;
    }
    
    /**
     * Activate the blinker to do it's thing.
     */
    public void doBlinks()
    {
        // The selection is captured once so it can be restored on each "on" phase after being
        // cleared.
        selectedGlyphs_ = diagram_.getSelectedGlyphNms(true);
        blinkCount_ = 0;
        timer_.start();
    }
    
    /**
     * Updates the display after each blink.
     */
    private void updateDisplay()
    {
        // Alternates between the saved selection and an empty one; the first tick shows the saved
        // selection because selected_ starts false and is flipped after use.
        if(selected_)diagram_.setSelectedGlyphs(selectedGlyphs_);
        else         diagram_.setSelectedGlyphs(new ArrayList());
        diagramPanel_.refresh();
        // Stop is checked before the increment, so ticks with counts 0 to BLINK_MAX all run: with
        // BLINK_MAX 3 that is four display updates.
        if(blinkCount_ >= BLINK_MAX)timer_.stop();
        // selected_ is not reset in doBlinks, so a later run starts from whichever phase the
        // previous one ended on.
        selected_ = !selected_;
        blinkCount_++;        
    }

    /**
     * Our required method.
     */
    public void actionPerformed(ActionEvent e){updateDisplay();}
        
    private boolean selected_ = false;  
    private DiagramPanel diagramPanel_;
    private Diagram diagram_;
    private List selectedGlyphs_;       
    private Timer timer_;
    private int blinkCount_ = 0;
    public static final int DELAY_DEFAULT = 300;
    public static final int BLINK_MAX = 3;
}
