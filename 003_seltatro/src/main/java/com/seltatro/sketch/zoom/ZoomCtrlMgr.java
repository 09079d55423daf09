package com.seltatro.sketch.zoom;

import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.sketch.core.Diagram;
import com.seltatro.sketch.core.IDiagramSrv;
import com.seltatro.util.LogUtil;

import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Manages ZoomCtrls -- a zoom control for each diagram.
 * 
 */
public class ZoomCtrlMgr
{
	private IDiagramSrv diagramSrv_;
	private Map zoomCtrls_;// Keyed by diagram name

	public ZoomCtrlMgr(IDiagramSrv diagramSrv)
	{
		setDiagramSrv(diagramSrv);
	}
	
	/**
	 * Set upper level model container
	 */
	public void setDiagramSrv(IDiagramSrv dSrv)
	{
		diagramSrv_ = dSrv;
		// The map is always rebuilt, so any existing controls and their zoom state are discarded;
		// a null service leaves it empty.
		zoomCtrls_ = new HashMap();
		if (diagramSrv_ != null)
		{
			ZoomCtrl ctrl;
			for (Iterator i = diagramSrv_.getDiagrams().iterator(); i.hasNext();)
			{
				Diagram d = (Diagram) i.next();
				ctrl = new ZoomCtrl(d);
				// Keyed by name, so two diagrams with the same name share the last control made.
				zoomCtrls_.put(d.getName(), ctrl);
			}
		}
	}
	
	/**
	 * Returns zoomed rect for a context.
	 */
	public Rectangle2D getZoomedRect(Diagram diag, double zoomLevel,
			Rectangle2D viewRect)
	{
		ZoomCtrl ctrl = getZoomCtrl(diag);
		if (ctrl != null)
			return ctrl.getZoomedRect(zoomLevel, viewRect);
		LogUtil
				.logErr("ZoomCtrlMgr: ctrl is NULL, diagram: "
						+ diag.getName());
		// Without a control the view rect is returned unchanged, so the view stays as it is rather
		// than failing.
		return viewRect;
	}
	
	/**
	 * After diagram SRV has addRemoved Diagrams
	 */
	public void refreshCtrls()
	{
		List diagramNms;
		Map newCtrls = new HashMap();
		ZoomCtrl ctrl;
		if (diagramSrv_ != null)
		{
			diagramNms = StrHelper.getNamedNms(diagramSrv_.getDiagrams());

			for (Iterator i = diagramNms.iterator(); i.hasNext();)
			{
				String name = (String) i.next();
				// Controls of diagrams that still exist are kept with their zoom state; those for
				// removed diagrams are dropped when the map is replaced.
				if (zoomCtrls_.keySet().contains(name))
					ctrl = (ZoomCtrl) zoomCtrls_.get(name);
				else
					ctrl = new ZoomCtrl(diagramSrv_.getDiagram(name));
				newCtrls.put(name, ctrl);
			}
		}
		zoomCtrls_ = newCtrls;
	}
	
	/**
	 * Must be called when leaving 'zooming state' -- idealRect is invalid once
	 * real rect has changed.
	 */
	public void clearIdealRect(Diagram d)
	{
		ZoomCtrl ctrl = getZoomCtrl(d);
		if (ctrl != null)
			ctrl.clearIdealRect();
	}
	
	/**
	 * Sets whether zooming is in progress for the diagram's ctrl.
	 */
	public void setZoomingInProgress(Diagram d, boolean yes)
	{
		ZoomCtrl ctrl = getZoomCtrl(d);
		if (ctrl != null)
			ctrl.setZoomingInProgress(yes);
	}
	
	public int getCtrlCount()
	{
		return zoomCtrls_.size();
	}

	private ZoomCtrl getZoomCtrl(Diagram diagram)
	{
		String diagramName = diagram.getName();
		// A diagram that was renamed after its control was made will not be found under its new
		// name until refreshCtrls runs.
		ZoomCtrl ctrl = (ZoomCtrl) zoomCtrls_.get(diagramName);
		if (ctrl == null)
			LogUtil
					.logErr("ZoomCtrlMgr.Ctrl not found: "
							+ diagramName);
		return ctrl;
	}

}
