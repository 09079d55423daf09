/*
 * Runs the key to key link strategy on two test models. On the Swing diagram from
 * DbDiagramTestData it is the configured strategy; on the JavaFX shipping diagram it is run
 * directly on the links after their lines are cleared. A further test checks through
 * FkRightAngleLinkCtrl that raising the header height moves both link joints down.
 */
package com.seltatro.obdadex.diagram;

import com.obdadex.sketch.core.ShippingDbUtils;
import com.seltatro.coreclasses.list.NamedList;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.system.DatabaseLookup;
import com.seltatro.sketch.core.Diagram;

import java.awt.geom.Line2D;
import java.util.Iterator;
import java.util.List;

import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.Test;

/**
 * Routes the links of the Swing test diagram (DbDiagramTestData) with the key to key strategy.
 */
public class KeyToKeyStrategySwingTest {

    @Test
    public void testSwingDiagramLinks() {
        Database db = DbDiagramTestData.getDatabaseWithDiagrams();
        Diagram diagram = db.getDiagram(DbDiagramTestData.DIAGRAM_NM);
        // Guards that the refresh below uses this strategy.
        Assertions.assertTrue(diagram.getRenderConfig().getLinkStrategy() instanceof KeyToKeyStrategy);
        // The links' lines are checked only after this refresh.
        diagram.refresh();
        // The Swing test data holds eight links.
        Assertions.assertEquals(8, diagram.getLinksList().size());
        Iterator it = diagram.getLinksList().iterator();
        while (it.hasNext()) {
            ForeignKeyGlyph link = (ForeignKeyGlyph) it.next();
            List lines = link.getLines();
            Assertions.assertFalse(lines == null || lines.isEmpty(), link.getName());
            // Each link's first line must be a Line2D, as the later cast to Line2D relies on.
            Assertions.assertTrue(lines.get(0) instanceof Line2D, link.getName());
        }
        // NorthWest lies left of DataTbl (x 400): its line leaves DataTbl's west edge.
        ForeignKeyGlyph nw = (ForeignKeyGlyph) diagram.getLink("schemaA.DataTbl." + DbDiagramTestData.FK_NW_NM);
        List nwLines = nw.getLines();
        Assertions.assertTrue(((Line2D) nwLines.get(0)).getX1() < 400);
    }

    @Test
    public void testHeaderHeightMovesJoints() {
        Database db = DbDiagramTestData.getDatabaseWithDiagrams();
        Diagram diagram = db.getDiagram(DbDiagramTestData.DIAGRAM_NM);
        diagram.refresh();
        ForeignKeyGlyph nw = (ForeignKeyGlyph) diagram.getLink("schemaA.DataTbl." + DbDiagramTestData.FK_NW_NM);
        FkRightAngleLinkCtrl ctrl = new FkRightAngleLinkCtrl(db, nw);
        // Rows and header at the same height give the baseline joint positions.
        ctrl.setStandardRowHeight(20);
        ctrl.setHeaderHeight(20);
        ctrl.refreshCalcs();
        int childY = ctrl.getChildY();
        int parentY = ctrl.getParentY();
        // A header 10 higher than the rows puts both joints 10 lower.
        ctrl.setHeaderHeight(30);
        ctrl.refreshCalcs();
        Assertions.assertEquals(childY + 10, ctrl.getChildY());
        Assertions.assertEquals(parentY + 10, ctrl.getParentY());
    }

    @Test
    public void testJavaFxDiagramLinks() {
        DatabaseLookup.setIsUnitTest(true);
        // Fully qualified because this file imports the Swing-side Database and Diagram, which are
        // different classes.
        com.seltatro.obdadex.element.db.Database db = ShippingDbUtils.getDatabase();
        com.seltatro.obdadex.sketch.core.Diagram diagram = db.getDiagram("ShippingDiagram");
        // The strategy takes its links as a NamedList.
        NamedList links = new NamedList();
        for (ForeignKeyGlyph link : new DiagramLinkSource(diagram).layoutLinks().values()) {
            // Lines are cleared so any found afterwards come from updateLinks.
            link.setLines(null);
            links.add(link);
        }
        new KeyToKeyStrategy(db).updateLinks(links);
        Iterator it = links.iterator();
        while (it.hasNext()) {
            ForeignKeyGlyph link = (ForeignKeyGlyph) it.next();
            Assertions.assertFalse(link.getLines().isEmpty(), link.getName());
        }
    }
}
