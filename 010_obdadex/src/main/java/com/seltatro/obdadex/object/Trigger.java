/*
 * Models a table trigger: a name, the events it fires on (delete, insert, update), BEFORE or AFTER
 * timing, row or statement mode, and its SQL body. The constructor checks the name and the SQL
 * through validateInput, and no method reassigns a field afterward. The getters feed equality,
 * hashing and the text builders. Those builders turn the flags into SQL keywords
 * (getFlagsAsOrString, getExecWhenStr, getForEachStr) or into a comma list. Static helpers supply
 * the table-grid headers and count the triggers across all tables of a Database.
 */
package com.seltatro.obdadex.object;

import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.interfaces.IConfirmRemove;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.obdadex.element.ITableObj;
import com.seltatro.obdadex.security.App;
import com.seltatro.util.LogUtil;
import com.seltatro.util.Validator;

import java.util.List;
import java.util.Objects;

public final class Trigger implements Identifiable, ITableObj, IConfirmRemove
{
	private String name;
	private boolean fireOnDeleteFlag;
	private boolean fireOnInsertFlag;
	private boolean fireOnUpdateFlag;
	private boolean execBefore_ = false;
	private boolean forEachRow_ = false;
	private String sql_;
	
	public static final String HD_NAME = "Name";
	public static final String HD_ID = "ID";
	public static final String HD_SQL = "SQL";
	public static final String HD_ON_DELETE = "On Delete";
	public static final String HD_ON_INSERT = "On Insert";
	public static final String HD_ON_UPDATE = "On Update";
	public static final String HD_EXEC_DESC = "Execute";
	public static final String HD_FOR_EACH_DESC = "For Each";
	
	public static final String HD_EXEC_VALUE = "ExecuteValue";
	public static final String HD_FOR_EACH_VALUE = "ForEachValue";
	public static final String HD_ON_DELETE_PACKED = "OnDelete";
	public static final String HD_ON_INSERT_PACKED = "OnInsert";
	public static final String HD_ON_UPDATE_PACKED = "OnUpdate";
	
	public static final String XML_EXEC_BEFORE = "ExecBefore";
	public static final String XML_FOR_EACH_ROW = "ForEachRow";
	
	/**
	 * The argument order is name, then the three event flags, then the SQL, and only after that
	 * the BEFORE flag and the row mode. Swapping the two trailing booleans changes the timing
	 * without any error.
	 */
	public Trigger(String name_, boolean fireOnDeleteFlag_, boolean fireOnInsertFlag_, boolean fireOnUpdateFlag_, String sql, boolean execBefore, boolean forEachRow)  throws Exception
	{
		// Checked before any assignment, so a rejected name or SQL never produces a trigger.
		Trigger.validateInput(name_, sql);
		this.name = name_;
		this.fireOnDeleteFlag = fireOnDeleteFlag_;
		this.fireOnInsertFlag = fireOnInsertFlag_;
		this.fireOnUpdateFlag = fireOnUpdateFlag_;
		this.execBefore_ = execBefore;
		this.forEachRow_ = forEachRow;
		this.sql_ = sql;
	}

	/**
	 * Two triggers are equal only when name, all three event flags, BEFORE/AFTER, row/statement
	 * mode and SQL all match; hashCode is built from the same fields.
	 */
	public boolean equals(Object obj)
	{
		if(obj == null)
		{
			return false;
		}
		
		if(obj == this)
		{
			return true;
		}
		
		if(!(obj instanceof Trigger))
		{
			return false;
		}
		
		Trigger other = (Trigger) obj;
		
		if(!other.getName().equals(this.getName()))
		{
			return false;
		}
		
		if(other.getFireOnDeleteFlag() != this.getFireOnDeleteFlag())
		{
			return false;
		}
		
		if(other.getFireOnInsertFlag() != this.getFireOnInsertFlag())
		{
			return false;
		}
		
		if(other.getFireOnUpdateFlag() != this.getFireOnUpdateFlag())
		{
			return false;
		}
		
		if(other.getExecBefore() != this.getExecBefore())
		{
			return false;
		}
		
		if(other.getForEachRow() != this.getForEachRow())
		{
			return false;
		}
		
		if(!other.getSql().equals(this.getSql()))
		{
			return false;
		}
		
		return true;
	}
	
	@Override
	public int hashCode()
	{
		// Objects.hash runs over the same seven values that equals compares, so equal triggers
		// share a hash.
		return Objects.hash(this.getName(), this.getFireOnDeleteFlag(), this.getFireOnInsertFlag(),
				this.getFireOnUpdateFlag(), this.getExecBefore(), this.getForEachRow(), this.getSql());
	}
	
	@Override
	public boolean getConfirmRemove()
	{
		return false;
	}

	public static String getClassName()
	{
		return "Trigger";
	}
	
	public static String getClassNamePack()
	{
		return "Trigger";
	}

	public static String getClassAbbr()
	{
		return "trg";
	}
	
	public String getName()
	{
		return this.name;
	}
	
	public void setName(String name)
	{
		StrHelper.throwProgExcept("Trigger.setName() not implemented.");
	}
	
	public String getMapName()
	{
		return getClassName();
	}
        
        @Override
        public String getDisplayClzNm()
        {
            return getMapName();
        }
        
        @Override
        public String getDisplayClzPlural()
        {
            return getDisplayClzNm() + "s";
        }
	
	public String getSql()
	{
		return this.sql_;
	}
	
	public boolean getFireOnDeleteFlag()
	{
		return this.fireOnDeleteFlag;
	}
	
	public boolean getFireOnInsertFlag()
	{
		return this.fireOnInsertFlag;
	}
	
