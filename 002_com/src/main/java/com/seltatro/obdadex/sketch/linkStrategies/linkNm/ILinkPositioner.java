package com.seltatro.obdadex.sketch.linkStrategies.linkNm;

/**
 * Places the lines of a link between its two boxes; a link keeps the positioner that laid it out.
 */
public interface ILinkPositioner {
}
