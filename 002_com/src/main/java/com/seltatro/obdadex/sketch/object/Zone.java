/*
 * Holds a deprecated named diagram zone with text, bounds and a color. It passes change notices to
 * observers through an embedded BasicObservable. Text and name changes always notify, bounds
 * changes notify only when the size changes, and origin and color changes do not notify. Each
 * notice goes through notifyObservers, which appends the zone to an UpdateChain before forwarding
 * it.
 */
package com.seltatro.obdadex.sketch.object;

import com.seltatro.obdadex.draw.Colors;
import com.seltatro.obdadex.draw.color.DefaultColorCtrl;
import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.element.geo.Rectangle;
import com.seltatro.obdadex.element.id.IQualifiedNm;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.notification.BasicObservable;
import com.seltatro.coreclasses.notification.IObservable;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.obdadex.element.ui.Color;
import com.seltatro.obdadex.element.ui.IConfirmRemove;
import com.seltatro.obdadex.sketch.core.RectangleHelper;

import java.util.Objects;

/**
 * Optional descriptive zone. Has a name and possibly text.
 *
 */
@Deprecated
public class Zone implements Identifiable, IObservable, IConfirmRemove, IQualifiedNm {

    private String nm_;
    private String text_;
    private Rectangle rect_;
    private BasicObservable observable_ = new BasicObservable();
    /**
     * The constructor replaces this with the color saved for the class, if there is one.
     */
    private Color color_ = DEFAULT_COLOR;
    public static final String CLZ   = "Zone";
    public static final String CLZ_DISPLAY_PL   = "Zones";
    public static final Color DEFAULT_COLOR  = Colors.getBeige();

    public Zone(String nm, String text, Rectangle rect){
        super();
        initNm(nm);
        this.text_ = text;
        this.rect_ = rect;
        // Reads the color stored for this class, falling back to DEFAULT_COLOR, and applies it
        // through setColor.
        initColor();
    }

    public void setText(String text) {
        this.text_ = text;
        this.notifyObservers(null);
    }

    // move to rectangle class perhaps
    public void setOrigin(Point origin) {
        this.rect_ = this.rect_.setLocation(origin);
    }

    // move to rectangle class perhaps
    public void setRect(Rectangle rect) {
        // Sizes are compared before the rectangle is replaced, so a move to a new position at the
        // same size sends no notice.
        boolean isSameSize = RectangleHelper.isRectSameSize(this.rect_,rect);
        this.rect_ = rect;
        if (!isSameSize) {
            this.notifyObservers(null);
        }
    }

    public void setColor(Color color) {
        this.color_ = color;
        // Also records this color as the default for this class, so Zones constructed later start
        // with it.
        DefaultColorCtrl.getInstance().putDefaultColor(this.getClass(), this.color_);
    }

    /**
     * Two zones are equal when name and text match; bounds and color are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (o == this) {
            return true;
        }
        if (!(o instanceof Zone)) {
            return false;
        }
        Zone other = (Zone)o;
        if (!other.getName().equals(this.getName())) {
            return false;
        }
        if (!other.getText().equals(this.getText())) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal zones share a hash code.
        int hash = 7;
        hash = 71 * hash + Objects.hashCode(this.nm_);
        hash = 71 * hash + Objects.hashCode(this.text_);
        return hash;
    }

    // getters
    public String getText() {
        return text_;
    }

    public Color getColor() {
        return this.color_;
    }

    public Rectangle getBounds() {
        return this.rect_;
    }

    public static String getClassName() {
        return CLZ;
    }

    @Override
    public String getMapName() {
        return CLZ;
    }

    @Override
    public String getDisplayClzNm() {
        return CLZ;
    }

    @Override
    public String getDisplayClzPlural() {
        return CLZ_DISPLAY_PL;
    }

    @Override
    public String getName() {
        return nm_;
    }

    @Override
    public boolean getConfirmRemove() {
        // Removing a zone never asks for confirmation.
        return false;
    }

    @Override
    public String getQN() {
        // For example, a zone named Lobby gives Zone.Lobby.
        return Zone.CLZ + "." + this.getName();
    }

    // setters
    @Override
    public final void setName(String nm) {
        this.initNm(nm);
        // Unlike setText, this passes a chain built from this zone, and notifyObservers then
        // appends the zone to it as well.
        this.notifyObservers(new UpdateChain(this));
    }

    // END SETTERS
   private void initNm(String nm) {
        nm_ = nm;
    }

    private void initColor() {
        this.setColor(DefaultColorCtrl.getInstance().getDefaultColorSafe(this.getClass(), DEFAULT_COLOR));
    }

    // observable
    @Override
    public int getObserverCount() {
        return observable_.getObserverCount();
    }

    @Override
    public void removeAllObservers() {
        observable_.removeAllObservers();
    }

    @Override
    public void addObserver(IObserver observer) {
        observable_.addObserver(observer);
    }

    @Override
    public void notifyObservers(UpdateChain chain){
        // setText and setRect pass null, so a new chain is started and the zone is still added
        // before forwarding.
        if (chain == null) {
            chain = new UpdateChain();
        }

        chain.add(this);
        observable_.notifyObservers(chain);
    }

    @Override
    public void removeObserver(IObserver observer) {
        observable_.removeObserver(observer);
    }
}
