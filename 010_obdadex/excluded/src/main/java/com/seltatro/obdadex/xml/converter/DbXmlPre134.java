package com.seltatro.obdadex.xml.converter;

import com.seltatro.coreclasses.display.BasicColorable;
import com.seltatro.coreclasses.element.Cardinality;
import com.seltatro.coreclasses.element.StringPair;
import com.seltatro.coreclasses.element.Version;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.rename.Rename;
import com.seltatro.coreclasses.rename.RenameChain;
import com.seltatro.coreclasses.rename.RenameContext;
import com.seltatro.coreclasses.rename.RenameMgr;
import com.seltatro.obdadex.diagram.DbTableGlyph;
import com.seltatro.obdadex.diagram.DbVerbosity;
import com.seltatro.obdadex.diagram.ForeignKeyGlyph;
import com.seltatro.obdadex.diagram.KeyToKeyStrategy;
import com.seltatro.obdadex.doc.DbDocOptionMgr;
import com.seltatro.obdadex.jdbc.DataType;
import com.seltatro.obdadex.object.Column;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.ForeignKey;
import com.seltatro.obdadex.object.Index;
import com.seltatro.obdadex.object.PrimaryKey;
import com.seltatro.obdadex.object.Proc;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.object.Sequence;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.object.Trigger;
import com.seltatro.obdadex.object.View;
import com.seltatro.sketch.core.Diagram;
import com.seltatro.sketch.core.RenderConfig;
import com.seltatro.sketch.core.VerbosityConfig;
import com.seltatro.sketch.linkStrategies.LinkStrategy;
import com.seltatro.sketch.linkStrategies.OffsetDirect;
import com.seltatro.util.LogUtil;
import com.seltatro.util.Validator;
import com.seltatro.util.XmlHelper;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads database files saved before version 1.3.4 into the current object model. Every schema
 * object is placed in the single schema named schemaA. Most readers log errors and return null or
 * a partly filled object instead of throwing.
 */
public class DbXmlPre134 {
    private Version fromVersion_;

    // General constants.
    public static final String NAME = "nm";
    public static final String ID = "id";
    public static final String VERSION = "ver";
    public static final String COMMENT = "Cm";
    public static final String FILE_NM = "flnm";
    public static final String SQL = "Sql";
    public static final String SRC = "src";
    public static final String BK_COLOR = "bkCl";

    // Database constants.
    public static final String SCHEMA = "sch";
    public static final String DB = "Db";
    public static final String DOC_FLDR = "DocFolder";
    public static final String DEF_TBL_OPTS = "DefTblOpts";
    public static final String VER_LBL = "VerLbl";
    public static final String VER_NOTES = "VerNotes";
    public static final String CURRENT_VER_STR = "1.3.4"; // the current version string for sketchSQL
    public static final String TBL_KEY = "Tbl"; // the ObjKey type for tables

    // Table/View constants.
    public static final String USER_SORT = "UsSo"; // boolean flag indicating whether to manually sort table

    // Column constants.
    public static final String TBL_OPTS = "TblOpts";
    public static final String COL_KEY = "Cl"; // the ObjKey type for columns
    public static final String NULLABLE = "nu";
    public static final String AUTO = "au";
    public static final String DEFAULT = "df";

    // Datatype constants. Note DT contains attributes DT_DESC and DT_ID (id = JDBC id)
    public static final String DT = "DT"; // abbreviation of Datatype
    public static final String DT_DESC = "ds";
    public static final String DT_ID = "id";
    public static final String LENGTH = "ln";
    public static final String SCALE = "sc";
    public static final String SIGNED = "sg";
    public static final String ENUMS = "en"; // enumerated values

    // Index constants.
    public static final String IDX = "Idx";
    public static final String CLUSTERED = "clu";
    public static final String UNIQUE = "unq";
    public static final String COL_NAMES = "ClNs";

    // Trigger constants.
    public static final String TRG = "Trg";
    public static final String DEL = "del";
    public static final String INS = "ins";
    public static final String UPD = "upd";
    public static final String EXEC_BEFORE= "exBe"; // Whether the trigger is executed before
    public static final String EACH_ROW = "eaRow"; // Whether the trigger is executed for each row.

    // Primary Key constants.
    public static final String PK = "Pk";
    public static final String PK_COL_NAMES = "ClNs";


    // Foreign Key constants.
    public static final String FK = "Fk";
    public static final String FK_NAME = "Name";
    public static final String PAR_TBL = "PrTb"; // for the parent table in relationship
    public static final String CHD_TBL = "CdTb" ; // for the child table in relationship
    public static final String COL_PAIR = "ClPr";
    public static final String PAR_COL = "prCl"; // name of parent column in relationship
    public static final String CHD_COL = "cdCl"; // name of the child column in relationship
    public static final String PAR_LK_COL_NM = "prLkCl"; // name of the parent lookup column
    public static final String DEL_ACT = "deAc"; // the delete action, stored as an integer

