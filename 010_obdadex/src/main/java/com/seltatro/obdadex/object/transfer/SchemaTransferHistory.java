package com.seltatro.obdadex.object.transfer;

import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.element.StringPair;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.script.pair.SchemaPair;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/*******************************************************************************
 * Tracks the schema and object names under which a database object has been
 * transferred to the server, so that a match can still be found when the
 * server schema name has changed.
 ******************************************************************************/
public class SchemaTransferHistory
{
	//The tracked item; cast to its concrete type where used.
	private Identifiable idf_;

	/**
	 * Each entry is a StringPair of server schema name and server object name; duplicates are
	 * kept.
	 */
	private List transferPairs_ = new ArrayList();

	private String tblClz_ = Table.getClassName();
	private String schClz_ = Schema.getClassName();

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
		StringPair strPair = new StringPair(schemaNmServer, tblNmServer);
		this.transferPairs_.add(strPair);
	}

	/*******************************************************************************
	 * Checks whether the given server table matches a recorded transfer, also
	 * allowing for a renamed server schema.
	 ******************************************************************************/
	public ITestResult getIsTransferredMatch(Table tbl, List svrSchemas)
	{
		ITestResult result = new DataEntryResult(false);
                
	    String tblNmServer = tbl.getName();
	    String schemaNmServer = tbl.getSchema().getName();

	    ((Table) this.idf_).getSchema().getName();

	    String newSchemaNmServer = null;

	    // Stops at the first renamed schema pair whose server schema name matches the table's
	    // schema, ignoring case.
	    for(Iterator itSchemaMap = svrSchemas.iterator(); newSchemaNmServer == null && itSchemaMap.hasNext();)
	    {
	    	SchemaPair schMap = (SchemaPair) itSchemaMap.next();

	    	if(!schMap.getWasRenamed(false))
	    	{
	    		continue;
	    	}

	    	Schema schemaServer = schMap.getSvrSchema();
	    	schMap.getDesignSchema();

	    	if(!schemaServer.getName().equalsIgnoreCase(schemaNmServer))
	    	{
	    		continue;
	    	}

	    	// This takes the name from the design schema paired with the server schema just compared.
	    	newSchemaNmServer = schMap.getDesignSchema().getName();
	    }

	    String schemaNmServerStr, tblNmServerStr;
	    StringPair strPair;

	    int iCount = 0;

	    // Scanning stops as soon as a match is found; with no recorded transfers the result stays
	    // not passed.
	    for(Iterator itPair = this.transferPairs_.iterator(); result.getPassed() == false && itPair.hasNext();)
	    {
	    	strPair = (StringPair) itPair.next();
	    	schemaNmServerStr = strPair.getStrA();
	    	tblNmServerStr = strPair.getStrB();

	    	if(schemaNmServerStr.equalsIgnoreCase(schemaNmServer) && tblNmServerStr.equalsIgnoreCase(tblNmServer))
	    	{
	    		result = new DataEntryResult(true, "Match Found", "Server object matches: "
	    				+ StrHelper.getDotNote(schemaNmServer, tblNmServer)
	    				+ " matches: "
	    				+ StrHelper.getDotNote(schemaNmServerStr, tblNmServerStr));
	    	}

	    	// The renamed-schema match checks the paired schema name and the object name against the
	    	// record.
	    	if( newSchemaNmServer != null &&
	    			newSchemaNmServer.equalsIgnoreCase(schemaNmServerStr)&&
	    			tblNmServerStr.equalsIgnoreCase(tblNmServer))
	    	{
	    		result = new DataEntryResult(true, "Match Found", "Server object matches (schema renamed) : "
	    				+ StrHelper.getDotNote(schemaNmServer, tblNmServer)
	    				+ " matches: "
	    				+ StrHelper.getDotNote(schemaNmServerStr, tblNmServerStr));
	    	}
	    }

	    return result;
	}

	/**
	 * Returns the live list, so changes by callers alter this history.
	 */
	public List getTransferPairs()
	{
		return this.transferPairs_;
	}

	public Identifiable getIdf()
	{
		return this.idf_;
	}

	public void clearHistory()
	{
		this.transferPairs_.clear();
	}

	public int getTransferCount()
	{
		return this.transferPairs_.size();
	}
}
