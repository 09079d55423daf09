/*
 * Builds and holds the program's named option groups, each an OptionMgr of boolean, integer and
 * text options with default values, in a map keyed by group name. The constructor always fills the
 * map with twelve default groups, so on a fresh instance a lookup by any of those keys succeeds.
 * fromXml starts from those defaults, lays over them the groups read from an XML element, and then
 * adds to six of the groups any default options the loaded version lacks. Callers use the string
 * constants both to fetch a group and to find options inside it; a separate static list holds
 * document-generation defaults that stay outside the map.
 */
package com.seltatro.obdadex.option;

import com.obdadex.core.util.LogLevel;
import com.seltatro.obdadex.diagram.relation.notation.erNotation.DbwErNotationFactory;
import com.seltatro.obdadex.diagram.table.RectangleFillFactory;
import com.seltatro.obdadex.element.option.BooleanOption;
import com.seltatro.obdadex.element.option.IOption;
import com.seltatro.obdadex.element.option.IntegerOption;
import com.seltatro.obdadex.element.option.TextOption;
import com.seltatro.obdadex.jdbc.BasicTypesSvr;
import com.seltatro.obdadex.jdbc.DataType;
import com.seltatro.obdadex.util.StrHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Instances share no state; each one owns its own map, and the option lists are rebuilt on every
 * construction.
 */
public final class OptionMgrSvr {

    /**
     * Group name to OptionMgr. Each default group is stored under the same string it is given as
     * its own name, and addMissingOpts relies on that match when it looks up the default for a
     * loaded group's name. A put on a name already present replaces that group.
     */
    private final Map<String, OptionMgr> optionMgrMap = new HashMap<>();

    /**
     * Private keys: these options exist in the default groups, but code outside this class has no
     * constant to name them by.
     */
    private final static String FOR_ENG_USE_TXN = "forward.engineer.z.use.transactions";
    private final static String DT_AUTO_ENABLE = "dt.auto.enable.rev.eng";

    public final static String EDIT_OPTION_MGR = "editor.option.mgr";
    public final static String RESULT_GRID_OPTION_MGR = "result.option.mgr";
    /**
     * Package-private, unlike the other group keys, so only code in this package can fetch the
     * search group by this constant.
     */
    final static String SEARCH_OPTION_MGR = "search.option.mgr";

    /**
     * The split-position group is registered like the others, but its key is private, so outside
     * code must already hold the literal string to fetch it.
     */
    private final static String SPLIT_POS_OPT_MGR = "splitter.pos.opt.mgr";
    private final static String SPLIT_POS_SQL_COMM_RSLT = "split.pos.sql.comm.rslt";

    public final static String DB_EXPLORER_OPT_MGR = "db.explorer.option.mgr";
    public final static String FOR_ENG_OPT_MGR = "forward.engineer.option.mgr";
    public final static String DB_OPT_MGR = "db.option.mgr";
    public final static String DIAGRAM_OPT_MGR = "diagram.option.mgr";
    public final static String DT_OPT_MGR = "data.type.opt.mgr";
    public final static String CONN_OPT_MGR = "conn.opt.mgr";
    public final static String PSQL_OPT_MGR = "psql.opt.mgr";

    /**
     * Option names inside the database explorer group; they must match the names given in
     * getDefaultDbExplorerMgr for a lookup of those options to succeed.
     */
    public final static String SHOW_PROC_FOLDER = "db.explorer.show.proc.folder";
    public final static String SHOW_SEQUENCE_FOLDER = "db.explorer.show.sequence.folder";
    public final static String SHOW_CUSTOM_TYPE_FOLDER = "db.explorer.show.custom.type.folder";
    public final static String DEFAULT_COLUMNS_TO_NULL = "db.explorer.default.columns.to.null";
    public final static String AUTOSAVE = "db.explorer.autosave";
    public final static String LOG_LEVEL = "db.explorer.log.level";

