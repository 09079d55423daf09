/*
 * Models a small square resize handle at one of eight compass positions, drawn as the "Anchor"
 * icon through DrawableUtil. The square is DEFAULT_LENGTH wide and is set around a centre point
 * once, in the constructor; move does nothing, so its place never changes afterwards. Hit tests
 * use that square, and setCursor maps the position string to the matching resize cursor on a
 * component. The angle, scale and name setters do nothing, and mouse events are only logged.
 */
package com.seltatro.sketch.glyph;

import com.seltatro.coreclasses.zoom.Zoom;
import com.seltatro.coregui.Icons;
import com.seltatro.coregui.helper.GuiHelper;
import com.seltatro.sketch.core.Glyph;
import com.seltatro.sketch.interfaces.IPreImagedGlyph;
import com.seltatro.sketch.j2d.draw.IDrawable;
import com.seltatro.sketch.support.DrawableUtil;
import com.seltatro.util.LogUtil;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

public class AnchorGlyph implements Glyph, IPreImagedGlyph, MouseMotionListener, IDrawable
{
    private String posStr_;
    private Rectangle bounds_;

    public static final int DEFAULT_LENGTH = 7;
    private boolean selected_;
    private BufferedImage img_;

    public static final String POS_NW = "NW";
    public static final String POS_N = "N";
    public static final String POS_NE = "NE";
    public static final String POS_E = "E";
    public static final String POS_SE = "SE";
    public static final String POS_S = "S";
    public static final String POS_SW = "SW";
    public static final String POS_W = "W";

    public AnchorGlyph(Point center, String posStr)
    {
        img_ = Icons.getBufferedImage("Anchor");
        int length = DEFAULT_LENGTH;
        posStr_ = posStr;
        // Math.round(3.5) is 4, so for a centre of (10,10) the square spans x 6 to 13, sitting
        // half a pixel up and left of the centre.
        int halfLength = (int) Math.round(0.5 * length);
        Point origin = new Point(center.x - halfLength, center.y - halfLength);
        bounds_ = new Rectangle(origin, new Dimension(length, length));
    }

    public String getPosStr()
    {
        return posStr_;
    }

    public void setCursor(Component comp)
    {
        Cursor cursor = getCursor();
        comp.setCursor(cursor);
    }

    /**
     * Compares with equals on posStr_, so a null position string throws here; a string matching
     * none of the eight constants returns null, which Component.setCursor treats as inheriting the
     * parent's cursor.
     */
    private Cursor getCursor()
    {
        if(posStr_.equals(POS_NW) )
            return GuiHelper.CURSOR_NW_RESIZE;
        if(posStr_.equals(POS_N) )
            return GuiHelper.CURSOR_N_RESIZE;
        if(posStr_.equals(POS_NE) )
            return GuiHelper.CURSOR_NE_RESIZE;
        if(posStr_.equals(POS_E) )
            return GuiHelper.CURSOR_E_RESIZE;
        if(posStr_.equals(POS_SE) )
            return GuiHelper.CURSOR_SE_RESIZE;
        if(posStr_.equals(POS_S) )
            return GuiHelper.CURSOR_S_RESIZE;
        if(posStr_.equals(POS_SW) )
            return GuiHelper.CURSOR_SW_RESIZE;
        if(posStr_.equals(POS_W) )
            return GuiHelper.CURSOR_W_RESIZE;

        return null;
    }
    public void setAngle(double angle) {
    }

    public void setScaleFactor(double scaleFactor) {
    }

    public BufferedImage getImage() {
        return img_;
    }

    public Rectangle2D getBounds2D() {
        return bounds_.getBounds2D();
    }

    /**
     * Returns the stored rectangle itself rather than a copy, so changes made by a caller alter
     * this glyph's bounds.
     */
    public Rectangle getBounds() {
        return bounds_;
    }

    public boolean contains(Point2D p) {
        return getBounds2D().contains(p);
    }

    /**
     * Delegates to the Point2D form, which tests against a Rectangle2D copy of the bounds.
     */
    public boolean contains(double x, double y) {
        return contains(new Point2D.Double(x, y) );
    }

    public void move(Point p) {

    }

    public boolean isSelectable() {
        return true;
    }

    public void setSelected(boolean selected) {
        selected_ = selected;
    }

    public boolean getSelected() {
        return selected_;
    }

    public void setName(String newName) {
    }

    public String getName() {
        return "(AnchorGlyph - name not implemented)";
    }

    public void mouseDragged(MouseEvent e)
    {
        LogUtil.logMsg("AnchorGlyph.mouseDragged");
    }

    public void mouseMoved(MouseEvent e)
    {
        // The event point is compared with the bounds unconverted, so both must be in the same
        // coordinate space.
        Point mousePt = e.getPoint();
        LogUtil.logMsg("AnchorGlyph.mousePt: " + mousePt);
        if(bounds_.contains(mousePt) )
            LogUtil.logMsg("AnchGly.MOUSEOVER");
    }

    public void draw(Graphics2D g2, Zoom zoom)
    {
        DrawableUtil.drawPreImaged(this, g2, zoom);
    }
}
