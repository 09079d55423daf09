/*
 * Defines the Barker ER notation under the name BarkerErNotation; its relationship lines are
 * dashed only when both the parent and the child cardinality allow zero.
 */
package com.seltatro.obdadex.diagram.relation.notation.erNotation;

import com.seltatro.coreclasses.element.Cardinality;
import com.seltatro.obdadex.sketch.relation.notation.erNotation.BasicErNotation;

public class BarkerErNotation extends BasicErNotation {

    public static final String NAME = "BarkerErNotation";
    public static final String DESC_NM = "Barker";
 
    
    public BarkerErNotation() {
        super();
        setName(NAME);
    }

    
    @Override
    public String getDescNm() {
        return DESC_NM;
    }
    
    
    @Override
    public boolean getDashLinesFlag(Cardinality parCardinality, Cardinality chdCardinality) {
        // For example, a parent that allows zero with a child that does not gives false, so the
        // line stays solid.
        boolean parDashed = parCardinality.getAllowZero();
        boolean chdDashed = chdCardinality.getAllowZero();
        return parDashed && chdDashed;
    }
}
