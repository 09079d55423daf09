/*
 * Reverse engineers a database's structure into the application's element model through an
 * IMetaDataCtrl. startRevEng must supply the config and the controller before doInBackground runs.
 * doInBackground validates the config and then takes one of two paths. A regular run records the
 * DBMS version on the config, updates the status and adds a default diagram. A sync run only
 * converts the controller's sync result. An invalid configuration returns null, and so does any
 * exception in either run, which is also shown as an SQL error.
 */
package com.seltatro.obdadex.fx.db.worker.meta;

import com.seltatro.coregui.display.status.IStatusDisplayer;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.coreclasses.element.Version;
import com.seltatro.obdadex.fx.db.worker.helper.DbWorkerUpdateHelper;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.metaData.IMetaDataCtrl;
import com.seltatro.obdadex.xml.converter.ElementDbConverter;

import javafx.scene.control.Button;

public class RevEngWorker {

    private IMetaDataCtrl metaDataCtrl;
    private Object threadObserver;
    private DbWorkerUpdateHelper updateHelper = new DbWorkerUpdateHelper();
    private JdbcConfig config;
    private boolean forRevSync;

    public RevEngWorker() {
        super();
    }

    public Database doInBackground() {
        // isConfigValid also disables the helper's button, so setDisabledButton must be called
        // before this.
        if (!updateHelper.isConfigValid(config)) {
            return null;
        }

        Database revDb = null;
        updateHelper.displayConnecting();
        try {
            // forRevSync, set through setForRevSync, chooses between the two paths.
            revDb = forRevSync ? revEngForRevSync() : revEngRegular();
        } catch (Exception e) {
            updateHelper.showSqlException(e);
            revDb = null;
        }
        return revDb;
    }


    protected void done() {
    }

    public void setDisabledButton(Button btn) {
        updateHelper.setDisabledBtn(btn);
    }


    public void setStatusDisplayer(IStatusDisplayer statusDisplayer) {
        updateHelper.setSvrStatusDisplayer(statusDisplayer);
    }


    public void setForRevSync(boolean forRevSync) {
        this.forRevSync = forRevSync;
    }

    public boolean getForRevSync() {
        return forRevSync;
    }

    private Database revEngRegular() throws Exception{
        setDbmsVersion();
        updateHelper.displayAnalysingSvr();
        // The status changes to analysing only after the version has been stored on the config.
        Database revDb = ElementDbConverter.toElementDb(metaDataCtrl.reverseEngineer());
        processDb(revDb);
        return revDb;
    }

    private Database revEngForRevSync() throws Exception{
        return ElementDbConverter.toElementDb(metaDataCtrl.revEngForSync());
    }

    public void startRevEng(JdbcConfig config, IMetaDataCtrl metaDataCtrl, Object threadObserver) {
        this.config = config;
        this.metaDataCtrl = metaDataCtrl;
        this.threadObserver = threadObserver;
    }

    public Database getRevEngDb() {
        return null;
    }

    /**
     * A failed version lookup is reported through the helper and then rethrown. doInBackground
     * catches it as well, shows it again through showSqlException, and returns null.
     */
    private void setDbmsVersion() throws Exception{
        try {
            Version version = metaDataCtrl.getDbmsVersion();
            config.setVersion(version);
        } catch (Exception e) {
            updateHelper.handleExecuteException(e, this.getClass().getName());
            throw e;
        }
    }

    private void processDb(Database revDb) {
        revDb.addDefaultDiagram();
    }
}
