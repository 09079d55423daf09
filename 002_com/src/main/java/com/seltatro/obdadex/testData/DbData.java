/*
 * Builds shared comparison data for three database engines. For each JDBC configuration it uses
 * DbmsTestData to load two databases, keyed "A" and "B", and caches their schemas, tables,
 * columns, keys, indexes, triggers, views, procedures and sequences in public fields. The
 * constructor runs init(), which handles the MySQL configuration, then the PostgreSQL one, then
 * calls initOracle(); each lookup reads from objects loaded earlier in the same method. Diagrams
 * with table glyphs are built over the MySQL and PostgreSQL B databases and attached to them, and
 * those two databases also get a folder and file name. The remaining fields are mutable slots and
 * cached class-name strings for callers to read and set.
 */
package com.seltatro.obdadex.testData;

import com.seltatro.obdadex.diagram.DbVerbosity;
import com.seltatro.obdadex.diagram.ForeignKeyGlyph;
import com.seltatro.obdadex.diagram.TableGlyph;
import com.seltatro.obdadex.draw.Colors;
import com.seltatro.obdadex.element.db.Column;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.ForeignKey;
import com.seltatro.obdadex.element.db.Index;
import com.seltatro.obdadex.element.db.PrimaryKey;
import com.seltatro.obdadex.element.db.Proc;
import com.seltatro.obdadex.element.db.Schema;
import com.seltatro.obdadex.element.db.Sequence;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.element.db.Trigger;
import com.seltatro.obdadex.element.db.View;
import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.coreclasses.element.DiffItem;
import com.seltatro.coreclasses.interfaces.IScript;
import com.seltatro.coreclasses.interfaces.IStep;
import com.seltatro.coreclasses.element.Version;
import com.seltatro.obdadex.element.test.ITestResult;
import com.seltatro.obdadex.element.ui.Color;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.sketch.core.Diagram;
import com.seltatro.obdadex.sketch.core.RenderConfig;
import com.seltatro.obdadex.sketch.linkStrategies.OffsetDirect;
import com.seltatro.obdadex.sketch.object.DiagramCollector;

import java.util.ArrayList;
import java.util.Map;

/**
 * Field suffixes follow the loading code. M, P and O mark the MySQL, PostgreSQL and Oracle
 * configurations, and A or B marks which of the two returned databases the object was read from,
 * so an A/B pair usually refers to the same-named object on both sides.
 */
public class DbData {

	/**
	 * Field initializers, including the three JdbcConfig fields, run before this body, so the
	 * configurations already exist when init() reads them.
	 */
	public DbData() {
		init();
	}

