/*
 * Holds the settings a diagram is drawn with: zoom, link strategy, verbosity, click actions and a
 * main font. setFont derives everything else from that font: the bold header font, the text width
 * store, the joint scale factor, the link strategy font, the line height and the JavaFX font. Font
 * changes must therefore go through setFont, and the constructor calls it with the default font.
 * Only setLinkStrategy, setClickActionsOn and set notify observers, each passing an UpdateChain
 * that this config adds itself to, and only set also reports to the dirty tracker. equals compares
 * settings rather than identity.
 */
package com.seltatro.obdadex.sketch.core;

import com.obdadex.sketch.core.TextWidthStore;
import com.seltatro.obdadex.diagram.DbVerbosity;
import com.seltatro.obdadex.draw.IFontDependent;
import com.seltatro.obdadex.draw.StandardFontTheme;
import com.seltatro.sketch.core.VerbosityConfig;
import com.seltatro.obdadex.element.geo.Dimension;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.notification.BasicObservable;
import com.seltatro.coreclasses.notification.IObservable;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.obdadex.element.notification.dirty.IDirtyTrackable;
import com.seltatro.obdadex.element.notification.dirty.IDirtyTracker;
import com.seltatro.obdadex.element.ui.Font;
import com.seltatro.obdadex.fx.GuiHelper;
import com.seltatro.obdadex.javafx.utils.FxUtils;
import com.seltatro.obdadex.sketch.linkStrategies.LinkStrategy;
import com.seltatro.obdadex.sketch.linkStrategies.right_angle.RightAngleStrategy;
import com.seltatro.obdadex.sketch.relation.joint.BasicJointDimensionCalc;
import com.seltatro.obdadex.ui.zoom.Zoom;
import com.seltatro.obdadex.util.StrHelper;

