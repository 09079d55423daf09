/*
 * Builds one fixed object graph for the obdadex tests when it is constructed. Two JDBC configs
 * each feed a DbmsTestData, whose databases "A" and "B" are then searched by name for schemas,
 * tables, columns, keys, indexes, triggers, views, procedures and sequences, and each result is
 * stored in a public field. On the B side of each config, table glyphs are placed on new diagrams,
 * the diagrams are added to the database, one foreign-key link per diagram is recoloured, and the
 * database gets a folder and file name. Tests read the fields directly.
 */
package com.seltatro.obdadex.testData;

import com.seltatro.coreclasses.element.DiffItem;
import com.seltatro.coreclasses.element.Version;
import com.seltatro.coreclasses.interfaces.IScript;
import com.seltatro.coreclasses.interfaces.IStep;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.obdadex.diagram.DbTableGlyph;
import com.seltatro.obdadex.diagram.DbVerbosity;
import com.seltatro.obdadex.diagram.ForeignKeyGlyph;
import com.seltatro.obdadex.jdbc.JdbcConfig;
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
import com.seltatro.sketch.linkStrategies.OffsetDirect;

import java.awt.Color;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Map;

/**
 * Shared fixture for the obdadex tests. Field suffixes encode the source: M for the MySQL config
 * and P for the Postgres config, then A or B for the database of that name from DbmsTestData. Each
 * A/B pair stands for the same object on both sides, even where its name differs between the two.
 */
