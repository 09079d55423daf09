package com.seltatro.obdadex.fx.db.dataEdit;

import com.seltatro.obdadex.element.db.Column;

/**
 * Widget choice driven by column properties other than the data type.
 */
public class WidgetOverrideCtrl {

    /**
     * Overriding normal widget choice because of column attributes besides data type.
     * @param col The column.
     * @return boolean
     */
    public boolean useDefaultTextWidget(Column col){
        boolean useTextWidget = false;
        // Array columns always get a plain text field, whatever the element type.
        if(col.getIsArray()){
            useTextWidget = true;
        }
        return useTextWidget;
    }

}
