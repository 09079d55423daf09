/*
 * Moves a viewport's view position along one axis toward a target in steps, for animated
 * scrolling. The caller sets a target with setNewValue, then repeatedly calls getNextValue and
 * applies that value to the viewport until isDone is true. The mover never changes the viewport
 * itself, and each call reads the current position afresh.
 */
package com.seltatro.coregui.panel;

import java.awt.Point;

import javax.swing.JViewport;
import javax.swing.SwingConstants;

public class ViewportCoordinateMover 
{
   public ViewportCoordinateMover(JViewport port, int ort)
   {
      super();

      viewport_   = port;
      orientation_ = ort;
      // The target starts at the current position, so isDone is true until setNewValue is called.
      newValue_    = getCurrentCoordValue();
      calcStepSize();
   }

   public void setNewValue(int val)
   {
      newValue_ = val;
      // The direction is fixed when the target is set. Moving the viewport backwards later does
      // not change it.
      movePositive_ = (val >= getCurrentCoordValue());
   }

   public void setZoomLevel(double val)
   {
      zoomLevel_ = val;
      calcStepSize();
   }

   public void setFontSize(int val)
   {
      fontSz_ = val;
      calcStepSize();
   }

   public int getStepSize()
   {
      return stepSize_;
   }

   private void calcStepSize()
   {
      // With the defaults the step is (5/2.5)*1.0*9 = 18 pixels. At zoom 0.5 it is 9. The cast
      // truncates toward zero, so a small zoom can make the step 0.
      stepSize_ = (int)((speedFactor_/2.5)*zoomLevel_*fontSz_);
   }

   private int getCurrentCoordValue()
   {
      Point currPt = viewport_.getViewPosition();

      // HORIZONTAL reads x, and any other orientation reads y.
      return (orientation_ == SwingConstants.HORIZONTAL) ?
         (int)currPt.getX() : (int)currPt.getY();
   }

   public int getNextValue()
   {
      // -- Calculate distance remaining before destination value --
      // and if we should use the step size or just the remaining distance.
      int currVal  = getCurrentCoordValue();
      int distRemaining = Math.abs(newValue_ - currVal);
      int stepVal = stepSize_;

      // A long distance moves one full step, at least 1 pixel, so a zero step still makes
      // progress. A shorter distance lands exactly on the target. Example: current 100, target
      // 130, step 18 gives 118, then 130.
      if (distRemaining > stepSize_)
      {
         stepVal = Math.max(stepSize_, 1);
      }
      else
      {
         stepVal = distRemaining;
      }

      if (movePositive_)
      {
         return currVal + stepVal;
      }
      else
      {
         return currVal - stepVal;
      }

   }

   public boolean isDone()
   {
      int currVal = getCurrentCoordValue();

      // The check uses the stored direction, so a position past the target also counts as done.
      if (movePositive_)
      {
         return(currVal >= newValue_);
      }
      else
      {
         return (currVal <= newValue_);
      }
   }

   //-- Data Members --

   private JViewport viewport_;
   private int orientation_       = SwingConstants.HORIZONTAL;
   private int newValue_          = 0;
   private boolean movePositive_ = true;
   private int speedFactor_      = 5;
   private double zoomLevel_     = 1.0;
   private int fontSz_           = 9;
   private int stepSize_;
}
