package com.seltatro.obdadex.sketch.relation.notation.JointShapeBuilder;

import com.seltatro.coreclasses.element.Cardinality;
import com.seltatro.obdadex.draw.render.Renderable;
import com.seltatro.obdadex.sketch.linkStrategies.LinkStrategy;
import com.seltatro.obdadex.sketch.relation.primitive.JointPrimitiveBldr;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a joint in one ER notation from the cardinality of its end of the key. The self-join flag
 * and the link strategy are kept for the notations to read.
 */
public abstract class BaseJointShapeBldr {
    /**
     * False until set.
     */
    protected boolean isSelfJoin;
    /**
     * Null until set.
     */
    protected LinkStrategy linkStrategy;

    public void setIsSelfJoin(boolean isSelfJoin) {
        this.isSelfJoin = isSelfJoin;
    }

    public void setLinkStrategy(LinkStrategy linkStrategy) {
        this.linkStrategy = linkStrategy;
    }

    /**
     * The backbone, then the notation's marks for the cardinality.
     */
    public List<Renderable> getRenderables(JointPrimitiveBldr primitiveBldr, Cardinality cardinality) {
        final List<Renderable> renderables = new ArrayList<>();
        // The backbone always comes first in the list, ahead of the notation's marks.
        renderables.add(primitiveBldr.getBackbone(this.isBackboneDashed(cardinality)));
        this.addNotationShapes(renderables, primitiveBldr, cardinality);
        return renderables;
    }

    /**
     * Depends only on the cardinality at this end of the key.
     */
    protected abstract boolean isBackboneDashed(Cardinality cardinality);

    /**
     * Appends to the given list using the same builder that drew the backbone, so the marks share
     * its origin and edge.
     */
    protected abstract void addNotationShapes(List<Renderable> renderables, JointPrimitiveBldr primitiveBldr, Cardinality cardinality);
}