public class DbData{
	/* Dbms test data */
	public DbmsTestData tdP_;
	/**
	 * Filled in init(); the MySQL data is loaded first, then the Postgres data.
	 */
	public DbmsTestData tdM_;
	/* Databases */
	public Database dbMA_, dbMB_;
	/**
	 * Lookups go through the map from DbmsTestData.getDatabases(). If a key is absent, the field
	 * is null and the first getSchema call on it throws NullPointerException.
	 */
	public Database dbPA_, dbPB_;
	/* Schemas */
	public Schema schDefA_, schDefB_;
	public Schema schIntA_, schIntB_;
	public Schema schFinB_;
	/**
	 * A and B are looked up under different schema names, "Outside" and "Website", but share this
	 * field pair.
	 */
	public Schema schWebA_, schWebB_;
	/* Tables */
	public Table tblCamMA_, tblCamMB_;
	public Table tblFileTypeMA_, tblFileTypeMB_;
	public Table tblFileTypePA_, tblFileTypePB_;
	public Table tblPathMA_, tblPathMB_;
	public Table tblPatientMB_;
	public Table tblPicMA_, tblPicMB_;
	public Table tblPathPA_, tblPathPB_;
	public Table tblPatientPB_;
	public Table tblPicPA_, tblPicPB_;
	/**
	 * The A field holds table "Payment" in schema Internal, and the B field holds "Payable" in
	 * schema Finance.
	 */
	public Table tblPayablePA_, tblPayablePB_;
	public Table tblLoanPB_;
	public Table tblRptMA_, tblRptMB_, tblRptPA_, tblRptPB_;
	public Table tblRecMA_, tblRecMB_, tblRecPA_, tblRecPB_;
	public Table tblSbnMA_, tblSbnMB_, tblSbnPA_, tblSbnPB_;
	public Table tblWbhMA_, tblWbhMB_, tblWbhPA_, tblWbhPB_;
	/* Columns */
	public Column colCamIdMA_, colCamIdMB_;
	public Column colCamTypeMA_, colCamTypeMB_;
	/**
	 * Column names differ by side: HitTime is read from A and HitDate from B.
	 */
	public Column colHitDateMA_, colHitDateMB_, colHitDatePA_, colHitDatePB_;
	public Column colPicCaptMA_, colPicCaptMB_, colPicCaptPA_, colPicCaptPB_;
	public Column colSbnTrialMA_, colSbnTrialMB_, colSbnTrialPA_, colSbnTrialPB_;
	/* Primary keys */
	public PrimaryKey pkPathMA_, pkPathMB_, pkPathPA_, pkPathPB_;
	public PrimaryKey pkRptMB_, pkRptPB_;
	/* Foreign keys */
	public ForeignKey fkRptPathMA_, fkRptPathPA_;
	public ForeignKey fkRptPathMB_, fkRptPathPB_;
	public ForeignKey fkPicRptMA_, fkPicRptPA_;
	public ForeignKey fkPicRptMB_, fkPicRptPB_;
	/* Indexes */
	public Index idxPathNmMA_, idxPathNmMB_;
	public Index idxPathNmPA_, idxPathNmPB_;
	/* Triggers */
	public Trigger trgRptPA_, trgRptPB_;
	/* Views */
	public View vwRptSummaryPB_, vwPicSummaryPB_;
	/* Procedures */
	public Proc procPA_, procPB_, procPathPB_, procPatCleanPA_, procPatCleanPB_;
	public Proc procRecentPatsPA_, procRecentPatsPB_;
	public Proc procRecentPicsPB_;
	/* Sequences */
	public Sequence seqPA_, seqPB_;
	public Sequence seq;
	/* Diagrams */
	public Diagram diaIntB_, diaWebB_, diaDefB_;
	/* Glyphs */
	public DbTableGlyph glyRptM_;
	public DbTableGlyph glyPathM_;
	public DbTableGlyph glyPatientM_;
	public DbTableGlyph glyFileTypeM_;
	public DbTableGlyph glyRptP_;
	public DbTableGlyph glyPathP_;
	public DbTableGlyph glyPatientP_;
	public DbTableGlyph glyFileTypeP_;
	/* Render configs */
	public RenderConfig rcM_, rcP_;
	/* Names */
	public String diaNmA_ = "diaA";
	/* Links */
	public ForeignKeyGlyph fkGlyRptPathMB_;
	/**
	 * Fetched from the diagrams by the foreign key's dot-note and then recoloured with linkColor_.
	 */
	public ForeignKeyGlyph fkGlyRptPathPB_;
	/* Other */
	public Color linkColor_ = Color.RED;
	/* Jdbc configs */
	public JdbcConfig cfgPsql_ = ConnData.getPsqlConfig("192.168.1.65", 5432, "DbmsTestDb");
	/**
	 * Field initializers run before the constructor body, so both configs exist when init() uses
	 * them.
	 */
	public JdbcConfig cfgMySql_ = ConnData.getMySqlConfig("192.168.1.65", "DbmsTestDb");
	/* Test result data */
	public ITestResult result_;
	public String detail_, summary_, execText_, msg_, title_;
	public DiffItem diffItem_;
	public IScript script_;
	public IStep step_;
	/* Miscellaneous */
	public int oldCount_ = 0;
	/* Class name data */
	public String fkClz_ = ForeignKey.getClassName();
	public String tblClz_ = Table.getClassName();
	public String schClz_ = Schema.getClassName();
	public String colClz_ = Column.getClassName();
	public String pkClz_ = PrimaryKey.getClassName();
	public String trgClz_ = Trigger.getClassName();
	public String idxClz_ = Index.getClassName();
	public String procClz_ = Proc.getClassName();
	public String vwClz_ = View.getClassName();
	public String seqClz_ = Sequence.getClassName();

	/* Customizable data */
	public static final String PATH = "C:\\Software\\Dbw\\dbwrenchgui\\userData\\databases";

	/**
	 * Every assignment happens here, so each new DbData loads both datasets from scratch and
	 * shares nothing with other instances.
	 */
	public DbData(){
		init();
	}

