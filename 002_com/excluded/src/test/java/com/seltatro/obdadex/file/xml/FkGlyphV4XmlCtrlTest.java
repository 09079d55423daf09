/*
 * Tests that FkGlyphV4XmlCtrl.fromXml rebuilds a foreign key glyph from the older XML layout,
 * which stores a positioner name and role-tagged line coordinates instead of offset attributes.
 * Each test places the Picture and PictureFile table glyphs at chosen points, parses a one-, two-
 * or three-line FkGl element, and checks the resulting edges, offsets, bearing, line count and
 * middle offset. The expected offsets are consistent with the line coordinates minus the table
 * positions.
 */
package com.seltatro.obdadex.file.xml;

import com.seltatro.obdadex.diagram.ForeignKeyGlyph;
import com.seltatro.obdadex.diagram.TableGlyph;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.ForeignKey;
import com.seltatro.obdadex.element.db.Schema;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.sketch.core.Bearing;
import com.seltatro.obdadex.sketch.core.Diagram;
import com.seltatro.obdadex.sketch.core.Edge;
import com.seltatro.obdadex.sketch.object.DiagramCollector;
import com.seltatro.obdadex.sketch.relation.glyph.JointGlyph;
import com.seltatro.obdadex.testData.ConnData;
import com.seltatro.obdadex.testData.DbmsTestData;
import com.seltatro.obdadex.util.XmlHelper;

