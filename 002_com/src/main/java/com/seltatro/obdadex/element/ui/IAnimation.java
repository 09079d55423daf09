/*
 * Lets a component start and stop an animation on request.
 */
package com.seltatro.obdadex.element.ui;

public interface IAnimation {

    void startAnimation();

    void stopAnimation();

}
