/*
 * Shows the current diagram's zoom level as a whole percentage in a toolbar label and keeps it
 * current. The constructor registers with CentralLookup as an observer and publishes itself as the
 * static instance. setDiagram swaps which diagram is observed, and each update call, from either
 * source, re-reads the zoom and rewrites the one shared label. With no diagram the label shows a
 * blank placeholder, and performAction does nothing, so the action serves only as a toolbar
 * presenter.
 */
package com.seltatro.dbwrenchnb.toolbar;

import com.seltatro.coreclasses.nb.CentralLookup;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.sketch.core.Diagram;

import java.awt.Component;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.openide.util.HelpCtx;
import org.openide.util.actions.CallableSystemAction;

public class ZoomToolbarNb extends CallableSystemAction implements IObserver
{
    /**
     * Holds the most recently constructed instance; it stays null until a constructor has run.
     */
    private static ZoomToolbarNb instance__ = null;
    private Diagram diagram_ = null;
    /**
     * Starts with the same placeholder as BLANK_TEXT; this one label is placed in every panel that
     * getToolbarPresenter builds.
     */
    private JLabel lblLevel_ = new JLabel("    %");
    private static final String BLANK_TEXT = "    %";
    
    public ZoomToolbarNb()
    {
        CentralLookup.getDefault().addObserver(this);
        
        instance__ = this;
    }
    
    public static ZoomToolbarNb getInstance()
    {
        return instance__;
    }
    
    @Override
    public Component getToolbarPresenter()
    {
        // Each call builds a new panel around the same label, padded by 5 pixels on both sides.
        JPanel panelX = new JPanel();
        panelX.setLayout(new BoxLayout(panelX, BoxLayout.LINE_AXIS));
        
        panelX.add(Box.createHorizontalStrut(5));
        panelX.add(lblLevel_);
        panelX.add(Box.createHorizontalStrut(5));
        
        return panelX;
    }
    
    public void setDiagram(Diagram diagram)
    {
        // Detaches from the previous diagram before the reference is replaced; otherwise the old
        // diagram would keep notifying this object and refresh its label.
        checkRemoveObserver();
        
        diagram_ = diagram;
        
        if (isDiagramSet())
        {
            diagram_.addObserver(this);
        }
        
        refresh();
    }
    
    private void checkRemoveObserver()
    {
        if (isDiagramSet())
        {
            diagram_.removeObserver(this);
        }
    }
    
    private void setBlankText()
    {
        lblLevel_.setText(BLANK_TEXT);
    }
    
    private void refresh()
    {
        if (isDiagramSet())
        {
            // For example, a level of 1.25 gives 125.0 and the label "125 %"; intValue truncates,
            // so 0.333 gives "33 %".
            Double asPercent = diagram_.getZoom().getLevelObject() * 100;
            int zmInt = asPercent.intValue();
    
            String txt = zmInt + " %";
            lblLevel_.setText(txt);
        }
        else
        {
            setBlankText();
        }
    }
    
    private boolean isDiagramSet()
    {
        return diagram_ != null;
    }
    
    @Override
    public void update(UpdateChain chain)
    {
        refresh();
    }
    
    @Override
    public String getName()
    {
        return ("Zoom Toolbar");
    }
    
    @Override
    public HelpCtx getHelpCtx()
    {
        return (HelpCtx.DEFAULT_HELP);
    }
    
    @Override
    public void performAction()
    {
    }
}