    public final static String FOR_ENG_FKS = "forward.engineer.foreignKeys";
    public final static String FOR_ENG_SCHS = "forward.engineer.schemas";
    public final static String FOR_ENG_SEQS = "forward.engineer.sequences";
    public final static String FOR_ENG_PROCS = "forward.engineer.procs";
    public final static String FOR_ENG_TRGS = "forward.engineer.triggers";
    public final static String FOR_ENG_IDXS = "forward.engineer.indexes";
    public final static String FOR_ENG_VIEWS = "forward.engineer.views";
    public final static String FOR_ENG_UC = "forward.engineer.unique.constraints";
    public final static String FOR_ENG_FILT_CONNS = "forward.engineer.filter.conn";
    public final static String FOR_ENG_ALWAYS_PREPEND_SCHEMA = "forward.engineer.always.prepend.schema";

    private final static String TABLE_DEFAULT_USER_SORT = "table.default.sort.user";

    public final static String PSQL_ENCLOSE_QUOTES = "psql.enclose.quotes";


    public OptionMgrSvr() {
        // Defaults go in before anything else, so fromXml and addMissingOpts can count on every
        // default group being present.
        this.loadDefaultOptionMgrs();
    }

    /**
     * Overwrites without warning: a second group added under an existing key replaces the first,
     * and fromXml uses this to let loaded groups take the place of the defaults.
     */
    public void addOptionMgr(String key, OptionMgr optionMgr) {
        this.optionMgrMap.put(key, optionMgr);
    }

    /**
     * Reports an unknown key through StrHelper.throwProgExcept rather than returning a fallback
     * group; a fresh instance knows only the twelve default keys plus whatever has been added
     * since.
     */
    public OptionMgr getOptionMgr(String key) {
        OptionMgr optionMgr = this.optionMgrMap.get(key);
        if (optionMgr == null) {
            StrHelper.throwProgExcept("No OptionMgr found for key: " + key);
        }

        return optionMgr;
    }

    /**
     * Package-private and returns the live map itself, so changes made through it change this
     * instance's groups.
     */
    Map<String, OptionMgr> getOptionMgrMap() {
        return optionMgrMap;
    }

    /**
     * Reads option groups from XML on top of a full default set, so a group missing from the XML
     * keeps its defaults. For example, XML holding only a diagram group leaves the other eleven
     * defaults untouched.
     */
    public static OptionMgrSvr fromXml(Element elmMgrs) {
        OptionMgrSvr newMgrSvr = new OptionMgrSvr();

        // A null element yields the plain default set, the same as calling the constructor.
        if (elmMgrs == null) {
            return newMgrSvr;
        }

        // getElementsByTagName matches descendants at any depth, in document order, so nested
        // elements with this tag are loaded too.
        NodeList nodes = elmMgrs.getElementsByTagName("UserOptionMgr");
        for(int i = 0 ; i < nodes.getLength() ; i ++) {
            OptionMgr optionMgr = OptionMgrXmlCtrl.fromXml((Element)nodes.item(i));
            optionMgr.getName();
            newMgrSvr.addOptionMgr(optionMgr.getName(), optionMgr);
            // Runs after the loaded group is stored, so the topped-up copy it may create replaces
            // the one just added.
            addMissingOpts(newMgrSvr, optionMgr);
        }

        // Basic groups load after user groups, so when both tags give a group the same name, the
        // one from BasicOptionMgr is the one kept.
        nodes = elmMgrs.getElementsByTagName("BasicOptionMgr");
        for(int i = 0 ; i < nodes.getLength() ; i ++) {
            OptionMgr optionMgr = OptionMgrXmlCtrl.fromXml((Element)nodes.item(i));
            newMgrSvr.addOptionMgr(optionMgr.getName(), optionMgr);
            addMissingOpts(newMgrSvr, optionMgr);
        }
        return newMgrSvr;
    }


    /**
     * The name is fixed; this setter changes nothing.
     */
    public void setName(String newName) {
    }

    public String getName() {
        return "DbwOptionMgrSvr";
    }