	private void init(){
		// DbmsTestData is built from the MySQL configuration and returns its databases in a map;
		// only the keys "A" and "B" are read here.
		tdM_ = new DbmsTestData(cfgMySql_);
		Map<String, Database> dbs = tdM_.getDatabases();
		dbMA_ = dbs.get("A");
		dbMB_ = dbs.get("B");
		// Both MySQL databases are searched for a schema named "schemaA", so schDefA_ and schDefB_
		// are the same-named schema in the two databases.
		schDefA_ = dbMA_.getSchema("schemaA");
		schDefB_ = dbMB_.getSchema("schemaA");

		tblRptMA_ = schDefA_.getTable("Report");
		tblRptMB_ = schDefB_.getTable("Report");
		tblPathMA_ = schDefA_.getTable("Pathologist");
		tblPathMB_ = schDefB_.getTable("Pathologist");
		tblFileTypeMB_ = schDefB_.getTable("FileType");
		tblPatientMA_ = schDefA_.getTable("Patient");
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
		colCamIdMA_ = tblCamMA_.getColumn("CameraId");
		colCamIdMB_ = tblCamMB_.getColumn("CameraId");
		colCamTypeMA_ = tblCamMA_.getColumn("CameraType");
		colCamTypeMB_ = tblCamMB_.getColumn("CameraType");
		colHitDateMA_ = tblWbhMA_.getColumn("HitTime");
		// The A side reads column "HitTime" while the B side reads "HitDate", so this pair links
		// differently named columns of the same table; the PostgreSQL pair below is read the same
		// way.
		colHitDateMB_ = tblWbhMB_.getColumn("HitDate");
		colPicCaptMA_ = tblPicMA_.getColumn("Caption");
		colPicCaptMB_= tblPicMB_.getColumn("Caption");
		pkPathMA_ = tblPathMA_.getPrimaryKey();
		pkPathMB_ = tblPathMB_.getPrimaryKey();
		pkRptMB_ = tblRptMB_.getPrimaryKey();
		idxPathNmMA_ = tblPathMA_.getIndex("idxPathologistName");
		idxPathNmMB_ = tblPathMB_.getIndex("idxPathologistName");
		colSbnTrialMB_ = tblSbnMB_.getColumn("IsTrial");
		fkRptPathMA_ = tblRptMA_.getForeignKey("FkReportPathologist");
		fkRptPathMB_ = tblRptMB_.getForeignKey("FkReportPathologist");
		fkRptPatientMB_ = tblRptMB_.getForeignKey("fkReportPatient");

		// The MySQL render configuration keeps the default verbosity flags, unlike rcP_ below,
		// which also turns on schema names.
		rcM_ = new RenderConfig(1.0, new OffsetDirect(), new DbVerbosity());
		diaDefB_ = new Diagram("schemaA", rcM_);
		// Four glyphs over the B tables are placed at fixed points, (100,100), (10,10), (100,10)
		// and (10,100), and each is given diaDefB_; the collector calls that follow register them
		// with that diagram.
		glyRptM_ = new TableGlyph(new Point(100,100), tblRptMB_, diaDefB_);
		glyPathM_ = new TableGlyph(new Point(10, 10), tblPathMB_, diaDefB_);
		glyPatientM_ = new TableGlyph(new Point(100, 10), tblPatientMB_, diaDefB_);
		glyFileTypeM_ = new TableGlyph(new Point(10, 100), tblFileTypeMB_, diaDefB_);

		new ArrayList<>();
		DiagramCollector dc = diaDefB_.getDiagramCollector();
		dc.addGlyph(glyRptM_);
		dc.addGlyph(glyPathM_);
		dc.addGlyph(glyPatientM_);
		dc.addGlyph(glyFileTypeM_);
		// The diagram is attached to MySQL database B only; database A gets no diagram.
		dbMB_.add(diaDefB_);

		//Postgres
		cfgPsql_.setVersion(new Version("8.0"));
		// The version is set on cfgPsql_ just before this call, so the configuration passed in
		// already carries it.
		tdP_ = new DbmsTestData(cfgPsql_);

		dbs = tdP_.getDatabases();
		dbPA_ = dbs.get("A");
		dbPB_ = dbs.get("B");

		// In PostgreSQL the objects come from three schemas: "Company" and "Website" in both
		// databases, and "Finance" in B only.
		schIntA_ = dbPA_.getSchema("Company");
		schIntB_ = dbPB_.getSchema("Company");
		schFinB_ = dbPB_.getSchema("Finance");
		schWebA_ = dbPA_.getSchema("Website");
		schWebB_ = dbPB_.getSchema("Website");
		tblRptPA_ = schIntA_.getTable("Report");
		tblRptPB_ = schIntB_.getTable("Report");
		tblPathPA_ = schIntA_.getTable("Pathologist");
		tblPathPB_ = schIntB_.getTable("Pathologist");
		tblPatientPB_ = schIntB_.getTable("Patient");
		tblRecPB_ = schFinB_.getTable("Receivable");
		tblLoanPB_ = schFinB_.getTable("Loan");
		tblFileTypePB_ = schIntB_.getTable("FileType");
		// Payable is read from Company in database A but from Finance in database B, so this pair
		// spans different schemas.
		tblPayablePA_ = schIntA_.getTable("Payable");
		tblPayablePB_ = schFinB_.getTable("Payable");

		tblPicPA_ = schIntA_.getTable("Picture");
		tblPicPB_ = schIntB_.getTable("Picture");
		tblSbnPA_ = schWebA_.getTable("Subscription");
		tblSbnPB_ = schWebB_.getTable("Subscription");
		tblWbhPA_ = schWebA_.getTable("WebResourceHit");
		tblWbhPB_ = schWebB_.getTable("WebResourceHit");
		colHitDatePA_ = tblWbhPA_.getColumn("HitTime");
		colHitDatePB_ = tblWbhPB_.getColumn("HitDate");
		colPicCaptPA_ = tblPicPA_.getColumn("Caption");
		colPicCaptPB_= tblPicPB_.getColumn("Caption");
		pkPathPA_ = tblPathPA_.getPrimaryKey();
		pkPathPB_ = tblPathPB_.getPrimaryKey();

		pkRptPB_ = tblRptPB_.getPrimaryKey();
		idxPathNmPA_ = tblPathPA_.getIndex("idxPathologistName");
		idxPathNmPB_ = tblPathPB_.getIndex("idxPathologistName");
		trgRptPA_ = tblRptPA_.getTrigger("trgPublishReport");
		trgRptPB_ = tblRptPB_.getTrigger("trgPublishReport");
		colSbnTrialPB_ = tblSbnPB_.getColumn("IsTrial");
		fkRptPathPA_ = tblRptPA_.getForeignKey("FkReportPathologist");
		fkRptPathPB_ = tblRptPB_.getForeignKey("FkReportPathologist");
		fkPicRptPA_ = tblPicPA_.getForeignKey("fkPictureReport");
		fkPicRptPB_ = tblPicPB_.getForeignKey("fkPictureReport");
		vwRptSummaryPB_ = schIntB_.getView("vwReportSummary");
		vwPicSummaryPB_ = schIntB_.getView("vwPictureSummary");
		// Procedures are looked up by a key that includes the parameter list as written in each
		// string, for example "GetRecentPatients(integer)" rather than the bare name.
		procPA_ = schIntA_.getProc("GetRecentPatients(integer)");
		procPB_ = schIntB_.getProc("GetRecentPatients(integer)");
		// procRecentPatsPA_ and procRecentPatsPB_ are aliases of procPA_ and procPB_, so both
		// names refer to the same Proc objects.
		procRecentPatsPA_ = procPA_;
		procRecentPatsPB_ = procPB_;
		procPathPB_ = schIntB_.getProc("GetPathInfo(pathId int4, pathAlias character varying)");
		procPatCleanPA_ = schIntA_.getProc("ProcTrgPatientClean()");
		procPatCleanPB_ = schIntB_.getProc("ProcTrgPatientClean()");
		procRecentPicsPB_ = schIntB_.getProc("getRecentPics(integer)");
		seqPA_ = schIntA_.getSequence("dbmsTestSequence");
		seqPB_ = schIntB_.getSequence("dbmsTestSequence");

		// rcP_ turns on the schema-name flag and is shared by diaIntB_ and diaWebB_, so changing
		// its verbosity changes both diagrams.
		rcP_ = new RenderConfig(1.0, new OffsetDirect(), new DbVerbosity());
		rcP_.getVerbosityConfig().setShowFlag(DbVerbosity.getKeySchemaName(), true);
		// The diagram takes its name from its schema via getName().
		diaIntB_ = new Diagram(schIntB_.getName(), rcP_);
		glyRptP_ = new TableGlyph(new Point(100,100), tblRptPB_, diaIntB_);
		glyPathP_ = new TableGlyph(new Point(10, 10), tblPathPB_, diaIntB_);
		glyPatientP_ = new TableGlyph(new Point(100, 10), tblPatientPB_, diaIntB_);
		glyFileTypeP_ = new TableGlyph(new Point(10, 100), tblFileTypePB_, diaIntB_);
		// Unlike the MySQL diagram, these glyphs are gathered into a list and registered with a
		// single addGlyphs call.
		ArrayList glyphsP = new ArrayList<>();
		glyphsP.add(glyRptP_);
		glyphsP.add(glyPathP_);
		glyphsP.add(glyPatientP_);
		glyphsP.add(glyFileTypeP_);
		diaIntB_.getDiagramCollector().addGlyphs(glyphsP);

		// diaWebB_ is created with an empty list, so it starts with no glyphs.
		diaWebB_ = new Diagram(schWebB_.getName(), rcP_, new ArrayList<>());

		// Both PostgreSQL diagrams go to database B, the Website one first.
		dbPB_.add(diaWebB_);
		dbPB_.add(diaIntB_);

		// The folder and file name are set only on the two B databases. The file name appends a
		// suffix to the database name, so a database named X gets "X_mysql.xml" or "X_psql.xml".
		dbMB_.setFolder(PATH);
		dbPB_.setFolder(PATH);
		dbMB_.setFileName(dbMB_.getName() + "_mysql.xml");
		dbPB_.setFileName(dbPB_.getName() + "_psql.xml");

		//Oracle
		initOracle();

	}
	/**
	 * The Oracle pass reads only the "Company" schema from both databases and builds no diagrams
	 * or file settings. It reuses the "FkReportPathologist" and "trgPublishReport" names from the
	 * PostgreSQL pass.
	 */
	private void initOracle(){
		tdO_ = new DbmsTestData(cfgOracle_);
		Map<String, Database> dbs = tdO_.getDatabases();
		dbOA_ = dbs.get("A");
		dbOB_ = dbs.get("B");

		schCmpyOA_ = dbOA_.getSchema("Company");
		schCmpyOB_ = dbOB_.getSchema("Company");
		tblPathOA_ = schCmpyOA_.getTable("Pathologist");
		tblPathOB_ = schCmpyOB_.getTable("Pathologist");
		tblRptOA_ = schCmpyOA_.getTable("Report");
		tblRptOB_ = schCmpyOB_.getTable("Report");
		tblMgrOA_ = schCmpyOA_.getTable("Manager");
		tblMgrOB_ = schCmpyOB_.getTable("Manager");

		colMgrIdOA_ = tblMgrOA_.getColumn("Id");
		colMgrIdOB_ = tblMgrOB_.getColumn("Id");

		fkRptPathOA_ = tblRptOA_.getForeignKey("FkReportPathologist");
		fkRptPathOB_ = tblRptOB_.getForeignKey("FkReportPathologist");
		trgRptOA_ = tblRptOA_.getTrigger("trgPublishReport");
		trgRptOB_ = tblRptOB_.getTrigger("trgPublishReport");
	}

