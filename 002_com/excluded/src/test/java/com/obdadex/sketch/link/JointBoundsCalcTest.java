/*
 * Checks the bounding rectangle that JointBoundsCalc reports for a joint glyph placed on the
 * parent end of a two-line foreign key glyph. Each parameterized case sets one edge on a glyph
 * anchored at (100, 100), takes the calculator from the glyph and compares all four rectangle
 * values with the expected box.
 */
package com.obdadex.sketch.link;

import com.seltatro.obdadex.diagram.ForeignKeyGlyph;
import com.seltatro.obdadex.diagram.ForeignKeyGlyphTestUtils;
import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.element.geo.Rectangle;
import com.seltatro.obdadex.sketch.core.Edge;
import com.seltatro.obdadex.sketch.relation.glyph.JointGlyph;
import com.seltatro.obdadex.system.DatabaseLookup;

import java.util.stream.Stream;

import org.hamcrest.CoreMatchers;
import org.hamcrest.MatcherAssert;
import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

public class JointBoundsCalcTest {
    
    private ForeignKeyGlyph foreignKeyGlyph;
    private JointGlyph jointGlyph;
    private JointBoundsCalc jointBoundsCalc;
    private Rectangle bounds;
    
    private static final int ORIGIN_Y = 100;
    private static final int ORIGIN_X = 100;
    private static final int CROW_FOOT_WIDTH = 11;
    private static final int BACK_BONE_LENGTH = 14;
    private static final int HALF_CROW_FOOT_WIDTH = 6;
    
    
    /**
     * Raises the unit-test flag once, before any glyph is created in setUp.
     */
    @BeforeAll
    public static void beforeAll() {
        DatabaseLookup.setIsUnitTest(true);
    }

    @BeforeEach
    public void setUp() {
        this.foreignKeyGlyph = ForeignKeyGlyphTestUtils.createTwoLineForeignKeyGlyph();
        this.jointGlyph = new JointGlyph(this.foreignKeyGlyph, ESocketEnd.PARENT);
        // A fresh glyph is built before every case, so the edge set by one case does not carry
        // into the next.
        this.jointGlyph.setOrigin(new Point(ORIGIN_X, ORIGIN_Y));
    }
    
    @ParameterizedTest
    @MethodSource("getBoundsForDegrees")
    public void getBounds(Edge edge, Rectangle expectedBounds) {
        this.jointGlyph.setEdge(edge);
        // The calculator is taken from the glyph after setEdge, so it is asked for bounds with the
        // edge of the current case.
        this.jointBoundsCalc = this.jointGlyph.getJointBoundsCalc();
        this.bounds = this.jointBoundsCalc.getBounds();
        
        // assertAll runs all four checks and reports every wrong value together, each message
        // prefixed with the edge.
        Assertions.assertAll(new Executable[] {
                () -> MatcherAssert.assertThat(edge + " invalid x", this.bounds.getX(), CoreMatchers.is(expectedBounds.getX())),
                () -> MatcherAssert.assertThat(edge + " invalid y", this.bounds.getY(), CoreMatchers.is(expectedBounds.getY())),
                () -> MatcherAssert.assertThat(edge + " invalid width", this.bounds.getWidth(), CoreMatchers.is(expectedBounds.getWidth())),
                () -> MatcherAssert.assertThat(edge + " invalid height", this.bounds.getHeight(), CoreMatchers.is(expectedBounds.getHeight()))
        });
    }
    
    /**
     * The box spans the backbone length along the edge direction and the crow-foot width across
     * it, shifted back by 5; for EAST that gives x 100, y 95, width 14, height 11, and for WEST x
     * starts at 100 - 14 = 86.
     */
    public static Stream<Arguments> getBoundsForDegrees() {
        return Stream.of(
                Arguments.of(Edge.EAST, new Rectangle(ORIGIN_X, ORIGIN_Y - 5, BACK_BONE_LENGTH, CROW_FOOT_WIDTH)),
                Arguments.of(Edge.NORTH, new Rectangle(ORIGIN_X - 5, ORIGIN_Y - BACK_BONE_LENGTH, CROW_FOOT_WIDTH, BACK_BONE_LENGTH)),
                Arguments.of(Edge.WEST, new Rectangle(ORIGIN_X - BACK_BONE_LENGTH, ORIGIN_Y - 5, BACK_BONE_LENGTH, CROW_FOOT_WIDTH)),
                Arguments.of(Edge.SOUTH, new Rectangle(ORIGIN_X - 5, ORIGIN_Y, CROW_FOOT_WIDTH, BACK_BONE_LENGTH))
        );
    }
}
