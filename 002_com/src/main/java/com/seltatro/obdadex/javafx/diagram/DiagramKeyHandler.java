/*
 * Maps key releases on the diagram's scroll pane to diagram actions: backspace removes the
 * selection through the shared command chain, and meta-key combinations zoom or run copy, paste
 * and cut.
 */
package com.seltatro.obdadex.javafx.diagram;

import com.seltatro.obdadex.command.core.CommandChain;
import com.seltatro.obdadex.sketch.support.clipboard.CopyGlyphs;
import com.seltatro.obdadex.sketch.support.clipboard.CutGlyphs;
import com.seltatro.obdadex.sketch.support.clipboard.PasteGlyphs;
import com.seltatro.obdadex.ui.zoom.Zoom;

import javafx.scene.control.ScrollPane;
import javafx.scene.input.KeyEvent;

public class DiagramKeyHandler {
    
    private DiagramController diagramController;
    
    /**
     * Stores the controller before registering, so every handled event can reach it; each call
     * adds one more handler to the pane.
     */
    void applyHandlers(ScrollPane pane, DiagramController diagramController){
        this.diagramController = diagramController;
        pane.addEventHandler(KeyEvent.KEY_RELEASED, this::handleKeyEvent);
    }
	
    private void handleKeyEvent(KeyEvent keyEvent){

        // The backspace check runs on every release, with or without modifiers, so meta plus
        // backspace also removes the selection.
        switch(keyEvent.getCode()){
            case BACK_SPACE:
                removeManyGlyphs();
                break;
            default:
                break;
        }

        // Only the meta modifier is checked here, so a Control-key release triggers none of these
        // actions.
        if(keyEvent.isMetaDown()){
            handleMetaKeyEvents(keyEvent);
        }
    }

    private void handleMetaKeyEvents(KeyEvent keyEvent){

        switch(keyEvent.getCode()){
            case EQUALS:
                diagramController.doZoom(Zoom.ZOOM_IN);
                break;
            case MINUS:
                // Zoom out passes Zoom.ZOOM_OUT, and zoom in passes Zoom.ZOOM_IN; Zoomer.getNextZoom
                // decides what each value means.
                diagramController.doZoom(Zoom.ZOOM_OUT);
                break;
            case C:
                new CopyGlyphs().actionPerformed();
                break;
            case V:
                new PasteGlyphs().actionPerformed();
                break;
            case X:
                new CutGlyphs().actionPerformed();
                break;
            default:
                break;
        }
    }

    private void removeManyGlyphs(){
        CommandChain.getInstance()
            .execute(DiagramContextMenu.getRemoveManyCommand(diagramController));
    }
}
