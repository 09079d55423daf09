/*
 * Gives other tests a helper that builds a glyph-free diagram named EMPTY_DIAGRAM_NAME.
 */
package com.seltatro.obdadex.sketch.core;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class DiagramTest {
	
	public static final String EMPTY_DIAGRAM_NAME = "Empty Diagram"; 

	@BeforeEach
	public void setUp() {}

	@Test
	public void testSetDiagramPanel(){
	}
	public static Diagram createEmptyDiagram(){
		return new Diagram(EMPTY_DIAGRAM_NAME);
	}

}
