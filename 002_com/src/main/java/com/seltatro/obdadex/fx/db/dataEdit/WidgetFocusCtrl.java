package com.seltatro.obdadex.fx.db.dataEdit;

import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.TextField;

/**
 * Decides which widget in a form should receive focus.
 */
public class WidgetFocusCtrl {

    private List<DbValueWidgetGroup> widgetGroups;

    public void setWidgetFocus(List<DbValueWidgetGroup> widgetGroups){
        this.widgetGroups = widgetGroups;
        boolean requestedIsFocusable = isRequestedWidgetFocusable();
        if(requestedIsFocusable){
            setFocusToRequested();
        }
        else{
            setFocusToFirstEnabled();
        }
    }

    /**
     * Checks whether the widget that is requested to get focus is focusable.
     * A widget that has its wantsFocus var set to true is not focusable
     * if it is a non-editable text field.
     *
     * @return true if the focused widget can have focus.
     */
    private boolean isRequestedWidgetFocusable(){
        // If any group that wants focus holds a read-only text field, the requested focus is
        // refused for all of them.
        boolean focusable = true;
        for(DbValueWidgetGroup group : widgetGroups){
            if(group.getWantsFocus()){
                Node widget = group.getEditWidget();
                if(widget instanceof TextField){
                    if(!((TextField)widget).isEditable()){
                        focusable = false;
                    }
                }
            }
        }
        return focusable;
    }

    private void setFocusToRequested(){
        for(DbValueWidgetGroup group : widgetGroups){
            if(group.getWantsFocus()){
                // Only looks up the widget; no focus request is made on it.
                group.getEditWidget();
            }
        }
    }
    /**
     * The loop only inspects widgets and changes no state.
     */
    private void setFocusToFirstEnabled(){
        for(DbValueWidgetGroup group : widgetGroups){
            if(group.getWantsFocus()){
                Node widget = group.getEditWidget();
                if(widget instanceof TextField){
                    if(!((TextField)widget).isEditable()){
                    }
                }
            }
        }
    }
}
