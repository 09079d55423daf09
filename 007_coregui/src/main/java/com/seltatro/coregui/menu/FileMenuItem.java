package com.seltatro.coregui.menu;

import java.io.File;

import javax.swing.JMenuItem;

/**
 * A <code>JMenuItem</code> that opens a <code>File</code>
 */

public final class FileMenuItem extends JMenuItem {

    /**
     * file_ may be null; a null file hides the item.
     */
    private File file_;
    private int position_;

	/**
	 * Creates an instance of <code>FileMenuItem</code>.
	 * 
	 * @param _pos is the position in the menu.
	 * @param _file is the <code>File</code> to load when
	 *              menu item is pressed.
	 */
    
    public FileMenuItem(int _pos, File _file) {

        super();
        position_ = _pos;
        setFile(_file);
    }

	/**
	 * Sets <code>_file</code> on this <code>MenuItem</code>.
	 */
    
    public void setFile(File _file) {

        file_ = _file;
        refresh();
    }

	/**
	 * Gets the position of this <code>MenuItem</code> in Menu.
	 * 
	 * @return an <code>int</code> of the position.
	 */
    
    public int getPosition() {

        return position_;
    }

	/**
	 * Gets the <code>File</code> attached to this <code>MenuItem</code>.
	 * 
	 * @return a <code>File</code> pointer.
	 */
    
    public File getFile() {

        // Returns a new File with the same path; throws if no file is set.
        return new File(file_.getPath());
    }

    /** 
     *  Refresh the <code>MenuItem</code>.
     */
    
    private void refresh() {

        if(file_ != null) {

            refreshText();
            refreshMnemonic();
            refreshTooltip();
        }
        else {

            setText("");
            setToolTipText("");
        }
        
        // An item without a file is hidden, so unused recent slots do not show.
        setVisible(file_ != null);
    }

    /** 
     *  Refresh the text value of this <code>MenuItem</code>.
     */    
    
    private void refreshText() {

        String name = file_.getName();
        String fs = File.separator;
        
        if(fs.equals("\\"))
            fs = "\\";
            
        // The parent path is split on backslashes only. For example, a parent of C:\a\b\c and name
        // x.db at position 2 gives "2: C:\...\c\x.db". A parent with a single part shows only the
        // name. getParent() returns null for a file without a parent, which makes split throw.
        String[] parts = file_.getParent().split("\\\\");
        StringBuffer sb = new StringBuffer(position_ + ": ");
        
        if (parts.length > 1) {
        
	        sb.append(parts[0] + fs +
	                        "..." + fs +
	                        parts[parts.length - 1] + fs +
	                        name);
        }
        else
        	sb.append(name);
        
        setText(sb.toString());
    }

    /** 
     *  Refresh the <code>Mnemonic</code> value of this <code>MenuItem</code>.
     */    
    
    private void refreshMnemonic() {

        // Uses the first digit of the position, so position 12 gets mnemonic '1', the same as
        // position 1.
        setMnemonic(
        	Integer.toString(position_).charAt(0)
        );
    }
       
    /** 
     *  Refresh the tooltip text of this <code>MenuItem</code>.
     */    
    
    private void refreshTooltip() {

        setToolTipText(file_.getPath());
    }
}
