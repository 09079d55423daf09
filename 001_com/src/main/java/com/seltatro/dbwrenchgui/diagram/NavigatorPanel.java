/*
 * Draws a scaled-down copy of a whole diagram with a red outline of the portal, the part another
 * view shows, and turns mouse presses and drags into a new portal position that observers are told
 * about. getScale is the one conversion between diagram and panel coordinates, shared by painting,
 * portal moves and the mouse-over readout. The portal comes in through setPortalInDiaCoords or, on
 * refresh, from the navigator source. Nothing is drawn or moved until setDiagram has been called.
 */
package com.seltatro.dbwrenchgui.diagram;

import com.seltatro.coreclasses.dataEntry.ISized;
import com.seltatro.coreclasses.interfaces.ITitled;
import com.seltatro.coreclasses.notification.BasicObservable;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coregui.Icons;
import com.seltatro.obdadex.diagram.DbDrawableOrderer;
import com.seltatro.sketch.core.Diagram;
import com.seltatro.sketch.interfaces.INavigator;
import com.seltatro.sketch.interfaces.INavigatorSrc;
import com.seltatro.sketch.j2d.draw.DiagramDrawer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Overview of a whole diagram, scaled to fit the panel, with the visible part of the diagram (the
 * portal) drawn over it. Pressing or dragging the mouse centres the portal on that point and tells
 * the observers, which move their view to it.
 */
public final class NavigatorPanel extends JPanel implements INavigator, ITitled, ISized {
  private Diagram diagram_;
  private INavigatorSrc navigatorSrc_;
  /**
   * Starts empty at the origin, so scaling and painting work before any portal is set.
   */
  private Rectangle2D portal_ = new Rectangle2D.Double();
  private Dimension maxSize_;
  private JLabel mouseOverLabel_;
  private BasicObservable observable_ = new BasicObservable();
  private DiagramDrawer drawer_ = new DiagramDrawer(new DbDrawableOrderer());

  public static final String TITLE = "Navigator";

  public NavigatorPanel() {
    setBackground(Color.WHITE);
    MouseAdapter lisMouse = new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        movePortal(e);
      }

      public void mouseDragged(MouseEvent e) {
        movePortal(e);
      }

      public void mouseMoved(MouseEvent e) {
        showMouseOver(e);
      }
    };
    addMouseListener(lisMouse);
    addMouseMotionListener(lisMouse);
  }

  public void setDiagram(Diagram diagram) {
    diagram_ = diagram;
    repaint();
  }

  public void setNavigatorSrc(INavigatorSrc navigatorSrc) {
    navigatorSrc_ = navigatorSrc;
  }

  public void setPortalInDiaCoords(Rectangle2D portal) {
    portal_ = portal;
    repaint();
  }

  public Rectangle2D getPortalInDiaCoords() {
    return portal_;
  }

  public void addObserver(IObserver observer) {
    observable_.addObserver(observer);
  }

  public void removeObserver(IObserver observer) {
    observable_.removeObserver(observer);
  }

  public void clearObserversOfClass(String className) {
    // Iterates over a copy, so removals inside the loop cannot disturb it; only the exact runtime
    // class name matches, not subclasses.
    Iterator it = new ArrayList(observable_.getObservers()).iterator();
    while (it.hasNext()) {
      IObserver observer = (IObserver) it.next();
      if (observer.getClass().getName().equals(className)) {
        observable_.removeObserver(observer);
      }
    }
  }

  /**
   * The label shows the diagram coordinates under the mouse.
   */
  public void setMouseOverLabel(JLabel label) {
    mouseOverLabel_ = label;
  }

  /**
   * Largest size the overview is drawn at; without one it fills the panel.
   */
  public void setMaxSize(Dimension size) {
    maxSize_ = size;
    // getScale uses this size instead of the real one, so a smaller panel can cut the overview
    // off.
    setPreferredSize(size);
  }

  /**
   * Takes the portal again from the source, if there is one, and redraws.
   */
  public void refresh() {
    if (navigatorSrc_ != null) {
      portal_ = navigatorSrc_.getPortal();
    }
    revalidate();
    repaint();
  }

  /**
   * Scale from diagram to panel coordinates: the whole diagram, from its origin, fits the panel.
   */
  private double getScale() {
    Dimension size = (maxSize_ != null) ? maxSize_ : getSize();
    Rectangle2D bounds = diagram_.getBounds2D();
    // The extent runs from the origin to the furthest of diagram and portal, so a portal outside
    // the diagram still fits. Example: panel 300 by 250, diagram reaching (1200, 500), portal
    // reaching (900, 600): width 1200, height 600, scale min(0.25, 0.417) = 0.25.
    double width = Math.max(bounds.getMaxX(), portal_.getMaxX());
    double height = Math.max(bounds.getMaxY(), portal_.getMaxY());
    // An empty or negative extent gives no usable scale, so the scale falls back to 1.0.
    if ((width <= 0) || (height <= 0)) {
      return 1.0;
    }
    return Math.min(size.getWidth() / width, size.getHeight() / height);
  }

  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    if (diagram_ == null) {
      return;
    }
    double scale = getScale();
    // The scale goes on a copy of the graphics, so the portal outline drawn afterwards on the
    // original is scaled by hand and keeps a one-pixel line.
    Graphics2D g2 = (Graphics2D) g.create();
    g2.scale(scale, scale);
    drawer_.draw(g2, diagram_);
    g2.dispose();
    g.setColor(Color.RED);
    g.drawRect((int) (portal_.getX() * scale), (int) (portal_.getY() * scale),
      (int) (portal_.getWidth() * scale), (int) (portal_.getHeight() * scale));
  }

  private void movePortal(MouseEvent e) {
    if (diagram_ == null) {
      return;
    }
    double scale = getScale();
    // Dividing by the scale gives diagram coordinates, and half the portal size is taken off to
    // centre it. At scale 0.25, mouse x 100 is diagram x 400, so a portal 600 wide starts at 100;
    // mouse x 40 gives -140, which is clamped to 0.
    double x = Math.max(0, e.getX() / scale - portal_.getWidth() / 2);
    double y = Math.max(0, e.getY() / scale - portal_.getHeight() / 2);
    portal_ = new Rectangle2D.Double(x, y, portal_.getWidth(), portal_.getHeight());
    repaint();
    // Observers are told only after portal_ holds the new position.
    observable_.notifyObservers(new UpdateChain(this));
  }

  private void showMouseOver(MouseEvent e) {
    if ((mouseOverLabel_ != null) && (diagram_ != null)) {
      double scale = getScale();
      mouseOverLabel_.setText((int) (e.getX() / scale) + ", " + (int) (e.getY() / scale));
    }
  }

  public String getTitle() {
    return TITLE;
  }

  public String getToolTip() {
    return "Diagram Navigator";
  }

  public ImageIcon getIcon() {
    return Icons.DIAGRAM;
  }

  public Rectangle getPreferredBounds() {
    return new Rectangle(50, 50, 300, 250);
  }
}
