/*
 * Contract for objects bound to a diagram that expose a render config and can be refreshed.
 */
package com.seltatro.sketch.interfaces;

import com.seltatro.sketch.core.Diagram;
import com.seltatro.sketch.core.RenderConfig;

public interface IRenderConfigDependent
{
  public void setDiagram(Diagram d);
  public void refresh();
  public RenderConfig getRenderConfig();
}
