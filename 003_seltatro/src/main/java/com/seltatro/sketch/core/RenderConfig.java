package com.seltatro.sketch.core;

import com.seltatro.coreclasses.display.IFontDependent;
import com.seltatro.coreclasses.display.StandardFontTheme;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.notification.BasicObservable;
import com.seltatro.coreclasses.notification.IObservable;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coreclasses.notification.dirty.IDirtyTrackable;
import com.seltatro.coreclasses.notification.dirty.IDirtyTracker;
import com.seltatro.coreclasses.zoom.Zoom;
import com.seltatro.sketch.linkStrategies.LinkStrategy;
import com.seltatro.sketch.linkStrategies.OffsetDirect;

import java.awt.Dimension;
import java.awt.Font;

/**
 * encapsulates attributes for rendering diagrams
 */
public final class RenderConfig implements IObservable, IObserver, Identifiable, IDirtyTrackable
{
    /**
     * creates a config with the given zoom and the default link strategy and verbosity.
     * @param zoom the zoom of a config
     */
    public RenderConfig(double zoom)
    {
        this(zoom, getDefaultLinkStrategy(), getDefaultVerbosity());
    }

    /**
     * sets all of the elements of the render config
     * @param zoom the zoom of a config
     * @param linkStrategy the link strategy
     * @param verbosity the verbosity
     */
    public RenderConfig(final double zoom, final LinkStrategy linkStrategy, final VerbosityConfig verbosity)
    {
        this(new Zoom(zoom), linkStrategy, verbosity);
    }

    /**
     * sets all of the elements of the render config
     * @param zoom the zoom of a config
     * @param linkStrategy the link strategy
     * @param verbosity the verbosity
     */
    public RenderConfig(final Zoom zoom, final LinkStrategy linkStrategy, final VerbosityConfig verbosity)
    {
        // zoom and link strategy are assigned directly so that set() and setFont() below see a
        // complete config; set() only stores a VerbosityConfig or Zoom and still notifies
        // observers and the dirty tracker.
        this.zoom_ = zoom;
        this.linkStrategy_ = linkStrategy;
        this.set(verbosity);
        // setFont must run last: it derives the header font and scale factor and pushes the font
        // into the link strategy, so linkStrategy_ has to be assigned already.
        this.setFont(StandardFontTheme.getStandardFont());
    }

    /**
     * gets a render config with default values.
     * @return default config
     */
    public static RenderConfig getDefaultConfig()
    {
        return new RenderConfig(getDefaultZoom(), getDefaultLinkStrategy(), getDefaultVerbosity());
    }

    @Override
    public boolean equals(final Object o)
    {
        if(o == null)
            return false;

        if(o == this)
            return true;

        if(!(o instanceof RenderConfig))
            return false;

        RenderConfig other = (RenderConfig) o;

        // zoom levels are compared with exact double equality, so 1.0 and 0.9999999 count as
        // different configs.
        if(other.getZoomLevel() != this.getZoomLevel())
            return false;

        // header font and scale factor are not compared separately because setFont derives both
        // from the base font.
        if(this.isFontDifferent(other))
            return false;

        if(this.isVerbosityDifferent(other))
            return false;

        // link strategies match by name only, so two instances of the same strategy type compare
        // equal even if their own state differs.
        if(!this.linkStrategy_.getName().equals(other.getLinkStrategy().getName()))
            return false;

        return true;
    }

    /**
     * determines if given RenderConfig is different in font
     * @param otherRc the other render config to compare
     * @return if font is different
     */
    private boolean isFontDifferent(final RenderConfig otherRc)
    {
        return !this.getFont().equals(otherRc.getFont());
    }

    /**
     * determines if given RenderConfig is different in header font
     * @param otherRc the other render config to compare
     * @return if header font is different
     */
    private boolean isHdrFontDifferent(final RenderConfig otherRc)
    {
        return !this.getHeaderFont().equals(otherRc.getHeaderFont());
    }

    /**
     * determines if given RenderConfig is different in verbosity
     * @param otherRc the other render config to compare
     * @return if Verbose is different
     */
    private boolean isVerbosityDifferent(final RenderConfig otherRc)
    {
        final VerbosityConfig thisVb = this.getVerbosityConfig();
        final VerbosityConfig otherVb = otherRc.getVerbosityConfig();
        return !thisVb.equals(otherVb);
    }

    /**
     * replaces the verbosity or zoom with the given element, depending on its type.
     * @param idf the element to use.
     */
    public void set(final Identifiable idf)
    {
        // the element's map name picks the field to replace; an element that is neither a
        // VerbosityConfig nor a Zoom changes nothing but still marks the config dirty and notifies
        // observers.
        final String className = idf.getMapName();
        if(className.equals(VerbosityConfig.getClassName()))
            this.verbosity_ = (VerbosityConfig) idf;
        if(className.equals(Zoom.getClassName()))
            this.zoom_ = (Zoom) idf;
        this.notifyDirty();
        // the chain starts with the changed element, and notifyObservers appends this config, so
        // observers can see both the source and the config.
        this.notifyObservers(new UpdateChain(idf));
    }

    /**
     * sets the render configs link strategy to the given strategy.
     * @param linkStrategy the linkStrategy to use.
     */
    public void setLinkStrategy(final LinkStrategy linkStrategy)
    {
        // the new strategy receives the current font at once, so a font-dependent strategy never
        // draws with a stale or missing font.
        this.linkStrategy_ = linkStrategy;
        this.updateStrategyFont();
        this.notifyObservers(new UpdateChain(linkStrategy));
    }

    /**
     * not supported; always throws.
     * @param newName of a RenderConfig.
     */
    @Override
    public void setName(final String newName)
    {
        StrHelper.throwProgExcept("RenderConfig.setName() not implemented.");
    }

