/*
 * Contract for objects whose gradient drawing can be switched on or off and queried.
 */
package com.seltatro.obdadex.sketch.interfaces;

public interface IGradientable {

    void setUseGradient(final boolean useGradient);

	boolean getUseGradient();
}
