package com.seltatro.obdadex.sketch.relation.joint;

/**
 * The size of a link joint (the cardinality symbol at each end of a relationship line) for the
 * diagram font: at the standard font the backbone is 14 long and the crow foot 11 wide. Both grow
 * with the font's scale factor; the width stays odd so the backbone runs through its middle.
 */
public class BasicJointDimensionCalc {

    public static final int BACK_BONE_LENGTH = 14;
    public static final int CROW_FOOT_WIDTH = 11;

    private double fontScaleFactor;

    public BasicJointDimensionCalc(final double fontScaleFactor) {
        this.fontScaleFactor = fontScaleFactor;
    }

    public void setFontScaleFactor(final double fontScaleFactor) {
        this.fontScaleFactor = fontScaleFactor;
    }

    public double getBackBoneLength() {
        // For example, a scale of 1.5 gives round(21.0) = 21.
        return Math.round(BACK_BONE_LENGTH * fontScaleFactor);
    }

    /** The length along the line: the backbone. */
    public double getLength() {
        return getBackBoneLength();
    }

    /** The width across the line: the crow foot. */
    public double getHeight() {
        // Only the half width either side of the backbone is scaled. For example, at 1.5, 5 × 1.5
        // = 7.5 rounds to 8, giving 2 × 8 + 1 = 17.
        return 2 * Math.round((CROW_FOOT_WIDTH - 1) / 2.0 * fontScaleFactor) + 1;
    }
}
