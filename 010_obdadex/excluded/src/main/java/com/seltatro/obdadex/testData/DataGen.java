package com.seltatro.obdadex.testData;

import com.seltatro.coreclasses.dataEntry.OpenEditorVO;
import com.seltatro.coreclasses.element.Cardinality;
import com.seltatro.coreclasses.element.CollectorIdf;
import com.seltatro.coreclasses.element.StringPair;
import com.seltatro.coreclasses.file.BasicFilePathSvr;
import com.seltatro.coreclasses.file.BasicFileUseMgr;
import com.seltatro.coreclasses.file.FilePath;
import com.seltatro.coreclasses.rename.RnmData;
import com.seltatro.obdadex.dataConversion.DbDataConversion;
import com.seltatro.obdadex.db.BasicDbValue;
import com.seltatro.obdadex.db.IDbValue;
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
import com.seltatro.util.LogUtil;

import java.io.File;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * This class provides static factory methods to create objects for testing use.
 */
public final class DataGen {
    // static test data for columns and tables
    public static String colEngineIdName = "EngineId";
    public static String colTireIdName = "TireId";
    public static String colTransmissionIdName = "TransmissionId";
    public static String colCarMakeName = "Make";
    public static String CAR_COMMENT = "Vehicles in Production";
    public static String MAKE_COMMENT = "Marketing Name of Vehicle";
    // static test data for schema
    public static final String SCHEMA_NM = "schemaA";
    public static final String SCH_TWO_NM = "schTwo";
    public static final String SCHEMA_CMM = "Comment for Schema";
    // table names
    public static String AIR_CONDITIONER_NAME = "AirConditioner";
    public static String CAR_NM = "Car";
    public static String TRANSMISSION_NAME = "Transmission";
    public static String RATIO_NAME = "Ratio";
    public static String ENGINE_NM = "Engine";
    public static final String TIRE_NM = "Tire";
    // column names
    public static String MODEL_NM = "Model";
    public static String YEAR_NM = "Year";
    public static String THREAD_ID_NM = "TreadId";
    public static String BLOCK_ID_NM = "BlockId";
    public static final String BORE_NM = "Bore";
    // static test data for Foreign Keys
    public static String FK_ENGINE_COMMENT = "Comment on Car-Engine Fk";
    public static int FK_ENGINE_DEL_ACT = 0;
    public static int FK_ENGINE_UPD_ACT = 2;
    public static Cardinality FK_ENGINE_PAR_CARDI = new Cardinality(true, true, false);

    public static String getForeignKeyName() {
        return getFkEngineName();
    }

    public static String getFkEngineName() {
        return "fkEngineId";
    }

    public static String getFkTireName() {
        return "fkTireId";
    }

    public static String getFkTransmissionName() {
        return "fkTransmission";
    }

    // static test data for views
    public static String getViewNameCar() {
        return "CarView";
    }

    public static String getViewNameEngine() {
        return "EngineView";
    }

    // static test data for Indexes
    public static String getIndexMakeModelName() {
        return "IdxMakeModel";
    }

    public static String getIndexMakeYearName() {
        return "IdxMakeYear";
    }

    public static String getIndexTreadIdName() {
        return "IdxTreadId";
    }

    /**
     * Creates a foreign key from the Transmission table to the Car table.
     *
     * @return Transmission foreign key
     */
    public static ForeignKey getFkTransmission() {
        // Uses the same column name on both sides, TransmissionId, which exists in Transmission
        // but is not among the Car columns built in getTableData.
        return new ForeignKey(getFkTransmissionName(), getTableTransmission(), getTableCar(),
                colTransmissionIdName,
                colTransmissionIdName);
    }

    // static test test data for triggers
    public static final String TRG_UPD_DEL_CAR = "trgUpdDelCar";
    public static final String TRG_INS_CAR = "trgInsCar";
    public static final String TRG_INS_UPD_CAR = "trgInsUpdCar";

    // static values to help test gui classes
    public static int INVOICE_ID = 9;
    public static String OLD_CODE_NAME = "SqlGen00";
    public static double OLD_AMOUNT = 0;
    public static String NEW_CODE_NAME = "SqlGen24";
    public static double NEW_AMOUNT = 2664.65;

