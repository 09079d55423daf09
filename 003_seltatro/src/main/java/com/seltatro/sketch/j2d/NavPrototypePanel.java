/*
 * Shows a scaled snapshot of a diagram as a navigator panel with a zoom field and a refresh
 * button. setDiagram renders the whole diagram once into diagramImg_ through DiagramExporter;
 * refresh, run by the button, scales that image by the zoom typed in the text field into navImg_,
 * which the inner panel paints. setDiagram must be called before refresh produces anything; until
 * then refresh only logs that the image is missing.
 */
package com.seltatro.sketch.j2d;

import com.seltatro.coreclasses.dataEntry.ISized;
import com.seltatro.coreclasses.interfaces.ITitled;
import com.seltatro.coregui.button.ButtonUtil;
import com.seltatro.obdadex.diagram.DbDrawableOrderer;
import com.seltatro.sketch.core.Diagram;
import com.seltatro.util.LogUtil;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * provides a panel to navigate around a diagram
 */

public final class NavPrototypePanel extends JPanel implements ITitled, ISized {

    private DiagramPanel diagramPanel_;
    private BufferedImage diagramImg_;
    private BufferedImage navImg_;
    /**
     * Paints the last scaled snapshot at the top-left without further scaling; before the first
     * successful refresh only the background shows.
     */
    private JPanel panImage_ = new JPanel() {
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            if (navImg_ != null) {
                g.drawImage(navImg_, 0, 0, null);
            }
        }
    };
    private JButton btnRefresh_ = ButtonUtil.getRefreshBtn();
    /**
     * Scale factor text parsed by refresh; 0.9 shrinks the diagram image to 90 percent.
     */
    private JTextField txtZoom_ = new JTextField("0.9", 5);

    private ActionListener lisRefresh_;

    //CTOR
    public NavPrototypePanel(DiagramPanel diagramPanel) {
        diagramPanel_ = diagramPanel;

        setupGui();
    }

    private BufferedImage getImageFromFile() {
        try {
            return ImageIO.read(new File("C:\\UserA\\Java\\com\\sampleco\\dbwrench\\userdata\\images\\ee.png"));
        } catch (Exception x) {
            LogUtil.printStackTrace(x);
        }
        return null;
    }

    public void setDiagram(Diagram diagram) {
        // The cast requires the exporter to return a BufferedImage; any other Image type throws
        // ClassCastException here.
        diagramImg_ = (BufferedImage) DiagramExporter.getRenderedImage(diagram, new DbDrawableOrderer());
    }

    public void refresh() {
        if (diagramImg_ != null) {
            LogUtil.logMsg("NavPan.img NOT null");
            // Renders the scaled diagram into an image that the panel paints in paintComponent, so
            // it survives later repaints.
            try {
                // Text that is not a number is caught below and only logged; the old image stays.
                double resize = Double.parseDouble(txtZoom_.getText());

                AffineTransform at = new AffineTransform();
                at.scale(resize, resize);

                AffineTransformOp atOp = new AffineTransformOp(at, AffineTransformOp.TYPE_BILINEAR);

                // Sized for the scaled result, e.g. a 1000 by 800 diagram at 0.9 gives a 900 by
                // 720 image.
                BufferedImage img = atOp.createCompatibleDestImage(diagramImg_, null);
                Graphics2D g2 = img.createGraphics();
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                g2.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
                g2.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
                g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
                g2.drawImage(diagramImg_, atOp, 0, 0);
                // Frees the graphics of the new image; the image itself stays usable.
                g2.dispose();
                // navImg_ is replaced only after drawing succeeds, so a failure leaves the
                // previous snapshot showing.
                navImg_ = img;
                panImage_.repaint();
            } catch (Exception x) {
                LogUtil.printStackTrace(x);
            }
        } else {
            LogUtil.logMsg("NavPan.img NULL");
        }
    }

    private void setupGui() {
        layoutComponents();
        // Listeners must be built before they are added, else the button would be given a null
        // listener and do nothing.
        buildListeners();
        addListeners();
    }

    private void layoutComponents() {
        setLayout(new BorderLayout());
        add(panImage_, BorderLayout.CENTER);
        add(getButtonPanel(), BorderLayout.SOUTH);
    }

    private JPanel getButtonPanel() {
        JPanel panButtons = new JPanel();
        panButtons.setLayout(new BoxLayout(panButtons, BoxLayout.X_AXIS));

        // Leading glue pushes the zoom field and button to the right edge.
        panButtons.add(Box.createGlue());
        panButtons.add(txtZoom_);
        panButtons.add(Box.createHorizontalStrut(5));
        panButtons.add(btnRefresh_);

        return panButtons;
    }

    private void buildListeners() {
        lisRefresh_ = new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                refresh();
            }
        };
    }

    private void addListeners() {
        btnRefresh_.addActionListener(lisRefresh_);
    }

    /*******************
     * ABSTRACT METHODS
     */
    public ImageIcon getIcon() {
        // No icon is supplied for the tab.
        return null;
    }

    /**
     * @return Caption displayed on tab
     */
    public String getTitle() {
        return "Navigator";
    }

    /**
     * @return The tool tip used, for displaying on the tab
     */
    public String getToolTip() {
        return "Navigator";
    }

    public Rectangle getPreferredBounds() {
        // Preferred position 50,50 with size 700 by 550.
        return new Rectangle(50, 50, 700, 550);
    }

}