	private void init(){
		/* Mysql test data */
		tdM_ = new DbmsTestData(cfgMySql_);
		Map<String, Database> databases = tdM_.getDatabases();
		dbMA_ = databases.get("A");
		dbMB_ = databases.get("B");
		/* Mysql schemas */
		schDefA_ = dbMA_.getSchema("schemaA");
		// Both MySQL databases are read under the same schema name, "schemaA".
		schDefB_ = dbMB_.getSchema("schemaA");
		/* Mysql tables */
		tblRptMA_ = schDefA_.getTable("Report");
		tblRptMB_ = schDefB_.getTable("Report");
		tblPathMA_ = schDefA_.getTable("Pathologist");
		tblPathMB_ = schDefB_.getTable("Pathologist");
		tblFileTypeMB_ = schDefB_.getTable("FileType");
		tblPatientMB_ = schDefB_.getTable("Patient");
		tblCamMA_ = schDefA_.getTable("Camera");
		tblCamMB_ = schDefB_.getTable("Camera");
		tblRecMB_ = schDefB_.getTable("Receivable");
		tblPicMA_ = schDefA_.getTable("Picture");
		tblPicMB_ = schDefB_.getTable("Picture");
		tblSbnMA_ = schDefA_.getTable("Subscription");
		tblSbnMB_ = schDefB_.getTable("Subscription");
		tblWbhMA_ = schDefA_.getTable("WebResourceHit");
		tblWbhMB_ = schDefB_.getTable("WebResourceHit");
		/* Mysql columns */
		colCamIdMA_ = tblCamMA_.getColumn("CameraId");
		colCamIdMB_ = tblCamMB_.getColumn("CameraId");
		colCamTypeMA_ = tblCamMA_.getColumn("CameraType");
		colCamTypeMB_ = tblCamMB_.getColumn("CameraType");
		colHitDateMA_ = tblWbhMA_.getColumn("HitTime");
		colHitDateMB_ = tblWbhMB_.getColumn("HitDate");
		colPicCaptMA_ = tblPicMA_.getColumn("Caption");
		colPicCaptMB_ = tblPicMB_.getColumn("Caption");
		/* Mysql primary keys */
		pkPathMA_ = tblPathMA_.getPrimaryKey();
		pkPathMB_ = tblPathMB_.getPrimaryKey();
		pkRptMB_ = tblRptMB_.getPrimaryKey();
		/* Mysql indexes */
		idxPathNmMA_ = tblPathMA_.getIndex("idxPathologistName");
		idxPathNmMB_ = tblPathMB_.getIndex("idxPathologistName");
		// Only the B side of the IsTrial column is fetched for MySQL.
		colSbnTrialMB_ = tblSbnMB_.getColumn("IsTrial");
		/* Mysql foreign keys */
		fkRptPathMA_ = tblRptMA_.getForeignKey("FkReportPathologist");
		fkRptPathMB_ = tblRptMB_.getForeignKey("FkReportPathologist");

		rcM_ = new RenderConfig(1d, new OffsetDirect(), new DbVerbosity());
		/* Mysql default diagram */
		diaDefB_ = new Diagram("schemaA", rcM_);
		// Points (10,10), (100,10), (10,100) and (100,100) set the four glyphs out in a two-by-two
		// grid. Each constructor receives diaDefB_, but the glyphs are still added to the diagram
		// in the calls below.
		glyRptM_ = new DbTableGlyph(new Point(100, 100), tblRptMB_, dbMB_, diaDefB_);
		glyPathM_ = new DbTableGlyph(new Point(10, 10), tblPathMB_, dbMB_, diaDefB_);
		glyPatientM_ = new DbTableGlyph(new Point(100, 10), tblPatientMB_, dbMB_, diaDefB_);
		glyFileTypeM_ = new DbTableGlyph(new Point(10, 100), tblFileTypeMB_, dbMB_, diaDefB_);
		ArrayList glyphsM = new ArrayList<>();
		diaDefB_.addGlyph(glyRptM_);
		diaDefB_.addGlyph(glyPathM_);
		diaDefB_.addGlyph(glyPatientM_);
		diaDefB_.addGlyph(glyFileTypeM_);
		diaDefB_.addGlyphs(glyphsM);

		// The diagram is added to dbMB_ before its link is looked up.
		dbMB_.add(diaDefB_);

		// The link is found by the foreign key's dot-note. A missing link gives null here and a
		// NullPointerException at setColor, and a link of another type gives a ClassCastException.
		fkGlyRptPathMB_ = (ForeignKeyGlyph)diaDefB_.getLink(fkRptPathMB_.getDotNote());
		// The "BackColor" key gets linkColor_ (red), which tests can compare against.
		fkGlyRptPathMB_.setColor("BackColor", linkColor_);

		/* Postgres test data */
		cfgPsql_.setVersion(new Version("8.0"));
		tdP_ = new DbmsTestData(cfgPsql_);
		Map<String, Database> databasesP = tdP_.getDatabases();
		dbPA_ = databasesP.get("A");
		dbPB_ = databasesP.get("B");
		/* Postgres schemas */
		schIntA_ = dbPA_.getSchema("Internal");
		schIntB_ = dbPB_.getSchema("Internal");
		schFinB_ = dbPB_.getSchema("Finance");
		schWebA_ = dbPA_.getSchema("Outside");
		schWebB_ = dbPB_.getSchema("Website");
		/* Postgres tables */
		tblRptPA_ = schIntA_.getTable("Report");
		tblRptPB_ = schIntB_.getTable("Report");
		tblPathPA_ = schIntA_.getTable("Pathologist");
		tblPathPB_ = schIntB_.getTable("Pathologist");
		tblPatientPB_ = schIntB_.getTable("Patient");
		// Receivable and Loan come from schema Finance of B, which has no A counterpart among
		// these fields.
		tblRecPB_ = schFinB_.getTable("Receivable");
		tblLoanPB_ = schFinB_.getTable("Loan");
		tblFileTypePB_ = schIntB_.getTable("FileType");
		tblPayablePA_ = schIntA_.getTable("Payment");
		tblPayablePB_ = schFinB_.getTable("Payable");
		tblPicPA_ = schIntA_.getTable("Picture");
		tblPicPB_ = schIntB_.getTable("Picture");
		tblSbnPA_ = schWebA_.getTable("Subscription");
		tblSbnPB_ = schWebB_.getTable("Subscription");
		tblWbhPA_ = schWebA_.getTable("WebResourceHit");
		tblWbhPB_ = schWebB_.getTable("WebResourceHit");
		/* Postgres columns */
		colHitDatePA_ = tblWbhPA_.getColumn("HitTime");
		colHitDatePB_ = tblWbhPB_.getColumn("HitDate");
		colPicCaptPA_ = tblPicPA_.getColumn("Caption");
		colPicCaptPB_ = tblPicPB_.getColumn("Caption");
		/* Postgres primary keys */
		pkPathPA_ = tblPathPA_.getPrimaryKey();
		pkPathPB_ = tblPathPB_.getPrimaryKey();
		pkRptPB_ = tblRptPB_.getPrimaryKey();
		/* Postgres indexes */
		idxPathNmPA_ = tblPathPA_.getIndex("idxPathologistName");
		idxPathNmPB_ = tblPathPB_.getIndex("idxPathologistName");
		/* Postgres triggers */
		trgRptPA_ = tblRptPA_.getTrigger("trgPublishReport");
		trgRptPB_ = tblRptPB_.getTrigger("trgPublishReport");
		colSbnTrialPB_ = tblSbnPB_.getColumn("IsTrial");
		/* Postgres foreign keys */
		fkRptPathPA_ = tblRptPA_.getForeignKey("FkReportPathologist");
		fkRptPathPB_ = tblRptPB_.getForeignKey("FkReportPathologist");
		fkPicRptPA_ = tblPicPA_.getForeignKey("fkPictureReport");
		fkPicRptPB_ = tblPicPB_.getForeignKey("fkPictureReport");
		/* Postgres views */
		vwRptSummaryPB_ = schIntB_.getView("vwReportSummary");
		vwPicSummaryPB_ = schIntB_.getView("vwPictureSummary");
		/* Postgres procedures */
		procPA_ = schIntA_.getProc("Internal.GetRecentPatients(integer)");
		procPB_ = schIntB_.getProc("Internal.GetRecentPatients(integer)");
		// These are the same objects as procPA_ and procPB_, kept under a second pair of names.
		procRecentPatsPA_ = procPA_;
		procRecentPatsPB_ = procPB_;
		// This key lists parameter names and types ("pathId int4, pathAlias character varying"),
		// unlike the type-only keys around it.
		procPathPB_ = schIntB_.getProc("Internal.GetPathInfo(pathId int4, pathAlias character varying)");
		procPatCleanPA_ = schIntA_.getProc("Internal.ProcTrgPatientClean()");
		procPatCleanPB_ = schIntB_.getProc("Internal.ProcTrgPatientClean()");
		procRecentPicsPB_ = schIntB_.getProc("Internal.getRecentPics(integer)");
		seqPA_ = schIntA_.getSequence("dbmsTestSequence");
		seqPB_ = schIntB_.getSequence("dbmsTestSequence");
		rcP_ = new RenderConfig(1d, new OffsetDirect(), new DbVerbosity());
		// The flag is set on rcP_ itself, so every diagram built from rcP_, both internal and web,
		// shares this setting.
		rcP_.getVerbosityConfig().setShowFlag(DbVerbosity.getKeySchemaName(), true);
		/* Postgres internal diagram */
		diaIntB_ = new Diagram(schIntB_.getName(), rcP_);
		glyRptP_ = new DbTableGlyph(new Point(100, 100), tblRptPB_, dbPB_, diaIntB_);
		glyPathP_ = new DbTableGlyph(new Point(10, 10), tblPathPB_, dbPB_, diaIntB_);
		glyPatientP_ = new DbTableGlyph(new Point(100, 10), tblPatientPB_, dbPB_, diaIntB_);
		glyFileTypeP_ = new DbTableGlyph(new Point(10, 100), tblFileTypePB_, dbPB_, diaIntB_);
		ArrayList glyphsP = new ArrayList<>();
		// These glyphs go in through a single addGlyphs list call, while the MySQL glyphs were
		// added one at a time.
		glyphsP.add(glyRptP_);
		glyphsP.add(glyPathP_);
		glyphsP.add(glyPatientP_);
		glyphsP.add(glyFileTypeP_);
		diaIntB_.addGlyphs(glyphsP);
		/* Postgres web diagram */
		diaWebB_ = new Diagram(schWebB_.getName(), rcP_, new ArrayList());
		
		// The web diagram is added to dbPB_ first, then the internal one.
		dbPB_.add(diaWebB_);
		/* Postgres internal diagram added to the database */
		dbPB_.add(diaIntB_);

		// Same lookup, cast and colouring as on the MySQL side, applied to the Report-Pathologist
		// key of Postgres B.
		fkGlyRptPathPB_ = (ForeignKeyGlyph)diaIntB_.getLink(fkRptPathPB_.getDotNote());
		fkGlyRptPathPB_.setColor("BackColor", linkColor_);
		
		/* Setting the common filename and folder of the testing databases */
		dbMB_.setFolder(PATH);
		dbPB_.setFolder(PATH);
		// The file name is the database name plus a suffix for the DBMS. For example, a database
		// named Shop gives "Shop_mysql.xml" here and, on the Postgres side, "Shop_psql.xml".
		dbMB_.setFileName(dbMB_.getName() + "_mysql.xml");
		dbPB_.setFileName(dbPB_.getName() + "_psql.xml");
	}
}
