/*
 * Defines the Bachman ER notation under the name BachmanErNotation; getDashLinesFlag answers false
 * for every pair of cardinalities, so this notation never asks for dashed relationship lines.
 */
package com.seltatro.obdadex.diagram.relation.notation.erNotation;

import com.seltatro.coreclasses.element.Cardinality;
import com.seltatro.obdadex.sketch.relation.notation.erNotation.BasicErNotation;

public class BachmanErNotation extends BasicErNotation {

    public static final String NAME = "BachmanErNotation";
    public static final String DESC_NM = "Bachman";
 
    
    public BachmanErNotation() {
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
