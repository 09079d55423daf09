package com.seltatro.obdadex.sketch.relation.notation.erNotation;

import com.seltatro.coreclasses.element.Cardinality;
import com.seltatro.coreclasses.interfaces.INamed;

/**
 * An entity relation notation: how relationship lines are drawn. The name is the key stored in the
 * diagram options; the description is what a user sees.
 */
public interface IErNotation extends INamed {

    /**
     * Text shown to the user. DiagramProps stores and looks up a notation by getName, not by this.
     */
    String getDescNm();

    /** Whether the line between the two ends is drawn dashed. */
    boolean getDashLinesFlag(Cardinality parCardinality, Cardinality chdCardinality);
}
