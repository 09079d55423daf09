/*
 * Shows a horizontal row made of a prompt label, a combo box of cardinalities, and a crow's-foot
 * preview of the selected entry drawn to the right of the combo. When the user picks an entry, the
 * combo's listener redraws the preview at once and notifies registered observers with an
 * UpdateChain that carries the new cardinality and this panel. setSelectedCardinality changes the
 * selection in code without notifying, because it detaches that listener around the change.
 * Observer management is delegated to a BasicObservable.
 */
package com.seltatro.sketch.panel;

import com.seltatro.coreclasses.display.Colors;
import com.seltatro.coreclasses.element.Cardinality;
import com.seltatro.coreclasses.notification.BasicObservable;
import com.seltatro.coreclasses.notification.IObservable;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.sketch.core.CrowfootGlyph;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Contains a cardinality drop down and a preview of the currently selected
 * cardinality.
 * 
 */
public class CardinalityPanel extends JPanel implements IObservable
    {
    /**
     * The list's elements are copied into a Vector for the combo's model, so later changes to the
     * list do not appear in the combo.
     */
    public CardinalityPanel(String strPrompt, List listCardinalities)
        {
        this.lblPrompt_ = new JLabel(strPrompt);
        this.cardinalities_ = listCardinalities;
        this.observable_ = new BasicObservable();

        // buildControls must run before setupGui, because layout, sizing, naming and listener
        // wiring all use the combo it creates.
        this.buildControls();
        this.setupGui();
        }

    @Override
    public void paintComponent(Graphics g)
        {
        super.paintComponent(g);
        this.drawImage(g);
        }

    /**
     * The listener is detached first because setSelectedItem fires an action event, which would
     * otherwise redraw the preview and notify observers. It is re-added afterward so that later
     * picks by the user still notify.
     */
    public void setSelectedCardinality(Cardinality card)
        {
        this.cboCardinality_.removeActionListener(this.lisCardi_);
        this.cboCardinality_.setSelectedItem(card);
        this.cboCardinality_.addActionListener(this.lisCardi_);
        }

    /**
     * The cast assumes the combo holds only Cardinality objects. The result is null when nothing
     * is selected, for example when the list was empty.
     */
    public Cardinality getSelectedCardinality()
        {
        return (Cardinality) this.cboCardinality_.getSelectedItem();
        }

    private void setupGui()
        {
        this.layoutComponents();
        this.setCosmetics();
        this.setNames();
        this.addListeners();
        }

    private void buildControls()
        {
        Vector v = new Vector(this.cardinalities_);
        this.cboCardinality_ = new JComboBox(v);
        }

    private void layoutComponents()
        {
        this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        this.add(this.lblPrompt_);
        this.add(Box.createHorizontalStrut(8));
        this.add(this.cboCardinality_);
        this.add(Box.createHorizontalStrut(4));
        }

    private void setCosmetics()
        {
        // Sizing from an eight-character prototype keeps the combo's width independent of the
        // widest cardinality. Capping the maximum size at the minimum size stops BoxLayout from
        // stretching the combo across the row.
        this.cboCardinality_.setPrototypeDisplayValue("XXXXXXXX");
        Dimension commonSize = this.cboCardinality_.getMinimumSize();
        this.cboCardinality_.setMaximumSize(commonSize);
        }

    private void setNames()
        {
        this.cboCardinality_.setName("cboCardinality");
        }

    /**
     * The listener is kept in a field so that setSelectedCardinality can remove and re-add the
     * same instance.
     */
    private void addListeners()
        {
        this.lisCardi_ = new ActionListener()
            {
            public void actionPerformed(ActionEvent e)
                {
                refreshCardinality();
                }
            };
        this.cboCardinality_.addActionListener(this.lisCardi_);
        }

    /**
     * Painting through getGraphics updates the preview without waiting for a repaint. getGraphics
     * may return null before the panel is shown, and drawImage then skips the painting.
     */
    private void refreshCardinality()
        {
        this.drawImage(this.getGraphics());
        this.notifyObservers(new UpdateChain(this.getSelectedCardinality()));
        }

    /**
     * The preview starts 8 px past the combo's right edge and is vertically centred by integer
     * division. For example, a combo at x=100 that is 80 wide with a panel 31 high gives
     * startX=188, startY=15 and height 30. A light gray box as wide as the glyph's backbone is
     * filled first, then each shape is drawn in black with antialiasing.
     */
    private void drawImage(Graphics g)
        {
        double startX = this.cboCardinality_.getLocation().getX() + this.cboCardinality_.getWidth() + 8;
        double startY = this.getHeight()/2;
        double height = startY * 2;
        Point2D start = new Point2D.Double(startX, startY);
        CrowfootGlyph glyph = new CrowfootGlyph(start, this.getSelectedCardinality(), 0, "test", "link");
        double width = glyph.getBackBoneLength();
        List shapes = glyph.buildShapes();
        if (g != null)
            {
            Graphics2D gfx = (Graphics2D) g;
            Rectangle2D bounds = new Rectangle2D.Double(startX, 0, width, height);
            gfx.setPaint(Colors.getGrayVeryLight());
            gfx.fill(bounds);
            gfx.setPaint(Color.BLACK);
            gfx.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            // Draw each shape.
            Iterator it = shapes.iterator();
            while (it.hasNext())
                {
                Shape shape = (Shape) it.next();
                gfx.draw(shape);
                }
            }//end if
        }

    // IObservable

    public int getObserverCount()
        {
        return this.observable_.getObserverCount();
        }

    public void removeAllObservers()
        {
        this.observable_.removeAllObservers();
        }

    public void addObserver(IObserver observer)
        {
        this.observable_.addObserver(observer);
        }

    /**
     * A null chain is replaced by an empty one. This panel is appended before the chain is
     * forwarded, so observers can see it as a source.
     */
    public void notifyObservers(UpdateChain chain)
        {
        if (chain == null)
            {
            chain = new UpdateChain();
            }
        chain.add(this);
        this.observable_.notifyObservers(chain);
        }

    public void removeObserver(IObserver observer)
        {
        this.observable_.removeObserver(observer);
        }

    // Member data
    private List cardinalities_;
    /**
     * Holds the observer list; every IObservable method forwards to it.
     */
    private BasicObservable observable_;
    private JLabel lblPrompt_;
    private JComboBox cboCardinality_;
    private ActionListener lisCardi_;
    }// end CardinalityPanel