    /**
     * Each group is stored under the key it names itself with, which keeps getOptionMgr and
     * addMissingOpts consistent.
     */
    private void loadDefaultOptionMgrs() {
        /* Add Default OptionMgrs */
        this.addOptionMgr(DB_EXPLORER_OPT_MGR, getDefaultDbExplorerMgr());
        this.addOptionMgr(FOR_ENG_OPT_MGR, getDefaultForEngMgr());
        this.addOptionMgr(DB_OPT_MGR, getDefaultDbOptionMgr());
        this.addOptionMgr(DIAGRAM_OPT_MGR, getDefaultDiagramMgr());
        this.addOptionMgr(DT_OPT_MGR, getDefaultDataTypeOptionMgr());
        this.addOptionMgr(SPLIT_POS_OPT_MGR, getDefaultSplitPosOptionMgr());
        this.addOptionMgr(TBL_DATA_VW_OPT_MGR, getDefaultTableDataViewerOptionMgr());
        this.addOptionMgr(CONN_OPT_MGR, getDefaultConnectionOptionMgr());
        this.addOptionMgr(PSQL_OPT_MGR, getDefaultPsqlOptMgr());
        this.addOptionMgr(RESULT_GRID_OPTION_MGR, createResultsGridOptionMgr());
        this.addOptionMgr(EDIT_OPTION_MGR, createEditOptionMgr());
        this.addOptionMgr(SEARCH_OPTION_MGR, createSearchOptionMgr());
    }

    /**
     * Folder visibility, null-default and autosave switches, plus the log level stored as text
     * through the enum constant's name.
     */
    private static OptionMgr getDefaultDbExplorerMgr() {
        List<IOption> options = new ArrayList<>();
        options.add(new BooleanOption(OptionMgrSvr.SHOW_PROC_FOLDER, true));
        options.add(new BooleanOption(OptionMgrSvr.SHOW_SEQUENCE_FOLDER, false));
        options.add(new BooleanOption(OptionMgrSvr.SHOW_CUSTOM_TYPE_FOLDER, false));
        options.add(new BooleanOption(OptionMgrSvr.DEFAULT_COLUMNS_TO_NULL, true));
        options.add(new BooleanOption(OptionMgrSvr.AUTOSAVE, true));
        // Stored as the enum name string, so a reader has to turn it back into a LogLevel by name.
        options.add(new TextOption(OptionMgrSvr.LOG_LEVEL, LogLevel.INFO.name()));

        return new OptionMgr(DB_EXPLORER_OPT_MGR, options);
    }

    /**
     * Forward-engineering switches; every option is on by default except connection filtering.
     */
    private static OptionMgr getDefaultForEngMgr() {

        List<IOption> options = new ArrayList<>();
        options.add(new BooleanOption(FOR_ENG_IDXS, true));
        options.add(new BooleanOption(FOR_ENG_FKS, true));
        options.add(new BooleanOption(FOR_ENG_SCHS, true));
        options.add(new BooleanOption(FOR_ENG_SEQS, true));
        options.add(new BooleanOption(FOR_ENG_PROCS, true));
        options.add(new BooleanOption(FOR_ENG_VIEWS, true));
        options.add(new BooleanOption(FOR_ENG_TRGS, true));
        options.add(new BooleanOption(FOR_ENG_UC, true));
        options.add(new BooleanOption(FOR_ENG_FILT_CONNS, false));

        // This option's key is private, so outside code cannot reach it by constant, yet
        // addMissingOpts still restores it into a loaded group that lacks it.
        options.add(new BooleanOption(FOR_ENG_USE_TXN, true));
        options.add(new BooleanOption(FOR_ENG_ALWAYS_PREPEND_SCHEMA, true));

        return new OptionMgr(FOR_ENG_OPT_MGR, options);
    }
    /**
     * One switch, on by default, for default user sorting of tables.
     */
    private static OptionMgr getDefaultDbOptionMgr() {
        List<IOption> options = new ArrayList<>();

        options.add(new BooleanOption(TABLE_DEFAULT_USER_SORT, true));

        return new OptionMgr(DB_OPT_MGR, options);
    }
    /**
     * One switch, on by default, for enclosing names in quotes.
     */
    private static OptionMgr getDefaultPsqlOptMgr() {
        List<IOption> options = new ArrayList<>();

        options.add(new BooleanOption(PSQL_ENCLOSE_QUOTES, true));

        return new OptionMgr(PSQL_OPT_MGR, options);
    }

