package com.seltatro.coreclasses.zoom;

import com.seltatro.coreclasses.interfaces.Identifiable;

import java.text.NumberFormat;

/**
 * The level is kept rounded to at most three fraction digits, so values from arithmetic compare
 * cleanly against the zoom increments.
 */
public final class Zoom implements Identifiable {
	private Double level_;
	public static final int ZOOM_OUT = 0;
	public static final int ZOOM_IN = 1;
	
	/**
	 * Create a zoom instance.
	 * @param level the zoom level.
	 */
	public Zoom(double level) {
		this(new Double(level));
	}
	
	/**
	 * Create a zoom instance.
	 * @param level the zoom level.
	 */
	public Zoom(Double level) {
		// Default used if rounding fails before the catch sets a value.
		this.level_ = new Double(1.0);
		try {
			level.toString();
			// Rounds by formatting and parsing back. For example, 0.12345 formats as "0.123" and
			// is stored as 0.123.
			NumberFormat f = NumberFormat.getInstance();
			f.setMaximumFractionDigits( 3 );
			String s2 = f.format( level );
			this.level_ = new Double(s2);
			
		} catch (Exception e) {
			// If formatting or parsing throws, the unrounded argument is stored as given.
			this.level_ = level;
		}
	}
	
	/**
	 * This actually just calls the static getNext function in Zoomer. It is just here for convenience
	 * @param direction
	 * Zoom.ZOOM_IN or Zoom.ZOOM_OUT
	 * @return a new zoom retrieved from the zoom level array in the direction specified by direction.
	 */
	public Zoom getNextZoom(int direction) {
		return Zoomer.getNextZoom(this, direction);
	}

	/**
	 * @return the zoom level as a rounded percentage.
	 */
	public int getPercent() {
		// Rounds to the nearest whole percent. For example, 1.254 gives 125.
		return (int)Math.round(100.0*getLevel());
	}
	
	/**
	 * @return true if this zoom does not equal 100%, else false
	 */
	public boolean isZoomed() {
		// Compares whole percents, so a level such as 1.004 (100%) does not count as zoomed.
		return this.getPercent() != 100;
	}

	public static String getClassName() {
		return "Zoom";
	}
	@Override
	public String getMapName() {
		return Zoom.getClassName();
	}
	@Override
	public String getName() {
		return Zoom.getClassName();
	}
	@Override
	public void setName(String s) {
		//a zoom has a fixed name, so renaming is ignored
	}

	public double getLevel() {
		return this.level_;
	}
	
	public Double getLevelObject() {
		return Zoom.this.getLevel();
	}
	
	@Override
	public String getDisplayClzNm() {
		return getMapName();
	}

	@Override
	public String getDisplayClzPlural() {
		return getDisplayClzNm() + "s";
	}

}
