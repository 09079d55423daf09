package com.seltatro.obdadex.sketch.core;

import com.seltatro.coreclasses.interfaces.INamed;
import com.seltatro.obdadex.draw.geometry.positioningCoord.IPositioningCoord;
import com.seltatro.obdadex.element.geo.Shape;
import com.seltatro.obdadex.sketch.linkStrategies.linkNm.ILinkPositioner;
import com.seltatro.obdadex.sketch.relation.rect.LinkRect;

import java.util.List;

/**
 * A link between a parent box and a child box, drawn as shapes, with a joint at each end. Boxes and
 * joints are looked up by name.
 */
public interface BoxLink extends INamed {

    String getParentBoxName();

    String getChildBoxName();

    /**
     * Takes a box name, such as the one getParentBoxName or getChildBoxName gives.
     */
    LinkRect getBox(String key);

    String getParentJointName();

    String getChildJointName();

    /**
     * Takes a joint name, such as the one getParentJointName or getChildJointName gives.
     */
    IJoint getJoint(String key);

    /** Whether parent and child are the same box. */
    boolean getIsSelfJoin();

    List<? extends Shape> getShapes();

    /**
     * The wildcard lets a link take a list of any Shape subtype.
     */
    void setShapes(List<? extends Shape> shapes);

    ILinkPositioner getLinkPositioner();

    void setLinkPositioner(ILinkPositioner linkPositioner);

    void setNmPosCoord(IPositioningCoord nmPosCoord);
}
