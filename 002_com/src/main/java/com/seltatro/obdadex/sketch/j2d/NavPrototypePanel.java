/*
 * Final class with no fields or methods, so it holds no state and has no behavior.
 */
package com.seltatro.obdadex.sketch.j2d;

public final class NavPrototypePanel {
}