	/**
	 * These fields are public so callers read the loaded objects directly. Their values stay as
	 * the constructor left them unless a caller reassigns them.
	 */
	public DbmsTestData tdP_, tdM_, tdO_;
	public Database dbMA_, dbMB_;
	public Database dbPA_, dbPB_;
	public Database dbOA_ ,dbOB_;
	public Schema schDefA_, schDefB_;
	public Schema schIntA_, schIntB_;
	public Schema schFinB_;
	public Schema schWebA_, schWebB_;
	//Oracle
	public Schema schCmpyOA_, schCmpyOB_;
	public Table tblCamMA_, tblCamMB_;
	public Table tblFileTypeMA_, tblFileTypeMB_;
	public Table tblFileTypePA_, tblFileTypePB_;
	public Table tblPathMA_,tblPathMB_;
	public Table tblPatientMA_, tblPatientMB_;
	public Table tblPicMA_,tblPicMB_;
	public Table tblPathPA_,tblPathPB_;
	public Table tblPatientPB_;

	public Table tblPicPA_, tblPicPB_;
	public Table tblPayablePA_, tblPayablePB_;
	public Table tblLoanPB_;

	public Table tblRptMA_,tblRptMB_;
	public Table tblRptPA_, tblRptPB_;
	public Table tblRecMA_, tblRecMB_;
	public Table tblRecPA_, tblRecPB_;
	public Table tblSbnMA_,tblSbnMB_;
	public Table tblSbnPA_, tblSbnPB_;
	public Table tblWbhMA_,tblWbhMB_;
	public Table tblWbhPA_, tblWbhPB_;
	//ORACLE
	public Table tblMgrOA_, tblMgrOB_;
	public Table tblPathOA_, tblPathOB_;
	public Table tblRptOA_, tblRptOB_;
	public Column colCamIdMA_,colCamIdMB_;
	public Column colCamTypeMA_,colCamTypeMB_;
	public Column colHitDateMA_,colHitDateMB_;
	public Column colHitDatePA_, colHitDatePB_;
	public Column colPicCaptMA_,colPicCaptMB_;
	public Column colPicCaptPA_, colPicCaptPB_;
	public Column colSbnTrialMA_,colSbnTrialMB_;
	public Column colSbnTrialPA_, colSbnTrialPB_;
	//oracle
	public Column colMgrIdOA_, colMgrIdOB_;