    // static values for database
    public static final String DOC_PATH = "C:/build/docs";
    public static final String DB_PATH = "C:\\User\\ObdaDex\\Database Files";
    public static final String JPEG_PATH = "home/usr/obdadex files/jpegs";
    public static final String VERSION_LABEL = "v3.3.3(b)";
    public static final String VERSION_NOTES = "This version featured a major release\n including many new features.";
    public static final String TABLE_OPTS_CAR = "WITH OIDS";
    public static final String DEF_TABLE_OPTS = "WITH OIDS";
    public static final File DB_RECENT_A = new File("C:\\dbwrench\\dbfiles\\DbA.xml");
    public static final File DB_RECENT_B = new File("C:\\dbwrench\\dbfiles\\DbB.xml");
    public static final File PNG_RECENT_A = new File("/home/usr/obdadex/imageFiles/pngA.png");

    // static data for enum
    public static final String ENUM_B = "enumB";
    public static final String ENUM_NM = "colEnum";
    public static final String ENUM_CSV = "'enumA','enumB','enumC'";

    // static data for procs
    public static String PROC_COMMENT = "This proc is from DataGen";
    public static String PROC_DEFAULT_NAME = "untitled1";
    public static String PSQL_PROC_NAME = "geom_avg(integer, integer)";
    public static String SQL_SVR_PROC_NAME = "usp_CustomersByName";

    public static String FUNC_SQL_SVR_NAME = "usf_subtract(@N1 int, @N2 int)";
    public static String FUNC_COMMENT = "Sql Svr Function to Subtract";
    public static String FUNC_DEFAULT_NAME = "untitled1";

    // proc source data
    public static final String PROC_SRC_PSQL = "" +
            "create function geom_avg(integer, integer) returns float8 as '\n" +
            "declare\n" +
            "   first alias for $1;\n" +
            "   second alias for $2;\n" +
            "begin\n" +
            "   return sqrt(first * second::float8);\n" +
            "end; '\n" +
            "language 'plpgsql';";

    public static final String PROC_SRC_SQL_SVR = "" +
            "CREATE PROCEDURE usp_CustomersByName\n" +
            "   @Name   nvarchar(40) = '%'\n" +
            "WITH RECOMPILE\n" +
            "AS\n" +
            "SELECT * FROM Customers\n" +
            "WHERE CompanyName LIKE @Name\n" +
            "ORDER BY CompanyName\n" +
            "RETURN";

    public static final String FUNC_SRC_SQL_SVR = "" +
            "CREATE FUNCTION usf_subtract(@N1 int, @N2 int)\n" +
            "WITH RECOMPILE\n" +
            "AS\n" +
            "RETURN @N1 - @N2";

    // static data for sequences
    public static String SEQ_NAME_A = "SeqIncr1";
    public static String SEQ_NAME_B = "SeqIncr5";
    public static String SEQ_COMMENT_A = "This sequence increments by 1";
    public static String SEQ_COMMENT_B = "This sequence increments by 5";
    public static int SEQ_INCR_A = 1;
    public static int SEQ_INCR_B = 5;

