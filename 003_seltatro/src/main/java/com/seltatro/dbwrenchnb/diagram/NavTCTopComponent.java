/*
 * Singleton NetBeans window holding the shared NavigatorPanel, with a mouse-over label below it.
 * Each DiagramTC fetches the panel through getDefault().getNvPanel() and binds its own diagram, so
 * every diagram shares this one navigator. Resizing, showing and activation all recompute the
 * panel's maximum size. The window is always persisted, and serialization goes through
 * ResolvableHelper so restoring yields the singleton.
 */
package com.seltatro.dbwrenchnb.diagram;

import com.seltatro.coregui.Icons;
import com.seltatro.dbwrenchgui.diagram.NavigatorPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.Serializable;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

final class NavTCTopComponent extends TopComponent 
{
    /**
     * Created lazily by getDefault; findInstance and ResolvableHelper fall back to it as well.
     */
    private static NavTCTopComponent instance;

    /**
     * Only one per window, and so shared by all diagrams.
     */
    private NavigatorPanel nvPanel_ = new NavigatorPanel();
    private JLabel mouseOverLabel_ = new JLabel();
    
    private static final int NV_GAP = 5; // Gap between navigator and label
    private static final int NV_BORDER = 2; // Gap between edge and navigator

    /**
     * Used both for the window-system lookup in findInstance and as preferredID.
     */
    private static final String PREFERRED_ID = "NavTCTopComponent";

    
    private NavTCTopComponent() 
    {
        initComponents();
        setName(NbBundle.getMessage(NavTCTopComponent.class, "CTL_NavTCTopComponent"));
        setToolTipText(NbBundle.getMessage(NavTCTopComponent.class, "HINT_NavTCTopComponent"));       
    	buildPanel();
        layoutPanel();
        addListeners();
        setCosmetics();
    }

    public NavigatorPanel getNvPanel()
    {
		return nvPanel_;
    }

	/**
	 * The maximum size is the window size minus the 22-pixel label height; for a 300 by 200 window
	 * that gives 300 by 178.
	 */
	public void updateNvSize()
	{
		int heightLbl = 22;
		int vertSpace = heightLbl + 4 + NV_GAP - NV_BORDER;
		int horzSpace = 12;
		
		int tcHeight = getHeight();		 
		int tcWidth = getWidth();
		Dimension newSz = new Dimension(tcWidth - 0, tcHeight - heightLbl);
		nvPanel_.setMaxSize(newSz);
 		nvPanel_.refresh();
	}
	
	private void  addListeners()
	{
		
	 	// Keeps the navigator's maximum size in step with the window as it is resized.
	 	addComponentListener(new ComponentAdapter()
	 	{
              public void componentResized(ComponentEvent e) 
              {
                  updateNvSize();
                  nvPanel_.refresh();
               }
         });

	 
	}
  
    private void buildPanel()
    {
    	// The panel writes its mouse-over text into this label.
    	nvPanel_.setMouseOverLabel(mouseOverLabel_);
    }
   	
   private void layoutPanel()
   {
   		setLayout(new BorderLayout());
		add(nvPanel_, BorderLayout.CENTER);
		add(mouseOverLabel_, BorderLayout.SOUTH);
		// Leaves NV_BORDER pixels of space on every side.
		setBorder(BorderFactory.createEmptyBorder(NV_BORDER, NV_BORDER, NV_BORDER, NV_BORDER));
   
   }
 	
    private void setCosmetics()
    {
        setDisplayName("Navigator");
    	setToolTipText("Diagram Navigator");
        setIcon(Icons.DIAGRAM.getImage());
    }

    private void initComponents() 
    {

        setLayout(new BorderLayout());
    }

    /**
     * Gets default instance. Do not use directly: reserved for *.settings files only,
     * i.e. deserialization routines; otherwise you could get a non-deserialized instance.
     * To obtain the singleton instance, use {@link #findInstance}.
     */
    public static synchronized NavTCTopComponent getDefault() {
        // Both getDefault and findInstance synchronize on the class, so concurrent first calls
        // create only one instance.
        if (instance == null) {
            instance = new NavTCTopComponent();
        }
        return instance;
    }

    /**
     * Obtain the NavTCTopComponent instance. Never call {@link #getDefault} directly!
     */
    public static synchronized NavTCTopComponent findInstance() {
        // Prefers the instance the window system registered under PREFERRED_ID. It warns and falls
        // back to getDefault if none is found or if the registered one has another type.
        TopComponent win = WindowManager.getDefault().findTopComponent(PREFERRED_ID);
        if (win == null) {
            Logger.getLogger(NavTCTopComponent.class.getName()).warning(
                    "Cannot find NavTCTopComponent component. It will not be located properly in the window system.");
            return getDefault();
        }
        if (win instanceof NavTCTopComponent) {
            return (NavTCTopComponent) win;
        }
        Logger.getLogger(NavTCTopComponent.class.getName()).warning(
                "There seem to be multiple components with the '" + PREFERRED_ID +
                "' ID. That is a potential source of errors and unexpected behavior.");
        return getDefault();
    }

    public int getPersistenceType() {
        // The window system saves this window, and writeReplace controls how.
        return PERSISTENCE_ALWAYS;
    }
 
  	protected void componentActivated() 
    {
    	updateNvSize();
   }
   
   public void componentOpened() {
    }

 
	protected void componentShowing()
	{
		updateNvSize();
	}
    
    public void componentClosed() {
    }

    /** replaces this in object stream */
    public Object writeReplace() {
        return new ResolvableHelper();
    }

    @Override
    protected String preferredID() {
        return PREFERRED_ID;
    }

    /**
     * readResolve returns getDefault, so a deserialized window is always the singleton rather than
     * a new copy.
     */
    final static class ResolvableHelper implements Serializable {
		private static final long serialVersionUID = 1L;

		public Object readResolve() {
            return NavTCTopComponent.getDefault();
        }
    }
}