	public boolean getFireOnUpdateFlag()
	{
		return this.fireOnUpdateFlag;
	}
	
	public boolean getExecBefore()
	{
		return this.execBefore_;
	}
	
	public boolean getForEachRow()
	{
		return this.forEachRow_;
	}
	
	public static String[] getTableHeaders()
	{
		// Returns ten headers in grid column order, with the ID column last. A new array is built
		// on each call, so changing one result does not affect later calls.
		return new String[] { HD_NAME, HD_ON_DELETE, HD_ON_INSERT, HD_ON_UPDATE, HD_EXEC_DESC, HD_EXEC_VALUE, HD_FOR_EACH_DESC, HD_FOR_EACH_VALUE, HD_SQL, HD_ID };
	}
	
	public static int getTableHeaderCount()
	{
		// Builds the header array only to read its length, so the count always matches
		// getTableHeaders.
		return getTableHeaders().length;
	}
	
	/***************************************************************************
	 * Returns the SQL, cut down to maxLength characters ending in " ..." when
	 * it is longer.
	 **************************************************************************/
	public String getSqlMaxLength(int maxLength)
	{
		String previewSql = new String(getSql());
		if(previewSql.length() > maxLength)
		{
			// Keeps maxLength - 4 characters and adds the four-character marker. For maxLength 20
			// and a 50-character SQL, 16 characters plus " ..." make 20.
			previewSql = previewSql.substring(0, maxLength - 4) + " ...";
		}
		return previewSql;
	}
	
	public String toString()
	{
		// Lists every field separated by spaces, in the order name, delete, insert, update,
		// before, row, SQL. For example: "Trigger: trg1 true false false true true SELECT 1".
		StringBuffer uniqueStr = new StringBuffer();
		
		uniqueStr.append(getClassName() + ": ");
		uniqueStr.append(this.name + " ");
		uniqueStr.append(Boolean.toString(fireOnDeleteFlag) + " ");
		uniqueStr.append(Boolean.toString(fireOnInsertFlag) + " ");
		uniqueStr.append(Boolean.toString(fireOnUpdateFlag) + " ");
		uniqueStr.append(Boolean.toString(execBefore_) + " ");
		uniqueStr.append(Boolean.toString(forEachRow_) + " ");
		uniqueStr.append(this.sql_);
		
		return new String(uniqueStr);
	}

	@Override
	public ITableObj getDup()
	{
		try
		{
			// Makes the copy through the constructor from the same seven values, so the name and
			// the SQL are validated again. Null is returned if construction throws.
			return new Trigger(this.getName()
					, this.getFireOnDeleteFlag()
					, this.getFireOnInsertFlag()
					, this.getFireOnUpdateFlag()
					, this.getSql()
					, this.getExecBefore()
					, this.getForEachRow());

		}
		catch(Exception except)
		{
			LogUtil.logErr(getClassName() + ".dup.err: " + this.getDup());
		}

		return null;
	}
	
	public String getFlagsCsv()
	{
		StringBuffer flags = new StringBuffer();
		
		if(this.getFireOnDeleteFlag())
		{
			flags.append("DELETE");
		}
		
		if(this.getFireOnInsertFlag())
		{
			// StrHelper.checkComma is given the text built so far, and its result goes between
			// that text and the next keyword. So the separator depends on whether an earlier flag
			// was already appended.
			flags.append(StrHelper.checkComma(flags.toString()) + "INSERT");
		}
		
		if(this.getFireOnUpdateFlag())
		{
			flags.append(StrHelper.checkComma(flags.toString()) + "UPDATE");
		}
		
		return flags.toString();
	}
	
	public String getFlagsAsOrString()
	{
		StringBuffer flags = new StringBuffer();
		
		if(this.getFireOnDeleteFlag())
		{
			flags.append("DELETE");
		}
		
		if(this.getFireOnInsertFlag())
		{
			// A separator is added only when an earlier event was written. Delete plus update
			// gives "DELETE OR UPDATE", and a trigger with no flags set gives an empty string.
			if(flags.length() > 0)
			{
				flags.append(" OR ");
			}
			
			flags.append("INSERT");
		}
		
		if(this.getFireOnUpdateFlag())
		{
			if(flags.length() > 0)
			{
				flags.append(" OR ");
			}
			
			flags.append("UPDATE");
		}
		
		return flags.toString();
	}
	
	public String getExecWhenStr()
	{
		// A true flag gives the BEFORE keyword and false gives AFTER.
		return this.getExecBefore() ? "BEFORE" : "AFTER";
	}
	
	public String getForEachStr()
	{
		// False means statement level, so a trigger created with forEachRow false reads FOR EACH
		// STATEMENT.
		return this.getForEachRow() ? "FOR EACH ROW" : "FOR EACH STATEMENT";
	}

	public static int getTotalDbCount(Database db)
	{
		int count = 0;

		// Sums over every table returned by getAllTables, with each table reporting how many
		// objects it holds under the Trigger class name. An empty table list gives 0.
		List<Table> tables = db.getAllTables();

		for(Table tbl : tables)
		{
			count += (tbl.size(Trigger.getClassName()));
		}

		return count;
	}

	public static void validateInput(String name_, String sql) throws IllegalArgumentException
	{
		// The name is checked before the SQL, so when both are invalid only the name message is
		// thrown. Both message texts come from App resources.
		if(!Validator.isStringValid(name_))
		{
			throw new IllegalArgumentException(App.getResource("err.trigger.invalid.name"));
		}
		
		if(!Validator.isStringValid(sql))
		{
			throw new IllegalArgumentException(App.getResource("err.trigger.sql.empty.msg"));
		}
	}
}