    /**
     * Creates a Database data object that uses data created with methods from this class
     *
     * @return A database object created with data from this class
     */
    public static Database getDatabaseData() {
        final Database returnMe = new Database("MyDatabase");

        returnMe.setDocFolder(new File(DOC_PATH));
        returnMe.setVersionLabel(VERSION_LABEL);
        returnMe.setVersionNotes(VERSION_NOTES);
        returnMe.setDefaultTableOpts(DEF_TABLE_OPTS);

        // add rename manager
        returnMe.setRenameMgr(RnmData.getRenameMgrA());

        // add schema to database
        final Schema schemaA = returnMe.getSchema(SCHEMA_NM);
        schemaA.setComment(SCHEMA_CMM);

        // Each table getter builds a new Table on every call, so the foreign keys below must use
        // these same instances, not fresh calls.
        final Table carTbl = getTableCar();
        final Table engineTbl = getTableEngine();
        final Table tireTbl = getTableTire();

        schemaA.add(carTbl);
        schemaA.add(engineTbl);
        schemaA.add(tireTbl);
        // This transmission table is a separate instance from the one getFkTransmission builds,
        // and no foreign key is attached to it here.
        schemaA.add(DataGen.getTableTransmission());
        schemaA.add(new Table(AIR_CONDITIONER_NAME));

        // add foreign keys to the car table...
        List pkColumnNames = new ArrayList();
        pkColumnNames.add(new StringPair(colEngineIdName, colEngineIdName));
        pkColumnNames.add(new StringPair(BLOCK_ID_NM, BLOCK_ID_NM));

        // The key carries two column pairs (EngineId and BlockId); both must exist in Engine and
        // Car, which getTableEngine and getTableData ensure.
        final ForeignKey fkEngine = new ForeignKey(getFkEngineName(), engineTbl, carTbl, pkColumnNames,
                FK_ENGINE_DEL_ACT,
                FK_ENGINE_UPD_ACT,
                FK_ENGINE_COMMENT,
                FK_ENGINE_PAR_CARDI,
                ForeignKey.getDefaultCardinality(1),
                colEngineIdName);
        carTbl.add(fkEngine);

        final ForeignKey fkTire = new ForeignKey(getFkTireName(), tireTbl, carTbl,
                colTireIdName,
                colTireIdName);
        carTbl.add(fkTire);

        // create views and add to schema
        View carView = null;
        View engineView = null;
        // View construction may throw; the error is only logged, and the schema keeps whatever
        // views were added before the failure.
        try {
            carView = new View(getViewNameCar(), "SELECT make, model FROM Car");
            engineView = new View(getViewNameEngine(), "SELECT bore FROM Engine");
            schemaA.add(carView);
            schemaA.add(engineView);
        } catch (Exception err) {
            LogUtil.printStackTrace(err);
        }

        // add a proc... 1st test Postgres
        schemaA.add(DataGen.getPsqlProc());

        // create and add a Ms Sql Svr Proc to the Schema
        final Proc sqlSvrProc = getSqlSvrProc();
        schemaA.add(sqlSvrProc);

        // add sequences to schema
        schemaA.add(DataGen.getSeqA());
        schemaA.add(DataGen.getSeqB());

        // add openEditors to Database
        List openEditors = new ArrayList();
        // The open editor points at engineView, which stays null if the view creation above
        // throws, so this identifier may be built with a null view.
        final CollectorIdf openEditorIdf = new CollectorIdf(schemaA, engineView);

        final OpenEditorVO openEditorVO = new OpenEditorVO(openEditorIdf, true);
        openEditors.add(openEditorVO);
        returnMe.setOpenEditors(openEditors);

        // add explorer paths....
        List explorerPaths = new ArrayList();
        // Path built as schema, literal "Tables", table name, giving "schemaA.Tables.Car".
        explorerPaths.add(new String(SCHEMA_NM + ".Tables." + carTbl.getName()));
        returnMe.setExplorerPaths(explorerPaths);


        // add DbmsConversion objects to the database.
        final Column engineIdColA = (Column) engineTbl.get(Column.getClassName(), colEngineIdName);
        // The conversion objects look up columns by name in the tables built above, so renaming
        // colEngineIdName or colTireIdName in one place only breaks the lookup.
        final DbDataConversion conA = new DbDataConversion(engineIdColA, engineTbl, schemaA, "1");
        final Column tireIdCol = (Column) tireTbl.get(Column.getClassName(), colTireIdName);
        final DbDataConversion conB = new DbDataConversion(tireIdCol, tireTbl, schemaA, "21");
        returnMe.add(conA);
        returnMe.add(conB);

        return returnMe;
    }


