/*
 * Lets a holder store and report whether a single-line link is possible.
 */
package com.seltatro.obdadex.sketch.linkStrategies.rollover;

public interface ISingleLinkLinePossible {

    void setSingleLinkLinePossible(final boolean singleLinkLinePossible);

    boolean getSingleLinkLinePossible();

}