    /**
     * Package-private so code in this package can build the diagram defaults without creating a
     * whole OptionMgrSvr.
     */
    static OptionMgr getDefaultDiagramMgr() {
        List<IOption> options = new ArrayList<>();

        int defaultFontSize = 13;
        options.add(new IntegerOption(DIAGRAM_DEF_FONT_SIZE, defaultFontSize));
        // The default notation's name is read from the factory each time this runs, so it follows
        // whatever that factory reports as its default.
        options.add(new TextOption(DIAGRAM_ER_NOTATION, DbwErNotationFactory.getInstance().getDefaultNotation().getName()));
        options.add(new IntegerOption(DIAGRAM_DEF_STRATEGY, 3));
        // Reads a static field computed when the class is initialized; that is always done before
        // any instance exists, so here the value is already set.
        options.add(new TextOption(DIAGRAM_DB_TABLE_RECTANGLE_FILL, DIAGRAM_TABLE_RECTANGLE_FILL_VALUE));

        options.add(new BooleanOption(DIAGRAM_SHOW_ALL_COLS, true));
        options.add(new BooleanOption(DIAGRAM_SHOW_AUTONUM, false));
        options.add(new BooleanOption(DIAGRAM_SHOW_CMM, false));
        options.add(new BooleanOption(DIAGRAM_SHOW_DATATYPE, true));
        options.add(new BooleanOption(DIAGRAM_SHOW_DEFAULT, false));
        options.add(new BooleanOption(DIAGRAM_SHOW_ENUM, false));
        options.add(new BooleanOption(DIAGRAM_SHOW_FK_COLS, true));
        options.add(new BooleanOption(DIAGRAM_SHOW_FK_NMS, true));
        options.add(new BooleanOption(DIAGRAM_SHOW_LENGTH, true));
        options.add(new BooleanOption(DIAGRAM_SHOW_NM, true));
        options.add(new BooleanOption(DIAGRAM_SHOW_NULL, false));
        options.add(new BooleanOption(DIAGRAM_SHOW_PK_COLS, true));
        options.add(new BooleanOption(DIAGRAM_SHOW_SCHEMA, false));
        options.add(new BooleanOption(DIAGRAM_SHOW_SIGNED, false));

        // The default scroll speed comes from the constant below, 4, instead of a literal.
        options.add(new IntegerOption(DIAGRAM_AUTO_SCRL_SPD, DIAGRAM_AUTO_SCRL_SPD_VALUE));

        options.add(new BooleanOption(DIAGRAM_QUICK_FK_SHOW_DIA_TBL_ONLY, false));

        options.add(new BooleanOption(DIAGRAM_DO_NOT_SHOW_SELECT_PARENT_MSG, false));

        return new OptionMgr(DIAGRAM_OPT_MGR, options);
    }

    /**
     * Not a compile-time constant: it runs a factory call while the class initializes, so
     * RectangleFillFactory has to be usable at that point or loading OptionMgrSvr fails.
     */
    final static String DIAGRAM_TABLE_RECTANGLE_FILL_VALUE = RectangleFillFactory.getInstance().getDefaultRectangleFill().getName();
    final static int DIAGRAM_AUTO_SCRL_SPD_VALUE = 4;

    public final static String DIAGRAM_DEF_FONT_SIZE = "diagram.default.font.size";
    public final static String DIAGRAM_DEF_STRATEGY = "diagram.default.strategy";
    public final static String DIAGRAM_ER_NOTATION = "diagram.er.notation";
    public final static String DIAGRAM_DB_TABLE_RECTANGLE_FILL = "diagram.db.table.rectangle.fill";

    public final static String DIAGRAM_AUTO_SCRL_SPD = "diagram.auto.scroll.speed";
    public final static String DIAGRAM_QUICK_FK_SHOW_DIA_TBL_ONLY = "diagram.quick.fk.dia.tbls.only";

