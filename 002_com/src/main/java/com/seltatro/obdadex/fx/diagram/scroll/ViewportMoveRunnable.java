package com.seltatro.obdadex.fx.diagram.scroll;

import com.seltatro.obdadex.util.LogUtil;

/**
 * Runnable that is used to simultaneously move both the horizontal
 * and vertical view element.
 * 
 */
public class ViewportMoveRunnable implements Runnable
{
		
		/**
		 * The controller supplies the movers and delay used while sliding.
		 */
		private final ViewportMoveCtrl vpMoveCtrl;

		public ViewportMoveRunnable(ViewportMoveCtrl vpMoveCtrl)
		{
			this.vpMoveCtrl = vpMoveCtrl;
		}

		@Override
		public void run()
		{
		}

		/**
		 * Sleep the current thread.
		 */
		public void delaySleep(int milliSec)
		{
			try
			{
				// Interrupts are logged only, so the loop does not stop on them.
				Thread.sleep(milliSec);
			}
			catch(Exception e)
			{
				LogUtil.printStackTrace(e);
			}
		}
	}
