/*
 * Turns one comparison result between a server object and its design counterpart into a command
 * that brings the design in line with the server. getCmd dispatches first on the object's class,
 * then on its collector's class, and otherwise falls back to a generic add, remove or update. A
 * null server side means remove, a null design side means add, and both present means update or
 * rename. Tables queued for adding are kept in a map so that later foreign-key commands can refer
 * to them; clearTblsToAdd starts a fresh map.
 */
package com.seltatro.dbwrenchgui.command.bldr;

import com.seltatro.coreclasses.dataEntry.CompareResult;
import com.seltatro.coreclasses.element.ICollPair;
import com.seltatro.coreclasses.element.IIdfPair;
import com.seltatro.coreclasses.interfaces.Collector;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coregui.command.Command;
import com.seltatro.coregui.command.SetProperty;
import com.seltatro.coregui.command.idf.AddToCollector;
import com.seltatro.coregui.command.idf.RemoveFromCollector;
import com.seltatro.coregui.command.idf.RenameIdf;
import com.seltatro.coregui.command.idf.UpdateInCollector;
import com.seltatro.obdadex.element.ISchemaObj;
import com.seltatro.obdadex.element.ITableObj;
import com.seltatro.obdadex.object.Column;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.ForeignKey;
import com.seltatro.obdadex.object.PrimaryKey;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.security.App;
import com.seltatro.dbwrenchgui.command.RemoveTableCmd;
import com.seltatro.dbwrenchgui.command.UpdateSchProps;
import com.seltatro.dbwrenchgui.command.UpdateTblProps;

import java.util.HashMap;
import java.util.Map;

public class RevSyncCmdBldr
{
	/**
	 * Keyed by the lowercase dot notation of each table cloned for adding. getTblCmd fills it and
	 * getFkCmd reads it, so a new table's result has to be built before any foreign key that
	 * references it.
	 */
	private Map tblsToAdd_ = new HashMap();

	public RevSyncCmdBldr()
	{
	}

	public void clearTblsToAdd()
	{
		// Assigns a new map instead of clearing the old one, so a map already returned by
		// getTblsToAdd keeps its entries.
		tblsToAdd_ = new HashMap();
	}

	public Map getTblsToAdd()
	{
		return tblsToAdd_;
	}

	public Command getCmd(CompareResult cp)
	{
		ICollPair cPair = cp.getCollPair();
		IIdfPair iPair = cp.getIdfPair();

		Command cmd;

		Identifiable svrIdf = iPair.getSvrIdf();
		Identifiable designIdf = iPair.getDesignIdf();
		Collector designColl = cPair.getDesignColl();

		String idfClz = iPair.getClz();
		String collClz = cPair.getClz();

		// The object class is tested before the collector class, so a column inside a table goes
		// to getColumnCmd, not getTableObjCmd.
		if (idfClz.equals(PrimaryKey.getClassName()))
		{
			cmd = getPkCmd(svrIdf, designIdf, designColl);
		}
		else if (idfClz.equals(ForeignKey.getClassName()))
		{
			cmd = getFkCmd(svrIdf, designIdf, designColl);
		}
		else if (idfClz.equals(Column.getClassName()))
		{
			cmd = getColumnCmd(svrIdf, designIdf, designColl);
		}
		else if (idfClz.equals(Table.getClassName()))
		{
			cmd = getTblCmd(svrIdf, designIdf, designColl);
		}
		else if (idfClz.equals(Schema.getClassName()))
		{
			cmd = getSchCmd(svrIdf, designIdf, designColl);
		}

		else if (collClz.equals(Schema.getClassName()))
		{
			cmd = getSchemaObjCmd(svrIdf, designIdf, designColl);
		}
		else if (collClz.equals(Table.getClassName()))
		{
			cmd = getTableObjCmd(svrIdf, designIdf, designColl);
		}

		else
		{
			cmd = null;
			// Generic fallback: a pair flagged as having a null side is an add or a remove,
			// depending on which side is missing.
			if (iPair.getHasNull())
			{
				if (svrIdf == null)
				{
					cmd = getRemoveCmd(designIdf, designColl);
				}
				else
				{
					cmd = getAddCmd(svrIdf, designColl);
				}
			}
			else
			{
				cmd = getUpdateCmd(svrIdf, designIdf, designColl);
			}
		}

		return cmd;
	}

