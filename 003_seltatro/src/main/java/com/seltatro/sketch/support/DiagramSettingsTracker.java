package com.seltatro.sketch.support;

import com.seltatro.sketch.core.Diagram;
import com.seltatro.sketch.core.RenderConfig;
import com.seltatro.sketch.xml.DiagramProps;

/**
 * This class is responsible for keeping track of the diagram settings that
 * affect rendering.
 * 
 */
public class DiagramSettingsTracker
    {
    /**
     * Constructor.
     * 
     * @param diagram The Diagram object whose settings we want to track.
     */
    public DiagramSettingsTracker(Diagram diagram)
        {
        this.diagram_ = diagram;
        }
    
    /**
     * Did something change to require a diagram refresh?
     * 
     * @return True if the diagram needs to be refreshed.
     */
    public boolean isRefreshNeeded()
        {
        RenderConfig newRc = this.diagram_.getRenderConfig();
        DiagramProps newProps = this.diagram_.getDiagramProps(); 

        // On the first call the stored values are null, so this reports a refresh as needed,
        // provided the diagram's classes return false for a null argument.
        boolean rcChanged = !newRc.equals(this.oldRc_);
        boolean propsChanged = !newProps.equals(this.oldProps_);
        boolean refreshNeeded = (rcChanged || propsChanged);

        // The snapshot is taken after comparing, so each call reports changes since the previous
        // call and a second call with no changes returns false.
        this.loadSettings();

        return refreshNeeded;
        }
    
    private void loadSettings()
        {
        this.oldRc_ = this.diagram_.getRenderConfig();
        this.oldProps_ = this.diagram_.getDiagramProps();
        }
    
    // ATTRIBUTES
    private Diagram diagram_;
    private RenderConfig oldRc_ = null;
    private DiagramProps oldProps_ = null;
    }// end DiagramSettingsTracker
