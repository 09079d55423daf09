package com.seltatro.obdadex.db;

import com.seltatro.coreclasses.element.StringPair;
import com.seltatro.obdadex.dataentry.DataEntryResult;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.element.id.Identifiable;
import com.seltatro.obdadex.element.test.ITestResult;
import com.seltatro.obdadex.script.pair.SchemaPair;
import com.seltatro.obdadex.util.StrHelper;

import java.util.ArrayList;
import java.util.List;

/*******************************************************************************
 * Tracks the schema and object names under which a database object has been
 * transferred to the server (JavaFX model), so that a match can still be found
 * when the server schema name has changed.
 ******************************************************************************/
public class SchemaTransferHistory
{
	/**
	 * Its name is the default server object name for a transfer.
	 */
	private final Identifiable idf_;

	/** Server schema name and server object name of each transfer. */
	private final List<StringPair> transferPairs_ = new ArrayList<>();

	public SchemaTransferHistory(Identifiable idf)
	{
		this.idf_ = idf;
	}

	public void addSchemaTransfer(String schemaNmServer)
	{
		// Defaults the server object name to the tracked item's own name.
		this.addSchemaTransfer(schemaNmServer, this.idf_.getName());
	}

	public void addSchemaTransfer(String schemaNmServer, String tblNmServer)
	{
		// Duplicates are kept, so getTransferCount counts calls rather than distinct pairs.
		this.transferPairs_.add(new StringPair(schemaNmServer, tblNmServer));
	}

	/*******************************************************************************
	 * Checks whether the given server table matches a recorded transfer, also
	 * allowing for a renamed server schema.
	 ******************************************************************************/
	public ITestResult getIsTransferredMatch(Table tbl, List<SchemaPair> svrSchemas)
	{
		// All name comparisons below ignore case.
		String tblNmServer = tbl.getName();
		String schemaNmServer = tbl.getSchema().getName();

		// Stays null unless a renamed schema pair names this server schema. In that case only
		// exact schema matches count.
		String newSchemaNmServer = null;
		for (SchemaPair schMap : svrSchemas)
		{
			// Only the first renamed pair whose server schema matches is used.
			if (schMap.getWasRenamed(false)
					&& schMap.getSvrSchema().getName().equalsIgnoreCase(schemaNmServer))
			{
				// The server schema's design-side name. Transfers recorded before the rename are
				// stored under it.
				newSchemaNmServer = schMap.getDesignSchema().getName();
				break;
			}
		}

		for (StringPair strPair : this.transferPairs_)
		{
			String schemaNmServerStr = strPair.getStrA();
			String tblNmServerStr = strPair.getStrB();
			// The table name must match first. Schema names are compared only for pairs with that
			// table name.
			if (!tblNmServerStr.equalsIgnoreCase(tblNmServer))
			{
				continue;
			}
			if (schemaNmServerStr.equalsIgnoreCase(schemaNmServer))
			{
				return new DataEntryResult(true, "Match Found", "Server object matches: "
						+ StrHelper.getDotNote(schemaNmServer, tblNmServer) + " matches: "
						+ StrHelper.getDotNote(schemaNmServerStr, tblNmServerStr));
			}
			// With the server schema renamed, a record under the paired design schema's name matches.
			if (newSchemaNmServer != null && newSchemaNmServer.equalsIgnoreCase(schemaNmServerStr))
			{
				return new DataEntryResult(true, "Match Found", "Server object matches (schema renamed) : "
						+ StrHelper.getDotNote(schemaNmServer, tblNmServer) + " matches: "
						+ StrHelper.getDotNote(schemaNmServerStr, tblNmServerStr));
			}
		}
		// No pair matched, including when no transfer was ever recorded.
		return new DataEntryResult(false);
	}

	/** Returns the live list, so changes by callers alter this history. */
	public List<StringPair> getTransferPairs()
	{
		return this.transferPairs_;
	}

	public int getTransferCount()
	{
		return this.transferPairs_.size();
	}
}