	private Command getUpdateCmd(Identifiable svrIdf, Identifiable designIdf, Collector designColl)
	{
		return new UpdateInCollector(designColl, designIdf, svrIdf);
	}

	private Command getAddCmd(Identifiable svrIdf, Collector designColl)
	{
		return new AddToCollector(designColl, svrIdf);
	}

	private Command getRemoveCmd(Identifiable designIdf, Collector designColl)
	{
		// Removal goes by map name and object name, not by object reference.
		return new RemoveFromCollector(designColl, designIdf.getMapName(), designIdf.getName());
	}

	private Command getPkCmd(Identifiable svrIdf, Identifiable designIdf, Collector designColl)
	{
		Table table = (Table)designColl;
		PrimaryKey svrPk = (PrimaryKey)svrIdf;
		PrimaryKey designPk = (PrimaryKey)designIdf;

		// Primary keys have no add or remove branch; they are always a property set on the table,
		// given the design key and the server key.
		return new SetProperty(table, designPk, svrPk);
	}

	private Command getFkCmd(Identifiable svrIdf, Identifiable designIdf, Collector designColl)
	{
		Command cmd;

		if (svrIdf != null)
		{
			ForeignKey svrFk = (ForeignKey)svrIdf;
			ForeignKey designFk = (ForeignKey)designIdf;
			Table table = (Table)designColl;

			// Look up the parent table in the design,
			// or add to the new tables list.
			String parNm = svrFk.getParTbl().getDotNote();
			Database dsnDb = table.getSchema().getDb();
			Table parTbl;
			// The parent is looked up in the design database first, then among queued tables. The
			// key is lowercased to match how getTblCmd stored it.
			if (dsnDb.containsTable(parNm))
			{
				parTbl = dsnDb.getTableFromDotNote(parNm);
			}
			else
			{
				parTbl = (Table)tblsToAdd_.get(parNm.toLowerCase());
			}

			// The copy of the server key is built against the design-side parent and the design
			// table from the collector.
			ForeignKey designFk2 = svrFk.getDupUseTables(parTbl, (Table)designColl);
			if (designIdf != null)
			{
				cmd = new UpdateInCollector(designColl, designIdf, designFk2);
			}
			else
			{
				cmd = new AddToCollector(designColl, designFk2);
			}
		}
		else
		{
			cmd = new RemoveFromCollector(
					designColl, designIdf.getMapName(), designIdf.getName()
			);
		}

		return cmd;
	}

	private Command getTblCmd(Identifiable svrIdf, Identifiable designIdf, Collector designColl)
	{
		Command cmd;

		if (svrIdf != null)
		{
			Table svrTbl = (Table)svrIdf;
			Table designTbl = (Table)designIdf;

			if (designIdf != null)
			{
				String oldNm = svrIdf.getName();
				String newNm = designIdf.getName();
				// Names are compared ignoring case. For example, a server name of orders against a
				// design name of ORDERS gives UpdateTblProps, not a rename.
				if (!oldNm.equalsIgnoreCase(newNm))
				{
					// Rename the existing table.
					RenameIdf ri = new RenameIdf(designColl, designIdf, newNm,
							oldNm, App.getCommandChain()
					);
					Database dsnDb = designTbl.getSchema().getDb();
					ri.setRenameMgr(dsnDb.getRenameMgr());

					cmd = ri;
				}
				else
				{
					// Update the table properties.
					cmd = new UpdateTblProps(
							designTbl, svrTbl.getComment(), svrTbl.getTableOptions()
					);
				}
			}
			else
			{
				// Create a copy of the table and add it.
				Table newTbl = svrTbl.getShallowClone();

				// Keep track of the added table to handle foreign keys.
				tblsToAdd_.put(newTbl.getDotNote().toLowerCase(), newTbl);

				cmd = new AddToCollector(designColl, newTbl);
			}
		}
		else
		{
			// Table doesn't exist on the server, so remove from client.
			Table designTbl = (Table)designIdf;
			Database db = designTbl.getSchema().getDb();
			RemoveTableCmd rtc = new RemoveTableCmd(db);

			rtc.setIdfDotNote(designTbl.getDotNote());
			rtc.setShowWarning(false);

			cmd = rtc;
		}

		return cmd;
	}

