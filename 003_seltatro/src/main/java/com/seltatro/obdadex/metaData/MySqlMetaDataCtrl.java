/*
 * Reverse-engineers a MySQL database into the object model of Database, Schema, Table, Column,
 * View and Proc objects by sending MySQL statements over JDBC. reverseEngineer opens the shared
 * connection conn_, reads the server version, and lets the base class build the database. It then
 * fills in table comments and options and adds stored routines before closing the connection. The
 * column pass parses the raw DESCRIBE type text into a data type id, length, scale, sign and enum
 * values. Most steps log and report a failure through the observers, then carry on with the next
 * row or table rather than stopping.
 */
package com.seltatro.obdadex.metaData;

import com.seltatro.coreclasses.element.Version;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.obdadex.jdbc.ConnectionFactory;
import com.seltatro.obdadex.jdbc.DataTypeSvr;
import com.seltatro.obdadex.jdbc.IDataType;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.object.Column;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.Proc;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.object.View;
import com.seltatro.obdadex.script.compare.formatter.MySqlViewFormatter;
import com.seltatro.obdadex.script.converter.IDataTypeConverter;
import com.seltatro.util.LogUtil;
import com.seltatro.util.Validator;
import com.seltatro.util.XmlHelper;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * MySQL flavour of the JDBC metadata controller; every query except the version lookup goes
 * through the inherited conn_, so it must stay open for the whole reverseEngineer run.
 */
public final class MySqlMetaDataCtrl extends JdbcMetaDataCtrl {
    /**
     * Maps a cleaned MySQL type description to a data type; taken from the config and used only by
     * parseDataTypeId.
     */
    private IDataTypeConverter dataTypeConverter_;

    /**
     * Stays null until loadVersion runs; getDbmsVersion uses that null to decide whether to load
     * it.
     */
    protected Version dbmsVersion_ = null;
    protected String dbmsVersionStr_ = "";

    private static final String START_BRACKET = "(";
    private static final String END_BRACKET = ")";
    /**
     * Prefix for every error logged by this class.
     */
    private static final String META_CTRL_NM = "MySqlMetaCtrl";

    public MySqlMetaDataCtrl(JdbcConfig config) {
        super(config);
        dataTypeConverter_ = config.getDataTypeConverter();
    }

    @Override
    public Database reverseEngineer() throws Exception {
        // Opened here and closed at the end of this method, because the base pass,
        // setTableComments and addProcs all read through conn_.
        conn_ = ConnectionFactory.getConnection(getConfig());
        // Clearing the cached version makes loadVersion read the server again on every run, rather
        // than reusing a value from an earlier database.
        this.dbmsVersion_ = null;
        loadVersion();

        Database newDb = super.reverseEngineer();
        // Observer notifications from the database stay off while comments and routines are added,
        // and are turned back on just before returning.
        newDb.getNotifyMgr().setEnabled(false);
        // loadVersion has already set a non-null value, so this returns it without a second server
        // round trip.
        dbmsVersion_ = getDbmsVersion();

        setTableComments(newDb);
        addProcs(newDb);
        notifyObserversDisp("engineer.reverse.status.completed", "engineer.reverse.milestone.db.completed", getCatalog());
        ConnectionFactory.close(conn_);
        newDb.getNotifyMgr().setEnabled(true);
        return newDb;
    }

    @Override
    public Database revEngForSync() throws Exception {
        return reverseEngineer();
    }

    @Override
    protected void addColumns(Database db) {
        Iterator itSch = db.values(Schema.getClassName()).iterator();
        while (itSch.hasNext()) {
            Schema schema = (Schema) itSch.next();
            Iterator itTbl = schema.values(Table.getClassName()).iterator();
            while (itTbl.hasNext()) {
                Table tbl = (Table) itTbl.next();
                addColumns(tbl);
            }
        }
    }