    public final static String DIAGRAM_SHOW_ALL_COLS = "diagram.show.all.cols";
    public final static String DIAGRAM_SHOW_AUTONUM = "diagram.show.autonum";
    public final static String DIAGRAM_SHOW_CMM = "diagram.show.comment";
    public final static String DIAGRAM_SHOW_DATATYPE = "diagram.show.datatype";
    public final static String DIAGRAM_SHOW_DEFAULT = "diagram.show.default";
    public final static String DIAGRAM_SHOW_ENUM = "diagram.show.enum";
    public final static String DIAGRAM_SHOW_FK_COLS = "diagram.show.fk.cols";
    public final static String DIAGRAM_SHOW_FK_NMS = "diagram.show.fk.nms";
    public final static String DIAGRAM_SHOW_LENGTH = "diagram.show.length";
    public final static String DIAGRAM_SHOW_NM = "diagram.show.name";
    public final static String DIAGRAM_SHOW_NULL = "diagram.show.null";
    public final static String DIAGRAM_SHOW_PK_COLS = "diagram.show.pk.cols";
    public final static String DIAGRAM_SHOW_SCHEMA = "diagram.show.schema";
    public final static String DIAGRAM_SHOW_SIGNED = "diagram.show.signed";
    public final static String DIAGRAM_DO_NOT_SHOW_SELECT_PARENT_MSG = "diagram.do.not.show.select.parent.msg";

    /**
     * Private names for splitter positions; only getDefaultSplitPosOptionMgr refers to them.
     */
    private final static String SPLIT_POS_DB_EXP_NV = "split.pos.db.exp.nv";
    private final static String SPLIT_POS_DB_EXP_PROP = "split.pos.db.exp.prop";
    private final static String SPLIT_POS_DB_EXP_TREE = "split.pos.db.exp.tree";
    private final static String SPLIT_POS_FOR_ENG_TREE = "split.pos.for.eng.tree";
    private final static String SPLIT_POS_FOR_ENG_LOG = "split.pos.for.eng.log";

    /**
     * Name of the single option in the connection group.
     */
    public final static String CONN_LAST_IDX = "last.conn.idx";

    public final static String TBL_DATA_VW_CBO_FK = "tbl.data.vw.cbo.fk";
    public final static String TBL_DATA_VW_OPT_MGR = "tbl.data.view.opt.mgr";

    /**
     * Defaults for the editor group; the values are public, so callers can read the same numbers
     * createEditOptionMgr uses.
     */
    public final static int EDITOR_INDENT_DEFAULT = 4;
    public final static int EDITOR_ABBR_DELAY_DEFAULT = 1500;
    public final static String EDITOR_ABBR_DELAY = "abbr.time.delay";
    public final static String EDITOR_INDENT = "editor.indent";
    public final static String AUTOMATICALLY_SHOW_CODE_COMPLETIONS = "auto.show.code.completions";

    /**
     * Default widths and message length for the results group, used by createResultsGridOptionMgr.
     */
    public final static int GRID_COL_MAX_DEFAULT = 150;
    public final static int TEXT_COL_MAX_DEFAULT = 75;
    public final static int MSG_LENGTH_MAX_DEFAULT = 150;
    public final static String RESULTS_MSG_LENGTH_MAX = "results.msg.max.length";
    public final static String RESULTS_TEXT_COL_MAX_WIDTH = "results.text.col.max.width";
    public final static String RESULTS_GRID_COL_MAX_WIDTH = "results.grid.col.max.width";
    public final static String RESULTS_GRID_DEFAULT = "results.grid.default";
    public final static String RESULTS_NULL_AS_BLANK = "results.null.as.blank";

