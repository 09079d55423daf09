package com.seltatro.dbwrenchgui.command;

import com.seltatro.coreclasses.element.Cardinality;
import com.seltatro.coreclasses.element.StringPair;
import com.seltatro.coregui.command.Command;
import com.seltatro.coregui.command.CommandChain;
import com.seltatro.coregui.command.idf.AddToCollector;
import com.seltatro.coregui.helper.GuiMessageHelper;
import com.seltatro.obdadex.naming.DbwNameBldrSvr;
import com.seltatro.obdadex.naming.FkNameBldr;
import com.seltatro.obdadex.object.Column;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.ForeignKey;
import com.seltatro.obdadex.object.PrimaryKey;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.security.App;
import com.seltatro.util.ResMgr;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;

/**
 * Adds a foreign key from the parent table's primary key to the child table,
 * adding any missing key columns to the child table first.
 */
public final class AddFkFromPk extends Command implements Comparable
{
	/** Command name. */
	private String name_;

	/** The database. */
	private Database db_;

	/** The child table. */
	private Table childTable_;

	/** The parent or master table. */
	private Table parentTable_;

	/** Primary key of parent table. */
	private PrimaryKey parentPk_;

	/**
	 * Column names of col FOR THIS KEY.
	 * Pairs may have same name => could have no alias.
	 * Furthermore, alias may not be in child table yet.
	 * so can't just build list from child table's pk cols.
	 */
	private List pkColNms_;

	/** The sub-commands run by this command. */
	private List subCmds_;

	/** Builds the fk name automatically. */
	private FkNameBldr fkNmBldr_;

	/** Chain the sub-commands are recorded in. */
	private CommandChain cmdChain_;

	public AddFkFromPk ( Database db, Table childTable, Table parentTable, CommandChain cmdChain
	)
	{
		this(db, childTable, parentTable, cmdChain, null, getStateDo());
	}

	private AddFkFromPk ( Database db, Table childTable, Table parentTable, CommandChain cmdChain
										, List subCmds
										, int state
	)
	{
		super();

		pkColNms_ = new ArrayList();

		db_ = db;
		childTable_ = childTable;
		parentTable_ = parentTable;
		// Read here for the name only; isParentPkValid reads it again at execute time.
		parentPk_ = parentTable_.getPrimaryKey();
		cmdChain_ = cmdChain;
		subCmds_ = subCmds;
		fkNmBldr_ = (FkNameBldr) DbwNameBldrSvr.instance().getNameBldr("FkNameBldr");
		// setName calls setProps, so setState comes after it and setProps runs again with the
		// final state.
		setName(parentTable_.getSchemaBracket());
		setState(state);
		setProps();
	}

	public void setName ( String name )
	{
		name_ = name;
		setProps();
	}

	public String getName()
	{
		return name_;
	}

	/**
	 * Compares by name; returns 0 for null or for other types.
	 */
	public int compareTo ( Object o )
	{
		if (o == null) return 0;
		if ( !(o instanceof AddFkFromPk)) return 0;

		String name = ( ( AddFkFromPk ) o ).getName();
		// Throws NullPointerException if this name is null and the other is an AddFkFromPk.
		return getName().compareTo(name);
	}

	public Command duplicate()
	{
		AddFkFromPk afp = new AddFkFromPk(
								db_, childTable_, parentTable_,  cmdChain_, subCmds_, getStateDo() );
		cloneCommon( afp );
		String parentSchemaBracket = parentTable_.getSchemaBracket();
		afp.setName(App.getRes("foreignKey.add.quick.label") + ": " +
										parentSchemaBracket);
		return afp;
	}

