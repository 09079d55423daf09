/*
 * Drives one documentation run for a Database and acts as the IDocCtrl the builders report to.
 * createDocs checks support files, then runs each page builder in a fixed order, handing each this
 * controller so it can read document options and post status and milestone text; every update is
 * stored and pushed to observers. A failing builder only posts a milestone and the run continues,
 * and at the end the database is saved so the doc folder set through setFolder persists.
 */
package com.seltatro.obdadex.doc;

import com.seltatro.coreclasses.doc.IDocBldr;
import com.seltatro.coreclasses.doc.IDocCtrl;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coreclasses.notification.BasicObservable;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coreclasses.option.IOptionMgr;
import com.seltatro.obdadex.object.Database;
import com.seltatro.util.LogUtil;

import java.io.File;

public class DbDocCtrl implements IDocCtrl
{
	// properties
	private Database db_;
	private File folder_;
	/**
	 * Status starts as the shared ready string and is replaced by each setStatus call.
	 */
	private String status_ = StrHelper.READY_STR;
	private String mileStone_;
	
	// logic members...
	private BasicObservable observable_ = new BasicObservable();
	
	// ============================================================================
	// Constructor Logic
	// ============================================================================
	
	public DbDocCtrl(Database db)
	{
		super();
		setDatabase(db);
	} // ctor
	
	// ============================================================================
	// Document Generation
	// ============================================================================
	
	// =========================================================
	private void createDocsDisp()
	{
		
		// support files are checked before any pages are written
		checkSupportFiles();

		IDocBldr bldr;

		// DatabaseDocBldr 
		bldr = new DatabaseDocBldr(db_, folder_);
		// The index page is written first; each later builder runs even if an earlier one reported
		// failure.
		writePagesDisp(bldr);
		
		// DiagramDocBldr
		bldr = new DiagramDocBldr(db_, folder_);
		writePagesDisp(bldr);

		// SchemaDocBldr
		bldr = new SchemaDocBldr(db_, folder_);
		writePagesDisp(bldr);
		
		// TableDocBldr
		bldr = new TableDocBldr(db_, folder_);
		writePagesDisp(bldr);
		
		// ColumnDocBldr
		bldr = new ColumnDocBldr(db_, null, folder_);
		// The column builder gets a null table and sets each table itself while writing.
		writePagesDisp(bldr);
		
		// IndexDocBldr
		bldr = new IndexDocBldr(db_, null, folder_);
		writePagesDisp(bldr);
		
		// TriggerDocBldr
		bldr = new TriggerDocBldr(db_, null, folder_);
		writePagesDisp(bldr);
		
		// FkDocBldr
		bldr = new FkDocBldr(db_, folder_);
		writePagesDisp(bldr);

		// ProcDocBldr
		bldr = new ProcDocBldr(db_, folder_);
		writePagesDisp(bldr);
		
		// View
		bldr = new ViewDocBldr(db_, folder_);
		writePagesDisp(bldr);
		
		// Sequence
		bldr = new SeqDocBldr(db_, folder_);
		writePagesDisp(bldr);

		// save database
		try
		{
			// Saving persists the database, including the doc folder given to setFolder; on
			// failure observers see the error milestone before the completion milestone replaces
			// it.
			db_.write();
		} // try
		catch (Exception e)
		{
			setMileStone("Error Saving Database DocFolder: " + e.getMessage());
		} // catch

		// done!
		setMileStone("Database Documentation Complete");
	} // createDocsDisp
	
	// ============================================================================
	// Private Methods (Sub)
	// ============================================================================
	
	private boolean isDbSet()
	{
		return (db_ != null);
	} // isDbSet

	// ============================================================================
	public void setDatabase(Database db)
	{
		db_ = db;
		// The folder is cleared first so a null database leaves no folder from a previous
		// database.
		folder_ = null;
		if (isDbSet() == true)
		{
			folder_ = db_.getDocFolder();
		} // if
	} // setDatabase
	
