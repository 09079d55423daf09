/*
 * Wraps a JPanel in a closable, resizable internal frame and passes frame events to the panel
 * through whichever interfaces it implements. If the panel is observable, the constructor
 * subscribes the frame to it. A notification whose chain names ITitled then pulls a fresh title
 * from the panel. Closing, resizing and showing are passed on the same way: the panel may veto
 * closing, gets refreshed on resize and show, and receives focus when shown.
 */
package com.seltatro.coregui;

import com.seltatro.coreclasses.interfaces.ICloseVerify;
import com.seltatro.coreclasses.interfaces.IRefreshable;
import com.seltatro.coreclasses.interfaces.ITitled;
import com.seltatro.coreclasses.notification.BasicObserver;
import com.seltatro.coreclasses.notification.IObservable;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coregui.dataEntry.IFocusable;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JInternalFrame;
import javax.swing.JPanel;

public final class IntFrame extends JInternalFrame implements IObserver,
    ICloseVerify, ComponentListener{
    private Container cp;
    private JPanel panel;
    private String title;
    private Dimension frameSize;
    private BasicObserver observer_;
    private String name_;

    /**
     * The panel must be non-null, since its preferred size is read here and later set on the
     * frame, so the frame opens at the panel's own size.
     */
    public IntFrame(JPanel panel, String title){
        initComponents();
        this.panel = panel;
        this.title = title;
        this.frameSize = panel.getPreferredSize();
        if(this.panel instanceof IObservable){
            IObservable observable = (IObservable) this.panel;
            observable.addObserver(this);
        }
        this.addPanels();
        this.setCosmetics();
        this.addComponentListener(this);
    }

    /**
     * The name is kept in name_ instead of the Component's own name field, so getName returns null
     * until setName is called.
     */
    public String getName(){
        return name_;
    }

    public void setName(String name){
        this.name_ = name;
    }

    private void addPanels(){
        cp = this.getContentPane();
        cp.setLayout(new BorderLayout());
        cp.add(panel); //Center
    }

    private void setCosmetics(){
        this.setClosable(true);
        this.setIconifiable(true);
        this.setMaximizable(true);
        this.setResizable(true);
        this.setNormalBounds(new Rectangle(25, 25, 105, 0));
        // The preferred size is set before pack so pack sizes the frame to the panel, and the
        // title is set last so it replaces any earlier one.
        this.setPreferredSize(frameSize); //設定您的尺寸!
        this.pack(); //初尺寸
        this.setTitle(title); //後蓋前
    }

    private void refreshTitle(){
        if(panel instanceof ITitled){
            ITitled tp = (ITitled) panel;
            this.setTitle(tp.getTitle());
        }
    }

    public void update(UpdateChain chain){
        if(chain.hasInteface(ITitled.class.getName())){
            refreshTitle();
        }
    }

    public JPanel getMainPanel(){
        return panel;
    }

    /**
     * Panels without ICloseVerify never block closing.
     */
    public boolean allowClose(){
        if(panel instanceof ICloseVerify){
            return ((ICloseVerify) panel).allowClose();
        }
        return true;
    }

    /**
     * Invoked when the component's size changes.
     * @param e ComponentEvent.
     */
    public void componentResized(ComponentEvent e){
        if(panel instanceof IRefreshable){
            ((IRefreshable) panel).refresh();
        }
    }

    /**
     * Invoked when the component's position changes.
     * @param e ComponentEvent.
     */
    public void componentMoved(ComponentEvent e){
    }

    /**
     * Invoked when the component has been made visible.
     * @param e ComponentEvent.
     */
    public void componentShown(ComponentEvent e){
        // Focus moves into the panel before it refreshes.
        if(panel instanceof IFocusable){
            ((IFocusable) panel).transferFocus();
        }
        if(panel instanceof IRefreshable){
            ((IRefreshable) panel).refresh();
        }
    }

    /**
     * Invoked when the component has been made invisible.
     * @param e ComponentEvent.
     */
    public void componentHidden(ComponentEvent e){
    }

    /**
     * Runs before the panel is attached, so this pack sizes an empty frame; setCosmetics packs
     * again once the panel is in.
     */
    private void initComponents() {
        pack();
    }

}