	private Command getSchCmd(Identifiable svrIdf, Identifiable designIdf, Collector designColl)
	{
		Command cmd;

		if (svrIdf != null)
		{
			Schema svrSch = (Schema)svrIdf;
			Schema designSch = (Schema)designIdf;

			if (designIdf != null)
			{
				String oldCmt = designSch.getComment();
				String newCmt = svrSch.getComment();

				// When both sides exist, only the schema comment is synced: the old comment comes
				// from the design, the new one from the server.
				cmd = new UpdateSchProps(designSch, oldCmt, newCmt);
			}
			else // add the schema
			{
				cmd = new AddToCollector(designColl, svrIdf);
			}
		}
		else
		{
			cmd = new RemoveFromCollector(
					designColl, designIdf.getMapName(), designIdf.getName()
			);
		}

		return cmd;
	}

	private Command getSchemaObjCmd(Identifiable svrIdf, Identifiable designIdf, Collector designColl)
	{
		Command cmd;

		if (svrIdf != null)
		{
			ISchemaObj svrObj = (ISchemaObj)svrIdf;
			// The design collector receives the copy from getDupSchemaNull, not the server object
			// itself.
			Identifiable svrObj2 = (Identifiable)svrObj.getDupSchemaNull();

			if (designIdf != null)
			{
				cmd = new UpdateInCollector(
						designColl, designIdf, svrObj2
				);
			}
			else
			{
				cmd = new AddToCollector(designColl, svrObj2);
			}
		}
		else
		{
			cmd = new RemoveFromCollector(
					designColl, designIdf.getMapName(), designIdf.getName()
			);
		}

		return cmd;
	}

	private Command getColumnCmd(Identifiable svrIdf, Identifiable designIdf, Collector designColl)
	{
		// Use the same logic as for table objects, but
		//  check if the names (not comments) are different.
		Command cmd = null;
		// A rename is produced only when both sides exist and their names differ ignoring case.
		// Every other case, including a case-only difference, falls through to getTableObjCmd.
		if (svrIdf != null)
		{
			if (designIdf != null)
			{
				String oldNm = svrIdf.getName();
				String newNm = designIdf.getName();
				if (!oldNm.equalsIgnoreCase(newNm))
				{
					Table table = (Table)designColl;
					Database db = table.getSchema().getDb();
					RenameIdf ri = new RenameIdf(
							designColl, designIdf, newNm, oldNm, App.getCommandChain()
					);
					ri.setRenameMgr(db.getRenameMgr());

					cmd = ri;
				}
			}
		}

		if (cmd == null)
		{
			cmd = getTableObjCmd(svrIdf, designIdf, designColl);
		}

		return cmd;
	}

	private Command getTableObjCmd(Identifiable svrIdf, Identifiable designIdf, Collector designColl)
	{
		Command cmd;

		if (svrIdf != null)
		{
			ITableObj svrObj = (ITableObj)svrIdf;
			// The design receives a duplicate of the server object rather than the object itself.
			Identifiable svrObj2 = (Identifiable)svrObj.getDup();

			if (designIdf != null)
			{
				cmd = new UpdateInCollector(
						designColl, designIdf, svrObj2
				);
			}
			else
			{
				cmd = new AddToCollector(designColl, svrObj2);
			}
		}
		else
		{
			cmd = new RemoveFromCollector(
					designColl, designIdf.getMapName(), designIdf.getName()
			);
		}

		return cmd;
	}
}