    /**
     * Builds one Column per row of DESCRIBE output, reading its Field, Type, Key, Default, Null
     * and Extra columns. A failure on one row is logged and that row is skipped, while the loop
     * moves on; a failure of the query itself ends the table with no columns added.
     */
    protected void addColumns(Table table) {
        // Loaded first so each row can look up its comment by column name; a missing entry becomes
        // an empty comment.
        Map commentsMap = getColumnComments(table);

        Schema sch = table.getSchema();
        Database db = sch.getDb();
        String name = "";
        IDataType dataType = null;
        String dataTypeRaw = "";

        // The table name is put in the SQL inside backquotes, so names with spaces, hyphens or
        // reserved words still work.
        String sql = "describe `" + table.getName().replace("`", "``") + "`";
        try {
            Statement stmt = conn_.createStatement();
            stmt.execute(sql);

            ResultSet rs = stmt.getResultSet();
            while (rs.next()) {
                try {
                    name = rs.getString("Field");
                    dataTypeRaw = rs.getString("Type");
                    String keyStr = rs.getString("Key");
                    // Example: the raw type "decimal(10,2) unsigned" gives the id for "decimal",
                    // then length 10 and scale 2 below, and signed false.
                    int dataTypeId = parseDataTypeId(db, sch, dataTypeRaw);
                    dataType = DataTypeSvr.getDataType(dataTypeId);
                    if (!(dataType instanceof IDataType)) {
                        LogUtil.logMsg("MySqlMetaDataCtrl: col: " + name + ", raw: " + dataTypeRaw);
                    }

                    Integer length = null;
                    Integer scale = null;
                    // Length and scale are parsed only when the chosen data type says it uses
                    // them, so a "text" column keeps both null.
                    if (dataType.isLengthUsed()) {
                        String lengthScaleStr = parseLengthScaleText(dataTypeRaw);
                        length = parseLength(lengthScaleStr);
                        if (dataType.isScaleUsed()) {
                            scale = parseScale(lengthScaleStr);
                        }
                    }

                    String defaultValue = parseDefault(rs.getString("Default"));
                    String nullStr = rs.getString("Null"); // is this col nullable
                    boolean isNullable = nullStr.equalsIgnoreCase("YES");
                    Object commentObj = commentsMap.get(name);
                    String comment = commentObj != null ? commentObj.toString() : "";

                    String enumValues = "";

                    // enum and set types carry their value list
                    if ((dataType.getId() == 706)
                            || (dataType.getId() == 740)) {
                        enumValues = parseEnumValues(dataTypeRaw);
                    }

                    boolean signed = getSigned(dataTypeRaw);

                    // Only the key value "UNI" marks a column unique; a primary key column ("PRI")
                    // is left non-unique here.
                    boolean unique = keyStr.equalsIgnoreCase("UNI");

                    String strAuto = rs.getString("Extra"); // is column auto-increment
                    // The Extra text only needs to contain auto_increment, so values carrying
                    // other words besides it still count.
                    boolean autoNumber = (strAuto.indexOf("auto_increment") > -1);

                    Column newColumn = new Column(name, dataTypeId, length, isNullable, autoNumber,
                            defaultValue, scale, comment, signed, enumValues);
                    newColumn.setUnique(unique);

                    ITestResult result = table.add(newColumn);
                    // The result of adding the column to the table goes to checkResult; a thrown
                    // error lands in the per-row catch below.
                    checkResult(result);
                } catch (Exception e) {
                    LogUtil.logErr(META_CTRL_NM + ".getCols: " + table.getName() + "." + name + ", dt=" +
                            (dataType != null ? dataType.getName() : "null") + ", dtRaw=" + dataTypeRaw + ", err: " + e.getMessage());
                    notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
                    logError(e, META_CTRL_NM);
                }
            }
        } catch (Exception e) {
            logError(e, META_CTRL_NM);
            notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
        }
    }

    /**
     * Every view and routine is placed in the schema looked up under this fixed name.
     */
    private Schema getDefaultSch(Database db) {
        return db.getSchema("schemaA");
    }

    @Override
    protected void addViews(DatabaseMetaData dbmd, Database db) {
        // Views come from INFORMATION_SCHEMA, which this code reads only when the config reports
        // MySQL 5.
        if (!getConfig().isMySql5()) {
            return; // INFORMATION_SCHEMA not available
        }        
        notifyObserversDisp("engineer.reverse.status.views");
        // The view list is limited to rows whose TABLE_SCHEMA equals the database name.
        String sql = "SELECT TABLE_NAME, VIEW_DEFINITION  \n" +
                "FROM information_schema.views \n" +
                "where TABLE_SCHEMA = '" + db.getName() + "'";
        MySqlViewFormatter formatter = new MySqlViewFormatter();

        Schema schema = getDefaultSch(db);
        try {
            ResultSet rs = ConnectionFactory.doSql(conn_, sql);
            while (rs.next()) {
                try {
                    String viewName = rs.getString("TABLE_NAME");
                    String sqlRaw = rs.getString("VIEW_DEFINITION");
                    // Each definition is formatted first, then characters not allowed in XML are
                    // stripped, before the View is built and added to the default schema.
                    String vwSql = formatter.getFormattedSql(sqlRaw);
                    vwSql = XmlHelper.stripNonValidXMLCharacters(vwSql, "View", viewName);

                    View view = new View(viewName, vwSql);
                    schema.add(view);
                    notifyObserversDisp("engineer.reverse.milestone.view.added", view.getName());
                } catch (Exception e) {
                    logError(e, META_CTRL_NM);
                    notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
                }
            }
        } catch (Exception e) {
            logError(e, META_CTRL_NM);
            notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
        }
    }

