package com.seltatro.obdadex.fx.command.bldr;

import com.obdadex.core.command.RenameIdentifiable;
import com.obdadex.core.command.UpdateField;
import com.obdadex.core.command.UpdateSchema;
import com.obdadex.core.command.UpdateTable;
import com.seltatro.coreclasses.dataEntry.CompareResult;
import com.seltatro.coreclasses.element.ICollPair;
import com.seltatro.coreclasses.element.IIdfPair;
import com.seltatro.obdadex.command.core.Command;
import com.seltatro.obdadex.command.idf.AddToCollector;
import com.seltatro.obdadex.command.idf.RemoveFromCollector;
import com.seltatro.obdadex.command.idf.RemoveTableCmd;
import com.seltatro.obdadex.command.idf.UpdateInCollector;
import com.seltatro.obdadex.element.db.Column;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.ForeignKey;
import com.seltatro.obdadex.element.db.ISchemaObj;
import com.seltatro.obdadex.element.db.ITableObj;
import com.seltatro.obdadex.element.db.PrimaryKey;
import com.seltatro.obdadex.element.db.Schema;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.element.id.Collector;
import com.seltatro.obdadex.element.id.Identifiable;
import com.seltatro.obdadex.system.DatabaseLookup;
import com.seltatro.obdadex.xml.converter.ElementDbConverter;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Turns one server-versus-design comparison result into a command that brings the JavaFX design
 * model in line with the server. The compare classes hand over Swing model objects, so each side
 * is looked up by name in an element model: the design side in the current design database, the
 * server side in an element copy of the compared server database.
 */
public class RevSyncCmdBldr {
    /**
     * Tables queued for adding, keyed by lower-cased dot notation; read back when a foreign key's
     * parent table is not yet in the design.
     */
    private final Map<String, Table> tblsToAdd = new HashMap<>();

    /**
     * Element copies of the server databases, keyed by the compared server database.
     */
    private final Map<com.seltatro.obdadex.object.Database, Database> svrDbs = new IdentityHashMap<>();

    /**
     * Returns null when the collector has no counterpart in the design, or when neither side has
     * the element. Otherwise the command type depends on the element class.
     */
    public Command getCmd(CompareResult cp) {
        ICollPair cPair = cp.getCollPair();
        IIdfPair iPair = cp.getIdfPair();

        // The design side is looked up on every call in the current design database.
        Collector designColl = toElement(DatabaseLookup.getDatabase(), cPair.getDesignColl());
        Identifiable designIdf = getElement(designColl, iPair.getDesignIdf());
        Identifiable svrIdf = null;
        if (iPair.getSvrIdf() != null) {
            // Each compared server database is converted once and reused for later results. The
            // map compares keys by identity, so two distinct but equal server databases each get
            // their own copy.
            Database svrDb = svrDbs.computeIfAbsent(getObjectDb(cPair.getSvrColl()), ElementDbConverter::toElementDb);
            svrIdf = getElement(toElement(svrDb, cPair.getSvrColl()), iPair.getSvrIdf());
        }
        if (designColl == null || (svrIdf == null && designIdf == null)) {
            return null;
        }

        String idfClz = iPair.getClz();
        String collClz = cPair.getClz();

        // A primary key result must come with a table as its collector, because of this cast.
        if (idfClz.equals(PrimaryKey.getClassName())) {
            return getPkCmd((PrimaryKey) svrIdf, (Table) designColl);
        } else if (idfClz.equals(ForeignKey.getClassName())) {
            return getFkCmd((ForeignKey) svrIdf, designIdf, (Table) designColl);
        } else if (idfClz.equals(Column.getClassName()) || idfClz.equals(Table.getClassName())) {
            return getTblOrColCmd(svrIdf, designIdf, designColl);
        } else if (idfClz.equals(Schema.getClassName())) {
            // Only an update is built here. When one side is missing, this falls through to the
            // add or remove at the end.
            if (svrIdf != null && designIdf != null) {
                return new UpdateSchema((Schema) designIdf, (Schema) svrIdf);
            }
        } else if (svrIdf != null && (collClz.equals(Schema.getClassName()) || collClz.equals(Table.getClassName()))) {
            // Copies without the owner link, so the design collector attaches its own.
            Identifiable svrDup = (Identifiable) (svrIdf instanceof ISchemaObj
                    ? ((ISchemaObj) svrIdf).getDupSchemaNull() : ((ITableObj) svrIdf).getDup());
            return getAddOrUpdateCmd(svrDup, designIdf, designColl);
        }
        return getAddOrUpdateCmd(svrIdf, designIdf, designColl);
    }