import static org.hamcrest.CoreMatchers.is;
import static org.hamcrest.CoreMatchers.nullValue;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.jupiter.api.Assertions.assertAll;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class FkGlyphV4XmlCtrlTest {

	private FkGlyphV4XmlCtrl xmlCtrl;
	/**
	 * Built once per test instance, and JUnit 5 creates a new instance for each test method by
	 * default.
	 */
	private final JdbcConfig jdbcConfig = ConnData.getPSql90Cfg("DbmsTestDb");
	private Database db;
	private Diagram diagram;
	private DiagramCollector diagramCollector;
	private Schema schema;
	private Table pictureTable;
	private Table pictureFileTable;
	private TableGlyph pictureGlyph;
	private TableGlyph pictureFileGlyph;
	private ForeignKey foreignKey;

	/**
	 * Each test gets a new diagram and controller, so glyphs added by one test never reach
	 * another. The foreign key looked up here only supplies the expected glyph name.
	 */
	@BeforeEach
	public void beforeEach() {
		final DbmsTestData dbmsTestData = new DbmsTestData(jdbcConfig);
		this.db = dbmsTestData.getDatabases().get("B");
		this.diagram = new Diagram("testDiagram");
		this.diagramCollector = diagram.getDiagramCollector();
		this.xmlCtrl = new FkGlyphV4XmlCtrl();
		this.schema = this.db.getSchema("Company");
		this.pictureTable = this.schema.getTable("Picture");
		this.pictureFileTable = this.schema.getTable("PictureFile");
		this.foreignKey = this.pictureFileTable.getForeignKey("fkPictureFilePicture");
	}

	/**
	 * One vertical line from the parent's bottom to the child's top, with both tables at x 5.
	 */
	@Test
	public void fromXml_singleLine() {
		this.pictureGlyph = new TableGlyph(new Point(5, 5),
			pictureTable,
			diagram);
		this.pictureFileGlyph = new TableGlyph(new Point(5, 200),
			pictureFileTable,
			diagram);
		// Both end glyphs are in the diagram's collector before fromXml runs, so the diagram holds
		// both tables the key joins.
		this.diagramCollector.addGlyph( pictureGlyph);
		this.diagramCollector.addGlyph(pictureFileGlyph);
		// Holds no offset or line count attributes, so those values must come from the positioner
		// and line coordinates.
		final String xmlText = "<FkGl bkCl=\"ff000000\" childEdge=\"NORTH\" nm=\"company.picturefile.fkpicturefilepicture\" parentEdge=\"SOUTH\" positioner=\"OneLineUserLinkPositioner\">\n" +
			"      <positionableLines>\n" +
			"        <positionableLine lineRole=\"SINGLE_LINE\" x1=\"25\" x2=\"25\" y1=\"100\" y2=\"200\"/>\n" +
			"      </positionableLines>\n" +
			"</FkGl>";
		final Document doc = XmlHelper.getDocFromString(xmlText);
		final Element elmForeignKeyGlyph = doc.getDocumentElement();
		// orElse(null) turns a failed build into a NullPointerException on the next line rather
		// than a failed assertion.
		final ForeignKeyGlyph glyphOut = this.xmlCtrl.fromXml(elmForeignKeyGlyph,
			db, diagram).orElse(null);
		final JointGlyph parentJointOut = glyphOut.getParentJoint();
		final JointGlyph childJointOut = glyphOut.getChildJoint();
		// assertAll runs every check and reports all mismatches together, not only the first.
		assertAll(
			()-> assertThat("Name", glyphOut.getName(), is(foreignKey.getDotNote())),
			()-> assertThat("Bearing", glyphOut.getBearing(), is(Bearing.NORTH)),
			()-> assertThat("Target line count", glyphOut.getTargetLineCount(), is(1)),
			()-> assertThat("Parent edge", parentJointOut.getEdge(), is(Edge.SOUTH)),
			()-> assertThat("Parent offset", parentJointOut.getOffset(), is(20)),
			()-> assertThat("Child edge", childJointOut.getEdge(), is(Edge.NORTH)),
			()-> assertThat("Child offset", childJointOut.getOffset(), is(0)),
			()-> assertThat("Middle line offset", glyphOut.getMiddleLineOffset(), is(nullValue()))
		);
	}

	/**
	 * The child is moved to (200, 200), so the route bends once: down from the parent, then right
	 * into the child's west edge.
	 */
	@Test
	public void fromXml_twoLine() {
		this.pictureGlyph = new TableGlyph(new Point(5, 5),
			pictureTable,
			diagram);
		this.pictureFileGlyph = new TableGlyph(new Point(200, 200),
			pictureFileTable,
			diagram);
		this.diagramCollector.addGlyph( pictureGlyph);
		this.diagramCollector.addGlyph(pictureFileGlyph);
		// The vertical parent line and horizontal child line meet at (25, 250). A parent offset of
		// 20 matches 25 minus the parent x of 5, and a child offset of 50 matches 250 minus the
		// child y of 200.
		final String xmlText = "<FkGl bkCl=\"ff000000\" childEdge=\"WEST\" nm=\"company.picturefile.fkpicturefilepicture\" parentEdge=\"SOUTH\" positioner=\"TwoLineUserLinkPositioner\">\n" +
			"  <positionableLines>\n" +
			"     <positionableLine lineRole=\"PARENT_LINE\" x1=\"25\" x2=\"25\" y1=\"100\" y2=\"250\"/>\n" +
			"     <positionableLine lineRole=\"CHILD_LINE\" x1=\"25\" x2=\"200\" y1=\"250\" y2=\"250\"/>\n" +
			"  </positionableLines>\n" +
			"</FkGl>";
		final Document doc = XmlHelper.getDocFromString(xmlText);
		final Element elmForeignKeyGlyph = doc.getDocumentElement();
		final ForeignKeyGlyph glyphOut = this.xmlCtrl.fromXml(elmForeignKeyGlyph,
			db, diagram).orElse(null);
		final JointGlyph parentJointOut = glyphOut.getParentJoint();
		final JointGlyph childJointOut = glyphOut.getChildJoint();
		assertAll(
			()-> assertThat("Name", glyphOut.getName(), is(foreignKey.getDotNote())),
			()-> assertThat("Bearing", glyphOut.getBearing(), is(Bearing.NORTH_WEST)),
			()-> assertThat("Target line count", glyphOut.getTargetLineCount(), is(2)),
			()-> assertThat("Parent edge", parentJointOut.getEdge(), is(Edge.SOUTH)),
			()-> assertThat("Parent offset", parentJointOut.getOffset(), is(20)),
			()-> assertThat("Child edge", childJointOut.getEdge(), is(Edge.WEST)),
			()-> assertThat("Child offset", childJointOut.getOffset(), is(50)),
			()-> assertThat("Middle line offset", glyphOut.getMiddleLineOffset(), is(nullValue()))
		);
	}

	/**
	 * The child sits at (400, 400), so the route leaves the parent's east side, drops on a
	 * vertical middle line and enters the child's west side.
	 */
	@Test
	public void fromXml_threeLine() {
		this.pictureGlyph = new TableGlyph(new Point(5, 5),
			pictureTable,
			diagram);
		this.pictureFileGlyph = new TableGlyph(new Point(400, 400),
			pictureFileTable,
			diagram);
		this.diagramCollector.addGlyph( pictureGlyph);
		this.diagramCollector.addGlyph(pictureFileGlyph);
		// Expected values trace as: parent offset 50 = 55 - 5, child offset 55 = 455 - 400, middle
		// line offset 105 = 205 - 100 (middle x minus the parent line's start x).
		final String xmlText = "<FkGl bkCl=\"ff000000\" childEdge=\"WEST\" nm=\"company.picturefile.fkpicturefilepicture\" parentEdge=\"EAST\" positioner=\"ThreeLineUserLinkPositioner\">\n" +
			"   <positionableLines>\n" +
			"      <positionableLine lineRole=\"PARENT_LINE\" x1=\"100\" x2=\"205\" y1=\"55\" y2=\"55\"/>\n" +
			"      <positionableLine lineRole=\"CHILD_LINE\" x1=\"205\" x2=\"400\" y1=\"455\" y2=\"455\"/>\n" +
			"      <positionableLine lineRole=\"MIDDLE_LINE\" x1=\"205\" x2=\"205\" y1=\"55\" y2=\"455\"/>\n" +
			"   </positionableLines>\n" +
			"</FkGl>";
		final Document doc = XmlHelper.getDocFromString(xmlText);
		final Element elmForeignKeyGlyph = doc.getDocumentElement();
		final ForeignKeyGlyph glyphOut = this.xmlCtrl.fromXml(elmForeignKeyGlyph,
			db, diagram).orElse(null);
		final JointGlyph parentJointOut = glyphOut.getParentJoint();
		final JointGlyph childJointOut = glyphOut.getChildJoint();
		assertAll(
			()-> assertThat("Name", glyphOut.getName(), is(foreignKey.getDotNote())),
			()-> assertThat("Bearing", glyphOut.getBearing(), is(Bearing.NORTH_WEST)),
			()-> assertThat("Target line count", glyphOut.getTargetLineCount(), is(3)),
			()-> assertThat("Parent edge", parentJointOut.getEdge(), is(Edge.EAST)),
			()-> assertThat("Parent offset", parentJointOut.getOffset(), is(50)),
			()-> assertThat("Child edge", childJointOut.getEdge(), is(Edge.WEST)),
			()-> assertThat("Child offset", childJointOut.getOffset(), is(55)),
			()-> assertThat("Middle line offset", glyphOut.getMiddleLineOffset(), is(105))
		);
	}
}
