/*
 * Holds a sketch zoom level as a factor where 1 means 100%, rounded on construction to at most
 * three fraction digits. Percent views round or truncate that factor, while equals and hashCode
 * compare the stored Double exactly, so two levels can share a percent yet be unequal. Stepping to
 * the next preset level is delegated to Zoomer.
 */
package com.seltatro.obdadex.ui.zoom;

import com.seltatro.coreclasses.interfaces.Identifiable;

import java.text.NumberFormat;
import java.util.Objects;

/**
 * Represents a view zoom level of a sketch.
 */
public final class Zoom implements Identifiable{
	private Double level_ = new Double(1);

	// values for the zoom direction:
	static final public int ZOOM_OUT = 0;
	static final public int ZOOM_IN  = 1;
	
	/**
	 * Level 1, so getPercent is 100 and isZoomed is false.
	 */
	static final public Zoom REFERENCE_ZOOM = new Zoom(1d);

	public Zoom(double level){
		this(Double.valueOf(level));
	}

	/**
	 * @param percent zoom level in percent
	 */
	public Zoom(Integer percent){
		// E.g. 150 * 0.01 is then rounded to 1.5 by the main constructor; a null percent throws on
		// unboxing.
		this(percent.intValue() * 0.01);
	}

	public Zoom(Double level){
		try{
			String levelStr = level.toString();
			// Default-locale formatting; e.g. 1.23456 gives "1.235", which parses back as the
			// rounded level.
			NumberFormat form = NumberFormat.getInstance();
			form.setMaximumFractionDigits(3);
			levelStr = form.format(level.doubleValue());
			level_ = new Double(levelStr);
		}
		catch(Exception e){
			// keep the unrounded level if the formatted text can't be parsed back
			this.level_ = level;
		}
	}

	public Zoom getNextZoom(int direction){
		return Zoomer.getNextZoom(this, direction);
	}


	@Deprecated
	public boolean isOne(){
		// Truncates, so 1.009 counts as one but 0.999 does not.
		int intLevel = (int)(100*level_);
		return intLevel == 100;
	}

	public boolean isZoomed(){
		// Uses the rounded percent, so levels within half a percent of 1 count as unzoomed.
		return getPercent() != 100;
	}

	/**
	 * General purpose getter:
	 *   returns percent
	 */
	public int getPercent(){
		return (int) Math.round(100*getLevel());
	}

	@Deprecated
	public Integer getAsPercent(){
		// Truncates where getPercent rounds: 0.29 gives 28 here but 29 there.
		return (int) (getLevel() * 100);
	}

	public boolean hasChanged(Zoom zoom){
		return this.getPercent() != zoom.getPercent();
	}

	@Override
	public String toString(){
		return "Zoom: " + this.level_ ;
	}

	// -- hashCode, equals --
	@Override
	public int hashCode() {
		int hash = 3;
		hash = 67 * hash + Objects.hashCode(this.level_);
		return hash;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final com.seltatro.obdadex.ui.zoom.Zoom other = (com.seltatro.obdadex.ui.zoom.Zoom) obj;
		if (!Objects.equals(this.level_, other.level_)) {
			return false;
		}
		return true;
	}

	// -- Identifiable interface --

	public static String getClassName(){
		return "Zoom";
	}

	public String getMapName(){
		return getClassName();
	}

	public String getName(){
		return getClassName();
	}

	public void setName(String newName){
	}

	public double getLevel() { return this.level_; }
	public Double getLevelObject(){ return getLevel(); }

	/**
	 * for displaying: "A ____"
	 */
	public String getDisplayClzNm(){
		return this.getMapName();}

	public String getDisplayClzPlural(){
		return this.getDisplayClzNm() + "s";}

}
