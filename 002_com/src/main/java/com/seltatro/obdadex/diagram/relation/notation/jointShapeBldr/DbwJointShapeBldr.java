package com.seltatro.obdadex.diagram.relation.notation.jointShapeBldr;

import com.seltatro.coreclasses.element.Cardinality;
import com.seltatro.obdadex.draw.render.Renderable;
import com.seltatro.obdadex.sketch.relation.notation.JointShapeBuilder.BaseJointShapeBldr;
import com.seltatro.obdadex.sketch.relation.primitive.JointPrimitiveBldr;

import java.util.List;

/**
 * Information Engineering joints: a circle for zero, a bar for one and a crow foot for many, on a
 * solid backbone.
 */
public class DbwJointShapeBldr extends BaseJointShapeBldr {

    @Override
    protected boolean isBackboneDashed(Cardinality cardinality) {
        // The circle shows that zero is allowed, so the backbone is always solid.
        return false;
    }

    @Override
    protected void addNotationShapes(List<Renderable> renderables, JointPrimitiveBldr primitiveBldr, Cardinality cardinality) {
        // Shapes are added in the order circle, bar, crow foot, one for each flag that is set, so
        // zero-or-one gives both a circle and a bar.
        if (cardinality.getAllowZero()) {
            renderables.add(primitiveBldr.getCircle());
        }
        if (cardinality.getAllowOne()) {
            renderables.add(primitiveBldr.getOneBar());
        }
        if (cardinality.getAllowMany()) {
            renderables.addAll(primitiveBldr.getCrowFoot());
        }
    }
}
