/*
 * Checks whether a foreign key may be built from a parent table to a child table, and throws
 * IllegalArgumentException when it may not. buildFk stores both tables and the parent's primary
 * key in fields that the two private checks read, so those checks only work after buildFk has set
 * them. The checks run in order: the parent has a primary key, that key has at least one column,
 * and no foreign key found for the parent table already has a child table of that name.
 */
package com.seltatro.obdadex.element.db.fk;

import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.ForeignKey;
import com.seltatro.obdadex.element.db.PrimaryKey;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.security.AppOLD;

import java.util.Iterator;
import java.util.List;

public class FkFromPkBldr
{
    private Table parentTable;
    private Table childTable;
    private PrimaryKey parentPk;
    
    /*
    requires:
    
    1. The parent table has a primary key with at least one column.
    2. No foreign key exists yet between the parent table and the child table.
    */
    public ForeignKey buildFk(Table parentTable, Table childTable) throws IllegalArgumentException
    {
        this.parentTable = parentTable;
        this.childTable = childTable;
        this.parentPk = parentTable.getPrimaryKey();

        // A missing key fails here with a fixed message, before the checks below run.
        if (this.parentPk == null)
        {
            throw new IllegalArgumentException("Parent table does not have a primary key");
        }
        
        // check parent pk valid
        if (this.isParentPkValid())
        {
            // check whether an fk to the child table already exists
            boolean fkAlreadyExists = this.getFkAlreadyExists();
            
            if (fkAlreadyExists)
            {
                String msg = AppOLD.getRes("err.foreignkey.exists.for.parent") + ": " + parentTable.getName();
                throw new IllegalArgumentException(msg);
            }
        }
        else
        {
            String msg = AppOLD.getRes("err.foreignkey.pk.req") + " (" + parentTable.getName() + ")";
            throw new IllegalArgumentException(msg);
        }
        
        // passed all checks
        return null;
    }

    
    /**
     * True only when the key re-read from the parent table is present and lists at least one
     * column name.
     */
    private boolean isParentPkValid()
    {
        boolean ok = false;
        
        // test pk exists
        this.parentPk = this.parentTable.getPrimaryKey();
        if (this.parentPk != null)
        {
            // test pk has columns
            if (!this.parentPk.getKeyColumnNames().isEmpty())
            {
                ok = true;
            }
        }

        return ok;
    }

    
    private boolean getFkAlreadyExists()
    {
        boolean exists = false;
        
        String newChildTableName = this.childTable.getName();
        
        Database db = this.parentTable.getSchema().getDatabase();
        List<ForeignKey> existFks = db.getForeignKeyUtil().getFksForTable(this.parentTable, ForeignKey.PARENT_ID);
        Iterator<ForeignKey> it = existFks.iterator();
        while (it.hasNext() && !exists)
        {
            ForeignKey fk = it.next();
            String existsChildTableName = fk.getChdTbl().getName();
            // Names are compared ignoring case, so an existing key to ORDERS blocks a new one to
            // orders; the loop stops at the first match.
            if (existsChildTableName.equalsIgnoreCase(newChildTableName))
            {
                exists = true;
            }
        }            
        
        return exists;
    }
    
}