    // Cardinality/Bounds constants.
    public static final String ZERO = "zr";
    public static final String ONE = "oe";
    public static final String MANY = "mn";

    // RenameChain constants.
    public static final String RNM_CHAIN_XML = "RnmCh";
    public static final String OBJ_CLS_XML = "ObjCls";
    public static final String PAR_CLS_XML = "ParCls";
    public static final String PAR_NM_XML = "ParNme";

    // RenameMgr constants.
    public static final String RNM_MGR_XML = "RnmMgr";
    public static final String NEXT_RNM_ID_XML = "NxRnmId";

    public static final Version ADJUSTABLE_FONT_VER = new Version("1.3.2"); // when font size became adjustable in sketchSQL

    // Diagram constants.
    public static final String DIAGRAM = "Dgm";
    public static final String RENDER_CFG = "RnCf";
    public static final String ZOOM = "zm";
    public static final String LINK_STRATEGY = "lkStgy";
    public static final String FONT_SIZE = "FtSz";

    // VerbosityConfig constants.
    public static final String VB_CFG= "VbCfg";
    public static final String FLAG = "Fg";
    public static final String KEY = "ky"; // for the key in the key/value pair in the verbosity flag map
    public static final String VALUE = "vl";

    // DbTableGlyph constants.
    public static final String DB_TBL_GLYPH = "TbGl";
    public static final String X = "x";
    public static final String Y = "y";
    public static final String TBL = "tbl"; // database table (for Database Diagram)

    // ForeignKeyGlyph constants.
    public static final String FK_GLYPH = "FkGl";

    // Procedure constants.
    public static final String PROC = "Proc";

    // Sequence constants.
    public static final String SEQ = "Seq";
    public static final String INCR = "incr";

    // View constants.
    public static final String VIEW = "View";

    /**
     * The source version controls whether diagram fonts are converted. It may be null, in which
     * case no conversion is done.
     */
    public DbXmlPre134(Version fromVersion){
        fromVersion_ = fromVersion;
    }

    /**
     * Gets database object from the XML xmlDb element that represents a database.
     * @param xmlDb - the XML element that represents the database.
     * @return database
     */
    public Database getDatabase(Element xmlDb){
        String name = xmlDb.getAttribute(NAME);
        Database database = null;
        try{
            database = new Database(name);
            database.setVersionLabel(XmlHelper.getFirstElementValue(xmlDb, VER_LBL));
            database.setVersionNotes(XmlHelper.getFirstElementValue(xmlDb, VER_NOTES));

            // Added default table options.
            database.setDefaultTableOpts(XmlHelper.getFirstElementValue(xmlDb, DEF_TBL_OPTS));
            String docFolderPath = XmlHelper.getFirstElementValue(xmlDb, DOC_FLDR);
            // The doc folder is always set, even when its element is absent. In that case it is
            // built from whatever getFirstElementValue returns.
            database.setDocFolder(new File(docFolderPath));

            // Added file name. Avoid overwriting the default if there isn't a file name.
            String fileName = xmlDb.getAttribute(FILE_NM);
            // The file name is set only when it is valid, so the database keeps its default name
            // otherwise.
            if(Validator.isStringValid(fileName)){
                database.setFileName(fileName);
            }

            // Added documentation options manager.
            Element xmlDocOptionMgr = XmlHelper.getFirstElementByTagName(xmlDb, DbDocOptionMgr.clazz());
            DbDocOptionMgr docOptionMgr = DbDocOptionMgr.fromXml(xmlDocOptionMgr, database);
            database.setDocOptionMagr(docOptionMgr);

            // Add the rename mgr.
            Element xmlRenameMgr = XmlHelper.getFirstElementByTagName(xmlDb, RNM_MGR_XML);
            // Files without a rename manager keep whatever manager the Database was constructed
            // with.
            if(xmlRenameMgr != null){
                RenameMgr renameMgr = getRenameMgr(xmlRenameMgr);
                database.setRenameMgr(renameMgr);
            }

            // Add the schema.
            String schemaName = "";
            // Tables must be in schemaA before the foreign key and diagram steps below, because
            // both look up tables by name there.
            this.loadDefaultSchema(database, xmlDb);

            // Add the foreign keys.
            NodeList xmlFkList = xmlDb.getElementsByTagName(FK);
            for(int i = 0; i < xmlFkList.getLength(); i++){
                Element xmlFk = (Element) xmlFkList.item(i);
                ForeignKey fk = this.getForiegnKey(database, xmlFk);
                // The key is attached to its child table. That child table must already be in the
                // schema, so tables are loaded before foreign keys.
                if(fk != null && fk.getChdTbl() != null){
                    fk.getChdTbl().add(fk);
                }
            }

            // Add the diagrams.
            NodeList xmlDgmList = xmlDb.getElementsByTagName(DIAGRAM);
            for(int i = 0; i < xmlDgmList.getLength(); i++){
                Element xmlDgm = (Element) xmlDgmList.item(i);
                // Diagrams are read after the foreign keys, since the fk glyphs find their keys
                // through the tables.
                Diagram dgm = this.getDiagram(database, xmlDgm);
                database.add(dgm);
            }

        }catch(Exception e){
            LogUtil.logErr("DbXmlPre134.getDb.error: " + e.getMessage());
        }

        return database;
    }

