package com.seltatro.coregui.menu;

import com.seltatro.coreclasses.file.IFileOpener;
import com.seltatro.coreclasses.file.IFileUseMgr;
import com.seltatro.coreclasses.notification.IObservable;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coregui.display.SwingThemeCtrl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JSeparator;

/**
 * Gives the <code>JMenu</code> the ability to track recent files.
 */

public final class RecentFileMenuMgr 
	implements IObserver {
	
	private IFileUseMgr fileUseMgr_;
	private JMenu mnuFile_;
	private List recentMenuItems_;
	private IFileOpener fileOpener_;
	private String nameId_;
	private ActionListener lisOpenDb_;
	private SwingThemeCtrl themeCtrl_;

	/**
	 * Creates a <code>RecentFileMenuMgr</code>.
	 * 
	 * @param _fileOpener is the object that will open the files.
	 * @param _mnuFile is the Parent <code>JMenu</code>.
	 * @param _fileUseMgr is the <code>FileUseMgr</code> that will track
	 *                    the use of the files.
	 * @param _nameId is the unique ID that will allow <code>RecentFileMenuMgr</code>
	 *                to track files that are new (a new tracking path).
	 */
	
	public RecentFileMenuMgr(
		IFileOpener _fileOpener, 
		JMenu _mnuFile,
		IFileUseMgr _fileUseMgr,
		String _nameId) {

		// The order matters: the listener must exist before the menu items that register it, and
		// the items must exist before refreshMenu fills them.
		themeCtrl_ = SwingThemeCtrl.getDefaultCtrlInstance();
		fileOpener_ = _fileOpener;
		mnuFile_ = _mnuFile;
		nameId_ = _nameId;
		setFileUseMgr(_fileUseMgr);
		createListeners();
		initMenuItems();
		refreshMenu();		
	}

	/**
	 * Configures the <code>RecentFileMenuMgr</code> by setting the <code>FileUseMgr</code>.
	 * 
	 * @param _fileUseMgr is the <code>FileUseMgr</code> to hook up to the menu.
	 */
	
	public void setFileUseMgr(IFileUseMgr _fileUseMgr) {

		fileUseMgr_ = _fileUseMgr;
		((IObservable)fileUseMgr_).addObserver(this);
	}
	
	/**
	 * Handles the <code>IFileUseMgr</code> interface to maintain a tracking
	 * of recent files.
	 */
	
	public void refreshMenu() {

		/** get the list of recent files **/
		List files = fileUseMgr_.getRecentFiles(nameId_);
		// Recent files fill the items in order. Surplus items get null and are hidden; surplus
		// files beyond the item count are ignored. For example, 2 files and 4 items show items 1
		// and 2.
		Iterator it = files.iterator();

		FileMenuItem item;
		Object[] arr = recentMenuItems_.toArray();

		for(int i = 0; i < recentMenuItems_.size(); i++) {
			
			item = (FileMenuItem)arr[i];			
			item.setFile((it.hasNext() ? (File)it.next() : null));
		}
	}
	
	/**
	 * Initialises the collection of FileMenuItems.
	 */
	
	private void initMenuItems() {		

		// Adds a separator and then getMaxRecentFile() hidden items numbered from 1. The count is
		// fixed here, so a later change of maximum is not reflected.
		recentMenuItems_ = new ArrayList();
		mnuFile_.add(new JSeparator());
		FileMenuItem item;
		for(int i = 0; i < fileUseMgr_.getMaxRecentFile(); i++) {
			
			item = new FileMenuItem(
					(i + 1), 
					null
				);
			item.addActionListener(lisOpenDb_);
			themeCtrl_.process(item);
			mnuFile_.add(item);
			recentMenuItems_.add(item);
		}
	}
	
	/**
	 * Initialises all listeners.
	 */
	
	private void createListeners() {

		lisOpenDb_ = new ActionListener() {

			// Opens the file of the clicked item; only FileMenuItem sources are handled.
			public void actionPerformed(ActionEvent _e) {

				Object obj = _e.getSource();
				
				if(obj instanceof FileMenuItem) {
					
					FileMenuItem item = (FileMenuItem)obj;
					fileOpener_.openFile(
						item.getFile()
					);					
				}
			}
		};
	}

	/**
	 * Updates the <code>RecentFileMenuMgr</code> when <code>IObservable</code> 
	 * classes declare updates.
	 * 
	 * @param _chain defines the <code>IObservable</code> updates.
	 */
	
	public void update(UpdateChain _chain) {
		
		// Refreshes only when the update chain includes an IFileUseMgr; other updates are ignored.
		if(_chain.hasInteface(IFileUseMgr.class.getName())) 			
			refreshMenu();
	}
}
