/*
 * Defines the notation named DbwErNotation with its own display name; getDashLinesFlag answers
 * false for every pair of cardinalities, so it never asks for dashed relationship lines.
 */
package com.seltatro.obdadex.diagram.relation.notation.erNotation;

import com.seltatro.coreclasses.element.Cardinality;
import com.seltatro.obdadex.sketch.relation.notation.erNotation.BasicErNotation;

public class DbwErNotation extends BasicErNotation {

    public static final String NAME = "DbwErNotation";
    public static final String DESC_NM = "ObdaDex Default";
 
    
    public DbwErNotation() {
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