    /**
     * Builds one boolean option for each listed type id, named by that id, followed by the
     * auto-enable switch. An id that BasicTypesSvr does not know is skipped without any error, so
     * the group can end up with fewer options than there are calls here. The order of the calls
     * sets the order of the options.
     */
    private static OptionMgr getDefaultDataTypeOptionMgr() {
        List<IOption> options = new ArrayList<>();

        // Type ids as known to BasicTypesSvr (java.sql.Types values plus custom ids)
        addDataTypeOption(options, -5, true);
        addDataTypeOption(options, -2, true);
        addDataTypeOption(options, -7, true);
        addDataTypeOption(options, 2004, true);
        addDataTypeOption(options, 16, true);
        addDataTypeOption(options, 1, true);
        addDataTypeOption(options, 783, false);
        addDataTypeOption(options, 91, true);
        addDataTypeOption(options, 3, true);
        addDataTypeOption(options, 8, true);
        addDataTypeOption(options, 6, true);
        addDataTypeOption(options, 4, true);
        addDataTypeOption(options, 780, true);
        addDataTypeOption(options, 2, true);
        addDataTypeOption(options, 7, true);
        addDataTypeOption(options, 5, true);
        addDataTypeOption(options, 92, true);
        addDataTypeOption(options, 93, true);
        addDataTypeOption(options, -6, true);
        addDataTypeOption(options, -3, true);
        addDataTypeOption(options, 12, true);

        // Another run of ids enabled by default; like every id here, each one still depends on
        // BasicTypesSvr knowing it.
        addDataTypeOption(options, 703, true);
        addDataTypeOption(options, 700, true);
        addDataTypeOption(options, 704, true);
        addDataTypeOption(options, 701, true);
        addDataTypeOption(options, 702, true);

        // These ids are present but off by default.
        addDataTypeOption(options, 706, false);
        addDataTypeOption(options, 707, false);
        addDataTypeOption(options, 708, false);
        addDataTypeOption(options, 709, false);
        addDataTypeOption(options, 710, false);
        addDataTypeOption(options, 711, false);
        addDataTypeOption(options, 712, false);
        addDataTypeOption(options, 721, false);
        addDataTypeOption(options, 722, false);
        addDataTypeOption(options, 784, false);
        addDataTypeOption(options, 723, false);
        addDataTypeOption(options, 730, false);
        addDataTypeOption(options, 724, false);
        addDataTypeOption(options, 729, false);
        addDataTypeOption(options, 782, false);
        addDataTypeOption(options, 725, false);
        addDataTypeOption(options, 726, false);
        addDataTypeOption(options, 728, false);
        addDataTypeOption(options, 740, false);
        addDataTypeOption(options, 760, false);
        addDataTypeOption(options, 761, false);
        addDataTypeOption(options, 762, false);
        addDataTypeOption(options, 763, false);
        addDataTypeOption(options, 764, false);
        addDataTypeOption(options, 765, false);
        addDataTypeOption(options, 766, false);
        addDataTypeOption(options, 767, false);
        addDataTypeOption(options, 768, false);
        addDataTypeOption(options, 769, false);
        addDataTypeOption(options, 771, false);
        addDataTypeOption(options, 770, false);
        addDataTypeOption(options, 785, false);
        addDataTypeOption(options, 772, false);
        addDataTypeOption(options, 773, false);
        addDataTypeOption(options, 731, false);
        addDataTypeOption(options, 781, true);
        addDataTypeOption(options, 799, false);
        addDataTypeOption(options, 798, false);
        addDataTypeOption(options, 774, true);
        addDataTypeOption(options, 775, false);
        addDataTypeOption(options, 776, false);
        addDataTypeOption(options, 777, false);
        addDataTypeOption(options, 778, false);
        addDataTypeOption(options, 779, false);

        // Enabled by default, like the first block.
        addDataTypeOption(options, 786, true);
        addDataTypeOption(options, 787, true);

        // Added after all type options and not tied to a type id, so a reader cannot turn its name
        // into a number the way it can for the type options.
        options.add(new BooleanOption(DT_AUTO_ENABLE, true));

        return new OptionMgr(DT_OPT_MGR, options);
    }

    /**
     * Integer defaults for splitter positions, one per named split. This is an instance method,
     * but it reads no instance state.
     */
    private OptionMgr getDefaultSplitPosOptionMgr() {
        List<IOption> options = new ArrayList<>();
        addSplitPosOption(options, SPLIT_POS_DB_EXP_NV, 465);
        addSplitPosOption(options, SPLIT_POS_DB_EXP_PROP, 350);
        addSplitPosOption(options, SPLIT_POS_DB_EXP_TREE, 180);
        addSplitPosOption(options, SPLIT_POS_FOR_ENG_TREE, 210);
        addSplitPosOption(options, SPLIT_POS_FOR_ENG_LOG, 280);
        addSplitPosOption(options, SPLIT_POS_SQL_COMM_RSLT, 210);

        return new OptionMgr(SPLIT_POS_OPT_MGR, options);
    }
    /**
     * A single integer option whose default is -1.
     */
    private OptionMgr getDefaultConnectionOptionMgr() {
        List<IOption> options = new ArrayList<>();
        options.add(new IntegerOption(CONN_LAST_IDX, -1));

        return new OptionMgr(CONN_OPT_MGR, options);
    }
    /**
     * Wraps the value in an IntegerOption so each split position line stays a single call.
     */
    private static void addSplitPosOption(List<IOption> options, String optNm, int value) {
        options.add(new IntegerOption(optNm, value));
    }
    /**
     * A single switch, on by default, for the table data viewer's foreign-key option.
     */
    private OptionMgr getDefaultTableDataViewerOptionMgr() {
        List<IOption> options = new ArrayList<>();
        options.add(new BooleanOption(TBL_DATA_VW_CBO_FK, true));

        return new OptionMgr(TBL_DATA_VW_OPT_MGR, options);
    }

