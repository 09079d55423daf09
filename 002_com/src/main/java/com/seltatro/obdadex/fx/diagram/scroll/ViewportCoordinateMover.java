package com.seltatro.obdadex.fx.diagram.scroll;

/**
 * Sub-mover, either horizontal or vertical, used by the ViewportMoveCtrl
 * to simulate slowly sliding to a location.
 * 
 */
public class ViewportCoordinateMover
{
	// ********************************************************************
	// * VARIABLES
	// ********************************************************************

	private Object viewport_;

	private int newValue_ = 0;

	private boolean movePositive_ = true;

	private double speedFactor_ = 3;

	/**
	 * Current zoom level for diagram.
	 */
	private double zoomLevel_ = 1d;

	/**
	 * Font size used in calculating the step size.
	 */
	private int fontSz_ = 13;

	/**
	 * The size of the step for each call to getNextValue();
	 */
	private int stepSize_;

	// ********************************************************************
	// * CONSTRUCTORS
	// ********************************************************************

	public ViewportCoordinateMover(Object viewport, int orientation)
	{
		viewport_ = viewport;
		// getCurrentCoordValue always returns 0, so the target starts at 0.
		newValue_ = getCurrentCoordValue();
		calcStepSize();
	}

	// ********************************************************************
	// * ACCESSORS
	// ********************************************************************

	/**
	 * Set to the new value.
	 */
	public void setNewValue(int newValue)
	{
		newValue_ = newValue;
		int currentValue = getCurrentCoordValue();
		// Equal values count as positive, so isDone is true at once.
		movePositive_ = (newValue >= currentValue);
	}

	public void setZoomLevel(double zoomLevel)
	{
		zoomLevel_ = zoomLevel;
		calcStepSize();
	}

	public void setFontSize(int fontSz)
	{
		fontSz_ = fontSz;
		calcStepSize();
	}


	public int getStepSize()
	{
		return stepSize_;
	}

	private void calcStepSize()
	{
		// With defaults 3, zoom 1 and font 13: 3 / 2.5 * 1 * 13 = 15.6, cast to 15.
		double speedRatio = speedFactor_ / 2.5d;  
		// The cast truncates, so a small zoom or font can give a step of 0 and no movement.
		stepSize_ = (int) (speedRatio * zoomLevel_ * fontSz_);
	}

	private int getCurrentCoordValue()
	{
		return 0;
	}

	/**
	 * Returns the next position (x or y position) coordinate along the
	 * way towards the new value.
	 */
	public int getNextValue()
	{
		int currentValue = getCurrentCoordValue();
		int remainingDistance = Math.abs(newValue_ - currentValue);
		// The last step is shortened to the remaining distance so it never overshoots the target.
		boolean isFullStep = remainingDistance > stepSize_;
		int nextStepSize = isFullStep ? stepSize_ : remainingDistance;
		int nextValue = 0;
		if (movePositive_)
		{
			nextValue = currentValue + nextStepSize;
		}
		else
		{
			nextValue = currentValue - nextStepSize;
		}
		
		return nextValue;
	}

	/**
	 * If we are all done. The movement is completed.
	 */
	public boolean isDone()
	{
		int currentValue = getCurrentCoordValue();
		boolean isDone;
		if (movePositive_)
		{
			// Uses >= and <= so reaching or passing the target both end the move.
			isDone = currentValue >= newValue_;
		}
		else
		{
			isDone = currentValue <= newValue_;
		}
		
		return isDone;
	}
}
