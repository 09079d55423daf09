/*
 * NetBeans window that hosts whichever detail panel DetailLookupCtrl chooses. setDetailsPanel
 * swaps in the given panel, or a placeholder when the panel is null. When the new and previous
 * panels are both TableDetailsPanel or both ForeignKeyPanel, the window keeps the old panel on
 * screen and gives it the new object instead of replacing it. The title is a bundle string plus an
 * optional suffix for the selection. The window is a singleton, reached through findInstance or
 * getDefault, and it serializes as a helper that resolves back to that singleton.
 */
package com.seltatro.dbwrenchnb.panel.detail;

import com.seltatro.coreclasses.dataEntry.DataEditor;
import com.seltatro.coregui.display.ISpaceConservable;
import com.seltatro.coregui.helper.GuiHelper;
import com.seltatro.obdadex.object.ForeignKey;
import com.seltatro.obdadex.object.Table;
import com.seltatro.dbwrenchgui.panel.ForeignKeyPanel;
import com.seltatro.dbwrenchgui.panel.TableDetailsPanel;
import com.seltatro.dbwrenchnb.panel.EmptyPanel;

import java.awt.BorderLayout;
import java.io.Serializable;
import java.util.logging.Logger;

import javax.swing.JPanel;

import org.openide.awt.StatusDisplayer;
import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/** Top component which displays object details.
 * Controlled by DetailLookupCtrl.
 */
public final class ObjectDetailsTopComponent extends TopComponent {

    /**
     * Created on first use by getDefault.
     */
    private static ObjectDetailsTopComponent instance;
    
    // the currently displayed details panel
    private JPanel detailsPanel_;
    
    /**
     * The panel actually on screen after any reuse. loadDetailsPanel compares against it to decide
     * on reuse, and setTblDetailsTab checks its type.
     */
    private JPanel lastPanel_;
    
    /**
     * Shown at start-up and whenever a null panel is set.
     */
    private EmptyPanel emptyPanel_ = new EmptyPanel("No Details to View");
    
    // base title, extended by a suffix for the displayed object
    private String title_;
    
    private DetailLookupCtrl lookupCtrl_;

    private static final String PREFERRED_ID = "ObjectDetailsTopComponent";

    /**
     * The controller is built last, after layout, because it registers listeners that call back
     * into this window.
     */
    private ObjectDetailsTopComponent() {
        initComponents();
        title_ = NbBundle.getMessage(ObjectDetailsTopComponent.class, "CTL_ObjectDetailsTopComponent");
        setName(title_);
        setToolTipText(NbBundle.getMessage(ObjectDetailsTopComponent.class, "HINT_ObjectDetailsTopComponent"));
        layoutPanel();
        lookupCtrl_ = new DetailLookupCtrl(this);
    }
    
    /**
     * For example, a base title T with suffix "x" becomes "T: x", and a null suffix gives just T.
     */
    public void setTitleSuffix(String suffix){
    	String fullStr;
    	if ( suffix!=null ){
    		fullStr = title_+": "+suffix;
    	}else{
    		fullStr = title_;
    	}
    	setName(fullStr);
    }
    
    /**
     * lastPanel_ is assigned only after loadDetailsPanel, because that call may swap detailsPanel_
     * back to the old panel and needs the previous value to compare against. requestVisible then
     * brings the window forward.
     */
    public void setDetailsPanel(JPanel panel){
    	if ( panel!=null ){
    		detailsPanel_ = panel;
    	}else{
    		detailsPanel_ = emptyPanel_;
    	}
    	loadDetailsPanel();
    	redraw();
    	lastPanel_ = detailsPanel_;
    	requestVisible();
    }
   
    /**
     * Requests the TableDetailsPanel tab associated with 
     * <code>classNm</code> of the last selected table.
     * @param classNm key of the requested tab
     * @param fldCmdTxt display text of the command, used in the status message
     */
    public void setTblDetailsTab(String classNm, String fldCmdTxt){
    	// The tab can only be switched while a table panel is showing. Otherwise the user gets a
    	// status-bar hint instead.
    	if ( lastPanel_ instanceof TableDetailsPanel ){
    		lookupCtrl_.setTblDetailsTab(classNm);
    		requestActive();
    	}else{
    		// alert selection of table is req
    		this.showTableSelectionReqMsg(fldCmdTxt);
    	}
    }
    
    private void showTableSelectionReqMsg(String cmdMsg){
    	StatusDisplayer.getDefault().setStatusText("The "+cmdMsg+" command needs a table node or table glyph selected.");
    }
    
    private void layoutPanel() {
		this.setLayout(new BorderLayout());
		this.add(emptyPanel_,BorderLayout.CENTER);
	}