    /**
     * Loads the schema from the specified XML element.
     * @param database - database that needs the schema added to it.
     * @param xmlDb - XML element.
     */
    private void loadDefaultSchema(Database database, Element xmlDb){
        // In this format every object lives in the single schema named schemaA.
        Schema schema = database.getSchema("schemaA");
        try{
            // Add the tables.
            String xmlElemName = "";
            xmlElemName = TBL_KEY;
            NodeList xmlTblList = xmlDb.getElementsByTagName(xmlElemName);
            for(int i = 0; i < xmlTblList.getLength(); i++){
                Element xmlTbl = (Element) xmlTblList.item(i);
                Table table = this.getTable(xmlTbl);
                schema.add(table);
            }

            // Add the views.
            NodeList xmlViewList = xmlDb.getElementsByTagName(VIEW);
            for(int i = 0; i < xmlViewList.getLength(); i++){
                Element xmlView = (Element)xmlViewList.item(i);
                View view = this.getView(xmlView);
                schema.add(view);
            }

            // Add procs.
            NodeList xmlProcList = xmlDb.getElementsByTagName(PROC);
            for(int i = 0; i < xmlProcList.getLength(); i++){
                Element xmlProc = (Element) xmlProcList.item(i);
                Proc proc = this.getProc(xmlProc);
                schema.add(proc);
            }

            // Add sequences.
            NodeList xmlSeqList = xmlDb.getElementsByTagName(SEQ);
            for(int i = 0; i < xmlSeqList.getLength(); i++){
                Element xmlSeq = (Element) xmlSeqList.item(i);
                Sequence seq = this.getSequence(xmlSeq);
                schema.add(seq);
            }
        }catch(Exception e){
            LogUtil.logErr("DbXmlPre134.loadSchema.error: " + e.getMessage());
        }
    }

    /**
     * Gets the table from the specified XML element.
     * @param xmlTbl - the XML tbl element that represents a table.
     * @return table, or null if an error occurs.
     */
    private Table getTable(Element xmlTbl){
        String name = xmlTbl.getAttribute(NAME);
        Table table = null;

        try{
            table = new Table(name);
            Object uniqueId = null;
            table.setUseManualSort(XmlHelper.getAttrBoolFromInt(xmlTbl, USER_SORT));
            table.setComment( XmlHelper.getConditionComment(xmlTbl));

            // Add table options.
            Element xmlTblOpt = XmlHelper.getFirstElementByTagName(xmlTbl, TBL_OPTS);
            // A missing table options element becomes an empty string rather than null.
            String tableOpt = (xmlTblOpt != null)? XmlHelper.getElementValue(xmlTblOpt) : "";
            table.setTableOptions(tableOpt);

            // add the columns
            NodeList xmlColList = xmlTbl.getElementsByTagName(COL_KEY);
            for(int i = 0; i < xmlColList.getLength(); i++){
                Element xmlCol = (Element) xmlColList.item(i);
                Column column = this.getColumn(xmlCol);
                table.add(column);
            }

            // add the pk (if there is one)
            NodeList xmlPkList = xmlTbl.getElementsByTagName(PK);
            // Only the first Pk element is used; any others are ignored.
            if(xmlPkList.getLength() > 0){
                Element xmlPk = (Element)xmlPkList.item(0);
                PrimaryKey pk = this.getPrimaryKey(xmlPk);
                table.setPrimaryKey(pk);
            }

            // add the indexes
            NodeList xmlIdxList = xmlTbl.getElementsByTagName(IDX);
            for(int i = 0; i < xmlIdxList.getLength(); i++){
                Element xmlIdx = (Element) xmlIdxList.item(i);
                Index idx = this.getIndex(xmlIdx);
                table.add(idx);
            }

            // add the triggers.
            NodeList xmlTrgList = xmlTbl.getElementsByTagName(TRG);
            for(int i = 0; i < xmlTrgList.getLength(); i++){
                Element xmlTrg = (Element) xmlTrgList.item(i);
                Trigger trg = this.getTrigger(xmlTrg);
                table.add(trg);
            }
        }catch(Exception e){
            LogUtil.logErr("DbXmlPre134.getTable.err: " + e.getMessage());
        }

        return table;
    }

