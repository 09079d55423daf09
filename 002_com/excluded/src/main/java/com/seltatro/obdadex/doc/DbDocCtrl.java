/*
 * Drives generation of HTML documentation for one Database into that database's doc folder. It
 * checks support files first, then runs a fixed sequence of section builders, then saves the
 * database. Each builder is handed this controller through setDocCtrl and reports failure through
 * an ITestResult; a failure becomes a milestone message and does not stop the run. Status and
 * milestone changes notify observers through a wrapped BasicObservable, passing an UpdateChain
 * with this controller appended. setDatabase takes the folder from the database and setFolder
 * writes it back, so the two stay in step when changed here.
 */
package com.seltatro.obdadex.doc;

import com.seltatro.obdadex.element.db.Database;
import com.seltatro.coreclasses.notification.BasicObservable;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.obdadex.element.test.ITestResult;
import com.seltatro.obdadex.file.save.DatabaseWriter;
import com.seltatro.obdadex.option.OptionMgr;
import com.seltatro.obdadex.util.LogUtil;
import com.seltatro.obdadex.util.StrHelper;

import java.io.File;

/**
 *
 * Coordinates the Database Documentation<br>
 * <br>
 *
 */
public class DbDocCtrl implements IDocCtrl {

    /**
     * Database being documented; while null, createDocs only logs a warning and getDocOptionMgr
     * returns null.
     */
    private Database db;
    /**
     * Root output folder handed to every builder; it is reset from db.getDocFolder() whenever
     * setDatabase runs.
     */
    private File folder;
    private String status = StrHelper.READY_STR;
    private String mileStone;
    private final BasicObservable observable = new BasicObservable();

    /**
     * Constructs a new DbDocCtrl<br>
     * <br>
     * @param db
     */
    public DbDocCtrl(final Database db) {
        setDatabase(db);
    }

    @Override
    public void createDocs() {
        if (isDbSet()) {
            createDocsDisp();
        } else {
            LogUtil.logErr("Warning - DbDocCtrl: db not set.");
        }
    }

    private void createDocsDisp() {
        // Runs before any section builder, so its milestones are reported ahead of the section
        // pages.
        checkSupportFiles();

        // Write All Doc writers to get HTML pages.
        writePagesDisp(new DatabaseDocBuilder(db, folder));
        // Builders run in this fixed order, and writePagesDisp only records a failure, so one
        // failing section still lets the later sections run.
        writePagesDisp(new DiagramDocBuilder(db, folder));
        writePagesDisp(new SchemaDocBuilder(db, folder));
        writePagesDisp(new TableDocBuilder(db, folder));
        writePagesDisp(new ColumnDocBuilder(db, null, folder));
        writePagesDisp(new IndexDocBuilder(db, null, folder));
        writePagesDisp(new TriggerDocBuilder(db, null, folder));
        writePagesDisp(new UniqueConstaintDocBuilder(db, folder));
        writePagesDisp(new ForeignKeyDocBuilder(db, folder));
        writePagesDisp(new ProcDocBuilder(db, folder));
        writePagesDisp(new ViewDocBuilder(db, folder));
        writePagesDisp(new SequenceDocBuilder(db, folder));        
        try {
            // A save exception is caught and becomes a milestone, and the completion milestone
            // below is still set afterwards, so observers receive both in turn.
            DatabaseWriter.save(db);
        } catch (Exception e) {
            setMileStone("Error Saving Database DocFolder: " + e.getMessage());
        }

        setMileStone("Database Documentation Completed");
    }

    // Check if ready to write.
    private boolean isDbSet() {
        return (db != null);
    }

    /**
     * Sets the Database to document<br>
     * <br>
     * @param db The Database to document.<br>
     */
    public void setDatabase(final Database db) {
        this.db = db;
        // A null database also clears the folder, keeping both fields consistent.
        this.folder = isDbSet() ? this.db.getDocFolder() : null;
    }

    /**
     * Write all doc pages for a section.<br>
     * 
     * @param docBldr The DocBuilder for the selected section.<br>
     *
     * @return ITestResult: Documentation Test Result Object <br>
     */
    private ITestResult writePagesDisp(final DocBuilder docBldr) {
        // The controller is attached before writePages so the builder can report milestones back
        // here while it writes.
        docBldr.setDocCtrl(this);
        ITestResult result = docBldr.writePages();
        if (!result.getPassed()) {
            // Example: a result with summary DOC_GEN_ERR and detail "x" gives the milestone
            // "Document Generation Error: x".
            setMileStone(result.getSummary() + ": " + result.getDetail());
        }
        return result;
    }

    // Check that support files are available and up-to-date.
    private void checkSupportFiles() {
        setMileStone("Checking Support Files");
        MiscDocBldr miscBldr = new MiscDocBldr();
        miscBldr.setDocCtrl(this);
        ITestResult result = miscBldr.checkSupportFiles(folder);
        if (!result.getPassed()) {
            setMileStone(result.getDetail());
        }
    }

    @Override
    public File getFolder() {
        return folder;
    }

    @Override
    public String getMilestone() {
        return mileStone;
    }

    @Override
    public String getStatus() {
        return status;
    }

    @Override
    public void setFolder(final File folder) {
        this.folder = folder;
        if (isDbSet()) {
            db.setDocFolder(this.folder);
        }
    }

    @Override
    public void setMileStone(final String mileStone) {
        this.mileStone = mileStone;
        // Each setter notifies with a null chain, so notifyObservers starts a fresh UpdateChain
        // for every change.
        notifyObservers(null);
    }

    @Override
    public void setStatus(final String status) {
        this.status = status;
        notifyObservers(null);
    }

	@Override
	public void setWriteMileStone(final File file) {
		// file must be non-null, since getAbsolutePath is called on it directly.
		setMileStone("Writing: " + file.getAbsolutePath());
	}

	@Override
	public int getObserverCount() {
		return observable.getObserverCount();
	}

	@Override
	public void removeAllObservers() {
		observable.removeAllObservers();
	}

	@Override
	public void addObserver(final IObserver observer) {
		observable.addObserver(observer);
	}

	@Override
	public void notifyObservers(UpdateChain chain) {
		// A null chain is replaced with a new one, so callers may start a notification without
		// building a chain.
		if (chain == null) {
			chain = new UpdateChain();
		}
		// This controller is appended before forwarding, so observers find it in the chain they
		// receive.
		chain.add(this);
		observable.notifyObservers(chain);
		
	}

	@Override
	public void removeObserver(final IObserver observer) {
		observable.removeObserver(observer);
	}

	@Override
	public OptionMgr getDocOptionMgr() {
		// Options come from the database; null is returned when no database is set.
		if(isDbSet()){
			return db.getDocOptionMgr();
		} 
		return null;
	}


}
