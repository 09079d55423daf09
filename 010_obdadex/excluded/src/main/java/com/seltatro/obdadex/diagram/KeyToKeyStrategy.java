package com.seltatro.obdadex.diagram;

import com.seltatro.coreclasses.display.IFontDependent;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.list.NamedList;
import com.seltatro.coregui.helper.GuiHelper;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.Table;
import com.seltatro.sketch.core.CrowfootGlyph;
import com.seltatro.sketch.core.Link;
import com.seltatro.sketch.core.RenderConfig;
import com.seltatro.sketch.linkStrategies.LinkStrategy;
import com.seltatro.util.LogUtil;
import com.seltatro.util.XmlHelper;

import java.awt.Font;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class KeyToKeyStrategy implements LinkStrategy, IFontDependent {
    private Database db_;
    private Font font_;
    private CrowfootGlyph crowfootGlyph_;
    private double headerHeight_;
    private double standardRowHeight_;
    private double separatorHeight_;
    private double scaleFactor_;

    //XML Section
    public static final String XML_NM = "KeyToKeyStrategy";
    public static final String DISPLAY_NM = "Primary Key to Foreign Key Column";

    // CONSTRUCTOR
    public KeyToKeyStrategy(Database db) {
        font_ = null;
        crowfootGlyph_ = new CrowfootGlyph();
        headerHeight_ = 0;
        standardRowHeight_ = 0;
        separatorHeight_ = 0;
        scaleFactor_ = 1;

        db_ = db;
    }

    // LinkStrategy INTERFACE METHODS
    public NamedList updateLinks(NamedList linked) {
        // Helper class RightAngleLinesCtrl calculates the linking lines
        RightAngleLinesCtrl linkCtrl = new RightAngleLinesCtrl();
        setJointDimensions(linkCtrl);
        List chdTables = new ArrayList();
        Map linkGlyphsOfCrntTbl = new HashMap();
        Iterator itor = linked.iterator();
        while (itor.hasNext()) {
        	ForeignKeyGlyph fkGlyph = (ForeignKeyGlyph)itor.next();
            FkRightAngleLinkCtrl fkCtrl =
            		new FkRightAngleLinkCtrl(db_, fkGlyph);
            // setHeights already recalculates, so the second refreshCalcs below repeats that work;
            // both happen before joints are moved.
            setHeights(fkCtrl);
            fkCtrl.refreshCalcs();
            moveJoints(fkGlyph, fkCtrl);
            rotateJoints(fkGlyph, fkCtrl);
            linkGlyphsOfCrntTbl.put(fkCtrl.getName(), fkCtrl);
        	Table chdTbl = fkGlyph.getForeignKey().getChdTbl();
        	chdTables.add(chdTbl);
        }
        //OK now the fk glyphs are all moved and choosen to
        // rotate in the right direction. But there is the issue of them
        // having different lanes,
        Map awtLnLinkShapes = new HashMap();
        // Tables are deduplicated by short name only, so two child tables that share a name in
        // different schemas get laned just once.
        List doneTbls = new ArrayList();
        itor = chdTables.iterator();
        while (itor.hasNext()) {
        	Table chdTbl = (Table)itor.next();
        	String chdTblNm = chdTbl.getName();
        	if (!doneTbls.contains(chdTblNm)) {
                Map lineShapesForTbl = linkCtrl.getLinkLines(
                   linked, linkGlyphsOfCrntTbl, chdTbl);

        		awtLnLinkShapes.putAll(lineShapesForTbl);
        		doneTbls.add(chdTblNm);
        	}
        }

        //Assign each fk glyph the lines created above,
        //~ which are mapped by their name
        itor = linked.iterator();
        while (itor.hasNext()) {
        	ForeignKeyGlyph fkGlyph = (ForeignKeyGlyph) itor.next();
        	// Get the corresponding right angle lines for the fk glyph
        	List fkLines = (List) awtLnLinkShapes.get(fkGlyph.getName());
        	// The null is still passed to setLines after logging, which leaves the glyph with no
        	// lines.
        	if (fkLines == null) {
        		LogUtil.logErr(
        			"KeyToKeyStrat.lines not found for:" + fkGlyph.getName());
                LogUtil.logErr("Valid maps keys for lines are: " +
                    StrHelper.getCsvList(new ArrayList(awtLnLinkShapes.keySet())));
        	}
        	fkGlyph.setLines(fkLines);
        }

        // The linked glyphs have been updated in place; return the same list.
        return linked;
    }

    private void moveJoints(Link link, FkRightAngleLinkCtrl fkCtrl) {
        String jnChName = link.getChildJointName();
        Point2D chPoint = new Point2D.Double(fkCtrl.getChildX(), fkCtrl.getChildY());
        link.moveJoint(jnChName, chPoint);

        String jnParName = link.getParentJointName();
        Point2D parPoint = new Point2D.Double(
                fkCtrl.getParentX(), fkCtrl.getParentY());
        link.moveJoint(jnParName, parPoint);
    }

    private void rotateJoints(Link link, FkRightAngleLinkCtrl fkCtrl) {
        String jnChName = link.getChildJointName();
        double rotAngle = getRotateAngle(fkCtrl.getChildEdge());
        link.rotateJoint(jnChName, rotAngle);

        String jnParName = link.getParentJointName();
        double rotAngle2 = getRotateAngle(fkCtrl.getParentEdge());
        link.rotateJoint(jnParName, rotAngle2);
    }

    // Joints on the west edge (3) are turned around
    private double getRotateAngle(int edgeDir) {
        return (edgeDir == 3) ?
                180.0 : 0.0;
    }

    // private methods to support updateLinks
    private void setJointDimensions(RightAngleLinesCtrl linkCtrl) {
        crowfootGlyph_.setScaleFactor(scaleFactor_);
        // Set the linkCtrl based on the standard sizes used for all
        // crowfoot graphics.
        linkCtrl.setJointHeight(crowfootGlyph_.getGeneralHeight());
        linkCtrl.setJointLength(crowfootGlyph_.getGeneralLength());
        // The gap between parallel lanes grows with the font scale, for example 10 × 1.5 = 15.
        linkCtrl.setParallelGap(
            RightAngleLinesCtrl.BEND_BOX_GAP * scaleFactor_);
    }

    private void setHeights(FkRightAngleLinkCtrl fkCtrl) {
        // These heights are required to precisely position the lines
        fkCtrl.setHeaderHeight(headerHeight_);
        fkCtrl.setStandardRowHeight(standardRowHeight_);
        fkCtrl.setSeparatorHeight(separatorHeight_);
        fkCtrl.refreshCalcs();
    }

    // IFontDependent INTERFACE METHODS
    public void setFont(Font f) {
        // All row metrics come from the font: the header equals one row, and the separator is 0.3
        // of a row, so a 20-unit step gives a 6-unit separator.
        font_ = f;
        standardRowHeight_ = GuiHelper.getVertFontStep(font_);
        headerHeight_ = standardRowHeight_;
        separatorHeight_ = 0.3 * standardRowHeight_;
        scaleFactor_ = RenderConfig.calcScaleFactor(font_);
    }

    public Font getFont() {
        return font_;
    }


    // NAMED INTERFACE METHODS
    public String getName() {
        return XML_NM;
    }


    // SELF INTERFACE METHODS
    public int getStrategyId() {
        return 2;
    }


    public Element asXmlElement() {
        Document doc = XmlHelper.getNewDocument();
        return XmlHelper.createElementSimple(
                doc, "LinkStrategy", getName());
    }
}
