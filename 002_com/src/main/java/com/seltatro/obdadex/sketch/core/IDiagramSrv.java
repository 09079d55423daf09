/*
 * An observable service that finds a diagram by name, lists all diagrams and reports a maximum
 * size.
 */
package com.seltatro.obdadex.sketch.core;

import com.seltatro.obdadex.element.geo.Dimension;
import com.seltatro.coreclasses.notification.IObservable;

import java.util.List;

public interface IDiagramSrv extends IObservable
{
	public Diagram getDiagram(String diagramName);
	
	public List getDiagrams();

	public Dimension getMaxSize();
}