    /**
     * Gets the column from the specified xml element.
     * @param xmlCol - the XML column element to get the column from.
     * @return column, or null if an error occurs.
     */
    private Column getColumn(Element xmlCol){
        String colName = xmlCol.getAttribute(NAME);
        boolean nullable = XmlHelper.getAttrBoolFromInt(xmlCol, NULLABLE);
        boolean autoIncrement = XmlHelper.getAttrBoolFromInt(xmlCol, AUTO);
        String defaultValue = xmlCol.getAttribute(DEFAULT);

        // Get the data type.
        Element xmlDatatype = XmlHelper.getFirstElementByTagName(xmlCol, DT);
        int jdbcId = XmlHelper.getAttrInt(xmlDatatype, DT_ID);

        // Map legacy type ids to the ids used now.
        if(jdbcId == -4){
            jdbcId = 2004;
        }
        if(jdbcId == -1){
            jdbcId = 703;
        }

        DataType datatype = DataType.instance(jdbcId);
        boolean signed = XmlHelper.getAttrBoolFromInt(xmlDatatype, SIGNED);
        String enums = xmlDatatype.getAttribute(ENUMS);
        Integer length = null;
        Integer scale = null;

        if(datatype.isLengthUsed()){
            String lengthStr = xmlDatatype.getAttribute(LENGTH);
            // A length is kept only when the type uses one and the attribute parses as an integer;
            // otherwise the column gets a null length.
            if(StrHelper.isInteger(lengthStr)){
                length = new Integer(lengthStr);
            }
        }

        if(datatype.isScaleUsed()){
            String scaleStr = xmlDatatype.getAttribute(SCALE);
            // Scale falls back to 0 when the attribute is missing or not an integer. Length is
            // different: it stays null in that case.
            scale = (StrHelper.isInteger(scaleStr))? new Integer(scaleStr) : new Integer(0);
        }

        // Get the column comment.
        String comment = XmlHelper.getConditionComment(xmlCol);

        // Construct the column.
        Column column = null;
        try{
            column = new Column(colName, jdbcId, length, nullable, autoIncrement, defaultValue, scale, comment, signed, enums);
        }catch(Exception e){
            LogUtil.logErr("DbXmlPre134.getColumn.error: " + e.getMessage());
        }
        return column;
    }

    /**
     * Gets the index from the specified xmlIdx element.
     * @param xmlIdx - the index element from the xml document to get the index from.
     * @return index, or null if an error occurs.
     */
    private Index getIndex(Element xmlIdx){
        String idxName = xmlIdx.getAttribute(NAME);
        boolean unique = XmlHelper.getAttrBoolFromInt(xmlIdx, UNIQUE);
        boolean clustered = XmlHelper.getAttrBoolFromInt(xmlIdx, CLUSTERED);
        String headCol = XmlHelper.getFirstElementValue(xmlIdx, COL_NAMES);

        String delimiter = ", ";
        String strippedColNames = headCol;
        // Column names are split on a comma followed by exactly one space. For "a, b,c" this gives
        // ["a", "b,c"]. An empty value gives a single empty name, not an empty list.
        String[] arrColumnNames = strippedColNames.split(delimiter);
        ArrayList<String> columnNames = new ArrayList<String>(Arrays.asList(arrColumnNames));

        Index idx = null;
        try{
            idx = new Index(idxName, columnNames, clustered, unique);
        }catch(Exception e){
            LogUtil.logErr("DbXmlPre134.getIndex.error: " + e.getMessage());
        }

        return idx;
    }