    /**
     * Creates a Table object from static data fields. The table consists of 6 columns with a primary key constraint
     * present. The column data has schema-specific data and the values chosen are both trivial and nonsensical with
     * respect to what the class returns. Furthermore, values may change if useful - as long as they are nonsensical values
     * respective to the domainRepresented.
     *
     * @return Car Table
     */
    public static Table getTableData() {
        // build table Car table... has 6 columns
        final Table returnMe = new Table(CAR_NM);
        // Manual sort is set so columns keep the order they were added in, which the tests can
        // compare against.
        returnMe.setUseManualSort(true);
        final String SELECTION_STMT = "SELECT make FROM car";

        /* add indexes */
        // base index columns for ix common to several ixes
        final List ixCommonCols = new Vector();
        final List ixMakeYearCols = new Vector();
        // Any exception inside this block is only printed, and the partly built table is still
        // returned, so a failure shows up later as missing columns or keys.
        try {

            final Column colMake = new Column(DataGen.colCarMakeName, Types.VARCHAR, new Integer(20), false, false, "", null, MAKE_COMMENT);
            final Column colModel = new Column(MODEL_NM, Types.VARCHAR, new Integer(10), false);
            final Column colYear = new Column(YEAR_NM, Types.INTEGER, null, true);
            final Column colEngine = new Column(colEngineIdName, Types.INTEGER, null, true);
            final Column colTire = new Column(colTireIdName, Types.INTEGER, null, false);
            final Column colBlock = new Column(BLOCK_ID_NM, Types.INTEGER, null, true);

            returnMe.add(colMake);
            returnMe.add(colModel);
            returnMe.add(colYear);
            returnMe.add(colEngine);
            returnMe.add(colTire);
            returnMe.add(colBlock);
            returnMe.setComment(CAR_COMMENT);
            returnMe.setTableOptions(TABLE_OPTS_CAR);

            // Make and Model form the unique make/model index and, below, the primary key as well.
            ixCommonCols.add(colMake.getName());
            ixCommonCols.add(colModel.getName());

            // columns of the make/year index
            ixMakeYearCols.add(colMake.getName());
            ixMakeYearCols.add(colYear.getName());

            final String ixMakeModelNm = getIndexMakeModelName();
            // The two boolean flags are true here and false for the make/year index, so the two
            // indexes differ in both settings.
            final Index ixMakeModel = new Index(ixMakeModelNm, ixCommonCols, true, true);
            final Index ixMakeYear = new Index(getIndexMakeYearName(), ixMakeYearCols, false, false);
            returnMe.add(ixMakeModel);
            returnMe.add(ixMakeYear);

            /* add/create triggers to car table */
            // functionality specific is unimportant, just testing save and load
            final Trigger trgUpdDelCar = new Trigger(TRG_UPD_DEL_CAR, true, false, true, SELECTION_STMT, false, false);
            final Trigger trgInsCar = new Trigger(TRG_INS_CAR, false, true, false, SELECTION_STMT, true, false);
            final Trigger trgInsUpdCar = new Trigger(TRG_INS_UPD_CAR, false, true, true, SELECTION_STMT, true, true);

            returnMe.add(trgUpdDelCar);
            returnMe.add(trgInsCar);
            returnMe.add(trgInsUpdCar);


            /* add a pk constraint to carTbl Table */
            final List pkCols = new ArrayList();
            pkCols.add(colMake.getName());
            pkCols.add(colModel.getName());
            // The key name and column order Make, Model must match what comparison tests expect.
            final PrimaryKey pkCar = new PrimaryKey("myPk", pkCols);
            returnMe.setPrimaryKey(pkCar);

        } catch (Exception err) {
            System.out.println(err.getMessage());
        }

        return returnMe;
    }

    /**
     * Alias for getTableData().
     */
    public static Table getTableCar() {
        return getTableData();
    }

    /**
     * Creates a table with more specifc data than the more generic data tables created with getTableData()
     *
     * @return Engine Table
     */
    public static Table getTableEngine() {
        final Table returnMe = new Table(ENGINE_NM);
        returnMe.setUseManualSort(true);
        try {
            // Only this column passes true as its fifth constructor argument, unlike every other
            // column built here.
            final Column engId = new Column(colEngineIdName, Types.INTEGER, null, false, true, "", null, "");
            final String defaultValue = "12.5";
            // Decimal with 8 as the size and 3 as the scale argument, with default "12.5" stored
            // as a string.
            final Column bore = new Column(BORE_NM, Types.DECIMAL, new Integer(8), true, false, defaultValue,
                    new Integer(3), "");
            final Column blockId = new Column(BLOCK_ID_NM, Types.INTEGER, null, false);
            returnMe.add(engId);
            // blockId is added before bore, so with manual sort the column order is EngineId,
            // BlockId, Bore, not the construction order.
            returnMe.add(blockId);
            returnMe.add(bore);

            final List pkCols = new ArrayList();
            pkCols.add(colEngineIdName);
            // Single-column key on EngineId, the column the Car foreign key refers to.
            final PrimaryKey pkEngineId = new PrimaryKey("pkEngineID", pkCols);
            returnMe.setPrimaryKey(pkEngineId);
        } catch (Exception err) {
            System.out.println(err.getMessage());
        }
        return returnMe;
    }

