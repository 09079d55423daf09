/*
 * Final class that keeps an Object-typed undoManager field and takes one in its constructor.
 */
package com.seltatro.obdadex.fx.text.undo;

public final class UndoAction{
    private Object undoManager;

    public UndoAction(Object undoManager){
    }
}