    /**
     * Gets the trigger from the specified XML element.
     * @param xmlTrg - the XML table sketchSQL:Trigger element that represents the trigger.
     * @return trigger, or null if an error occurs.
     */
    private Trigger getTrigger(Element xmlTrg){
        String name = xmlTrg.getAttribute(NAME);
        boolean isOnDelete = XmlHelper.getAttrBoolFromInt(xmlTrg, DEL);
        boolean isOnInsert = XmlHelper.getAttrBoolFromInt(xmlTrg, INS);
        boolean isOnUpdate = XmlHelper.getAttrBoolFromInt(xmlTrg, UPD);
        boolean executeBefore = XmlHelper.getAttrBoolFromInt(xmlTrg, EXEC_BEFORE);
        boolean executeForEachRow = XmlHelper.getAttrBoolFromInt(xmlTrg, EACH_ROW);
        String sql = XmlHelper.getFirstElementValue(xmlTrg, SQL);
        Trigger trg = null;
        try{
            trg = new Trigger(name, isOnDelete, isOnInsert, isOnUpdate, sql, executeBefore, executeForEachRow);
        }catch(Exception e){
            LogUtil.logErr("DbXmlPre134.getTrigger.error: " +  e.getMessage());
        }
        return trg;
    }

    /**
     * Gets the primary key from the specified pk xml element.
     * @param xmlPk - the primary key element in the xml document.
     * @return primary key object.
     */
    private PrimaryKey getPrimaryKey(Element xmlPk){
        String name = xmlPk.getAttribute(NAME);
        String pkColNames = xmlPk.getAttribute(PK_COL_NAMES);
        String delimiter = ", ";

        String strippedColNames = pkColNames;
        // This uses the same ", " split as indexes. For example, "id, code" becomes ["id",
        // "code"].
        String[] arrColumnNames = strippedColNames.split(delimiter);
        ArrayList<String> columnNames = new ArrayList<String>(Arrays.asList(arrColumnNames));
        PrimaryKey pk = null;
        try{
            pk = new PrimaryKey(name, columnNames);
        }catch(Exception e){
            LogUtil.logErr("DbXmlPre134.getPk.error: " + e.getMessage());
        }
        return pk;
    }

    /**
     * Gets the foreign key from the specified xmlFk element.
     * @param database - database that contains the foreign key.
     * @param xmlFk - the foreign key element from the xml document.
     * @return foreign key.
     */
    private ForeignKey getForiegnKey(Database database, Element xmlFk){
        // Get the fk name.
        String name = xmlFk.getAttribute(NAME);

        // Get the parent lookup column name.
        String parentLookupColName = "";
        parentLookupColName = xmlFk.getAttribute(PAR_LK_COL_NM);

        // Get the delete action.
        int delAction = XmlHelper.getAttrInt(xmlFk, DEL_ACT);

        // Get the schema.
        Schema schema = database.getSchema("schemaA");


        // Get the parent table name in the relationship.
        Element xmlParTbl = XmlHelper.getFirstElementByTagName(xmlFk,PAR_TBL);
        String parTblName = xmlParTbl.getAttribute(NAME);
        // Lookups by name can yield no table when the name isn't in schemaA. Whatever the lookup
        // returns is passed straight to the ForeignKey constructor.
        Table parTbl = schema.getTable(parTblName);
        boolean zeroP = XmlHelper.getAttrBoolFromInt(xmlParTbl, ZERO);
        boolean oneP = XmlHelper.getAttrBoolFromInt(xmlParTbl, ONE);
        boolean manyP = XmlHelper.getAttrBoolFromInt(xmlParTbl, MANY);
        Cardinality cardinalityP = new Cardinality(zeroP, oneP, manyP);

        // Get the child table in the relationship.
        Element xmlChdTbl = XmlHelper.getFirstElementByTagName(xmlFk,CHD_TBL);
        String chdTblName = xmlChdTbl.getAttribute(NAME);
        Table chdTbl = schema.getTable(chdTblName);
        boolean zeroC = XmlHelper.getAttrBoolFromInt(xmlChdTbl, ZERO);
        boolean oneC = XmlHelper.getAttrBoolFromInt(xmlChdTbl, ONE);
        boolean manyC = XmlHelper.getAttrBoolFromInt(xmlChdTbl, MANY);
        Cardinality cardinalityC = new Cardinality(zeroC, oneC, manyC);

        // Get the column pairs.
        List<StringPair> colPairs = new ArrayList<StringPair>();
        NodeList xmlColPairList = xmlFk.getElementsByTagName(COL_PAIR);
        for(int i = 0; i < xmlColPairList.getLength(); i++){
            Element xmlColPair = (Element) xmlColPairList.item(i);

            String parColName = xmlColPair.getAttribute(PAR_COL);
            String chdColName = xmlColPair.getAttribute(CHD_COL);
            StringPair colPair = new StringPair(parColName, chdColName);
            colPairs.add(colPair);
        }

        String comment = XmlHelper.getConditionComment(xmlFk);

        // Construct the fk with bounds 3.
        ForeignKey fk = null;
        try{
            fk = new ForeignKey(name, parTbl, chdTbl, colPairs, delAction, 3, comment, cardinalityP, cardinalityC, parentLookupColName);

        }catch(Exception e){
            LogUtil.logErr("DbXmlPre134.getFk.error: " + e.getMessage());
        }
        return fk;
    }

