package com.seltatro.obdadex.diagram.relation.notation.jointShapeBldr;

import com.seltatro.coreclasses.element.Cardinality;
import com.seltatro.obdadex.draw.render.Renderable;
import com.seltatro.obdadex.sketch.relation.notation.JointShapeBuilder.BaseJointShapeBldr;
import com.seltatro.obdadex.sketch.relation.primitive.JointPrimitiveBldr;

import java.util.List;

/**
 * Barker joints: an optional end (zero allowed) has a dashed backbone, a mandatory one a solid
 * backbone, and many gets a crow foot.
 */
public class BarkerJointShapeBldr extends BaseJointShapeBldr {

    @Override
    protected boolean isBackboneDashed(Cardinality cardinality) {
        // Allowing zero makes the backbone dashed whatever the upper bound is.
        return cardinality.getAllowZero();
    }

    @Override
    protected void addNotationShapes(List<Renderable> renderables, JointPrimitiveBldr primitiveBldr, Cardinality cardinality) {
        // Only many adds a shape here, because the backbone style already shows whether zero is
        // allowed.
        if (cardinality.getAllowMany()) {
            renderables.addAll(primitiveBldr.getCrowFoot());
        }
    }
}