	protected void execute()
	{
		Command cmd;

		// No key columns on the parent means there is nothing to point the foreign key at, so only
		// an error is shown.
		if ( isParentPkValid() )
		{
			//only one fk between the parent and this child table.
			if ( !getFkAlreadyExists() )
			{
				subCmds_ = new ArrayList();

				// Must run before getFkAddCmd: it fills pkColNms_, which the foreign key is built
				// from.
				List colCmds = getAddPkColumnsCmds();
				if ( !colCmds.isEmpty() ) subCmds_.addAll( colCmds );

				//sub-commands are run directly, so set the command chain explicitly.
				if ( getFkAddCmd() != null )
				{
					subCmds_.add(getFkAddCmd());
					setCommandChain( cmdChain_);
					for ( Iterator iter = subCmds_.iterator(); iter.hasNext(); )
					{
						cmd = ( Command ) iter.next();
						// Column commands come first in the list, so columns exist in the child
						// before the foreign key that uses them.
						cmd.actionPerformed(null);
					}
				}
			}
			else
			{
				String mess = App.getRes("err.foreignkey.exists.for.parent");
				mess += ": " + parentTable_.getName();
				GuiMessageHelper.showInputErrMsg(null,
					ResMgr.getRes("command.invalid.label"), mess);
			}
		}
		else
		{
			String mess = App.getRes("err.foreignkey.pk.req");
			mess += " (" + parentTable_.getName() + ")";
			GuiMessageHelper.showInputErrMsg(null,
				ResMgr.getRes("command.invalid.label"), mess );
		}
	}



	protected void undo()
	{
		Command cmd;

		// Runs in reverse, so the foreign key is removed before the columns it uses.
		for ( int i = subCmds_.size() - 1; i >= 0; --i )
		{
			cmd = ( Command )subCmds_.get( i );
			cmd.setState(Command.getStateUndo());
			cmd.actionPerformed( null );
		}
	}

	public boolean isParentPkValid()
	{
		boolean valid = false;

		parentPk_ = parentTable_.getPrimaryKey();
		if ( parentPk_ != null )
		{
			if ( !parentPk_.getKeyColumnNames().isEmpty())
			{
				valid = true;
			}
		}

		return valid;
	}

	public boolean getFkAlreadyExists()
	{
		boolean alreadyExists = false;
		String childTableNm = childTable_.getName();
		// Looks up keys for the parent table and matches on child table name, ignoring case.
		List childFks = db_.getFkUtil().getFksForTable(
											parentTable_,
						                    ForeignKey.PARENT_ID);
		ForeignKey childFk;

		for ( Iterator iter = childFks.iterator(); iter.hasNext() && !alreadyExists; )
		{
			childFk = ( ForeignKey ) iter.next();
			if (childFk.getChdTbl().getName().equalsIgnoreCase(childTableNm))
			{
				alreadyExists = true;
			}
		}
		return alreadyExists;
	}

	private Command getFkAddCmd()
	{
		AddToCollector cmd = null;
		try
		{
			//default for fk.
			Cardinality parCard =  ForeignKey.getDefaultCardinality(ForeignKey.PARENT_ID);
			Cardinality chdCard =  ForeignKey.getDefaultCardinality(ForeignKey.CHILD_ID);

			// First name of the first pair, that is the parent's first key column; throws if
			// pkColNms_ is empty, and the error is shown as a message.
			String testName = (String) StringPair.getItemList(pkColNms_, StringPair.ID_A).get(0);

			//need a temp name, for FkNameBldr
			ForeignKey tempFk = new ForeignKey(
								"tempFk",
								parentTable_,
				                childTable_,
								pkColNms_,
					            ForeignKey.NO_ACTION,
					            ForeignKey.NO_ACTION,
								"",
					            parCard,
					            chdCard,
					            testName );

			String newFkName = fkNmBldr_.getFormedName(tempFk);
			ForeignKey fk = new ForeignKey(
								newFkName,
								parentTable_,
				                childTable_,
								pkColNms_,
					            ForeignKey.NO_ACTION,
					            ForeignKey.NO_ACTION,
								"",
					            parCard,
					            chdCard,
					            testName );

			// Adds to the child table; null is returned when building throws.
			cmd = new AddToCollector( childTable_,  fk);
		}
		catch ( Exception e )
		{
			GuiMessageHelper.showInputErrMsg(null,
				ResMgr.getRes("command.invalid.label"), e.getMessage());
		}
		return cmd;
	}

