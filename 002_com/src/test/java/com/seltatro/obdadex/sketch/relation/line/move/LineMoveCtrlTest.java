/*
 * Tests LineMoveCtrl by dragging one line of a foreign key glyph on the shipping sample diagram
 * and checking how the glyph re-routes. Each test picks a glyph by its qualified key name and
 * moves a line found by its role, through the moveLine or checkLineTransition helpers. It then
 * asserts the line count, target line count, bearing, the edges and offsets of both joints, and
 * the middle line offset. The fields are rebuilt in setUp and reassigned as the helpers run, so
 * every controller is built from the glyph's lines at that moment.
 */
package com.seltatro.obdadex.sketch.relation.line.move;

import static org.hamcrest.CoreMatchers.is;
import static org.hamcrest.CoreMatchers.nullValue;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.jupiter.api.Assertions.assertAll;

import com.obdadex.sketch.core.ShippingDbUtils;
import com.seltatro.obdadex.diagram.DiagramLinkSource;
import com.seltatro.obdadex.diagram.ForeignKeyGlyph;
import com.seltatro.obdadex.diagram.TableGlyph;
import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.element.geo.Rectangle;
import com.seltatro.obdadex.sketch.core.Bearing;
import com.seltatro.obdadex.sketch.core.Diagram;
import com.seltatro.obdadex.sketch.core.Edge;
import com.seltatro.obdadex.sketch.relation.line.LineRole;
import com.seltatro.obdadex.sketch.relation.line.PositionableLine;
import com.seltatro.obdadex.system.DatabaseLookup;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class LineMoveCtrlTest {

	private Diagram diagram;
	private LineMoveCtrl lineMoveCtrl;
	/**
	 * Set by each test before any helper runs; the helpers read it.
	 */
	private ForeignKeyGlyph foreignKeyGlyph;
	/**
	 * Holds the line most recently given to a controller; each helper call replaces it.
	 */
	private PositionableLine moveLine;
	private DiagramLinkSource diagramLinkSource;

	@BeforeEach
	public void setUp() {
		// Set before ShippingDbUtils builds the diagram, so the lookup is already in unit-test
		// mode when the diagram loads.
		DatabaseLookup.setIsUnitTest(true);
		diagram = ShippingDbUtils.getDiagram();
		// Table bounds are assigned before layoutLinks runs, so the first layout works from these
		// rectangles.
		ShippingDbUtils.setTableGlyphsBounds(diagram);
		diagramLinkSource = diagram.getLinkSource();
		diagramLinkSource.layoutLinks();
	}

	/**
	 * Single-line to two lines.
	 */
	@Test
	public void oneToTwoTransition() {
		foreignKeyGlyph = getForeignKeyGlyph("schemaA.Cargo.fkCargoShip");

		// Precondition: the key starts as a single line, so the drag below goes through the
		// one-to-two path.
		assertThat(foreignKeyGlyph.getLines().size(), is(1));

		moveLine(LineRole.SINGLE_LINE, new Point(223, 330));

		// assertAll runs every check and reports all mismatches together instead of stopping at
		// the first one.
		assertAll(
			() -> assertThat("Line count", foreignKeyGlyph.getLines().size(), is(2)),
			() -> assertThat("Target line count", foreignKeyGlyph.getTargetLineCount(), is(2)),
			() -> assertThat("Bearing", foreignKeyGlyph.getBearing(), is(Bearing.NORTH_EAST)),
			() -> assertThat("Parent edge", foreignKeyGlyph.getParentJoint().getEdge(), is(Edge.SOUTH)),
			() -> assertThat("Child edge", foreignKeyGlyph.getChildJoint().getEdge(), is(Edge.EAST)),
			() -> assertThat("Middle line offset", foreignKeyGlyph.getMiddleLineOffset(), is(nullValue())),
			() -> assertThat("Parent joint offset", foreignKeyGlyph.getParentJoint().getOffset(), is(208)),
			() -> assertThat("Child joint offset", foreignKeyGlyph.getChildJoint().getOffset(), is(5))
		);
	}

	/**
	 * Two lines to single-line.
	 */
	@Test
	public void twoToOneTransition() {
		foreignKeyGlyph = getForeignKeyGlyph("schemaA.Cargo.fkCargoShip");

		assertThat(foreignKeyGlyph.getLines().size(), is(1));

		moveLine(LineRole.SINGLE_LINE, new Point(223, 330));

		assertThat(foreignKeyGlyph.getLines().size(), is(2));

		// After the split, dragging the parent line to this point is expected to merge the two
		// lines back into one with a NORTH bearing.
		moveLine(LineRole.PARENT_LINE, new Point(213, 310));

		assertAll(
			() -> assertThat("Line count", foreignKeyGlyph.getLines().size(), is(1)),
			() -> assertThat("Target line count", foreignKeyGlyph.getTargetLineCount(), is(1)),
			() -> assertThat("Bearing", foreignKeyGlyph.getBearing(), is(Bearing.NORTH)),
			() -> assertThat("Parent edge", foreignKeyGlyph.getParentJoint().getEdge(), is(Edge.SOUTH)),
			() -> assertThat("Child edge", foreignKeyGlyph.getChildJoint().getEdge(), is(Edge.NORTH)),
			() -> assertThat("Middle line offset", foreignKeyGlyph.getMiddleLineOffset(), is(nullValue())),
			() -> assertThat("Parent joint offset", foreignKeyGlyph.getParentJoint().getOffset(), is(198)),
			() -> assertThat("Child joint offset", foreignKeyGlyph.getChildJoint().getOffset(), is(193))
		);
	}

	/**
	 * Single-line to two lines. Then force a single-line overlap,
	 * by mimicking changing bearing in a single-line; which should force
	 * the line layout to be a single-line.
	 */
	@Test
	public void twoToOneTransition_forceSingleLine() {
		foreignKeyGlyph = getForeignKeyGlyph("schemaA.Cargo.fkCargoShip");

		assertThat(foreignKeyGlyph.getLines().size(), is(1));

		moveLine(LineRole.SINGLE_LINE, new Point(223, 330));

		assertThat(foreignKeyGlyph.getLines().size(), is(2));

		TableGlyph cargoTable = diagram.getDiagramCollector().getTableGlyph("schemaA.Cargo");
		// Shifts the Cargo table up by 265 units while the key is still drawn with two lines.
		Rectangle newBounds = cargoTable.getBounds().move(0, -265);
		cargoTable.setBounds(newBounds);
		diagramLinkSource.layoutLinks();
		// The table move changes only geometry; the controller is then asked to re-check the
		// layout, and the assertions expect a single line.
		checkLineTransition();

		assertAll(
			() -> assertThat("Line count", foreignKeyGlyph.getLines().size(), is(1)),
			() -> assertThat("Target line count", foreignKeyGlyph.getTargetLineCount(), is(1)),
			() -> assertThat("Bearing", foreignKeyGlyph.getBearing(), is(Bearing.NORTH)),
			() -> assertThat("Parent edge", foreignKeyGlyph.getParentJoint().getEdge(), is(Edge.SOUTH)),
			() -> assertThat("Child edge", foreignKeyGlyph.getChildJoint().getEdge(), is(Edge.NORTH)),
			() -> assertThat("Middle line offset", foreignKeyGlyph.getMiddleLineOffset(), is(nullValue())),
			() -> assertThat("Parent joint offset", foreignKeyGlyph.getParentJoint().getOffset(), is(104)),
			() -> assertThat("Child joint offset", foreignKeyGlyph.getChildJoint().getOffset(), is(5))
		);
	}

	/**
	 * Two lines to three lines.
	 */
	@Test
	public void twoToThreeTransition() {
		foreignKeyGlyph = getForeignKeyGlyph("schemaA.Cargo.fkCargoType");

		assertThat(foreignKeyGlyph.getLines().size(), is(2));

		// The child line of a two-line key is dragged to (220, 140), and links are laid out again
		// before the three-line result is read.
		moveLine(LineRole.CHILD_LINE, new Point(220, 140));
		diagramLinkSource.layoutLinks();

		assertAll(
			() -> assertThat("Line count", foreignKeyGlyph.getLines().size(), is(3)),
			() -> assertThat("Target line count", foreignKeyGlyph.getTargetLineCount(), is(3)),
			() -> assertThat("Bearing", foreignKeyGlyph.getBearing(), is(Bearing.NORTH_EAST)),
			() -> assertThat("Parent edge", foreignKeyGlyph.getParentJoint().getEdge(), is(Edge.SOUTH)),
			() -> assertThat("Child edge", foreignKeyGlyph.getChildJoint().getEdge(), is(Edge.NORTH)),
			() -> assertThat("Middle line offset", foreignKeyGlyph.getMiddleLineOffset(), is(99)),
			() -> assertThat("Parent joint offset", foreignKeyGlyph.getParentJoint().getOffset(), is(27)),
			() -> assertThat("Child joint offset", foreignKeyGlyph.getChildJoint().getOffset(), is(193))
		);
	}

	/**
	 * Three lines to two.
	 */
	@Test
	public void threeToTwoTransition() {
		foreignKeyGlyph = getForeignKeyGlyph("schemaA.Cargo.fkCargoType");

		assertThat(foreignKeyGlyph.getLines().size(), is(2));

		moveLine(LineRole.CHILD_LINE, new Point(220, 140));
		diagramLinkSource.layoutLinks();

		assertThat(foreignKeyGlyph.getLines().size(), is(3));

		// Dragging the middle line to (20, 325) is expected to drop back to two lines, with the
		// child joint on the EAST edge.
		moveLine(LineRole.MIDDLE_LINE, new Point(20, 325));

		assertAll(
			() -> assertThat("Line count", foreignKeyGlyph.getLines().size(), is(2)),
			() -> assertThat("Target line count", foreignKeyGlyph.getTargetLineCount(), is(2)),
			() -> assertThat("Bearing", foreignKeyGlyph.getBearing(), is(Bearing.NORTH_EAST)),
			() -> assertThat("Parent edge", foreignKeyGlyph.getParentJoint().getEdge(), is(Edge.SOUTH)),
			() -> assertThat("Child edge", foreignKeyGlyph.getChildJoint().getEdge(), is(Edge.EAST)),
			() -> assertThat("Middle line offset", foreignKeyGlyph.getMiddleLineOffset(), is(nullValue())),
			() -> assertThat("Parent joint offset", foreignKeyGlyph.getParentJoint().getOffset(), is(27)),
			() -> assertThat("Child joint offset", foreignKeyGlyph.getChildJoint().getOffset(), is(5))
		);
	}

	/**
	 * Looks up the line that currently has the role and builds a fresh controller for it.
	 * Optional.get throws NoSuchElementException if no line has that role, so callers must ask
	 * only for roles the present layout has.
	 */
	private void moveLine(LineRole lineRole, Point movePoint) {
		moveLine = foreignKeyGlyph.findLineByRole(lineRole).get();
		lineMoveCtrl = new LineMoveCtrl(foreignKeyGlyph, moveLine);
		lineMoveCtrl.moveLine(movePoint);
	}

	private void checkLineTransition() {
		// Always uses the parent line, so this is valid only while the glyph's layout includes a
		// line with that role.
		moveLine = foreignKeyGlyph.findLineByRole(LineRole.PARENT_LINE).get();
		lineMoveCtrl = new LineMoveCtrl(foreignKeyGlyph, moveLine);
		lineMoveCtrl.checkLineTransition();
	}

	/**
	 * The name is qualified as schema, table and key; Optional.get throws if the link source has
	 * no glyph by that name.
	 */
	private ForeignKeyGlyph getForeignKeyGlyph(String name) {
		return diagram.getLinkSource().getForeignKeyGlyph(name).get();
	}

}
