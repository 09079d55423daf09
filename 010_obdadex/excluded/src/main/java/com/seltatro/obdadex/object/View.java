/*
 * Holds a database view as a name and its SQL text, both checked by validateInput in the
 * constructor. No method reassigns either field afterward. Schema placement and dotted naming are
 * handed to a BaseSchemaObj helper, which getDotNote, getUniqueNm and the schema accessors all go
 * through. Equality and hashing use only the name and the SQL, so two views in different schemas
 * with the same name and text compare equal.
 */
package com.seltatro.obdadex.object;

import com.seltatro.coreclasses.element.IUniqueNm;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.interfaces.IConfirmRemove;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.obdadex.element.BaseSchemaObj;
import com.seltatro.obdadex.element.ISchemaObj;
import com.seltatro.obdadex.security.App;
import com.seltatro.util.LogUtil;
import com.seltatro.util.Validator;

public final class View implements Identifiable, ISchemaObj, IUniqueNm, IConfirmRemove
{
	private String name_;
	private String sql_;
	/**
	 * Holds the schema link. Each View gets its own helper, and getDotNote passes this view in so
	 * the helper can build the qualified name.
	 */
	private BaseSchemaObj baseSchemeObj_ = new BaseSchemaObj();
	
	public static final String HD_NAME = "Name";
	public static final String HD_SQL = "SQL";
	
	public View(String name, String sql) throws Exception
	{
		// Validation runs before any field is set, so a rejected name or SQL never produces a
		// view.
		View.validateInput(name, sql);
		this.name_ = name;
		this.sql_ = sql;
	}
	
	@Override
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
		
		if(!(obj instanceof View))
		{
			return false;
		}
		
		View other = (View) obj;
		
		if(!other.getName().equals(this.getName()))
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
		// Built from the same two fields that equals compares, so equal views give the same hash.
		return 31 * this.getName().hashCode() + this.getSql().hashCode();
	}
	
	@Override
	public boolean getConfirmRemove()
	{
		return false;
	}

	public static String getClassName()
	{
		return "View";
	}
	
	public String getName()
	{
		return this.name_;
	}

	public void setName(String name)
	{
		// The constructor is the only code that writes name_, so the name is fixed after
		// construction.
		StrHelper.throwProgExcept("View.setName() not implemented.");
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
        
	public String getMapName()
	{
		return View.getClassName();
	}
	
	public String getSql()
	{
		return this.sql_;
	}
        
	public String toString()
	{
		StringBuffer uniqueStr = new StringBuffer();
		
		uniqueStr.append(getClassName() + ": ");
		uniqueStr.append(this.getName());
		
		return new String(uniqueStr);
	}

	/***************************************************************************
	 * Returns the SQL, cut down to maxLength characters ending in " ..." when
	 * it is longer.
	 **************************************************************************/
	public String getSqlMaxLength(int maxLength)
	{
		String previewSql = new String(this.getSql());
		if(previewSql.length() > maxLength)
		{
			// Keeps maxLength - 4 characters and adds the four-character marker, so the result is
			// exactly maxLength long. For maxLength 10 and a 15-character SQL, 6 characters plus "
			// ..." make 10.
			previewSql = previewSql.substring(0, maxLength - 4) + " ...";
		}
		return previewSql;
	}

	@Override
	public String getDotNote()
	{
		return this.baseSchemeObj_.getDotNote(this);
	}

	public static void validateInput(String name, String sql) throws IllegalArgumentException
	{
		if(!Validator.isStringValid(name))
		{
			throw new IllegalArgumentException(App.getResource("err.view.invalid.name"));
		}
		
		if(!Validator.isStringValid(sql))
		{
			throw new IllegalArgumentException(App.getResource("err.view.sql.empty.msg"));
		}
	}
	
	@Override
	public Schema getSchema()
	{
		return this.baseSchemeObj_.getSchema();
	}

	@Override
	public void setSchema(Schema schema)
	{
		this.baseSchemeObj_.setSchema(schema);
	}

	@Override
	public String getForEngNm(String engName, boolean isElem, boolean isSub) 
	{
		return this.baseSchemeObj_.getForEngNm(engName, isElem, isSub);
	}

	@Override
	public ISchemaObj getDupSchemaNull()
	{
		ISchemaObj dup = null;
		
		try
		{
			// Copies only the name and the SQL, so the schema set on this view is not passed to
			// the copy. If the constructor throws, the error is logged and null is returned.
			dup = new View(this.getName(), this.getSql());
		}
		catch(Exception except)
		{
			LogUtil.logErr("ViewDup err: " + except.getMessage());
		}
		
		return dup;
	}

	@Override
	public String getUniqueNm()
	{
		// Puts the class name in front of the helper's dot note, so a view and an object of
		// another type with the same dotted name get different keys.
		return getClassName() + "." + getDotNote();
	}
}