	private List getAddPkColumnsCmds()
	{
		// Each parent key column gives one pair in pkColNms_, in parent key order, and at most one
		// add-column command.
		List pkColCmds = new ArrayList();

		ArrayList testKeys =
			childTable_.getPrimaryKey() != null ?
				childTable_.getPrimaryKey().getKeyColumnNames() :
				new ArrayList();

		boolean isSame;
		String tempColNm;
		String tempColNmBufr;
		List pkNames = parentPk_.getKeyColumnNames();

		String childColumnName = null;
		boolean found;
		boolean isChdPk;

		for ( Iterator iter = pkNames.iterator(); iter.hasNext(); )
		{
			found = false;
			isChdPk = false;
			isSame = false;
			tempColNmBufr = null;
			tempColNm = ( String ) iter.next();

			//isSame means original is ALREADY in CHILD.
			for ( Iterator iterator = childTable_.getKeys( Column.getClassName() ).iterator(); iterator.hasNext() && !found; )
			{
				childColumnName = ( String ) iterator.next();
				//only same if comparing to parent table's col name
				if ( tempColNm.equalsIgnoreCase( childColumnName ) )
				{
					isSame = true;
					isChdPk = false;
					//Check if original column is already in pk.
					//If in pk, can not be a candidate.
					for ( Iterator iter2 = testKeys.iterator();  iter2.hasNext();  )
					{
						tempColNmBufr = ( String ) iter2.next();
						if ( tempColNmBufr.equalsIgnoreCase( tempColNm ) ) isChdPk = true;
					}
					// A same-named column already in the child's key is not taken, and the search
					// goes on.
					if ( isChdPk == false )  found = true;
				}
			}

			//column is in child's pk: add a renamed column, named parent table + separator + column.
			if ( isChdPk )
			{
				String separator = fkNmBldr_.getSeparator();
				tempColNmBufr = parentTable_.getName() + separator + tempColNm;
				pkColCmds.add( getPkColumnAddCommand( tempColNm, tempColNmBufr ) );
				//alias has changed, so add to ordered list for future calcs.
				pkColNms_.add( new StringPair( new String( tempColNm ), new String( tempColNmBufr ) ) );
			}
			//child already has the column.
			else if ( isSame )
			{
				//alias has not changed, so just add to ordered list for future calcs.
				pkColNms_.add( new StringPair( new String( tempColNm ), new String( childColumnName ) ) );
			}
			else
			{
				//child lacks the column: add it under the same name.
				pkColCmds.add( getColumnAddCmd( tempColNm ) );
				pkColNms_.add( new StringPair( new String( tempColNm ), new String( tempColNm ) ) );
			}
		}

		return pkColCmds;
	}

	private Command getColumnAddCmd( String columnName )
	{
		Column originalColumn = parentTable_.getColumn( columnName );
		AddToCollector cmd = null;

		try
		{
			// The copy takes name, type, length, scale and comment from the parent column; the
			// true, false and "" arguments are fixed for every added column.
			Column modColumn = new Column( originalColumn.getName(),
							originalColumn.getDataTypeId(),
							originalColumn.getLength(),
							true,
							false,
							"",
							originalColumn.getScale(),
							originalColumn.getComment(),
							originalColumn.getSignedFlag(),
		                    originalColumn.getEnumCsv());

			cmd = new AddToCollector( childTable_, modColumn );
		}
		catch ( Exception e )
		{
			GuiMessageHelper.showGeneralAppErrMsg(null, e.getMessage());
		}

		return cmd;
	}

	private Command getPkColumnAddCommand( String oldColumnName, String newColumnName )
	{
		Column originalColumn = parentTable_.getColumn( oldColumnName );
		AddToCollector cmd = null;

		try
		{
			// Same copy as in getColumnAddCmd, but under the new name.
			Column modColumn =
							new Column(
									newColumnName,
									originalColumn.getDataTypeId(),
									originalColumn.getLength(),
									true,
									false,
									"",
									originalColumn.getScale(),
									originalColumn.getComment(),
									originalColumn.getSignedFlag(),
				                    originalColumn.getEnumCsv());

			cmd = new AddToCollector( childTable_, modColumn );
		}
		catch ( Exception e )
		{
			GuiMessageHelper.showGeneralAppErrMsg(null, e.getMessage());
		}

		return cmd;
	}

	public String toString()
	{
		return getName();
	}

	protected void setProps()
	{
		// Prefix comes from the command state, so this must run again when the state or name
		// changes.
		String cmdName = getDoPrefix() + name_;
		putValue( Action.NAME, cmdName );
		putValue( Action.SHORT_DESCRIPTION, cmdName );
		putValue( Action.LONG_DESCRIPTION, cmdName );
	}
}
