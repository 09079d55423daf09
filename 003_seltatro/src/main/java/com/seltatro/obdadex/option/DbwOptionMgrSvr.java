/*
 * Keeps the whole set of option managers for one user, keyed by manager name, and the string
 * constants that name the managers and their options. Construction always registers a default
 * manager for each area, each a UserOptionMgr built with its default values. fromXml starts from
 * those defaults, then registers each manager read from XML under its own name. For some managers
 * it appends any default option the saved data lacks. Storage, lookup and XML output are passed to
 * a BasicOptionMgrSvr.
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
import com.seltatro.obdadex.jdbc.BasicTypesSvr;
import com.seltatro.obdadex.jdbc.DataType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class DbwOptionMgrSvr implements IOptionMgrSvr {

    /**
     * Backing registry; addOptionMgr, getOptionMgr and asXmlElement all pass straight through to
     * it.
     */
    private BasicOptionMgrSvr basicOptionMgrSvr_; 
    /**
     * Given to every UserOptionMgr this class creates, both defaults and merged managers.
     */
    private IUser user_;
    
    /**************************************************************************
     * Option Manager Names 
     *************************************************************************/

    public final static String DB_EXPLORER_OPT_MGR = "db.explorer.option.mgr"; 
    public final static String FOR_ENG_OPT_MGR  ="forward.engineer.option.mgr";
    public final static String DB_OPT_MGR = "db.option.mgr";
    public final static String DIAGRAM_OPT_MGR = "diagram.option.mgr";
    public final static String DT_OPT_MGR = "data.type.opt.mgr";
    public final static String TBL_DATA_VW_OPT_MGR = "tbl.data.view.opt.mgr"; 
    public final static String CONN_OPT_MGR = "conn.opt.mgr";
    public final static String PSQL_OPT_MGR = "psql.opt.mgr";
    
    /**************************************************************************
     * Option Names
     *************************************************************************/

    // for DB_EXPLORER_OPT_MGR
    public final static String SHOW_PROC_FOLDER = "db.explorer.show.proc.folder";
    public final static String SHOW_SEQUENCE_FOLDER = 
            "db.explorer.show.sequence.folder";
    public final static String SHOW_CUSTOM_TYPE_FOLDER = 
            "db.explorer.show.custom.type.folder";
    
    // for FOR_ENG_OPT_MGR
    public final static String FOR_ENG_FKS      = "forward.engineer.foreignKeys";
    public final static String FOR_ENG_SCHS     = "forward.engineer.schemas";
    public final static String FOR_ENG_SEQS     = "forward.engineer.sequences";
    public final static String FOR_ENG_PROCS    = "forward.engineer.procs";
    public final static String FOR_ENG_TRGS     = "forward.engineer.triggers";
    public final static String FOR_ENG_IDXS     = "forward.engineer.indexes";
    public final static String FOR_ENG_VIEWS    = "forward.engineer.views";
    public final static String FOR_ENG_FILT_CONNS = "forward.engineer.filter.conn";
    public final static String FOR_ENG_USE_TXN = "forward.engineer.z.use.transactions";
    
    // For DB_OPT_MGR
    public final static String TABLE_DEFAULT_USER_SORT = "table.default.sort.user";
    
    // for DIAGRAM_OPT_MGR
    public final static String DIAGRAM_DEF_FONT_SIZE = "diagram.default.font.size";
    public final static String DIAGRAM_DEF_STRATEGY = "diagram.default.strategy"; 

    public final static String DIAGRAM_AUTO_SCRL_SPD = "diagram.auto.scroll.speed";
    public final static String DIAGRAM_QUICK_FK_SHOW_DIA_TBL_ONLY = "diagram.quick.fk.dia.tbls.only"; 
    
    public final static String DIAGRAM_SHOW_ALL_COLS = "diagram.show.all.cols";
    public final static String DIAGRAM_SHOW_AUTONUM = "diagram.show.autonum";
    public final static String DIAGRAM_SHOW_CMM = "diagram.show.comment";
    public final static String DIAGRAM_SHOW_DATATYPE = "diagram.show.datatype";
    public final static String DIAGRAM_SHOW_DEFAULT = "diagram.show.default";
    public final static String DIAGRAM_SHOW_ENUM = "diagram.show.enum";
    public final static String DIAGRAM_SHOW_FK_COLS = "diagram.show.fk.cols";
    public final static String DIAGRAM_SHOW_LENGTH = "diagram.show.length";
    public final static String DIAGRAM_SHOW_NM = "diagram.show.name";
    public final static String DIAGRAM_SHOW_NULL = "diagram.show.null";
    public final static String DIAGRAM_SHOW_PK_COLS = "diagram.show.pk.cols";
    public final static String DIAGRAM_SHOW_SCHEMA = "diagram.show.schema";
    public final static String DIAGRAM_SHOW_SIGNED = "diagram.show.signed"; 
    
    
    // For DT_OPT_MGR
    public final static String DT_AUTO_ENABLE = "dt.auto.enable.rev.eng"; 
    // for the splitter position option manager
    public final static String SPLIT_POS_DB_EXP_NV = "split.pos.db.exp.nv";
    public final static String SPLIT_POS_DB_EXP_PROP = "split.pos.db.exp.prop"; 
    public final static String SPLIT_POS_DB_EXP_TREE = "split.pos.db.exp.tree"; 
    public final static String SPLIT_POS_FOR_ENG_TREE = "split.pos.for.eng.tree"; 
    public final static String SPLIT_POS_FOR_ENG_LOG = "split.pos.for.eng.log";
    
    public final static String TBL_DATA_VW_CBO_FK = "tbl.data.vw.cbo.fk";
    
    // For PSQL_OPT_MGR
    public final static String PSQL_ENCLOSE_QUOTES = "psql.enclose.quotes";
    
    /**
     * For connection manager
     */
    public final static String CONN_LAST_IDX = "last.conn.idx";
    
    /**
     * Defaults are loaded at once, so every default manager key exists before fromXml adds any
     * saved managers.
     */
    public DbwOptionMgrSvr(IUser user) {
        basicOptionMgrSvr_ = new BasicOptionMgrSvr();
        user_ = user;                        
        loadDefaultOptionMgrs();
    }
    
    public void addOptionMgr(String key, IOptionMgr optionMgr) {
        basicOptionMgrSvr_.addOptionMgr(key, optionMgr);
    }

    public IOptionMgr getOptionMgr(String key) {
        return basicOptionMgrSvr_.getOptionMgr(key);
    }

    /**
     * With a null element the result holds only defaults. Otherwise user managers are read first,
     * then elements tagged with BasicOptionMgr.clazz(). Both kinds are parsed with
     * UserOptionMgr.fromXml, registered under the name they carry, and then passed to
     * addMissingOpts.
     */
    public static DbwOptionMgrSvr fromXml(Element elmMgrs, IUser user) {
        DbwOptionMgrSvr newMgrSvr = new DbwOptionMgrSvr(user);
        IOptionMgr optionMgr;
        
        if (elmMgrs == null) {
            return newMgrSvr;
        }
        
        // Get all user option managers.
        NodeList nodes = elmMgrs.getElementsByTagName(UserOptionMgr.clazz());
        // Each saved manager is registered under a name that a default may already use, then
        // topped up with missing defaults.
        for (int i = 0; i < nodes.getLength(); i++) {
            optionMgr = UserOptionMgr.fromXml((Element)(nodes.item(i)), user);
            optionMgr.getName();
            newMgrSvr.addOptionMgr(optionMgr.getName(), optionMgr);
            addMissingOpts(user, newMgrSvr, optionMgr);
        }
    
        // Get all application option managers.
        nodes = elmMgrs.getElementsByTagName(BasicOptionMgr.clazz());
        // Application-level elements go through the same parser and merge step as the user
        // managers above.
        for (int i = 0; i < nodes.getLength(); i++) {
            optionMgr = UserOptionMgr.fromXml((Element)(nodes.item(i)), user);
            newMgrSvr.addOptionMgr(optionMgr.getName(), optionMgr);
            addMissingOpts(user, newMgrSvr, optionMgr);
        }

        return newMgrSvr;
    }

    public org.w3c.dom.Element asXmlElement() {
        return basicOptionMgrSvr_.asXmlElement();
    }
    /**
     * The name is fixed: setName does nothing and getName always returns "DbwOptionMgrSvr".
     */
    public void setName(String newName) {}
    public String getName() {
        return "DbwOptionMgrSvr";
    }
    /**
     * The splitter manager is keyed by the literal "splitter.pos.opt.mgr", which has no constant,
     * so callers must use the same literal.
     */
    private void loadDefaultOptionMgrs() {
        basicOptionMgrSvr_.addOptionMgr(DB_EXPLORER_OPT_MGR, 
                getDefaultDbExplorerMgr());
        basicOptionMgrSvr_.addOptionMgr(FOR_ENG_OPT_MGR, getDefaultForEngMgr());
        basicOptionMgrSvr_.addOptionMgr(DB_OPT_MGR, getDefaultDbOptionMgr());
        basicOptionMgrSvr_.addOptionMgr(DIAGRAM_OPT_MGR, getDefaultDiagramMgr());
        basicOptionMgrSvr_.addOptionMgr(DT_OPT_MGR, getDefaultDataTypeOptionMgr());
        basicOptionMgrSvr_.addOptionMgr(
                "splitter.pos.opt.mgr", getDefaultSplitPosOptionMgr());
        basicOptionMgrSvr_.addOptionMgr(TBL_DATA_VW_OPT_MGR, 
                getDefaultTableDataViewerOptionMgr());
        basicOptionMgrSvr_.addOptionMgr(CONN_OPT_MGR, getDefaultConnectionOptionMgr());
        basicOptionMgrSvr_.addOptionMgr(PSQL_OPT_MGR, getDefaultPsqlOptMgr());
    }

    /**
     * By default the procedure folder is shown and the sequence and custom type folders are
     * hidden.
     */
    private IOptionMgr getDefaultDbExplorerMgr() {
        List options = new ArrayList();
        options.add(new BooleanOption(SHOW_PROC_FOLDER, true));
        options.add(new BooleanOption(SHOW_SEQUENCE_FOLDER, false));
        options.add(new BooleanOption(SHOW_CUSTOM_TYPE_FOLDER, false));

        IOptionMgr optionMgr = new UserOptionMgr(DB_EXPLORER_OPT_MGR, options, user_);
        return optionMgr;
    }

    /**
     * Every object kind is forward engineered by default; connection filtering and transactions
     * start off.
     */
    private IOptionMgr getDefaultForEngMgr() {
        List options = new ArrayList();
        options.add(new BooleanOption(FOR_ENG_IDXS, true));
        options.add(new BooleanOption(FOR_ENG_FKS, true));
        options.add(new BooleanOption(FOR_ENG_SCHS, true));
        options.add(new BooleanOption(FOR_ENG_SEQS, true));
        options.add(new BooleanOption(FOR_ENG_PROCS, true));
        options.add(new BooleanOption(FOR_ENG_VIEWS, true));
        options.add(new BooleanOption(FOR_ENG_TRGS, true));
        options.add(new BooleanOption(FOR_ENG_FILT_CONNS, false));
        options.add(new BooleanOption(FOR_ENG_USE_TXN, false));

        return new UserOptionMgr(FOR_ENG_OPT_MGR, options, user_);
    }

    private IOptionMgr getDefaultDbOptionMgr() {
        List options = new ArrayList();
        options.add(new BooleanOption(TABLE_DEFAULT_USER_SORT, true));
        
        return new UserOptionMgr(DB_OPT_MGR, options, user_);
    }
    private IOptionMgr getDefaultPsqlOptMgr() {
        List options = new ArrayList();
        options.add(new BooleanOption(PSQL_ENCLOSE_QUOTES, true));
        
        return new UserOptionMgr(PSQL_OPT_MGR, options, user_);
    }

    /**
     * Defaults are font size 9, strategy 1 and auto-scroll speed 4. The booleans decide which
     * column details a diagram shows at first.
     */
    private IOptionMgr getDefaultDiagramMgr() {
        List options = new ArrayList();
        
        int i = 9;
        options.add(new IntegerOption(DIAGRAM_DEF_FONT_SIZE, i));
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
                
        return new 
                UserOptionMgr(DIAGRAM_OPT_MGR, options, user_);
    }

    /**
     * Builds a full default server for the user, which loads every default manager, and looks for
     * the saved manager's name in a fixed list. For a match, each default option whose name is
     * absent from the saved manager is collected. If any are found, a new UserOptionMgr is built
     * from the saved options followed by those defaults and registered under the same name. For
     * example, a saved diagram manager lacking DIAGRAM_QUICK_FK_SHOW_DIA_TBL_ONLY gets it with
     * value false while its saved values stay. Managers such as the splitter, connection and PSQL
     * ones keep exactly what was loaded.
     */
    private static void addMissingOpts(IUser user, DbwOptionMgrSvr newMgrSvr,
        IOptionMgr optionMgr) {
        IOption defaultOpt;
        String mgrName = optionMgr.getName();
        
        // If an old version is loaded, add any new options supported in this
        // version.
        DbwOptionMgrSvr defaultMgrSvr = new DbwOptionMgrSvr(user);
        if (mgrName.equals(DbwOptionMgrSvr.DB_EXPLORER_OPT_MGR) || 
                mgrName.equals(DbwOptionMgrSvr.FOR_ENG_OPT_MGR) ||
                mgrName.equals(DbwOptionMgrSvr.DIAGRAM_OPT_MGR) ||
                mgrName.equals(DbwOptionMgrSvr.DT_OPT_MGR) ||
                mgrName.equals(DbwOptionMgrSvr.TABLE_DEFAULT_USER_SORT)) {
            // Every default manager is a UserOptionMgr, so this cast holds for any name the
            // default server registered.
            UserOptionMgr defaultMgr = (UserOptionMgr)defaultMgrSvr.
                getOptionMgr(mgrName);
            // Options are matched by name only, so a saved option keeps its value and only wholly
            // absent names come from the defaults.
            List xmlOptNames = optionMgr.getAllOptionNames();
            List defaultOptions = defaultMgr.getAllOptions();
            List missingOptions = new ArrayList();
            Iterator it = defaultOptions.iterator();
            while (it.hasNext()) {
                defaultOpt = (IOption)it.next();
                if (!xmlOptNames.contains(defaultOpt.getName())) {
                    missingOptions.add(defaultOpt);
                }
            }
            
            if (!missingOptions.isEmpty()) {
                // Works on a new list, so the list returned by the loaded manager is not changed
                // by the addAll below.
                List allOptions = new ArrayList(optionMgr.getAllOptions()); 
                allOptions.addAll(missingOptions);
                optionMgr = new UserOptionMgr(mgrName, allOptions, user);
                newMgrSvr.addOptionMgr(optionMgr.getName(), optionMgr);
                
            }
        }
        
    }
    /**
     * Registers one boolean option per data type id through addDataTypeOption, then the
     * automatic-enable flag for reverse engineering.
     */
    private IOptionMgr getDefaultDataTypeOptionMgr() {
        List options = new ArrayList();

        // Each data type id with whether it is enabled by default.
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
        
        // Added after the type ids, so this name sits beside the numeric option names in the same
        // manager.
        options.add(new BooleanOption(DT_AUTO_ENABLE, true));
        
        return new 
                UserOptionMgr(DT_OPT_MGR, options, user_);
    }


    /**
     * Default splitter positions as integers. The SQL results splitter is keyed by a literal with
     * no constant.
     */
    private IOptionMgr getDefaultSplitPosOptionMgr() {
        List options = new ArrayList();
        addSplitPosOption(options, SPLIT_POS_DB_EXP_NV, 465);
        addSplitPosOption(options, SPLIT_POS_DB_EXP_PROP, 350);
        addSplitPosOption(options, SPLIT_POS_DB_EXP_TREE, 180); 
        addSplitPosOption(options, SPLIT_POS_FOR_ENG_TREE, 210); 
        addSplitPosOption(options, SPLIT_POS_FOR_ENG_LOG, 280);
        addSplitPosOption(options, "split.pos.sql.comm.rslt", 210);
        
        return new UserOptionMgr("splitter.pos.opt.mgr", options, user_);
    }    
    
    /**
     * The last-used connection index starts at -1, which is not a valid zero-based position.
     */
    private IOptionMgr getDefaultConnectionOptionMgr() {
        List options = new ArrayList();
        options.add(new IntegerOption(CONN_LAST_IDX, -1));
        
        return new 
                UserOptionMgr(CONN_OPT_MGR, options, user_);
    }
    private void addSplitPosOption(List options, String optNm, int value) {
        options.add(new IntegerOption(optNm, value));
    }
        
    private IOptionMgr getDefaultTableDataViewerOptionMgr() {
        List options = new ArrayList();
        options.add(new BooleanOption(TBL_DATA_VW_CBO_FK, true));
        
        return new 
                UserOptionMgr(TBL_DATA_VW_OPT_MGR, options, user_);
    }
    /**
     * The option name is the id as a decimal string (id 12 gives "12") and its description comes
     * from the data type. The id must be known to BasicTypesSvr, because getDesc is called on the
     * result without a null check.
     */
    private void addDataTypeOption(List options, int dataTypeId, 
        boolean enabled) {
        DataType type = BasicTypesSvr.instance().getType(dataTypeId);
        String idStr = Integer.toString(dataTypeId);
        options.add(new BooleanOption(idStr, type.getDesc(), enabled));
        
    }
}
