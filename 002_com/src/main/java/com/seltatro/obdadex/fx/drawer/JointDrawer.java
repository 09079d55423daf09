/*
 * Builds the renderables for one end of a foreign key. It looks up the joint shape builder for the
 * diagram's ER notation, gives it the self-join flag and the link strategy, and asks it for
 * renderables using this joint's primitive builder and the cardinality at the joint's socket end.
 * The result is stored on the joint, and nothing is set when the notation has no builder.
 */
package com.seltatro.obdadex.fx.drawer;

import com.obdadex.diagram.ErNotationType;
import com.obdadex.diagram.JointShapeBuilderFactory;
import com.seltatro.obdadex.diagram.ForeignKeyGlyph;
import com.seltatro.obdadex.draw.render.Renderable;
import com.seltatro.coreclasses.element.Cardinality;
import com.seltatro.obdadex.sketch.j2d.draw.Drawer;
import com.seltatro.obdadex.sketch.linkStrategies.LinkStrategy;
import com.seltatro.obdadex.sketch.relation.glyph.JointGlyph;
import com.seltatro.obdadex.sketch.relation.primitive.JointPrimitiveBldr;

import java.util.List;

public class JointDrawer implements Drawer {

    private final JointGlyph jointGlyph;
    private final ForeignKeyGlyph foreignKeyGlyph;
    private final JointPrimitiveBldr jointPrimitiveBldr;

    
    public JointDrawer(JointGlyph jointGlyph) {
        this.jointGlyph = jointGlyph;
        this.foreignKeyGlyph = jointGlyph.getForeignKeyGlyph();
        // Created once per drawer from the joint, and reused by every draw.
        this.jointPrimitiveBldr = new JointPrimitiveBldr(jointGlyph);
    }
    
    
    @Override
    public void draw() {
        JointShapeBuilderFactory.getJointShapeBuilder(getErNotationType()).ifPresent(jointShapeBuilder -> {
            jointShapeBuilder.setIsSelfJoin(foreignKeyGlyph.getIsSelfJoin());
            jointShapeBuilder.setLinkStrategy(getLinkStrategy());
            List<Renderable> renderables = jointShapeBuilder.getRenderables(jointPrimitiveBldr, getCardinality());
            jointGlyph.setRenderables(renderables);
        });
    }

    private Cardinality getCardinality() {
        // The cardinality is taken at this joint's socket end, so child and parent joints each get
        // the cardinality of their own end.
        return foreignKeyGlyph.getForeignKey().getCardinality(jointGlyph.getSocketEnd());
    }
    
    private LinkStrategy getLinkStrategy() {
        return foreignKeyGlyph.getDiagram().getRenderConfig().getLinkStrategy();
    }

    private ErNotationType getErNotationType() {
        // The notation is resolved from the legacy name kept in the diagram properties.
        return ErNotationType.fromLegacyName(foreignKeyGlyph.getDiagram().getDiagramProps().getErNotation().getName());
    }
}
