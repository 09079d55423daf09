package com.obdadex.diagram;

import com.seltatro.obdadex.diagram.relation.notation.jointShapeBldr.BarkerJointShapeBldr;
import com.seltatro.obdadex.diagram.relation.notation.jointShapeBldr.DbwJointShapeBldr;
import com.seltatro.obdadex.sketch.relation.notation.JointShapeBuilder.BaseJointShapeBldr;
import com.seltatro.obdadex.util.LogUtil;

import java.util.Optional;

/**
 *
 *To build appropriate {@link BaseJointShapeBldr} according to the selected {@link ErNotationType}
 */
public class JointShapeBuilderFactory {

    /**
     * To return appropriate {@link BaseJointShapeBldr}
     * @param erNotationType the selected {@link ErNotationType}
     * @return the Optional {@link BaseJointShapeBldr} instance
     */
    public static Optional<BaseJointShapeBldr> getJointShapeBuilder (ErNotationType erNotationType) {

        // A null notation type throws a NullPointerException here. An unhandled constant is only
        // logged and then falls through to the null return below.
        switch (erNotationType) {

            case BARKER:
                return Optional.of(new BarkerJointShapeBldr());
            case INFO_ENGINEERING:
                return Optional.of(new DbwJointShapeBldr());
            default:
                LogUtil.logErr("No matching JointShapeBuilder for " + erNotationType);
        }

        // This is a plain null, not Optional.empty(), so callers that use the result as an
        // Optional will fail on an unhandled notation type.
        return null;
    }
}