    /**
     * Gets the rename mgr from the specified rename mgr xml element.
     * @param xmlRenameMgr - the rename mgr xml element to get the rename mgr object from.
     * @return rename mgr object.
     */
    private RenameMgr getRenameMgr(Element xmlRenameMgr){
        // The next id is read as stored, so ids issued after loading continue from this value.
        int nextId = XmlHelper.getAttrInt(xmlRenameMgr, NEXT_RNM_ID_XML);

        // Add the rename mgr's rename chains.
        List<RenameChain> renameChains = new ArrayList<RenameChain>();
        NodeList xmlRnmChList = xmlRenameMgr.getElementsByTagName(RNM_CHAIN_XML);
        for(int i = 0; i < xmlRnmChList.getLength(); i++){
            Element xmlRnmCh = (Element) xmlRnmChList.item(i);
            RenameChain rnmCh = this.getRenameChain(xmlRnmCh);
            renameChains.add(rnmCh);

        }

        RenameMgr renameMgr = new RenameMgr(nextId, renameChains);
        return renameMgr;
    }

    /**
     * Gets the rename chain from the specified xml rename chain element.
     * @param xmlRnmCh - xml rename chain element.
     * @return rename chain.
     */
    private RenameChain getRenameChain(Element xmlRnmCh){
        String objCls = XmlHelper.getAttrNullable(xmlRnmCh, OBJ_CLS_XML);
        String parNm = XmlHelper.getAttrNullable(xmlRnmCh, PAR_NM_XML);
        String parCls = XmlHelper.getAttrNullable(xmlRnmCh, PAR_CLS_XML);

        String schemaName;
        String schemaCls;

        // Derive the schema. Older objects all belong to the schema named schemaA.
        if(Table.getClassName().equalsIgnoreCase(parCls)){
            // The parent is the table, so add the parent schema.
            schemaName = "schemaA";
            schemaCls = Schema.getClassName();
        }else{
            // The parent is the schema itself.
            parNm = "schemaA";
            parCls = Schema.getClassName();
            schemaName = "";
            schemaCls = "";
        }

        // Create the rename context and chain.
        RenameContext renameContext = new RenameContext(objCls, parNm, parCls, schemaName, schemaCls);
        RenameChain renameChain = new RenameChain(renameContext);

        // Drill down and add all the renames.
        NodeList xmlRnmList = xmlRnmCh.getElementsByTagName("Rnm");
        // Renames are read from last to first, so the chain receives them in the reverse of their
        // document order.
        for(int i = xmlRnmList.getLength() - 1; i >= 0; i--){
            Element xmlRnm = (Element) xmlRnmList.item(i);
            Rename rename = Rename.fromXml(xmlRnm);
            renameChain.addRename(rename);
        }
        return renameChain;
    }

    /**
     * Gets the database diagram from the specified XML database diagram element.
     * @param db - database where the diagram is derived from.
     * @param Dgm - xml element that represents the database diagram.
     * @return Diagram object.
     */
    private Diagram getDiagram(Database db, Element Dgm){
        String name = Dgm.getAttribute(NAME);

        // render config.
        Element xmlRenderCfg = XmlHelper.getFirstElementByTagName(Dgm, RENDER_CFG);
        RenderConfig rc = getRc(db, xmlRenderCfg);

        Diagram diagram = new Diagram(name, rc);

        List glyphList = new ArrayList();

        // Add table glyphs.
        NodeList xmlTblGlyphList = Dgm.getElementsByTagName(DB_TBL_GLYPH);
        for(int i = 0; i < xmlTblGlyphList.getLength(); i++){
            Element xmlTblGlyph = (Element) xmlTblGlyphList.item(i);
            addDbTableGlyph(xmlTblGlyph, db, diagram);
        }
        glyphList.addAll(diagram.getGlyphs());

        // Add the fk glyphs.
        List<ForeignKeyGlyph> fkGlyphList = new ArrayList<ForeignKeyGlyph>();
        NodeList xmlFkGlyphList = Dgm.getElementsByTagName(FK_GLYPH);
        for(int i = 0; i < xmlFkGlyphList.getLength(); i++){
            Element xmlFkGlyph = (Element) xmlFkGlyphList.item(i);
            ForeignKeyGlyph fkGlyph = getFkGlyph(xmlFkGlyph, db);
            fkGlyphList.add(fkGlyph);
        }

        // Convert the font of diagrams saved before fonts became adjustable.
        if(fromVersion_ != null && fromVersion_.compareTo(ADJUSTABLE_FONT_VER) < 0){
            // glyphList holds the table glyphs added above, whose positions the converter scales.
            convertOldFont(rc, glyphList, name);
        }

        try{
            // The list is never null here; any exception from initLinks is logged, and the diagram
            // is still returned.
            if(fkGlyphList != null){
                diagram.initLinks(fkGlyphList);
            }
        }catch(Exception e){
            LogUtil.logErr("DbXmlPre134.getDiagram.error: " + e.getMessage());
        }

        return diagram;
    }

