/*
 * Classifies JavaFX KeyEvents as undo or redo keystrokes through KeyStrokeActionCtrl.matches, for
 * use as an IKeyStrokeActionMapper. checkInvokeAction and updateActions have empty bodies, and
 * this final class never assigns undoAction or redoAction, so their getters return null, as
 * getUndoManager does.
 */
package com.seltatro.obdadex.fx.text.undo;

import com.seltatro.obdadex.display.IKeyStrokeActionMapper;
import com.seltatro.obdadex.fx.sub.editor.key.KeyStrokeActionCtrl;

import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

public final class UndoCtrl implements IKeyStrokeActionMapper{
    private UndoAction undoAction;
    private RedoAction redoAction;

    public UndoCtrl(){}

    public void updateActions(){}

    @Override
    public void checkInvokeAction(KeyEvent event){
    }

    public boolean redoHit(KeyEvent event){

        // True for Y through the helper with the ctrl flag set, or through the six-argument
        // overload with only its last flag set.
        boolean matchesCtrlY = matches(event, KeyCode.Y, false, true) ||
                KeyStrokeActionCtrl.matches(event, KeyCode.Y, false, false, false, true);
        // Z counts only via the six-argument overload; these flags differ from undoKeyHit's second
        // check in the second-to-last flag alone.
        boolean matchesCmdShiftZ = KeyStrokeActionCtrl.matches(event, KeyCode.Z, false, false, true, true);
        return matchesCtrlY || matchesCmdShiftZ;
    }

    public boolean undoKeyHit(KeyEvent event){

        // Same two checks as the Y part of redoHit, applied to Z.
        return  matches(event, KeyCode.Z, false, true) ||
                KeyStrokeActionCtrl.matches(event, KeyCode.Z, false, false, false, true);
    }

    public UndoAction getUndoAction(){return this.undoAction;}

    public RedoAction getRedoAction(){return this.redoAction;}

    public Object getUndoManager(){
        return null;
    }

    /**
     * Pins the last argument of the five-argument overload to false, so callers give only key, alt
     * and ctrl.
     */
    private boolean matches(KeyEvent event, KeyCode keyCode, boolean altDown, boolean ctrlDown){
        return KeyStrokeActionCtrl.matches(event, keyCode, altDown, ctrlDown, false);
    }

}