    /**
     * Creates a table with more specifc data than the more generic data tables created with getTableData()
     *
     * @return Tire Table
     */
    public static Table getTableTire() {
        final Table returnMe = new Table(TIRE_NM);
        try {
            final Column tireId = new Column(colTireIdName, Types.INTEGER, null, false);
            final Column treadId = new Column(THREAD_ID_NM, Types.INTEGER, null, false);
            returnMe.add(tireId);
            returnMe.add(treadId);

            final List treadIdCols = new ArrayList();
            treadIdCols.add(THREAD_ID_NM);

            // Index on the tread column; its list holds the column name, which must match
            // THREAD_ID_NM exactly.
            final Index ixTreadId = new Index(getIndexTreadIdName(), treadIdCols, false, false);
            returnMe.add(ixTreadId);

            final List pkCols = new ArrayList();
            pkCols.add(colTireIdName);
            final PrimaryKey pkTireId = new PrimaryKey("pkTireID", pkCols);
            returnMe.setPrimaryKey(pkTireId);
        } catch (Exception err) {
            System.out.println(err.getMessage());
        }
        return returnMe;
    }

    /**
     * Creates a table with more specifc data than the more generic data tables created with getTableData()
     *
     * @return Transmission Table
     */
    private static Table getTableTransmission() {
        final Table returnMe = new Table(TRANSMISSION_NAME);
        returnMe.setUseManualSort(true);

        try {
            final Column id = new Column(colTransmissionIdName, Types.INTEGER, null, false);
            final Column ratio = new Column(RATIO_NAME, Types.DECIMAL, new Integer(6), false, false, "", new Integer(3), "");

            returnMe.add(id);
            returnMe.add(ratio);
        } catch (Exception err) {
            System.out.println(err.getMessage());
        }
        return returnMe;
    }

    /**
     * Creates a BasicFileUseMgr object from this DataGen factory.
     * Instantiates a BasicFilePathSvr object, adds FilePaths to it and passes it to a BasicFileUseMgr with some
     * recent files added; returns this BasicFileUseMgr.
     *
     * @return BasicFileUseMgr object from DataGen
     */
    public static BasicFileUseMgr getBasicFileUseMgr() {
        final BasicFilePathSvr fileSvr = new BasicFilePathSvr();
        final FilePath dbPath = new FilePath("filePath.desc.db", DB_PATH);
        final FilePath jpegPath = new FilePath("filePath.desc.jpeg", JPEG_PATH);
        fileSvr.setFilePath(dbPath);
        fileSvr.setFilePath(jpegPath);

        final BasicFileUseMgr returnMe = new BasicFileUseMgr(fileSvr);
        // Files are added B before A, so any ordering a test checks must reflect that insertion
        // order, not name order.
        returnMe.addRecentFile("Database", DB_RECENT_B, false);
        returnMe.addRecentFile("Database", DB_RECENT_A, false);
        // Only the PNG entry passes true as its last argument.
        returnMe.addRecentFile("PNG", PNG_RECENT_A, true);
        return returnMe;
    }

    /**
     * Creates a Postgres Procedure object.
     *
     * @return Postgres Procedure
     */
    public static Proc getPsqlProc() {
        // The default name is untitled1, not the function name inside the source; tests that
        // expect a parsed name depend on Proc itself.
        final Proc returnMe = new Proc(PROC_SRC_PSQL, PROC_COMMENT, PROC_DEFAULT_NAME);
        return returnMe;
    }

    /**
     * Factory method for creating a simple Microsoft Sql Server Proc
     *
     * @return Microsoft Sql Svr proc
     */
    public static Proc getSqlSvrProc() {
        // Shares PROC_COMMENT and the default name with the Postgres proc, so the two differ only
        // in source text.
        final Proc returnMe = new Proc(PROC_SRC_SQL_SVR, PROC_COMMENT, PROC_DEFAULT_NAME);
        return returnMe;
    }