    private Command getAddOrUpdateCmd(Identifiable svrIdf, Identifiable designIdf, Collector designColl) {
        // At least one side is non-null whenever this is reached, so a null server element always
        // comes with a design element to remove.
        if (svrIdf == null) {
            return new RemoveFromCollector(designColl, designIdf.getMapName(), designIdf.getName());
        } else if (designIdf == null) {
            return new AddToCollector(designColl, svrIdf);
        }
        return new UpdateInCollector(designColl, designIdf, svrIdf);
    }

    /**
     * A null server key is passed on as the new value.
     */
    private Command getPkCmd(PrimaryKey svrPk, Table table) {
        // The primary key is a table property, so it is replaced as a whole.
        return new UpdateField<>(table::setPrimaryKey, table.getPrimaryKey(), svrPk);
    }

    private Command getFkCmd(ForeignKey svrFk, Identifiable designIdf, Table table) {
        if (svrFk == null) {
            return getAddOrUpdateCmd(null, designIdf, table);
        }
        // Look up the parent table in the design, or in the tables queued for adding.
        String parNm = svrFk.getParTbl().getDotNote();
        Database dsnDb = table.getSchema().getDatabase();
        // Lower-cased to match how tblsToAdd keys are stored.
        Table parTbl = dsnDb.containsTable(parNm) ? dsnDb.getTableFromDotNote(parNm) : tblsToAdd.get(parNm.toLowerCase());
        return getAddOrUpdateCmd(svrFk.getDupUseTables(parTbl, table), designIdf, table);
    }

    private Command getTblOrColCmd(Identifiable svrIdf, Identifiable designIdf, Collector designColl) {
        if (svrIdf != null && designIdf != null) {
            String oldNm = designIdf.getName();
            String newNm = svrIdf.getName();
            // Names differing only by case count as the same.
            if (!oldNm.equalsIgnoreCase(newNm)) {
                // A rename carries only the name. Other differences of the element are not part of
                // this command.
                return RenameIdentifiable.Builder.newInstance(designColl, designIdf, oldNm, newNm).build();
            } else if (svrIdf instanceof Table) {
                return new UpdateTable((Table) designIdf, (Table) svrIdf);
            }
            // A same-named column is replaced by a copy of the server column.
            return getAddOrUpdateCmd((Identifiable) ((ITableObj) svrIdf).getDup(), designIdf, designColl);
        } else if (svrIdf instanceof Table) {
            // The same clone is added and kept in tblsToAdd, so foreign keys built later point at
            // the instance that is actually added.
            Table newTbl = ((Table) svrIdf).getShallowClone();
            tblsToAdd.put(((Table) svrIdf).getDotNote().toLowerCase(), newTbl);
            return new AddToCollector(designColl, newTbl);
        } else if (designIdf instanceof Table) {
            // A design table is removed from the whole current database rather than through its
            // collector.
            return new RemoveTableCmd(DatabaseLookup.getDatabase(), (Table) designIdf);
        } else if (svrIdf != null) {
            return new AddToCollector(designColl, (Identifiable) ((ITableObj) svrIdf).getDup());
        }
        return getAddOrUpdateCmd(null, designIdf, designColl);
    }

    /**
     * Any collector that is not a table or a schema is taken to be the database itself.
     */
    private static com.seltatro.obdadex.object.Database getObjectDb(Object coll) {
        if (coll instanceof com.seltatro.obdadex.object.Table) {
            return ((com.seltatro.obdadex.object.Table) coll).getSchema().getDb();
        } else if (coll instanceof com.seltatro.obdadex.object.Schema) {
            return ((com.seltatro.obdadex.object.Schema) coll).getDb();
        }
        return (com.seltatro.obdadex.object.Database) coll;
    }

    /**
     * The element collector in the given database standing where the Swing collector stands.
     */
    private static Collector toElement(Database db, Object coll) {
        // Returns null when the schema or table is not in the given database. Schema and table
        // names are looked up as they are, with their case unchanged.
        if (coll instanceof com.seltatro.obdadex.object.Table) {
            com.seltatro.obdadex.object.Table tbl = (com.seltatro.obdadex.object.Table) coll;
            Schema sch = db.getSchema(tbl.getSchema().getName());
            return sch == null ? null : sch.getTable(tbl.getName());
        } else if (coll instanceof com.seltatro.obdadex.object.Schema) {
            return db.getSchema(((com.seltatro.obdadex.object.Schema) coll).getName());
        }
        return coll == null ? null : db;
    }

    private static Identifiable getElement(Collector coll, com.seltatro.coreclasses.interfaces.Identifiable idf) {
        if (coll == null || idf == null) {
            return null;
        } else if (idf.getMapName().equals(PrimaryKey.getClassName())) {
            return ((Table) coll).getPrimaryKey();
        }
        return (Identifiable) coll.get(idf.getMapName(), idf.getName());
    }
}