	public PrimaryKey pkPathMA_, pkPathMB_;
	public PrimaryKey pkPathPA_, pkPathPB_;
	public PrimaryKey pkRptMB_;
	public PrimaryKey pkRptPB_;

	public ForeignKey fkRptPathMA_;
	public ForeignKey fkRptPathPA_;
	public ForeignKey fkRptPathMB_, fkRptPathPB_;
	public ForeignKey fkRptPatientMB_;
	public ForeignKey fkPicRptMA_;
	public ForeignKey fkPicRptPA_;
	public ForeignKey fkPicRptMB_, fkPicRptPB_;
	//Oracle
	public ForeignKey fkRptPathOA_, fkRptPathOB_;

	public Index idxPathNmMA_,idxPathNmMB_;
	public Index idxPathNmPA_,idxPathNmPB_;

	public Trigger trgRptPA_,trgRptPB_;
	public Trigger trgRptOA_, trgRptOB_;
	
	public View vwRptSummaryPB_;
	public View vwPicSummaryPB_;

	public Proc procPA_, procPB_;
	public Proc procPathPB_;
	public Proc procPatCleanPA_, procPatCleanPB_;
	public Proc procRecentPatsPA_, procRecentPatsPB_;
	public Proc procRecentPicsPB_;

	public Sequence seqPA_, seqPB_;
	public Sequence seq;