    /**
     * Test Data Factory Method for creating a simple Microsoft Sql Server Function
     *
     * @return Sql Server Function
     */
    public static Proc getSqlSvrFunction() {
        final Proc returnMe = new Proc(FUNC_SRC_SQL_SVR, FUNC_COMMENT, FUNC_DEFAULT_NAME);
        return returnMe;
    }

    /**
     * Factory Method to create a Sequence to use in testing
     *
     * @return Sequence
     */
    public static Sequence getSeqA() {
        return new Sequence(SEQ_NAME_A, SEQ_INCR_A, SEQ_COMMENT_A);
    }


    /**
     * Factory Method to create a Sequence to use in testing
     *
     * @return Sequence
     */
    public static Sequence getSeqB() {
        return new Sequence(SEQ_NAME_B, SEQ_INCR_B, SEQ_COMMENT_B);
    }

    /**
     * Factory Method to obtain a Map containing IDbValue objects for each column of an Invoice table row
     *
     * @return Map containing IDbValue for table
     */
    public static Map getOldDbValuesInvoice(DbmsTestData testData, Table table) {
        // Map keys come from getName on each value; table must contain every column named here or
        // getColumn is handed an absent name. The testData argument is never read.
        final IDbValue amount = new BasicDbValue(table.getColumn("Amount"), new Double(OLD_AMOUNT), false);
        final IDbValue code = new BasicDbValue(table.getColumn("CodeName"), OLD_CODE_NAME, false);
        final IDbValue id = new BasicDbValue(table.getColumn("Id"), new Integer(INVOICE_ID), false);
        final IDbValue labor = new BasicDbValue(table.getColumn("Labor"), new Double(120), false);
        final IDbValue legId = new BasicDbValue(table.getColumn("LegacyId"), new Integer(3), false);
        final IDbValue paidFlag = new BasicDbValue(table.getColumn("PaidFlag"), new Boolean(true), false);
        final IDbValue repId = new BasicDbValue(table.getColumn("ReportId"), new Integer(4), false);
        final IDbValue sendFlag = new BasicDbValue(table.getColumn("SentFlag"), new Boolean(false), false);

        final Map returnMe = new HashMap();
        returnMe.put(amount.getName(), amount);
        returnMe.put(code.getName(), code);
        returnMe.put(id.getName(), id);
        returnMe.put(labor.getName(), labor);
        returnMe.put(legId.getName(), legId);
        returnMe.put(paidFlag.getName(), paidFlag);
        returnMe.put(repId.getName(), repId);
        returnMe.put(sendFlag.getName(), sendFlag);

        return returnMe;
    }

    /**
     * Factory Method to obtain a Map containing IDbValue objects for each column of an Invoice table row
     *
     * @return Map containing IDbValue for table
     */
    public static Map getNewDbValuesInvoice(DbmsTestData testData, Table table) {
        final IDbValue amount = new BasicDbValue(table.getColumn("Amount"), new Double(NEW_AMOUNT), false);
        final IDbValue code = new BasicDbValue(table.getColumn("CodeName"), NEW_CODE_NAME, false);
        // Starts from the full old row and overwrites only Amount and CodeName, so the new row
        // differs in exactly those two values.
        final Map returnMe = getOldDbValuesInvoice(testData, table);
        returnMe.put(amount.getName(), amount);
        returnMe.put(code.getName(), code);

        return returnMe;
    }

    /**
     * Test Data Factory for creating an enum column
     *
     * @return Column of type enum
     */
    public static Column getEnumCol() {
        Column returnMe = null;

        try {
            // 706 is passed as the type code with the enum flag true and ENUM_CSV as the allowed
            // values; on failure the error is logged and null is returned.
            returnMe = new Column(ENUM_NM, 706, null, true, false, "", null, "", true, ENUM_CSV);
        } catch (Exception err) {
            LogUtil.logMsg("DataGen.getEnumCol().err: " + err.getMessage());
        }

        return returnMe;
    }
}
