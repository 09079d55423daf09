/*
 * Renders each list cell on one reused, opaque JLabel. The label shows an icon from the value's
 * URL when the value is IIconable and a placeholder icon otherwise, uses the value's text, and
 * uses fixed selected and unselected background colours.
 */
package com.seltatro.coregui.list;

import com.seltatro.coreclasses.display.Colors;
import com.seltatro.coreclasses.interfaces.IIconable;
import com.seltatro.coregui.Icons;

import java.awt.Component;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public final class IconListCellRenderer extends JLabel
implements ListCellRenderer {
    
    public IconListCellRenderer() {
        super();
        // Without opacity the label would not paint the background colours set below.
        setOpaque(true);
    }
    
    public Component getListCellRendererComponent(JList list, Object value,
            int index, boolean isSelected, boolean cellHasFocus) {
        
        if(value instanceof IIconable) {
            IIconable iconable_ = (IIconable) value;
            URL iconUrl_ = iconable_.getIconUrl();
            
            // A new ImageIcon is built from the URL each time the cell is rendered.
            setIcon(new ImageIcon(iconUrl_));
        } else {
            setIcon(Icons.NULL_ICON);
        }
        
        if(value != null)
            setText(value.toString());
        else
            setText("");
        
        if (isSelected) {
            setForeground(list.getSelectionForeground());
            // The foreground follows the list, but the selected background is a fixed colour
            // instead of the list's selection background.
            setBackground(Colors.getBlueMild());
        } else {
            setForeground(list.getForeground());
            setBackground(Colors.getYellowSoft());
        }
        
        return this;
    }
}