	public Diagram diaIntB_;
	public Diagram diaWebB_;
	public Diagram diaDefB_;
	public TableGlyph glyRptM_, glyPathM_, glyPatientM_, glyFileTypeM_;
	public TableGlyph glyRptP_, glyPathP_, glyPatientP_, glyFileTypeP_;
	public RenderConfig rcM_, rcP_;
	/**
	 * PATH is the folder given to both B databases in init().
	 */
	public final static String PATH = "C:\\Software\\Dbw\\dbwrenchgui\\userData\\databases";
	
	public String diaNmA_ = "diaA";
	public ForeignKeyGlyph fkGlyRptPathMB_, fkGlyRptPathPB_;	
	
	public Color linkColor_ = Colors.RED;
	/**
	 * These initializers run during construction, before init(). The PostgreSQL and MySQL
	 * configurations come from ConnData with a host and database name, and the Oracle one from a
	 * ready-made ConnData method.
	 */
	public JdbcConfig cfgPsql_ = ConnData.getPsqlConfig("192.168.1.66", 5432, "DbmsTestDb");
	public JdbcConfig cfgMySql_ = ConnData.getMySqlConfig("192.168.1.66", "DbmsTestDb");
	protected JdbcConfig cfgOracle_ = ConnData.getOracle11_Cfg();

	/**
	 * Mutable slots that start as null, or zero for oldCount_, and are not touched by this class;
	 * they are left for callers to set and read.
	 */
	public ITestResult result_ = null;
	public String detail_ = null, summary_ = null, execText_ = null, msg_ = null, title_ = null;
	public DiffItem diffItem_ = null;
	public IScript script_ = null;
	public IStep step_ = null;
	public int oldCount_ = 0;

	/**
	 * Class-name strings taken from each element type's static getClassName, read once per DbData
	 * instance.
	 */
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
}
