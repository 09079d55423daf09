/*
 * Round-trip tests for DatabaseXmlCtrl. setUp builds a sample database from DataGenSketch,
 * switches two document options off and marks one explorer path expanded in the
 * ExpandedExplorerPaths singleton. Each test then writes the database with asXmlElement, reads it
 * back with fromXml and compares the result with the input. The comparisons cover names, version
 * fields, part counts, the document options, and whether rename chains, open editors, tree paths
 * and SQL texts exist. DatabaseLookup is put into unit-test mode before any data is built.
 */
package com.seltatro.obdadex.file.xml;

import static org.hamcrest.CoreMatchers.is;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.jupiter.api.Assertions.assertAll;

import com.obdadex.core.util.StringUtils;
import com.seltatro.obdadex.dataentry.OpenEditorVO;
import com.seltatro.obdadex.diagram.DataGenSketch;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.Schema;
import com.seltatro.obdadex.element.db.SqlTextStore;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.javafx.root.item.ExpandedExplorerPaths;
import com.seltatro.obdadex.option.OptionMgr;
import com.seltatro.obdadex.rename.RenameManager;
import com.seltatro.obdadex.system.DatabaseLookup;
import com.seltatro.obdadex.util.XmlHelper;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DatabaseXmlCtrlTest {

    private DatabaseXmlCtrl xmlCtrl;
    private Database dbIn;
    private Schema schDef;
    private Document doc;

    /**
     * Dotted explorer path marked expanded in setUp, so the tree-path section has a non-empty set
     * to write and read back.
     */
    private final String EXPLORER_PATH = "company.filetype.Columns";

    @BeforeEach
    public void setUp(){
        // Unit-test mode is set first, ahead of building the sample data and ahead of fromXml
        // later registering its result with DatabaseLookup.
        DatabaseLookup.setIsUnitTest(true);
        this.dbIn = DataGenSketch.getDatabaseAndDiagramData();
        // Kept so per-schema counts can be compared with the read-back schema of the same name.
        this.schDef = this.dbIn.getSchema("schemaA");
        this.doc = XmlHelper.getNewDocument();
        this.xmlCtrl = new DatabaseXmlCtrl();

        // Turn off some document options that are on by default, just
        // to run a tiny double check on the persistence of true/false
        OptionMgr docOptMgrIn = this.dbIn.getDocOptionMgr();
        // Both options are true by default, so setting them false lets toFromXml tell a stored
        // false from a default value; it expects exactly these two to read back false.
        docOptMgrIn.setBoolValue("doc.fks", false);
        docOptMgrIn.setBoolValue("doc.sequences", false);

        // Expand an Explorer path so the tree paths have something to persist.
        ExpandedExplorerPaths instance = ExpandedExplorerPaths.getInstance();
        // The singleton is read by asXmlElement and reset by fromXml, so this path is the one the
        // tree-path section carries through the round trip.
        instance.updatePath(EXPLORER_PATH, true);

    }

    @Test
    public void fileName(){
        // A non-empty name is needed, since fromXml applies the flnm attribute only when it is
        // non-empty.
        String newFileName = "newFileName";
        this.dbIn.setFileName(newFileName);
        Element element = this.xmlCtrl.asXmlElement(doc, dbIn);
        Database dbOut = this.xmlCtrl.fromXml(element);
        assertThat(dbOut.getFileName(), is(newFileName));
    }

    @Test
    public void toFromXml(){
        Element element = this.xmlCtrl.asXmlElement(doc, dbIn);
        Database dbOut = this.xmlCtrl.fromXml(element);

        assertAll(
                ()->assertThat("Name", dbOut.getName(), is(dbIn.getName())),
                ()->assertThat("FileName", dbOut.getFileName(), is(dbIn.getFileName())),
                ()->assertThat("Version", dbOut.getVersion(), is(DatabaseXmlCtrl.V5_STR)),
                ()->assertThat("Version label", dbOut.getVersionLabel(), is("v3.3.3(b)")),
                ()->assertThat("Version notes", dbOut.getVersionNotes(), is("This version featured a major release\n including many new features.")),
                ()->assertThat("Default table options", dbOut.getDefaultTableOpts(), is(dbIn.getDefaultTableOpts())),

                ()->assertThat("Doc folder specified", StringUtils.isValid(dbOut.getDocFolder().getPath()), is(true)),
                ()->assertThat("DocFolder", dbOut.getDocFolder(), is(dbIn.getDocFolder()))
        );

        Schema schDefOut = dbOut.getSchema("schemaA");

        assertAll(
                ()->assertThat("Schema count", dbOut.getSchemas().size(), is(dbIn.getSchemas().size())),
                ()->assertThat("Diagram count", dbOut.getDiagrams().size(), is(dbIn.getDiagrams().size())),
                ()->assertThat("Table count", schDefOut.getTables().size(), is(schDef.getTables().size())),
                ()->assertThat("Foreign key count", dbOut.getAllForeignKeys().size(), is(dbIn.getAllForeignKeys().size())),
                ()->assertThat("Stored procedure count", schDefOut.getProcs().size(), is(schDef.getProcs().size())),
                ()->assertThat("Sequence count", schDefOut.getSequences().size(), is(schDef.getSequences().size())),
                ()->assertThat("View count", schDefOut.getViews().size(), is(schDef.getViews().size()))
        );

        Table tblCar = schDefOut.getTable("Car");

        // Fixed counts for the Car table from the sample data; the foreign key count also checks
        // that the separate foreign-key pass in fromXml attached keys to this table.
        assertAll(
                ()->assertThat("Column count", tblCar.getColumns().size(), is(6)),
                ()->assertThat("Foreign key count", tblCar.getForeignKeys().size(), is(2)),
                ()->assertThat("Index count", tblCar.getIndexes().size(), is(2)),
                ()->assertThat("Trigger count", tblCar.getTriggers().size(), is(3)),
                ()->assertThat("Primary key present", tblCar.getPrimaryKeyOpt().isPresent(), is(true))
        );

        OptionMgr docOptMgrOut = dbOut.getDocOptionMgr();
        assertAll(
                ()->assertThat("Doc option size", docOptMgrOut.getAllOptions().size(), is(10)),
                ()->assertThat("Doc tables", docOptMgrOut.getBoolValue("doc.tables"), is(true)),
                ()->assertThat("Doc schemas", docOptMgrOut.getBoolValue("doc.schemas"), is(true)),
                ()->assertThat("Doc diagrams", docOptMgrOut.getBoolValue("doc.diagrams"), is(true)),
                ()->assertThat("Doc foreign keys", docOptMgrOut.getBoolValue("doc.fks"), is(false)),
                ()->assertThat("Doc indexes", docOptMgrOut.getBoolValue("doc.indexes"), is(true)),
                ()->assertThat("Doc procs", docOptMgrOut.getBoolValue("doc.procs"), is(true)),
                ()->assertThat("Doc triggers", docOptMgrOut.getBoolValue("doc.triggers"), is(true)),
                ()->assertThat("Doc sequences", docOptMgrOut.getBoolValue("doc.sequences"), is(false)),
                ()->assertThat("Doc views", docOptMgrOut.getBoolValue("doc.views"), is(true)),
                ()->assertThat("Doc overwrite css", docOptMgrOut.getBoolValue("doc.overwrite.css"), is(true))
        );

        RenameManager mgr = dbOut.getRenameMgr();
        assertThat(mgr.getRenameChains().isEmpty(), is(false));

        List<OpenEditorVO> openEditors = dbOut.getOpenEditors();
        assertThat(openEditors.isEmpty(), is(false));

        // Read from the singleton after fromXml replaced its contents, so a non-empty list shows
        // the path from setUp survived the write and read.
        List<String> paths = ExpandedExplorerPaths.getInstance().getExpandedDotNotes();
        assertThat(paths.isEmpty(), is(false));

        SqlTextStore sqlTextStore = dbOut.getSqlTextStore();
        assertThat(sqlTextStore.getSqlTexts().isEmpty(), is(false));
    }

}
