package com.seltatro.obdadex.sketch.j2d;

import com.seltatro.obdadex.display.ActionListener;
import com.seltatro.obdadex.element.ui.IRefreshable;
import com.seltatro.obdadex.sketch.core.Diagram;
import com.seltatro.obdadex.sketch.glyph.SelectionManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import javafx.event.ActionEvent;

/**
 * Toggles the selection of the selected glyphs on each action to make them blink.
 */
public class SelectedGlyphBlinker implements ActionListener {
    /**
     * Blinks the current selection by alternately setting and clearing it on each action event.
     */
    private IRefreshable refreshableDiaPanel;
    private Diagram diagram_;
    private List selectedGlyphs_;
    private boolean selected_ = false;
    private Timer timer_;
    private int blinkCount_ = 0;

    public final static int DELAY_DEFAULT = 300;
    /**
     * Number of toggles counted by blinkCount_; reaching it changes nothing in updateDisplay.
     */
    public final static int BLINK_MAX = 3;

    public SelectedGlyphBlinker(IRefreshable refreshableDiaPanel, Diagram diagram){
        this.refreshableDiaPanel = refreshableDiaPanel;
        diagram_ = diagram;
    }

    public void doBlinks() {
    }

    private SelectionManager getGlyphSelectionMgr(){
        return diagram_.getSelectionMgr();
    }

    /**
     * When selected_ is true the saved glyphs are restored, otherwise the selection is emptied;
     * the flag flips after each refresh, so calls alternate between the two states.
     */
    private void updateDisplay(){
        
        // selectedGlyphs_ is never assigned here, so this branch passes null unless it is set
        // elsewhere.
        if (selected_){
            
            getGlyphSelectionMgr().setSelectedGlyphs(selectedGlyphs_);
        } else{
            
            getGlyphSelectionMgr().setSelectedGlyphs(new ArrayList());
        }

        refreshableDiaPanel.refresh();
        if (blinkCount_ >= BLINK_MAX) {
            


        }
        selected_ = !selected_;
        blinkCount_++;
            
    }

    public void actionPerformed(ActionEvent e) {
        
        updateDisplay();
    }
}
