/*
 * Defines the Information Engineering notation, which DbwErNotationFactory returns as its default
 * by looking up InfoEngErNotation.NAME; getDashLinesFlag answers false for any cardinalities, so
 * its lines are never dashed.
 */
package com.seltatro.obdadex.diagram.relation.notation.erNotation;

import com.seltatro.coreclasses.element.Cardinality;
import com.seltatro.obdadex.sketch.relation.notation.erNotation.BasicErNotation;

public class InfoEngErNotation extends BasicErNotation {

    public static final String NAME = "InfoEngErNotation";
    public static final String DESC_NM = "Information Engineering";
 
    
    public InfoEngErNotation() {
        super();
        setName(NAME);
    }

    
    @Override
    public String getDescNm() {
        return DESC_NM;
    }
    
    
    @Override
    public boolean getDashLinesFlag(Cardinality parCardinality, Cardinality chdCardinality) {
        return false;
    }
}