    /**
     * The option name is the decimal form of the type id; for example, id -5 gives the name "-5".
     * Its description comes from BasicTypesSvr; an id that service does not hold gets no option.
     */
    private static void addDataTypeOption(List<IOption> options, int dataTypeId, boolean enabled) {
        if (BasicTypesSvr.instance().getDesc(dataTypeId) == null) {
            return;
        }
        // Fetched only after the description check above passed for the same id, and its
        // description becomes the option's display text.
        DataType type = BasicTypesSvr.instance().getType(dataTypeId);
        String idStr = Integer.toString(dataTypeId);
        options.add(new BooleanOption(idStr, type.getDesc(), enabled));
    }

    /**
     * Abbreviation delay of 1500 and indent of 4, taken from the public defaults, plus automatic
     * code completion turned on.
     */
    private static OptionMgr createEditOptionMgr() {
        List<IOption> options = new ArrayList<>();
        options.add(new IntegerOption(OptionMgrSvr.EDITOR_ABBR_DELAY, OptionMgrSvr.EDITOR_ABBR_DELAY_DEFAULT));
        options.add(new IntegerOption(OptionMgrSvr.EDITOR_INDENT, OptionMgrSvr.EDITOR_INDENT_DEFAULT));
        options.add(new BooleanOption(OptionMgrSvr.AUTOMATICALLY_SHOW_CODE_COMPLETIONS, true));

        return new OptionMgr(OptionMgrSvr.EDIT_OPTION_MGR, options);
    }

    /**
     * Three integer limits (150, 75, 150) and two switches: results shown as a grid by default,
     * and nulls not shown as blank.
     */
    private static OptionMgr createResultsGridOptionMgr() {
        List<IOption> options = new ArrayList<>();
        options.add(new IntegerOption(OptionMgrSvr.RESULTS_MSG_LENGTH_MAX, OptionMgrSvr.MSG_LENGTH_MAX_DEFAULT));
        options.add(new IntegerOption(OptionMgrSvr.RESULTS_TEXT_COL_MAX_WIDTH, OptionMgrSvr.TEXT_COL_MAX_DEFAULT));
        options.add(new IntegerOption(OptionMgrSvr.RESULTS_GRID_COL_MAX_WIDTH, OptionMgrSvr.GRID_COL_MAX_DEFAULT));
        options.add(new BooleanOption(OptionMgrSvr.RESULTS_GRID_DEFAULT, true));
        options.add(new BooleanOption(OptionMgrSvr.RESULTS_NULL_AS_BLANK, false));

        return new OptionMgr(OptionMgrSvr.RESULT_GRID_OPTION_MGR, options);
    }

    /**
     * Keys are written inline, not as constants, so callers have to use these exact strings to
     * read the search options.
     */
    private static OptionMgr createSearchOptionMgr() {
        List<IOption> options = new ArrayList<>();
        options.add(new BooleanOption("search.match.case", false));
        options.add(new BooleanOption("search.wrap.search", false));
        options.add(new BooleanOption("search.whole.word.only", false));

        return new OptionMgr(OptionMgrSvr.SEARCH_OPTION_MGR, options);
    }

