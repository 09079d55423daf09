package com.seltatro.obdadex.sketch.core.link.joint;

/**
 * Gives the fixed backbone length of the joints of a link.
 */
public interface IJointBackboneLengthSource {

    /**
     * One value for all of a link's joints, not one per joint.
     */
    double getJointBackLengthFixed();
}
