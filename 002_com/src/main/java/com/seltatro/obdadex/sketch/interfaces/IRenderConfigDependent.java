/*
 * Contract for objects that are attached to a diagram, can refresh themselves, accept an update
 * chain, and expose the render configuration they use.
 */
package com.seltatro.obdadex.sketch.interfaces;

import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.obdadex.sketch.core.Diagram;
import com.seltatro.obdadex.sketch.core.RenderConfig;

/**
 * any object that has a {@link com.seltatro.obdadex.sketch.core.Diagram}
 */
public interface IRenderConfigDependent {


	void setDiagram(final Diagram dia);

	void refresh();

	void update(final UpdateChain updateChain);

	RenderConfig getRenderConfig();
}