    /**
     * Adds to a loaded group any default option it lacks, matching by option name only. For
     * example, a forward-engineering group from XML that holds 9 options, without the transaction
     * and prepend-schema ones, gets those 2 defaults appended, both true, giving 11. Options
     * already present keep their loaded values, and loaded options with no default are kept as
     * well.
     */
    static void addMissingOpts(OptionMgrSvr newMgrSvr, OptionMgr optionMgr) {
        String mgrName = optionMgr.getName();

        // Builds a full default set on every call, just to get the reference group for this name.
        OptionMgrSvr defaultMgrSvr = new OptionMgrSvr();
        // Only these six groups are topped up; any other group name, known or not, returns here
        // and the loaded group stays as read.
        if (!(mgrName.equals(DB_EXPLORER_OPT_MGR) || mgrName.equals(FOR_ENG_OPT_MGR) || mgrName.equals(DIAGRAM_OPT_MGR) || mgrName.equals(EDIT_OPTION_MGR)
                || mgrName.equals(DT_OPT_MGR) || mgrName.equals(DB_OPT_MGR))) {
            return;
        }

        // Always succeeds for the six names above, because the default set just built holds each
        // of them under its own name.
        OptionMgr genericMgr = defaultMgrSvr.getOptionMgr(mgrName);
        List<String> xmlOptNames = optionMgr.getAllOptionNames();
        List<IOption> missingOptions = new ArrayList<>();
        // Walks the defaults in their list order, so missing options are appended in the same
        // order as in the default group.
        for (IOption defaultOpt : genericMgr.getAllOptions()) {
            if (!xmlOptNames.contains(defaultOpt.getName())) {
                missingOptions.add(defaultOpt);
            }
        }

        // When nothing is missing, the loaded group already stored by fromXml is left as it is.
        if (!missingOptions.isEmpty()) {
            List<IOption> allOptions = new ArrayList<>(optionMgr.getAllOptions());
            allOptions.addAll(missingOptions);
            // A new OptionMgr is built, not an edit of the old one: loaded options first, then
            // missing defaults, stored under the same name so it replaces the loaded group.
            optionMgr = new OptionMgr(mgrName, allOptions);
            newMgrSvr.addOptionMgr(optionMgr.getName(), optionMgr);
        }
    }

    /**
     * Keys for database documentation. None of them appears in the constructor's map; they are
     * used only by getDbDocDefaultOptions below.
     */
    public final static String NAME = "db.doc.option.mgr";
    public final static String DOC_TABLES = "doc.tables";
    public final static String DOC_DIAGRAMS = "doc.diagrams";
    public final static String DOC_FOREIGN_KEYS = "doc.fks";
    public final static String DOC_INDEXES = "doc.indexes";
    public final static String DOC_PROCS = "doc.procs";
    public final static String DOC_TRIGGERS = "doc.triggers";
    public final static String DOC_SCHEMAS = "doc.schemas";
    public final static String DOC_SEQUENCES = "doc.sequences";
    public final static String DOC_VIEWS = "doc.views";
    public final static String DOC_OVERWRITE_CSS = "doc.overwrite.css";

    /**
     * Returns a new list on each call, all ten switches on, so one caller's changes do not reach
     * another caller or any group in the map.
     */
    public static List<IOption> getDbDocDefaultOptions() {
        List<IOption> options = new ArrayList<>();

        options.add(new BooleanOption(OptionMgrSvr.DOC_TABLES, true));
        options.add(new BooleanOption(OptionMgrSvr.DOC_SCHEMAS, true));
        options.add(new BooleanOption(OptionMgrSvr.DOC_DIAGRAMS, true));
        options.add(new BooleanOption(OptionMgrSvr.DOC_FOREIGN_KEYS, true));
        options.add(new BooleanOption(OptionMgrSvr.DOC_INDEXES, true));
        options.add(new BooleanOption(OptionMgrSvr.DOC_PROCS, true));
        options.add(new BooleanOption(OptionMgrSvr.DOC_TRIGGERS, true));
        options.add(new BooleanOption(OptionMgrSvr.DOC_SEQUENCES, true));
        options.add(new BooleanOption(OptionMgrSvr.DOC_VIEWS, true));
        options.add(new BooleanOption(OptionMgrSvr.DOC_OVERWRITE_CSS, true));

        return options;
    }
   
}
