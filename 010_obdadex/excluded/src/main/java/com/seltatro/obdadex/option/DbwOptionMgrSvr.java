/*
 * Builds and holds one set of named option managers for a user, covering explorer,
 * forward-engineering, database, diagram, data-type, splitter, table-viewer, connection and psql
 * settings. The constructor fills an inner BasicOptionMgrSvr with default managers, and the add,
 * get and XML-export calls delegate to it. fromXml starts from those defaults, registers each
 * manager parsed from the XML under its own name, and then uses addMissingOpts to append any
 * default options a loaded manager lacks. Every option is looked up by the string keys declared as
 * constants at the bottom, so those keys are also the names stored in the XML.
 */
package com.seltatro.obdadex.option;

import com.seltatro.coreclasses.option.BooleanOption;
import com.seltatro.coreclasses.option.IOption;
import com.seltatro.coreclasses.option.IOptionMgr;
import com.seltatro.coreclasses.option.IOptionMgrSvr;
import com.seltatro.coreclasses.option.IntegerOption;
import com.seltatro.coreclasses.security.IUser;
import com.seltatro.coregui.option.BasicOptionMgr;
import com.seltatro.coregui.option.BasicOptionMgrSvr;
import com.seltatro.coregui.option.UserOptionMgr;
import com.seltatro.obdadex.jdbc.DataType;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class DbwOptionMgrSvr implements IOptionMgrSvr {

    /**
     * The field initializer has already created basicOptionMgrSvr_ before this body runs, and
     * user_ must be set before loading because every default factory passes this.user_ to the
     * manager it builds.
     */
    public DbwOptionMgrSvr(IUser user) {
        this.user_ = user;
        this.loadDefaultOptionMgrs();
    }

    @Override
    public void addOptionMgr(String name, IOptionMgr optionMgr) {
        this.basicOptionMgrSvr_.addOptionMgr(name, optionMgr);
    }

    @Override
    public IOptionMgr getOptionMgr(String optionMgrName) {
        return this.basicOptionMgrSvr_.getOptionMgr(optionMgrName);
    }

    /**
     * A null element yields the defaults alone. getElementsByTagName matches descendants at any
     * depth, and elements of both tag kinds are parsed with UserOptionMgr.fromXml, so each becomes
     * a user manager registered under the name read from the XML.
     */
    public static DbwOptionMgrSvr fromXml(Element e, IUser user) {
        DbwOptionMgrSvr mgrSvr = new DbwOptionMgrSvr(user);
        if (e == null){
            return mgrSvr;
        }
        NodeList list = e.getElementsByTagName(UserOptionMgr.clazz());
        for (int i = 0; i < list.getLength(); i++){
            UserOptionMgr mgr = UserOptionMgr.fromXml((Element) list.item(i), user);
            mgr.getName();
            mgrSvr.addOptionMgr(mgr.getName(), mgr);
            // Runs after registration so that, when options are missing, the rebuilt manager is
            // registered under the same name after the loaded one.
            addMissingOpts(user, mgrSvr, mgr);
        }

        NodeList possibleList = e.getElementsByTagName(BasicOptionMgr.clazz());
        for (int i = 0; i < possibleList.getLength(); i++){
            UserOptionMgr mgr = UserOptionMgr.fromXml((Element) possibleList.item(i), user);
            mgrSvr.addOptionMgr(mgr.getName(), mgr);
            addMissingOpts(user, mgrSvr, mgr);
        }

        return mgrSvr;
    }

    @Override
    public Element asXmlElement() {
        return this.basicOptionMgrSvr_.asXmlElement();
    }

    /**
     * The name is fixed, so any value passed here is ignored.
     */
    @Override
    public void setName(String name) {
        // empty
    }

    @Override
    public String getName() {
        return "DbwOptionMgrSvr";
    }

    /**
     * Each default is registered under a constant name that addMissingOpts and other callers use
     * later to find it; the splitter manager uses a literal name that also appears in
     * getDefaultSplitPosOptionMgr, and the two must stay identical.
     */
    private void loadDefaultOptionMgrs() {
        this.basicOptionMgrSvr_.addOptionMgr(DB_EXPLORER_OPT_MGR, this.getDefaultDbExplorerMgr());
        this.basicOptionMgrSvr_.addOptionMgr(FOR_ENG_OPT_MGR, this.getDefaultForEngMgr());
        this.basicOptionMgrSvr_.addOptionMgr(DB_OPT_MGR, this.getDefaultDbOptionMgr());
        this.basicOptionMgrSvr_.addOptionMgr(DIAGRAM_OPT_MGR, this.getDefaultDiagramMgr());
        this.basicOptionMgrSvr_.addOptionMgr(DT_OPT_MGR, this.getDefaultDataTypeOptionMgr());
        this.basicOptionMgrSvr_.addOptionMgr("splitter.pos.opt.mgr", this.getDefaultSplitPosOptionMgr());
        this.basicOptionMgrSvr_.addOptionMgr(TBL_DATA_VW_OPT_MGR, this.getDefaultTableDataViewerOptionMgr());
        this.basicOptionMgrSvr_.addOptionMgr(CONN_OPT_MGR, this.getDefaultConnectionOptionMgr());
        this.basicOptionMgrSvr_.addOptionMgr(PSQL_OPT_MGR, this.getDefaultPsqlOptMgr());

    }

    /**
     * Each default factory below builds a fresh option list on every call, so the managers it
     * returns share no option objects with any other server.
     */
    private IOptionMgr getDefaultDbExplorerMgr() {
        List<IOption> options = new ArrayList<>();
        // default options
        options.add(new BooleanOption(SHOW_PROC_FOLDER, true));
        options.add(new BooleanOption(SHOW_SEQUENCE_FOLDER, false));

        return new UserOptionMgr(DB_EXPLORER_OPT_MGR, options, this.user_);
    }

    private IOptionMgr getDefaultForEngMgr() {
        List<IOption> options = new ArrayList<>();
        // default options
        options.add(new BooleanOption(FOR_ENG_IDXS, true));
        options.add(new BooleanOption(FOR_ENG_FKS, true));
        options.add(new BooleanOption(FOR_ENG_SCHS, true));
        options.add(new BooleanOption(FOR_ENG_SEQS, true));
        options.add(new BooleanOption(FOR_ENG_PROCS, true));
        options.add(new BooleanOption(FOR_ENG_VIEWS, true));
        options.add(new BooleanOption(FOR_ENG_TRGS, true));
        options.add(new BooleanOption(FOR_ENG_FILT_CONNS, false));
        options.add(new BooleanOption(FOR_ENG_USE_TXN, false));

        return new UserOptionMgr(FOR_ENG_OPT_MGR, options, this.user_);
    }

    private IOptionMgr getDefaultDbOptionMgr() {
        List<IOption> options = new ArrayList<>();
        // default options
        options.add(new BooleanOption(TABLE_DEFAULT_USER_SORT, true));

        return new UserOptionMgr(DB_OPT_MGR, options, this.user_);
    }

    private IOptionMgr getDefaultPsqlOptMgr() {
        List<IOption> options = new ArrayList<>();
        // default options
        options.add(new BooleanOption(PSQL_ENCLOSE_QUOTES, true));

        return new UserOptionMgr(PSQL_OPT_MGR, options, this.user_);
    }

    /**
     * Mixes integer options (font size 9, strategy 1, scroll speed 4) with 14 boolean display
     * toggles, 17 options in all.
     */
    private IOptionMgr getDefaultDiagramMgr() {
        List<IOption> options = new ArrayList<>();
        // default options
        options.add(new IntegerOption(DIAGRAM_DEF_FONT_SIZE, 9));
        options.add(new IntegerOption(DIAGRAM_DEF_STRATEGY, 1));

        options.add(new BooleanOption(DIAGRAM_SHOW_ALL_COLS, true));
        options.add(new BooleanOption(DIAGRAM_SHOW_AUTONUM, false));
        options.add(new BooleanOption(DIAGRAM_SHOW_CMM, false));
        options.add(new BooleanOption(DIAGRAM_SHOW_DATATYPE, true));
        options.add(new BooleanOption(DIAGRAM_SHOW_DEFAULT, false));
        options.add(new BooleanOption(DIAGRAM_SHOW_ENUM, false));
        options.add(new BooleanOption(DIAGRAM_SHOW_FK_COLS, true));
        options.add(new BooleanOption(DIAGRAM_SHOW_LENGTH, true));
        options.add(new BooleanOption(DIAGRAM_SHOW_NM, true));
        options.add(new BooleanOption(DIAGRAM_SHOW_NULL, false));
        options.add(new BooleanOption(DIAGRAM_SHOW_PK_COLS, true));
        options.add(new BooleanOption(DIAGRAM_SHOW_SCHEMA, false));
        options.add(new BooleanOption(DIAGRAM_SHOW_SIGNED, false));

        options.add(new IntegerOption(DIAGRAM_AUTO_SCRL_SPD, 4));

        options.add(new BooleanOption(DIAGRAM_QUICK_FK_SHOW_DIA_TBL_ONLY, false));

        return new UserOptionMgr(DIAGRAM_OPT_MGR, options, this.user_);
    }

    // static
    private static void addMissingOpts(IUser user, DbwOptionMgrSvr dbwSvr, IOptionMgr loadedMgr){
        // A whole new default server is built on each call, purely so its managers can serve as
        // the reference list of default options.
        String name = loadedMgr.getName();
        DbwOptionMgrSvr defMgrSvr = new DbwOptionMgrSvr(user);
        // Only managers whose names pass this check are completed; any other loaded manager is
        // left exactly as read from the XML.
        if (name.equals(DB_EXPLORER_OPT_MGR)
                || name.equals(FOR_ENG_OPT_MGR)
                || name.equals(DIAGRAM_OPT_MGR)
                || name.equals(DT_OPT_MGR)
                || name.equals(TABLE_DEFAULT_USER_SORT)){
            // read all the default options
            UserOptionMgr defMgr = (UserOptionMgr) defMgrSvr.getOptionMgr(name);
            List<String> loadedOptionNames = loadedMgr.getAllOptionNames();
            List<IOption> missingOpts = new ArrayList<>();
            // Options are compared by name alone, so a saved option keeps its loaded value even if
            // the default differs. Example: a loaded diagram manager holding 16 of the 17
            // defaults, without DIAGRAM_QUICK_FK_SHOW_DIA_TBL_ONLY, gives a missing list of that
            // one option with default false.
            for (IOption i : defMgr.getAllOptions()){
                if (!loadedOptionNames.contains(i.getName())){
                    missingOpts.add(i);
                }
            }

            // When nothing is missing the loaded manager stays registered unchanged; otherwise a
            // new manager lists the loaded options first, then the missing defaults, and is
            // registered under the same name.
            if (!missingOpts.isEmpty()){
                List<IOption> newOptions = new ArrayList<>(loadedMgr.getAllOptions());
                newOptions.addAll(missingOpts);
                IOptionMgr solidMgr = new UserOptionMgr(name, newOptions, user);
                dbwSvr.addOptionMgr(solidMgr.getName(), solidMgr);
            }
        }
    }

    /**
     * Each call below adds one boolean option keyed by the decimal string of the given code, so
     * the first group starts enabled and the second group starts disabled.
     */
    private IOptionMgr getDefaultDataTypeOptionMgr() {
        List<IOption> options = new ArrayList<>();

        // load default data types
        addDataTypeOption(options, -5, true);
        addDataTypeOption(options, -2, true);
        addDataTypeOption(options, -7, true);
        addDataTypeOption(options, 2004, true);
        addDataTypeOption(options, 16, true);
        addDataTypeOption(options, 1, true);
        addDataTypeOption(options, 91, true);
        addDataTypeOption(options, 3, true);
        addDataTypeOption(options, 8, true);
        addDataTypeOption(options, 6, true);
        addDataTypeOption(options, 4, true);
        addDataTypeOption(options, 2, true);
        addDataTypeOption(options, 7, true);
        addDataTypeOption(options, 5, true);
        addDataTypeOption(options, 92, true);
        addDataTypeOption(options, 93, true);
        addDataTypeOption(options, -6, true);
        addDataTypeOption(options, -3, true);
        addDataTypeOption(options, 12, true);
        addDataTypeOption(options, 703, true);
        addDataTypeOption(options, 700, true);
        addDataTypeOption(options, 704, true);
        addDataTypeOption(options, 701, true);
        addDataTypeOption(options, 702, true);


        addDataTypeOption(options, 706, false);
        addDataTypeOption(options, 707, false);
        addDataTypeOption(options, 708, false);
        addDataTypeOption(options, 709, false);
        addDataTypeOption(options, 710, false);
        addDataTypeOption(options, 711, false);
        addDataTypeOption(options, 712, false);
        addDataTypeOption(options, 721, false);
        addDataTypeOption(options, 722, false);
        addDataTypeOption(options, 723, false);
        addDataTypeOption(options, 730, false);
        addDataTypeOption(options, 724, false);
        addDataTypeOption(options, 729, false);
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
        addDataTypeOption(options, 772, false);
        addDataTypeOption(options, 773, false);
        addDataTypeOption(options, 731, false);
        addDataTypeOption(options, 799, false);

        // in case user wants auto
        options.add(new BooleanOption(DT_AUTO_ENABLE, true));

        return new UserOptionMgr(DT_OPT_MGR, options, this.user_);
    }

    /**
     * Each entry is an integer option holding a stored splitter position; the property splitter
     * defaults to 465 - 115 = 350.
     */
    private IOptionMgr getDefaultSplitPosOptionMgr() {
        ArrayList<IOption> options = new ArrayList<>();

        addSplitPosOption(options, SPLIT_POS_DB_EXP_NV, 465);
        addSplitPosOption(options, SPLIT_POS_DB_EXP_PROP, (465-115));
        addSplitPosOption(options, SPLIT_POS_DB_EXP_TREE, 180);
        addSplitPosOption(options, SPLIT_POS_FOR_ENG_TREE, 210);
        addSplitPosOption(options, SPLIT_POS_FOR_ENG_LOG, 280);
        // This option key is a literal with no matching constant, so callers must repeat the same
        // string to read it.
        addSplitPosOption(options, "split.pos.sql.comm.rslt", 210);

        return new UserOptionMgr("splitter.pos.opt.mgr", options, this.user_);

    }

    private IOptionMgr getDefaultConnectionOptionMgr() {
        ArrayList<IOption> options = new ArrayList<>();

        // -1 is the starting value before any connection index has been stored.
        options.add(new IntegerOption(CONN_LAST_IDX, -1));

        return new UserOptionMgr(CONN_OPT_MGR, options, this.user_);

    }

    private void addSplitPosOption(List<IOption> list, String optionName, int value) {
        list.add(new IntegerOption(optionName, value));
    }

    private IOptionMgr getDefaultTableDataViewerOptionMgr() {
        List<IOption> options = new ArrayList<>();
        // default options
        options.add(new BooleanOption(TBL_DATA_VW_CBO_FK, true));

        return new UserOptionMgr(TBL_DATA_VW_OPT_MGR, options, this.user_);
    }

    /**
     * The option name is the code as text, for example -5 becomes "-5", and DataType.instance
     * supplies the description shown for it, so the code must be one DataType.instance accepts.
     */
    private void addDataTypeOption(List<IOption> options, int dataTypeCode, boolean enabled) {
        DataType dt = DataType.instance(dataTypeCode);
        String typeCodeString = Integer.toString(dataTypeCode);
        options.add(new BooleanOption(typeCodeString, dt.getDesc(), enabled));
    }

    /**
     * Holds every registered manager; all lookups, additions and XML export go through it.
     */
    private BasicOptionMgrSvr basicOptionMgrSvr_ = new BasicOptionMgrSvr();
    private IUser user_;

    /**
     * Manager names: fromXml registers loaded managers under the names read from the XML, and
     * addMissingOpts compares those names with these, so changing one means saved managers no
     * longer match their defaults.
     */
    public static final String DB_EXPLORER_OPT_MGR = "db.explorer.option.mgr";
    public static final String FOR_ENG_OPT_MGR = "forward.engineer.option.mgr";
    public static final String DB_OPT_MGR ="db.option.mgr";
    public static final String DIAGRAM_OPT_MGR ="diagram.option.mgr";
    public static final String DT_OPT_MGR ="data.type.opt.mgr";
    public static final String TBL_DATA_VW_OPT_MGR ="tbl.data.view.opt.mgr";
    public static final String CONN_OPT_MGR ="conn.opt.mgr";
    public static final String PSQL_OPT_MGR ="psql.opt.mgr";

    // db explorer
    public static final String SHOW_PROC_FOLDER ="db.explorer.show.proc.folder";
    public static final String SHOW_SEQUENCE_FOLDER ="db.explorer.show.sequence.folder";

    // forward engineering
    public static final String FOR_ENG_FKS ="forward.engineer.foreignKeys";
    public static final String FOR_ENG_SCHS ="forward.engineer.schemas";
    public static final String FOR_ENG_SEQS ="forward.engineer.sequences";
    public static final String FOR_ENG_PROCS ="forward.engineer.procs";
    public static final String FOR_ENG_TRGS ="forward.engineer.triggers";
    public static final String FOR_ENG_IDXS ="forward.engineer.indexes";
    public static final String FOR_ENG_VIEWS ="forward.engineer.views";
    public static final String FOR_ENG_FILT_CONNS ="forward.engineer.filter.conn";
    public static final String FOR_ENG_USE_TXN ="forward.engineer.z.use.transactions";

    // db options
    public static final String TABLE_DEFAULT_USER_SORT ="table.default.sort.user";

    // diagram options
    public static final String DIAGRAM_DEF_FONT_SIZE ="diagram.default.font.size";
    public static final String DIAGRAM_DEF_STRATEGY ="diagram.default.strategy";
    public static final String DIAGRAM_AUTO_SCRL_SPD ="diagram.auto.scroll.speed";
    public static final String DIAGRAM_QUICK_FK_SHOW_DIA_TBL_ONLY ="diagram.quick.fk.dia.tbls.only";

    public static final String DIAGRAM_SHOW_ALL_COLS ="diagram.show.all.cols";
    public static final String DIAGRAM_SHOW_AUTONUM ="diagram.show.autonum";
    public static final String DIAGRAM_SHOW_CMM ="diagram.show.comment";
    public static final String DIAGRAM_SHOW_DATATYPE ="diagram.show.datatype";
    public static final String DIAGRAM_SHOW_DEFAULT ="diagram.show.default";
    public static final String DIAGRAM_SHOW_ENUM ="diagram.show.enum";
    public static final String DIAGRAM_SHOW_FK_COLS ="diagram.show.fk.cols";
    public static final String DIAGRAM_SHOW_LENGTH ="diagram.show.length";
    public static final String DIAGRAM_SHOW_NM ="diagram.show.name";
    public static final String DIAGRAM_SHOW_NULL ="diagram.show.null";
    public static final String DIAGRAM_SHOW_PK_COLS ="diagram.show.pk.cols";
    public static final String DIAGRAM_SHOW_SCHEMA ="diagram.show.schema";
    public static final String DIAGRAM_SHOW_SIGNED ="diagram.show.signed";

    // data type option mgr
    public static final String DT_AUTO_ENABLE ="dt.auto.enable.rev.eng";


    // splitter pane option mgr
    public static final String SPLIT_POS_DB_EXP_NV ="split.pos.db.exp.nv";
    public static final String SPLIT_POS_DB_EXP_PROP ="split.pos.db.exp.prop";
    public static final String SPLIT_POS_DB_EXP_TREE ="split.pos.db.exp.tree";
    public static final String SPLIT_POS_FOR_ENG_TREE ="split.pos.for.eng.tree";
    public static final String SPLIT_POS_FOR_ENG_LOG ="split.pos.for.eng.log";

    // table data viewer option mgr
    public static final String TBL_DATA_VW_CBO_FK ="tbl.data.vw.cbo.fk";

    // psql stuff
    public static final String PSQL_ENCLOSE_QUOTES ="psql.enclose.quotes";

    // connection opt mgr
    public static final String CONN_LAST_IDX ="last.conn.idx";
}
