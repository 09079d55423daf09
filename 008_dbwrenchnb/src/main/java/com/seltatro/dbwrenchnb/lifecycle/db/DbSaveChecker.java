package com.seltatro.dbwrenchnb.lifecycle.db;

import com.seltatro.dbwrenchnb.lifecycle.SetDb;

/**
 * Offers to save the open design before it is replaced or the application exits.
 */
public class DbSaveChecker {

    /**
     * Prompts only when a design is open with unsaved changes. The write always runs through
     * SaveUtil's Foxtrot worker, which keeps the interface responsive, whichever way it is asked.
     */
    public void checkSave(boolean useMultithreadedSave) {
        // Both the prompt and the write are left to the SetDb instance.
        SetDb.getInstance().checkSave();
    }
}