public final class RenderConfig 
implements 	IObservable,
			IObserver,
			com.seltatro.obdadex.element.id.Identifiable,
			IDirtyTrackable
{
	/** JavaFX counterpart of the main font */
	private javafx.scene.text.Font fxFont;

	private Zoom zoom;
	
	private LinkStrategy linkStrategy;
	
	private DbVerbosity verbosity;
	
	/**
	 * Replaced on each setFont, so a store fetched earlier keeps the old fonts.
	 */
	private TextWidthStore textLengthStore;
	
    private Font font; // every other font is dependent on a mother font

    private Font headerFont; // get from font
	
    /**
     * Created with a factor of 1.0, then given the font's scale factor by setFont.
     */
    private final BasicJointDimensionCalc jointDimensionCalc;
	
	/**
	 * Set only by setFont, from GuiHelper's line height for the main font.
	 */
	private int lineHeight;
	
    private boolean clickActionsOn = true; // can be toggled to allowed click actions
	
	/**
	 * The delegate that holds the observers; every IObservable method forwards to it.
	 */
	private BasicObservable observable;
	
	private IDirtyTracker dirtyTracker;

	/**
	 * Defaults to a right-angle strategy and a new DbVerbosity.
	 */
	public RenderConfig(double zoom)
	{
		this(zoom, getDefaultLinkStrategy(), getDefaultVerbosity());
	}
	
	public RenderConfig(double zoom, LinkStrategy linkStrategy, DbVerbosity verbosity) 
	{
		this(new Zoom(zoom), linkStrategy, verbosity);
	}

	/**
	 * Order matters here: jointDimensionCalc and linkStrategy must be in place before setFont,
	 * which updates the calculator's scale factor and passes the font to the strategy.
	 */
	public RenderConfig(Zoom zoom, LinkStrategy linkStrategy, DbVerbosity verbosity) 
	{
		super();
		
        jointDimensionCalc = new BasicJointDimensionCalc(1.0);
		
        observable = new BasicObservable();
        
		this.zoom = zoom;

		this.linkStrategy = linkStrategy;
		
		this.verbosity = verbosity;

        setFont(CreateDiagram.getDefaultFont());

		textLengthStore = new TextWidthStore(font, headerFont);
	}
    
    /**
     * Zoom level 1, a right-angle strategy and a new DbVerbosity, each a fresh instance.
     */
    public static RenderConfig getDefaultConfig()
    {
		return new RenderConfig(getDefaultZoom(), getDefaultLinkStrategy(), getDefaultVerbosity());
    }

	public boolean getClickActionsOn()
	{
		return clickActionsOn;
	}
	
	@Override
	public boolean equals(Object o)
	{
		if(o == null)
			return false;
		
		if(o == this)
			return true;
		
		// The class is final, so instanceof matches only RenderConfig.
		if( ! (o instanceof RenderConfig))
			return false;

		RenderConfig other = (RenderConfig) o;
		
		// This is an exact double comparison, so levels 1.0 and 0.9999 count as different.
		if(other.getZoomLevel() != this.getZoomLevel())
			return false;
		
		if(this.isFontDifferent(other))
			return false;
		
		if(this.isVerbosityDifferent(other))
			return false;
		
		if(this.getClickActionsOn() != other.getClickActionsOn())
			return false;
		
		// Strategies match by name alone, so two strategy objects with equal names pass.
		if(! linkStrategy.getName().equals(other.getLinkStrategy().getName()))
			return false;
        
		return true;
	}
	
    public javafx.scene.text.Font getFxFont()
    {
        return fxFont;
    }
    
    private boolean isFontDifferent(RenderConfig otherRc)
    {
		Font thisFont = this.getFont();
		Font otherFont = otherRc.getFont();

        // The font is never null after construction, since setFont dereferences it.
        return ! thisFont.equals(otherFont); 
    }

    /**
        @return the radius of corner rectangle curvature
            - each corner gets rounded by this amount
    */
    public int getCornerRadius()
    {
        // A size 11 font gives a radius of 12.
        return getFont().getSize() + 1;
    }
    
    public TextWidthStore getTextWidthStore() {
        return textLengthStore;
    }

    private boolean isVerbosityDifferent(RenderConfig otherRc)
    {
        VerbosityConfig thisVb = getVerbosityConfig();
		VerbosityConfig otherVb = otherRc.getVerbosityConfig();

        return ! thisVb.equals(otherVb);
    }

    /**
     * No observer or dirty notification happens here; the same holds for setZoom and setFont.
     */
    public void setVerbosity(DbVerbosity verbosity)
    {
        this.verbosity = verbosity;        
    }
	
	public void setZoom(Zoom zoom)
	{
		this.zoom = zoom;
	}
	
	/**
	 * Accepts either a verbosity, chosen by type since a DbVerbosity reports its base class's map
	 * name, or a zoom, chosen by map name; any other type is only reported as a change.
	 */
	@Deprecated
	public void set(Identifiable idf) {
		String className = idf.getMapName();
		if(idf instanceof DbVerbosity){
			this.verbosity = (DbVerbosity) idf;
		}
		if(className.equals(Zoom.getClassName())){
		    this.zoom = (Zoom) idf;
        }
		// Marks dirty before notifying, whichever branch assigned a value, or if neither did;
		// without a tracker nothing is marked.
		notifyDirty();
        notifyObservers(new UpdateChain(idf));
    }
	
	public void setLinkStrategy(LinkStrategy linkStrategy)
	{
		this.linkStrategy = linkStrategy;
		// The new strategy gets the current font before observers hear of it.
		this.updateStrategyFont();
		this.notifyObservers(new UpdateChain(linkStrategy));
    }
	
	public void setClickActionsOn(boolean clickActionsOn)
	{
		this.clickActionsOn = clickActionsOn;
		this.notifyObservers(new UpdateChain(this));
	}
	
	@Override
	public void setName(String newName)
	{
		// getName stays fixed to the class name whatever this is called with.
		StrHelper.throwProgExcept("RenderConfig.setName() not implemented.");
	}
	
	public int getLineHeight()
	{
		return this.lineHeight;
	}
    
    private void updateScaleFactor() {
        this.jointDimensionCalc.setFontScaleFactor(calcScaleFactor());
    }
    
	/**
	 * A size 12 font yields a bold size-12 header font of the same name; the later steps read
	 * this.font, so it must be assigned first.
	 */
	public void setFont(Font font)
	{
        this.font = font;
        int fontSize = this.font.getSize();
        this.headerFont = Font.Builder.newInstance(this.font.getName(), fontSize).withBold(true).build();
        this.textLengthStore = new TextWidthStore(this.font, this.headerFont);
		updateScaleFactor();
		updateStrategyFont();
		this.lineHeight = GuiHelper.getFontLineHeight(this.font);

        this.fxFont = FxUtils.getFxFont(this.font);
	}
    
    /**
     * Depends only on the current main font, through StandardFontTheme.
     */
    public double calcScaleFactor()
    {
        return StandardFontTheme.getScaleFactor(font);
    }
    /**
     * Length and height are truncated, so 7.9 becomes 7.
     */
    public Dimension getJointSize() {
        return new Dimension((int)jointDimensionCalc.getLength(), (int)jointDimensionCalc.getHeight());
    }
	
	private void updateStrategyFont()
	{
		LinkStrategy linkStrategy = getLinkStrategy();
		// Strategies that do not implement IFontDependent are left untouched.
		if(linkStrategy instanceof IFontDependent)
			((IFontDependent)linkStrategy).setFont(this.font);
	}
	
	public boolean isRightAngleLinkStrategy()
	{
		// Compares simple class names, so a subclass of RightAngleStrategy does not match, while a
		// class with that simple name in another package does.
		String linkStrategyClassName = this.getLinkStrategy().getClass().getSimpleName();
		
		String rightAngletrategyClassName = RightAngleStrategy.class.getSimpleName();
		
		if(linkStrategyClassName.equals(rightAngletrategyClassName))
			return true;
		else
			return false;
	}
    
    @Override
    public String getName()
    {
    	return getClassName();
    }

    public static String getClassName()
    {
        return "RenderConfig";
    }

    @Override
    public String getMapName() {
        return getClassName();
    }
	
	public Zoom getZoom()
	{
		return this.zoom;
	}
	
	public LinkStrategy getLinkStrategy()
	{
		return this.linkStrategy;
	}
	
	@Deprecated
	public VerbosityConfig getVerbosityConfig()
	{
		// The same object that getDbVerbosity returns.
		return verbosity;
	}

    public DbVerbosity getDbVerbosity() {
        return verbosity;
    }

	private static Zoom getDefaultZoom()
	{
		return new Zoom(1d);
	}
    
    private static LinkStrategy getDefaultLinkStrategy()
    {
        return new RightAngleStrategy();
    }

	private static DbVerbosity getDefaultVerbosity() {
        return new DbVerbosity();
    }

    public Font getFont()
    {
        return font;
    }
    
    public Font getHeaderFont()
    {
        return headerFont;
    }
	
	/**
	 * Independent of calcScaleFactor, whose font-based value goes to the joint calculator instead.
	 */
	public double getScaleFactor()
	{
		// disabled for now
		return 1d;
	}
	
	public double getZoomLevel()
	{
		return zoom.getLevel();
	}

    @Override
    public String getDisplayClzNm() {
        return this.getMapName();
    }

    @Override
    public String getDisplayClzPlural() {
        // Gives "RenderConfigs".
        return this.getDisplayClzNm() + "s";
    }
    
    public BasicJointDimensionCalc getJointDimensionCalc() {
        return this.jointDimensionCalc;
    }

    @Override
    public int getObserverCount() {
        return this.observable.getObserverCount();
    }

    @Override
    public void removeAllObservers() {
        this.observable.removeAllObservers();
    }

    @Override
    public void addObserver(IObserver observer) {
        this.observable.addObserver(observer);
    }

    @Override
    public void notifyObservers(UpdateChain chain) {
        // A null chain becomes an empty one, so this config can always be added.
        if(chain == null)
            chain = new UpdateChain();
        chain.add(this);
        this.observable.notifyObservers(chain);
    }

    @Override
    public void removeObserver(IObserver observer) {
        this.observable.removeObserver(observer);
    }

    @Override
    public void update(UpdateChain chain) {
        // Relays chains from the objects this config observes to its own observers, with this
        // config added.
        this.notifyObservers(chain);
    }

	@Override
	public void setDirtyTracker(IDirtyTracker tracker)
	{
		// May stay null; notifyDirty then does nothing.
		dirtyTracker = tracker;
	}

	private void notifyDirty()
	{
		if(dirtyTracker != null)
			dirtyTracker.notifyDirty(this);
	}
}