	/**
	 * If the new panel matches the kind already on screen, the shown panel receives the new table
	 * or foreign key and stays, and the new panel is dropped. Any other combination replaces the
	 * contents. With DetailLookupCtrl's shared table panel, the old and new panels are the same
	 * object.
	 */
	private void loadDetailsPanel() {
		if ( detailsPanel_ instanceof TableDetailsPanel && lastPanel_ instanceof TableDetailsPanel ){
			TableDetailsPanel oldTableDetailsPanel = (TableDetailsPanel)lastPanel_;
			TableDetailsPanel newTableDetailsPanel = (TableDetailsPanel)detailsPanel_;
			Table newTable = newTableDetailsPanel.getTable();
			oldTableDetailsPanel.setTable(newTable);
			detailsPanel_ = lastPanel_;
		}else if ( detailsPanel_ instanceof ForeignKeyPanel && lastPanel_ instanceof ForeignKeyPanel ){
			ForeignKeyPanel oldFkPanel = (ForeignKeyPanel)lastPanel_;
			ForeignKeyPanel newFkPanel = (ForeignKeyPanel)detailsPanel_;
			ForeignKey newFk = newFkPanel.getForeignKey();
			oldFkPanel.setForeignKey(newFk);
			detailsPanel_ = lastPanel_;
		}else{
			addDetailsPanel();
		}
	}
	
	/**
	 * removeAll drops the previous panel, including the start-up placeholder, before the new one
	 * is added in the centre.
	 */
	private void addDetailsPanel(){
		applyPanelSettings();
		removeAll();
		add(detailsPanel_,BorderLayout.CENTER);
		GuiHelper.addSmallBorder(detailsPanel_);
	}
	
	/**
	 * Switches on sync-on-edit and space saving for panels that implement those interfaces, and
	 * leaves other panels untouched.
	 */
	private void applyPanelSettings(){
		if ( detailsPanel_ instanceof DataEditor ){
    		DataEditor dataEditor = (DataEditor)detailsPanel_;
    		dataEditor.setSyncOnEdit(true);
    	}
    	if ( detailsPanel_ instanceof ISpaceConservable ){
    		((ISpaceConservable)detailsPanel_).setConserveSpace(true);
    	}	
	}

	/**
	 * Revalidation is needed because a child was swapped after the window was laid out, and
	 * repaint then shows the change.
	 */
	private void redraw() {
		this.invalidate();
    	this.revalidate();
    	this.repaint();
	}
	
	/** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        setLayout(new java.awt.BorderLayout());

    }

    /**
     * Gets default instance. Do not use directly: reserved for *.settings files only,
     * i.e. deserialization routines; otherwise you could get a non-deserialized instance.
     * To obtain the singleton instance, use {@link #findInstance}.
     */
    public static synchronized ObjectDetailsTopComponent getDefault() {
        // Synchronized, so concurrent first calls still create only one instance.
        if (instance == null) {
            instance = new ObjectDetailsTopComponent();
        }
        return instance;
    }

    /**
     * Obtain the ObjectDetailsTopComponent instance. Never call {@link #getDefault} directly!
     */
    public static synchronized ObjectDetailsTopComponent findInstance() {
        // Prefers the instance the window manager knows by PREFERRED_ID. If that instance is
        // missing or of another type, a warning is logged and the singleton is returned.
        TopComponent win = WindowManager.getDefault().findTopComponent(PREFERRED_ID);
        if (win == null) {
            Logger.getLogger(ObjectDetailsTopComponent.class.getName()).warning(
                    "Cannot find ObjectDetailsTopComponent component. It will not be located properly in the window system.");
            return getDefault();
        }
        if (win instanceof ObjectDetailsTopComponent) {
            return (ObjectDetailsTopComponent) win;
        }
        Logger.getLogger(ObjectDetailsTopComponent.class.getName()).warning(
                "There seem to be multiple components with the '" + PREFERRED_ID
                + "' ID. That is a potential source of errors and unexpected behavior.");
        return getDefault();
    }

    @Override
    public int getPersistenceType() {
        // The window is stored across sessions, which relies on writeReplace and ResolvableHelper.
        return TopComponent.PERSISTENCE_ALWAYS;
    }

    @Override
    public void componentOpened() {
    }

    @Override
    public void componentClosed() {
    }

    /** replaces this in object stream */
    @Override
    public Object writeReplace() {
        // A small helper is serialized instead of the component. On reading it resolves to
        // getDefault, so deserialization does not create a second window.
        return new ResolvableHelper();
    }

    @Override
    protected String preferredID() {
        return PREFERRED_ID;
    }

    final static class ResolvableHelper implements Serializable {

        private static final long serialVersionUID = 1L;

        public Object readResolve() {
            return ObjectDetailsTopComponent.getDefault();
        }
    }
}
