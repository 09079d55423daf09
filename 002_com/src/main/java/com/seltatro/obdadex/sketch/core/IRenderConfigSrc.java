/*
 * Supplies the RenderConfig an object is drawn with.
 */
package com.seltatro.obdadex.sketch.core;

public interface IRenderConfigSrc
{
    public RenderConfig getRenderConfig();
}
