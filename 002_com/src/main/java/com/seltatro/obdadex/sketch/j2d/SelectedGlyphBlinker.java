/*
 * Makes the current glyph selection blink by alternately clearing and restoring it on the
 * diagram's SelectionManager, then refreshing the panel. doBlinks records the names of the
 * selected glyphs and starts a daemon Timer. The timer's ticks are posted to the JavaFX thread,
 * where updateDisplay toggles the selection and stops the timer after the last step.
 */
package com.seltatro.obdadex.sketch.j2d;

import com.seltatro.obdadex.display.ActionListener;
import com.seltatro.obdadex.element.ui.IRefreshable;
import com.seltatro.obdadex.sketch.core.Diagram;
import com.seltatro.obdadex.sketch.core.Glyph;
import com.seltatro.obdadex.sketch.glyph.SelectionManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.event.ActionEvent;

/**
 * Toggles the selection of the selected glyphs on each action to make them blink.
 */
public class SelectedGlyphBlinker implements ActionListener {
    private IRefreshable refreshableDiaPanel;
    private Diagram diagram_;
    private List selectedGlyphs_;
    /**
     * Phase flag; it is false at the first tick, so the first update clears the selection.
     */
    private boolean selected_ = false;
    private Timer timer_;
    private int blinkCount_ = 0;

    public final static int DELAY_DEFAULT = 300;
    /**
     * Number of toggles counted by blinkCount_; reaching it stops the timer in updateDisplay.
     */
    public final static int BLINK_MAX = 3;

    public SelectedGlyphBlinker(IRefreshable refreshableDiaPanel, Diagram diagram){
        this.refreshableDiaPanel = refreshableDiaPanel;
        diagram_ = diagram;
    }

    /**
     * Saves the selected glyph names, to restore them on each "on" phase, and starts the timer.
     */
    public void doBlinks() {
        // Names are kept rather than Glyph objects, because this name list is what
        // setSelectedGlyphs receives to restore the selection.
        selectedGlyphs_ = getGlyphSelectionMgr().getSelectedGlyphs(true).stream()
                .map(Glyph::getName).collect(Collectors.toList());
        blinkCount_ = 0;
        // A daemon timer does not keep the JVM alive. Ticks start after 300 ms and then repeat
        // every 300 ms.
        timer_ = new Timer(true);
        timer_.schedule(new TimerTask() {
            public void run() {
                // runLater moves each update off the timer thread and onto the JavaFX application
                // thread.
                Platform.runLater(() -> actionPerformed(null));
            }
        }, DELAY_DEFAULT, DELAY_DEFAULT);
    }

    private SelectionManager getGlyphSelectionMgr(){
        return diagram_.getSelectionMgr();
    }

    private void updateDisplay(){
        
        if (selected_){
            
            getGlyphSelectionMgr().setSelectedGlyphs(selectedGlyphs_);
        } else{
            
            getGlyphSelectionMgr().setSelectedGlyphs(new ArrayList());
        }

        refreshableDiaPanel.refresh();
        // The check comes before the increment, so counts 0 to 3 give four updates: clear,
        // restore, clear, restore. This leaves the selection restored and selected_ back at false.
        if (blinkCount_ >= BLINK_MAX) {
            timer_.cancel();
        }
        selected_ = !selected_;
        blinkCount_++;
            
    }

    public void actionPerformed(ActionEvent e) {
        
        updateDisplay();
    }
}
