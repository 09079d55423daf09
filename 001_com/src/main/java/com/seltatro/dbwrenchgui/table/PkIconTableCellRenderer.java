/*
 * Draws the primary-key marker for each row of a column list. The row index is mapped to a column
 * of the given table, and that column's position in the primary key picks one of three looks: a
 * blank icon, a key icon, or a key icon with its sequence number. The passed cell value is not
 * read.
 */
package com.seltatro.dbwrenchgui.table;

import com.seltatro.coregui.Icons;
import com.seltatro.obdadex.object.Column;
import com.seltatro.obdadex.object.PrimaryKey;
import com.seltatro.obdadex.object.Table;

import java.awt.Component;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public final class PkIconTableCellRenderer extends DefaultTableCellRenderer
{
    public PkIconTableCellRenderer(Table table)
    {
        super();
        this.table_ = table;     
       setHorizontalAlignment(JLabel.CENTER);
    }
            
    @Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
        ImageIcon icon = this.notPkIcon;
        String pkNum = "";
            
        PrimaryKey primaryKey = table_.getPrimaryKey();
        int pkColumnPos = -1;
        
        if (primaryKey != null)
        {
            // The row index picks the name at that place in the key set's iteration order, so the
            // grid's rows must follow that same order.
            Set columnNames = this.table_.getKeys(Column.getClassName());
            String columnName = (String)(new ArrayList(columnNames).get(row));
            Column column_ = this.table_.getColumn(columnName);
            pkColumnPos = column_.getPkColumnPos(this.table_);
        }    
 
        // pkColumnPos -1 means the column is not in the key, and 0 shows the key icon alone. A
        // value of 2, for example, shows the key icon with the text "2".
        if (pkColumnPos > -1)
        {   //set the PK icon
            icon = Icons.PK;
            if (pkColumnPos > 0)
            {   //set the sequence number in the PK
                pkNum = Integer.toString(pkColumnPos);
            }
        }
        
        this.setIconTextGap(3);
        this.setIcon(icon); 
        this.setFont(new Font("Verdana", Font.PLAIN, 9));        

        this.setText(pkNum);    
        
        // One shared label is returned for every cell, so icon, font and text are set again on
        // every call.
        return this;
    }
    
    private Table table_;
            
    private ImageIcon notPkIcon = Icons.NULL_ICON;
}