	// ============================================================================
	private ITestResult writePagesDisp (IDocBldr bldr)
	{
		// The controller is attached before writePages so the builder's option checks and progress
		// calls reach this instance.
		bldr.setDocCtrl(this);
		ITestResult rv = bldr.writePages();
		if (rv.getPassed() == false)
		{
			// Failure text is "summary: detail", e.g. "Document Generation Error: <exception
			// message>".
			setMileStone(rv.getSummary() + ": " + rv.getDetail());
		} // if
		return rv;
	} // writePagesDisp
	
	// ============================================================================
	private void checkSupportFiles()
	{
		// update the status bar
		setMileStone("Checking Support Files");

		MiscDocBldr bldr;
		bldr = new MiscDocBldr();
		bldr.setDocCtrl(this);

		ITestResult tr = bldr.checkSupportFiles(folder_);
		if (tr.getPassed() == false)
		{
			// A failed check is only reported; page writing still proceeds.
			setMileStone(tr.getDetail());
		} // if
		
	} // checkSupportFiles

	// ============================================================================
	public void createDocs()
	{
		if (isDbSet() == true)
		{
			createDocsDisp();
		} // if
		else
		{
			// Without a database nothing is written and no observer is notified.
			LogUtil.logErr("Warning - DbDocCtrl: db not set.");
		} // else
		
	} // createDocs
	
	// ============================================================================
	public File getFolder()
	{
		return folder_;
	} // getFolder
	
	// ============================================================================
	public String getMilestone() 
	{
		return mileStone_;
	} // getMilestone
	
	// ============================================================================
	public String getStatus() 
	{
		return status_;
	} // getStatus
	
	// ============================================================================
	public void setFolder (File value) 
	{
		folder_ = value;
		if (isDbSet() == true)
		{
			// The folder is pushed to the database so db_.write in createDocsDisp saves it;
			// without a database only the local field changes.
			db_.setDocFolder(folder_);
		}
	} // setFolder
	
	// ============================================================================
	public void setMileStone (String value) 
	{
		mileStone_ = value;
		// Every milestone and status change notifies observers with a chain that contains this
		// controller.
		notifyObservers(null);
	} // setMileStone
	
	// ============================================================================
	public void setStatus (String value) 
	{
		status_ = value;
		notifyObservers(null);
	} // setStatus
	
	// ============================================================================
	public void setWriteMileStone(File file)
	{
		// update the status bar
		setMileStone("Writing: " + file.getAbsolutePath());
	} // setWriteMileStone
	
	// ============================================================================
	// implements: IObservable
	// ============================================================================
	
	// =========================================================
	public int getObserverCount()
	{
		return observable_.getObserverCount();
	} // getObserverCount
	
	// =========================================================
	public void removeAllObservers()
	{
		observable_.removeAllObservers();
	} // removeAllObservers
	
	// =========================================================
	public void addObserver(IObserver value)
	{
		observable_.addObserver(value);
	} // addObserver
	
	// =========================================================
	public void notifyObservers(UpdateChain updateChain)
	{
		if (updateChain == null)
		{
			// A null chain is replaced by a new one so this controller can always be appended
			// before observers are notified.
			updateChain = new UpdateChain();
		} // if
		updateChain.add(this);
		observable_.notifyObservers(updateChain);	
	} // notifyObservers
	
	// =========================================================
	public void removeObserver(IObserver value)
	{
		observable_.removeObserver(value);
	} // removeObserver
	
	// ============================================================================
	// implements: IDocCtrl methods
	// ============================================================================
	
	public IOptionMgr getDocOptionMgr()
	{
		// Returns null when no database is set, so option lookups through this controller need a
		// database first.
		IOptionMgr rv = null;
		if (isDbSet() == true)
		{
			rv = db_.getDocOptionMgr();
		} // if
		
		return rv;
	} // getDocOptionMgr
	
}