    /**
     * Gets the rendering config from the specified string from xml configuration element.
     * @param db - database that contains the diagram.
     * @param xmlRenderCfg - xml configuration element for the rendering config object.
     * @return RenderConfig object.
     */
    public RenderConfig getRc(Database db, Element xmlRenderCfg){
        String zoom = xmlRenderCfg.getAttribute(ZOOM);

        // Verbosity config.
        Element xmlVb = XmlHelper.getFirstElementByTagName(xmlRenderCfg, VB_CFG);
        VerbosityConfig vbConfig = getVbConfig(xmlVb);
        DbVerbosity verbosity = new DbVerbosity(vbConfig.getShowFlagsMap());

        // Link strategy.
        String linkStrategyStr = xmlRenderCfg.getAttribute(LINK_STRATEGY);
        // Any stored strategy other than exactly "KeyToKeyStrategy" falls back to OffsetDirect.
        LinkStrategy linkStrategy = new OffsetDirect();

        if (linkStrategyStr.equals("KeyToKeyStrategy")){
            linkStrategy = new KeyToKeyStrategy(db);
        }

        // Font size.
        int fontSize = this.getFontSize(xmlRenderCfg);

        RenderConfig renderConfig = null;
        try {
            // A missing or non-numeric zoom makes parseDouble throw. In that case this method
            // returns null.
            double zoomFactor = Double.parseDouble(zoom);
            renderConfig = new RenderConfig(zoomFactor, linkStrategy, verbosity);
            // The font size defaults to 9 when the file has no font size attribute.
            Font defaultFont = new Font("Verdana", Font.PLAIN, fontSize);
            renderConfig.setFont(defaultFont);
        } catch (Exception e) {
            LogUtil.logErr("VerbosityConfigXmlCtr.fromXml.error: " + e.getMessage());
        }
        return renderConfig;
    }

    /**
     * Gets the font size from the render config element.
     * @param xmlRCfg - render config element to get the font size from.
     * @return font size, 9 if none is given.
     */
    private int getFontSize(Element xmlRCfg){
        int fontSize = 9;

        // The attribute is checked for presence first, so that files without it keep the default
        // of 9.
        if(xmlRCfg.hasAttribute(FONT_SIZE)){
            fontSize = XmlHelper.getAttrInt(xmlRCfg, FONT_SIZE);
        }

        return fontSize;
    }

    /**
     * Gets the verbosity config from the specified xmlVb element.
     * @param xmlVb - verbosity config element from xml document to get verbosity config from.
     * @return verbosity config object.
     */
    private VerbosityConfig getVbConfig(Element xmlVb){
        TreeMap<String, Boolean> showFlags = new TreeMap<String, Boolean>();

        // On a null verbosity element this call throws before the try block is reached.
        NodeList xmlFlagList = xmlVb.getElementsByTagName(FLAG);
        for(int i = 0; i < xmlFlagList.getLength(); i++){
            Element xmlFlag = (Element) xmlFlagList.item(i);
            String key = xmlFlag.getAttribute(KEY);
            boolean value = XmlHelper.getAttrBoolFromInt(xmlFlag, VALUE);
            // If a key appears more than once, the later flag replaces the earlier one. The
            // TreeMap keeps the keys sorted.
            showFlags.put(key, new Boolean(value));
        }

        VerbosityConfig config = null;
        try{
            config = new VerbosityConfig(showFlags);
        }catch(Exception e){
            LogUtil.logErr("VerbosityConfigXmlCtr.fromXml.error: " + e.getMessage());
        }

        return config;
    }

    /**
     * Converts the fonts of diagrams saved before font size became adjustable.
     */
    private void convertOldFont(RenderConfig rc, List glyphList, String refId){
        FontConvPre132 conv = new FontConvPre132();
        conv.convert(rc, glyphList, refId);
    }