    /**
     * recalculates the scale factor from the current font.
     */
    private void updateScaleFactor()
    {
        // the sample crowfoot shares the scale factor so that getJointSize stays in proportion to
        // the font.
        this.scaleFactor_ = calcScaleFactor(this.font_);
        this.sampleCrowfoot_.setScaleFactor(this.scaleFactor_);
    }

    /**
     * sets font AND updates scale factor.
     * @param font
     */
    public void setFont(final Font font)
    {
        this.font_ = font;
        final int fontSize = this.font_.getSize();
        // the header font keeps the base family and size but is always bold; a style set on the
        // base font is not carried over.
        this.headerFont_ = new Font(this.font_.getFamily(), Font.BOLD, fontSize);
        this.updateScaleFactor();
        this.updateStrategyFont();
    }

    /**
     * @param font
     * @return scale factor of font passed in.
     */
    public static double calcScaleFactor(final Font font)
    {
        final int fontSize = font.getSize();
        // scale is font size over the default of 9, e.g. a 12 pt font gives 12 / 9 = 1.333 and a 7
        // pt font gives 0.778.
        final double factor = ((double)fontSize / (double)FONT_SIZE_DEFAULT);
        return factor;
    }

    /**
     * @return Dimension of joint.
     */
    public Dimension getJointSize()
    {
        return new Dimension(this.sampleCrowfoot_.getGeneralLength(),
                this.sampleCrowfoot_.getGeneralHeight());
    }

    /**
     * prompt the link strategy to update its font.
     */
    private void updateStrategyFont()
    {
        if(this.linkStrategy_ instanceof IFontDependent)
            ((IFontDependent)this.linkStrategy_).setFont(this.font_);
    }

    /**
     * @return "RenderConfig"
     */
    @Override
    public String getName()
    {
        return getClassName();
    }

    /**
     * @return "RenderConfig"
     */
    public static String getClassName()
    {
        return "RenderConfig";
    }

    /**
     * @return "RenderConfig"
     */
    @Override
    public String getMapName()
    {
        return getClassName();
    }

    /**
     * @return RenderConfig's zoom
     */
    public Zoom getZoom()
    {
        return this.zoom_;
    }

    /**
     * @return RenderConfig's LinkStrategy
     */
    public LinkStrategy getLinkStrategy()
    {
        return this.linkStrategy_;
    }

    /**
     * @return RenderConfig's Verbosity
     */
    public VerbosityConfig getVerbosityConfig()
    {
        return this.verbosity_;
    }

    /**
     * @return Default Zoom for all diagrams
     */
    private static Zoom getDefaultZoom()
    {
        return new Zoom(1.0);
    }

    /**
     * @return Default Link Strategy for all diagrams
     */
    private static LinkStrategy getDefaultLinkStrategy()
    {
        return new OffsetDirect();
    }

    /**
     * @return Default Verbosity for all diagrams
     */
    private static VerbosityConfig getDefaultVerbosity()
    {
        return new VerbosityConfig();
    }

    /**
     * @return font
     */
    public Font getFont()
    {
        return this.font_;
    }

    /**
     * @return Header font.
     */
    public Font getHeaderFont()
    {
        return this.headerFont_;
    }

    /**
     * @return scale factor of font.
     */
    public double getScaleFactor()
    {
        return this.scaleFactor_;
    }

    /**
     * @return RenderConfig's zoom's level
     */
    public double getZoomLevel()
    {
        return this.zoom_.getLevel();
    }

    /**
     * @return RenderConfig's displayClassName
     */
    public String getDisplayClzNm()
    {
        return this.getMapName();
    }

    /**
     * @return RenderConfig's displayClassName's plural
     */
    public String getDisplayClzPlural()
    {
        return this.getDisplayClzNm() + "s";
    }

    @Override
    public int getObserverCount()
    {
        return this.observable_.getObserverCount();
    }

    @Override
    public void removeAllObservers()
    {
        this.observable_.removeAllObservers();
    }

    @Override
    public void addObserver(final IObserver observer)
    {
        this.observable_.addObserver(observer);
    }

    @Override
    public void notifyObservers(UpdateChain chain)
    {
        // a null chain is replaced with an empty one so that this config can still be appended.
        if(chain == null)
            chain = new UpdateChain();
        chain.add(this);
        this.observable_.notifyObservers(chain);
    }

    @Override
    public void removeObserver(final IObserver observer)
    {
        this.observable_.removeObserver(observer);
    }

    @Override
    public void update(final UpdateChain chain)
    {
        // updates from observed elements are passed on with this config appended, so listeners on
        // the config see changes in its parts.
        this.notifyObservers(chain);
    }

    @Override
    public void setDirtyTracker(final IDirtyTracker tracker)
    {
        this.dirtyTracker_ = tracker;
    }

    private void notifyDirty()
    {
        // no dirty tracker is required; until one is set, changes only reach observers.
        if(this.dirtyTracker_ != null)
            this.dirtyTracker_.notifyDirty(this);
    }

    // ATTRIBUTES
    private Zoom zoom_;
    private LinkStrategy linkStrategy_;
    private VerbosityConfig verbosity_;
    private Font font_ = null;
    private Font headerFont_ = null;
    private CrowfootGlyph sampleCrowfoot_ = new CrowfootGlyph();
    private double scaleFactor_ = 1.0;
    private BasicObservable observable_ = new BasicObservable();
    private IDirtyTracker dirtyTracker_;
    /**
     * font size that maps to a scale factor of 1.0.
     */
    private static final int FONT_SIZE_DEFAULT = 9;
}