    /**
     * Reduces a raw type to a plain description for the converter: text from the first "(" onwards
     * is dropped, a trailing binary marker is kept as a suffix, and the first "unsigned" is
     * removed. Example: "int unsigned" has no bracket, so it becomes "int" after the unsigned
     * removal and trim.
     */
    public int parseDataTypeId(Database db, Schema sch, String dataTypeRaw) {
        String[] parts = dataTypeRaw.split("\\(");
        String dataTypeDesc = parts[0];
        // The binary marker is only looked for after position 0, so a type name that itself begins
        // with "binary" keeps its plain name, and so does one that holds it, like "varbinary".
        // Example: "varchar(20) binary" gives the description "varchar binary".
        if (dataTypeRaw.indexOf("binary") > 0 && !dataTypeDesc.contains("binary")) {
            dataTypeDesc = dataTypeDesc + " binary";
        }
        dataTypeDesc = dataTypeDesc.replaceFirst("unsigned", "").trim();
        return dataTypeConverter_.getDataType(db, sch, dataTypeDesc).getId();
    }

    private void addProcs(Database db) {
        notifyObserversDisp("engineer.reverse.status.procs");
        // Both procedures and functions of the current database are listed; the schema name is
        // bound as a parameter in lower case.
        String sql = "SELECT * FROM information_schema.routines WHERE routine_type IN (\"PROCEDURE\", \"FUNCTION\") AND routine_schema = ?";

        Schema sch = getDefaultSch(db);
        try {
            PreparedStatement stmt = conn_.prepareStatement(sql);
            stmt.setString(1, db.getName().toLowerCase());
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                try {
                    String procNm = rs.getString("routine_name");
                    String routineType = rs.getString("routine_type");
                    // The routine type, FUNCTION or PROCEDURE, chooses both the
                    // SHOW CREATE statement and the result column name to read.
                    String src = getProcSrc(procNm, routineType);
                    // The routine source from SHOW CREATE is the Proc's only content, so a failed
                    // lookup stores the placeholder text instead.
                    Proc proc = new Proc(src, "", "defaultRevEng");
                    sch.add(proc);
                } catch (Exception e) {
                    logError(e, META_CTRL_NM);
                    notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
                }
            }
        } catch (Exception e) {
            logError(e, META_CTRL_NM);
            notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
        }
    }

    /**
     * Returns the "Create PROCEDURE" or "Create FUNCTION" column of SHOW CREATE output; if the
     * query fails or returns no row, the placeholder text set below is returned.
     */
    private String getProcSrc(String procNm, String routineType) {
        String sql = "SHOW CREATE " + routineType + " " + procNm;
        String src = "(error getting routine code)";
        try {
            Statement stmt = conn_.createStatement();
            stmt.execute(sql);

            ResultSet rs = stmt.getResultSet();
            while (rs.next()) {
                try {
                    String headerNm = "Create " + routineType;
                    src = rs.getString(headerNm);
                } catch (Exception e) {
                    logError(e, META_CTRL_NM);
                    notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
                }
            }
        } catch (Exception e) {
            logError(e, META_CTRL_NM);
            notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
        }
        return src;
    }

    /**
     * Returns the text between the first "(" and the next ")". Example: "decimal(10,2)" gives
     * "10,2", and "datetime" with no bracket gives "".
     */
    private String parseLengthScaleText(String dataTypeRaw) {
        String subString = "";

        if (dataTypeRaw.indexOf(START_BRACKET) > 0) {
            String[] parts = dataTypeRaw.split("\\(");
            subString = parts[1].split("\\)")[0];
        }
        return subString;
    }

    /**
     * Takes the part before a comma as the length. Example: "10,2" gives 10, "255" gives 255, and
     * "" fails to parse, is logged, and gives null.
     */
    public Integer parseLength(String subString) {
        String lengthStr = (subString.indexOf(",") > 0) ? subString.split(",")[0] : new String(subString);
        Integer length = null;

        try {
            length = new Integer(lengthStr);
        } catch (Exception e) {
            logError(e, META_CTRL_NM);
        }
        return length;
    }

    /**
     * Takes the part after the first comma as the scale. Example: "10,2" gives 2, while "10" has
     * no second part, so the error is logged and null is returned.
     */
    public Integer parseScale(String subString) {
        Integer scale = null;
        try {
            String scaleStr = subString.split(",")[1];
            scale = new Integer(scaleStr);
        } catch (Exception e) {
            logError(e, META_CTRL_NM);
        }
        return scale;
    }

    /**
     * Input rejected by Validator.isStringValid becomes an empty string; any other text is
     * returned unchanged by both branches.
     */
    private String parseDefault(String defaultRaw) {
        String defaultStr;

        if (Validator.isStringValid(defaultRaw)) {
            if (StrHelper.isNumeric(defaultRaw)) {
                defaultStr = defaultRaw;
            } else {
                defaultStr = defaultRaw;
            }
        } else {
            defaultStr = "";
        }

        return defaultStr;
    }

    /**
     * Returns the raw text between "enum(" and the next ")", quotes included. Example:
     * "enum('a','b')" gives "'a','b'".
     */
    private String parseEnumValues(String dataTypeRaw) {
        String csv = "";
        String keyWord = "enum(";
        String lc = dataTypeRaw.toLowerCase();
        int startPos = lc.indexOf(keyWord) + keyWord.length();
        if (startPos > 0) {
            int endPos = lc.indexOf(END_BRACKET, startPos);
            csv = dataTypeRaw.substring(startPos, endPos);
        }
        return csv;
    }

    /**
     * A type counts as signed unless "unsigned" appears anywhere in it, in any letter case.
     */
    private boolean getSigned(String dataTypeRaw) {
        String lc = dataTypeRaw.toLowerCase();
        return (lc.indexOf("unsigned") < 0);
    }

    protected void checkAutoIncrementColumns(List tables) {
    }

    /**
     * For each table, reads SHOW CREATE TABLE and pulls out the COMMENT='...' value and the table
     * options after the column list. Options are set even when the table has no comment.
     */
    private void setTableComments(Database newDb) {
        String commentStr = "COMMENT='";
        Iterator itSch = newDb.values(Schema.getClassName()).iterator();
        while (itSch.hasNext()) {
            Schema schema = (Schema) itSch.next();
            Iterator itTbl = schema.values(Table.getClassName()).iterator();
            while (itTbl.hasNext()) {
                Table table = (Table) itTbl.next();

                String sql = "show create table `" + table.getName().replace("`", "``") + "`";
                try {
                    ResultSet rs = ConnectionFactory.doSql(conn_, sql);
                    if (rs.next()) {
                        try {
                            String rawText = rs.getString("Create Table");
                            // The swap lets the split on a single quote below stop only at the
                            // closing quote. Example: COMMENT='it''s' becomes COMMENT='it~s',
                            // giving commentRaw "it~s" and the comment "it's".
                            String fullText = rawText.replaceAll("''", "~"); // escaped quotes temporarily become ~
                            String commentRaw = "";
                            String comment = "";
                            if (fullText.indexOf(commentStr) > 0) {
                                String afterComment = fullText.split(commentStr)[1];
                                commentRaw = afterComment.split("'")[0];
                                comment = commentRaw.replaceAll("~", "'"); // restore ' back to single ' char
                                table.setComment(comment);
                            }
                            // The removed text is rebuilt from the still swapped commentRaw, so it
                            // matches fullText exactly and the comment clause drops out of the
                            // options.
                            String optStr = getTableOptions(fullText, commentStr + commentRaw + "'");
                            table.setTableOptions(optStr);
                        } catch (Exception e) {
                            logError(e, META_CTRL_NM);
                            notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
                        }
                    }
                    ConnectionFactory.close(rs);
                } catch (Exception e) {
                    logError(e, META_CTRL_NM);
                    notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
                }
            }
        }
    }

    /**
     * Keeps everything after the last closing bracket of the CREATE TABLE text, minus the comment
     * clause. Example: ") ENGINE=InnoDB COMMENT='x'" with commentStr "COMMENT='x'" gives
     * "ENGINE=InnoDB". A negative bracket position yields "".
     */
    private String getTableOptions(String createTableSql, String commentStr) {
        String optStr = "";
        int sqlLength = createTableSql.length();
        int endDefinitionPos = StrHelper.getLastClosingBracketPos(createTableSql);

        if (endDefinitionPos > -1) {
            String optSubStr = createTableSql.substring(endDefinitionPos + 1, sqlLength);
            // replace treats commentStr as literal text, so a comment holding characters such as
            // ( or * is matched as written.
            optStr = optSubStr.replace(commentStr, "").trim();
        }
        return optStr;
    }

    /**
     * Maps each column name to its comment from SHOW FULL COLUMNS. The map comes back empty if the
     * query fails or the result has no Comment column.
     */
    private Map getColumnComments(Table table) {
        Map commentMap = new HashMap();

        String sql = "SHOW FULL COLUMNS FROM `" + table.getName().replace("`", "``") + "`";
        try {
            ResultSet rs = ConnectionFactory.doSql(conn_, sql);
            if (hasCommentColumn(rs)) {
                while (rs.next()) {
                    try {
                        String name = rs.getString("Field");
                        String comment = rs.getString("Comment");
                        commentMap.put(name, comment);
                    } catch (Exception e) {
                        logError(e, META_CTRL_NM);
                        notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
                    }
                }
            }
        } catch (Exception e) {
            logError(e, META_CTRL_NM);
            notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
        }

        return commentMap;
    }

    /**
     * With a MySQL 5 config the Comment column is taken as present without inspecting the result.
     * Otherwise the result's column names are scanned, ignoring case.
     */
    private boolean hasCommentColumn(ResultSet rs) {
        if (getConfig().isMySql5()) {
            return true;
        }

        boolean hasComments = false;
        try {
            ResultSetMetaData rsmd = rs.getMetaData();
            for (int i = 1; i <= rsmd.getColumnCount(); i++) {
                String fieldName = rsmd.getColumnName(i);
                if (fieldName.equalsIgnoreCase("Comment")) {
                    hasComments = true;
                }
            }
        } catch (Exception e) {
            logError(e, META_CTRL_NM);
            notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
        }
        return hasComments;
    }

    /**
     * Reads the server version string and keeps its leading numeric parts up to the first
     * non-digit. Example: "5.7.44-log" gives the levels 5, 7 and 44. The 5.0 default is stored on
     * the config first, so a failed or unparsable lookup still leaves a version set.
     */
    private void loadVersion() {
        dbmsVersion_ = new Version("5.0"); // default
        getConfig().setVersion(dbmsVersion_);
        List levels = new ArrayList();

        String sql = "show variables like 'version'"; // ex: 4.1.3-beta-log, or 5.0.8-alpha-log
        boolean lettersFound = false; // flag once we see any letters in a string

        try {
            // Uses its own connection, opened and closed here, rather than conn_.
            Connection cxn = ConnectionFactory.getConnection(getConfig());
            ResultSet rs = ConnectionFactory.doSql(cxn, sql);
            if (rs.next()) {
                String rawText = rs.getString("Value"); // Value column: 4.1.3-beta-log, or 5.0.8-alpha-log
                String[] strs = rawText.split("\\."); // 4,1,3-beta-log
                // Once a letter or dash is seen, both loops end, so any later dotted parts are
                // ignored.
                for (int i = 0; i < strs.length && !lettersFound; i++) {
                    String str = strs[i]; // 5, 0, 8-alpha-log
                    if (StrHelper.isInteger(str)) { // for i = 0, true (5); i = 1, true (0)
                        levels.add(new Integer(str));
                    } else { // ex: 8-alpha-log
                        StringBuffer sbLastStr = new StringBuffer();
                        for (int k = 0; k < str.length() && !lettersFound; k++) {
                            String strDigit = str.substring(k, k + 1); // 8, -,a,l,...
                            if (StrHelper.isInteger(strDigit)) {
                                sbLastStr.append(strDigit);
                            } else { // non-digit stops integer collection
                                lettersFound = true;
                            }
                        }
                        if (sbLastStr.length() > 0) {
                            levels.add(new Integer(sbLastStr.toString()));
                        }
                    }
                }
                // If no number could be read, the 5.0 default set above is kept.
                if (!levels.isEmpty()) {
                    dbmsVersion_ = new Version(levels);
                    getConfig().setVersion(dbmsVersion_);
                }
            }
            ConnectionFactory.close(cxn);
        } catch (Exception e) {
            logError(e, META_CTRL_NM);
            notifyObserversDisp("engineer.reverse.milestone.err", e.getMessage());
        }
    }

    @Override
    public Version getDbmsVersion() throws Exception {
        if (dbmsVersion_ == null) {
            loadVersion();
        }
        return dbmsVersion_;
    }
}