    /**
     * Adds the DbTableGlyph to the specified diagram.
     * @param xmlTblGlyph - xml table glyph element to get the tble glyph from.
     * @param db - database to get the table corresponding to the table glyph element.
     * @param diagram - diagram to add the table glyph to.
     */
    private void addDbTableGlyph(Element xmlTblGlyph, Database db, Diagram diagram){
        String tblName = xmlTblGlyph.getAttribute(TBL);
        Schema schema = db.getSchema("schemaA");
        Table table = schema.getTable(tblName);

        int x = XmlHelper.getAttrInt(xmlTblGlyph, X);
        int y = XmlHelper.getAttrInt(xmlTblGlyph, Y);
        Point point = new Point(x, y);
        // The background colour is read before the glyph is built, so it can be applied as the
        // MainBox colour.
        Color backColor = BasicColorable.fromXmlHexString(xmlTblGlyph, BK_COLOR);

        try{
            // A table name not found in schemaA passes a null table to the glyph. Any resulting
            // exception is printed and logged, and the glyph is skipped.
            DbTableGlyph tblGlyph = new DbTableGlyph(point, table, db, diagram);
            tblGlyph.setColor("MainBox", backColor);
            diagram.addGlyph(tblGlyph);
        }catch(Exception e){
            e.printStackTrace();
            LogUtil.logErr("DbXmlPre134.getDbTblGlyph.error: " + e.getMessage());
        }
    }

    /**
     * Gets the ForeignKeyGlyph from the specified xml foreign key glyph element.
     * @param xmlFkGlyph - xml element that represents the foregin key glyph.
     * @param db - database where the fkGlyph is derived from.
     * @return ForeignKeyGlyph object.
     */
    private ForeignKeyGlyph getFkGlyph(Element xmlFkGlyph, Database db){
        String fkName = xmlFkGlyph.getAttribute(NAME);

        Schema schema = db.getSchema("schemaA");

        // Try to find the fk.
        ForeignKey fk = null;
        Iterator tableIt = schema.values(Table.getClassName()).iterator();
        // The search stops at the first table that contains a foreign key with this name, so
        // duplicate names resolve to the first table in iteration order.
        while(tableIt.hasNext() && fk == null){
            Table table = (Table) tableIt.next();
            if(table.contains("ForeignKey", fkName)){
                fk = table.getForeignKey(fkName);
            }
        }

        Color backColor = BasicColorable.fromXmlHexString(xmlFkGlyph, BK_COLOR);

        // A missing key is only logged here; the glyph is still built with a null key.
        if(fk == null){
            LogUtil.logMsg("DbXmlPre134.fk not found: " + fkName);
        }
        ForeignKeyGlyph fkGlyph = null;
        try{
            // On error the method returns null, and that null is still added to the fk glyph list.
            fkGlyph = new ForeignKeyGlyph(fk);

            fkGlyph.setColor("BackColor", backColor);
            fkGlyph.setDirtyTracker(db);
        }catch(Exception e){
            LogUtil.logErr("DbXmlPre134.getFkGlyph.error: " + e.getMessage());
        }
        return fkGlyph;
    }

    /**
     * Gets the proc from the specified xml proc element.
     * @param xmlProc - xml element that is a proc.
     * @return proc, or null if an error occurs.
     */
    private Proc getProc(Element xmlProc){
        String name = xmlProc.getAttribute(NAME);
        String source = XmlHelper.getFirstElementValue(xmlProc, SRC);
        String comment = XmlHelper.getConditionComment(xmlProc);

        Proc proc = null;
        try{
            proc = new Proc(source, comment, name);
        }catch(Exception e ){
            LogUtil.logErr("DbXmlPre134.getProc.error: " + e.getMessage());
        }
        return proc;
    }

    /**
     * Get the sequence from the specified xml sequence element.
     * @param xmlSeq - xml sequence element from the xml document.
     * @return  sequence object.
     */
    private Sequence getSequence(Element xmlSeq){
        String name = xmlSeq.getAttribute(NAME);
        int increment = XmlHelper.getAttrInt(xmlSeq, INCR);
        String comment = XmlHelper.getConditionComment(xmlSeq);
        Sequence seq = null;
        try{
            seq = new Sequence(name, increment, comment);
        }catch(Exception e){
            LogUtil.logErr("DbXmlPre134.getSeq.error: " + e.getMessage());
        }
        return seq;
    }

    /**
     * Gets the view from its xml representation.
     * @param xmlView - the xml representation of the view.
     * @return  View object.
     */
    private View getView(Element xmlView){
        String name = xmlView.getAttribute(NAME);
        String sql = XmlHelper.getFirstElementValue(xmlView, SQL);

        View view = null;
        try{
            view = new View(name, sql);
        }catch(Exception e){
            LogUtil.logErr("DbXmlPre134.getView.error: " + e.getMessage());
        }
        return view;
    }
}
