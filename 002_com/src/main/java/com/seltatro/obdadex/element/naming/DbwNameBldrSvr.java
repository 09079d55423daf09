package com.seltatro.obdadex.element.naming;

import com.seltatro.obdadex.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Singleton registry of the name builders, keyed by each builder's getName(). Each builder class
 * returns a constant there, so one builder per class is held and a later add replaces the earlier
 * one.
 */
public final class DbwNameBldrSvr implements INameBldrSvr {
    /**
     * Each key must equal what that builder's getName() returns, or the typed getters below find
     * nothing.
     */
    public static final String PK_NM_BLDR = PkNameBldr.XML_NM;
    public static final String SEQUENCE_NM_BLDR = SequenceNameBldr.XML_NM;
    public static final String INDEX_NM_BLDR = IndexNameBldr.NAME_TAG;
    public static final String FK_NM_BLDR = FkNameBldr.NAME_TAG;
    public static final String UNIQUE_CONSTRAINT_NM_BLDR = UniqueConstraintNameBldr.XML_NM;
    public static final String XML_NM = "DbwNameBldrSvr";

    private final Map<String, INameBldr> bldrs = new HashMap<>();

    /**
     * Created eagerly during class initialisation, so the defaults are always loaded before
     * instance() returns.
     */
    private static final DbwNameBldrSvr REF = new DbwNameBldrSvr();

    /**
     * Private, so REF is the only instance.
     */
    private DbwNameBldrSvr() {
        loadDefaultBldrs();
    }

    public static DbwNameBldrSvr instance() {
        return REF;
    }

    /**
     * Defaults produce names such as "pkOrders" for keys (empty separator), "Orders_col_Idx" for
     * indexes, "Orders_col_seq" for sequences, "fk_Child_Parent" for foreign keys and
     * "Orders_col_UC" for unique constraints.
     */
    private void loadDefaultBldrs() {
        addNameBldr(new PkNameBldr("pk", "", "", true, false));
        addNameBldr(new IndexNameBldr("", "_", "Idx", true, true));
        addNameBldr(new SequenceNameBldr("", "_", "seq", true, true));
        addNameBldr(new FkNameBldr("fk", "_", ""));
        addNameBldr(new UniqueConstraintNameBldr("", "_", "UC", true, true));
    }

    public void addNameBldr(INameBldr bldr) {
        this.bldrs.put(bldr.getName(), bldr);
    }

    /**
     * Returns null after logging when no builder is registered under the name.
     */
    @Override
    public INameBldr getNameBldr(String name) {
        // Lookup is by exact key, because a HashMap's string keys are case-sensitive.
        INameBldr bldr = this.bldrs.get(name);
        if (bldr == null) {
            LogUtil.logErr("DbwNameBldrSvr error: No builder for key: " + name);
        }
        return bldr;
    }

    public PkNameBldr getPrimaryKeyNameBldr() {
        // A missing builder gives null, and casting null succeeds, so the caller gets null; a
        // builder of another class under this key throws ClassCastException.
        return (PkNameBldr) getNameBldr(PK_NM_BLDR);
    }

    public IndexNameBldr getIndexNameBldr() {
        return (IndexNameBldr) getNameBldr(INDEX_NM_BLDR);
    }

    public SequenceNameBldr getSequenceNameBldr() {
        return (SequenceNameBldr) getNameBldr(SEQUENCE_NM_BLDR);
    }

    public FkNameBldr getFkNameBldr() {
        return (FkNameBldr) getNameBldr(FK_NM_BLDR);
    }

    public UniqueConstraintNameBldr getUniqueConstraintNameBldr() {
        return (UniqueConstraintNameBldr) getNameBldr(UNIQUE_CONSTRAINT_NM_BLDR);
    }

    /**
     * The name is fixed, so this setter has no effect.
     */
    @Override
    public void setName(String name) {
    }

    @Override
    public String getName() {
        // Always XML_NM, whatever setName was given.
        return XML_NM;
    }
}
