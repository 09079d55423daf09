/*
 * Models a unique constraint as its owning table, a list of columns and a name, for code that
 * works with table objects and identifiers. The column list is stored by reference, both in the
 * constructor and in setColumns, so later changes to the caller's list show through here. Two
 * constraints are equal when their names match exactly and their getColumnsCsv texts match
 * ignoring case; hashCode draws on the same name and column text.
 */
package com.seltatro.obdadex.element.db.table.constraint;

import com.seltatro.obdadex.element.db.Column;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.ITableObj;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.element.id.Collector;
import com.seltatro.obdadex.element.id.Identifiable;
import com.seltatro.obdadex.element.ui.IConfirmRemove;
import com.seltatro.obdadex.util.StrHelper;

import java.util.List;
import java.util.Objects;

public final class UniqueConstraint
implements com.seltatro.obdadex.element.id.Identifiable, ITableObj, IConfirmRemove
{
    private Table table;
    private List<Column> columns;
    private String name;
    

    public static final String HD_COLUMNS = "Columns";


	public static final String CLZ_DISPLAY = "Unique Constraint";


    public UniqueConstraint(Table table, List<Column> columns, String name)
    {
        this.setTable(table);

        this.columns = columns;
        this.name = name;
    }
    
    
    public String getColumnsCsv()
    {
        return StrHelper.getCsvNamed(this.columns);
    }

    
    /**
     * Keeps the column order: with columns [a, b, c], replacing b by x removes b, leaving [a, c],
     * then inserts x at index 1, giving [a, x, c]. Nothing changes when the old column is absent.
     */
    public void replaceColumn(Column oldColumn, Column newColumn)
    {
        int columnIndex = this.columns.indexOf(oldColumn);
        if (columnIndex >= 0)
        {
            this.columns.remove(oldColumn);
            this.columns.add(columnIndex, newColumn);
        }
    }

    @Override
    public boolean equals(Object o)
    {
        if (o == null)
        {
            return false;
        }

        if (o == this)
        {
            return true;
        }

        if (!(o instanceof UniqueConstraint))
        {
            return false;
        }

        UniqueConstraint other = (UniqueConstraint)o;
        if (!other.getName().equals(this.getName()))
        {
            return false;
        }

        // Columns are compared as the text getColumnsCsv builds, ignoring case.
        if (!other.getColumnsCsv().equalsIgnoreCase(this.getColumnsCsv()))
        {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode()
    {
        int hash = 7;
        hash = 89 * hash + Objects.hashCode(this.name);
        hash = 89 * hash + Objects.hashCode(this.getColumnsCsv());
        return hash;
    }
    
    
    public void setColumns(List<Column> columns)
    {
        this.columns = columns;
    }

    @Override
    public Collector getCollector()
    {
        return this.getTable();
    }

    @Override
    public void setName(String name)
    {
        this.name = name;
    }

    public List<Column> getColumns()
    {
        return columns;
    }

    @Override
    public String getName()
    {
        return name;
    }

    @Override
    public Table getTable()
    {
        return table;
    }   


    @Override
    public String getMapName()
    {
        return this.getClassName();
    }


    @Override
    public String getDisplayClzNm()
    {
        return UniqueConstraint.CLZ_DISPLAY;
    }


    @Override
    public String getDisplayClzPlural()
    {
        return "Unique Constraints";
    }
    
    
    public static String getClassName()
    {
        return "UniqueConstraint";
    }
    
    
    /**
     * Adds up, over every table of the database, the count each table returns from size for the
     * name UniqueConstraint.
     */
    public static int getTotalDbCount(Database db)
    {
        int count = 0;

        for (Table table : db.getAllTables())
        {
            count += table.size(getClassName());
        }

        return count;
    }


    @Override
    public ITableObj getDup()
    {
        // The copy shares this constraint's table and the same column list object, so editing the
        // list through either one affects both.
        UniqueConstraint ucDup = new UniqueConstraint(this.table, this.columns, this.name);
        return ucDup;
    }


    @Override
    public void setTable(Table table)
    {
        this.table = table;
    }


    @Override
    public boolean getConfirmRemove()
    {
		return false;
    }


	/**
	 * Matches by column name ignoring case, not by Column identity, and returns at the first
	 * match; false when no column matches.
	 */
	public boolean contains(Column colChk)
	{
    	boolean contains = false;

		for(Column col : this.getColumns())
		{
			if(col.getName().equalsIgnoreCase(colChk.getName()))
			{
				return true;
			}
		}

    	return contains;
	}
}
