package com.seltatro.dbwrenchgui.autoTest;

import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.interfaces.ITestResult;

/**
 * A droid drives the program's screens through the keyboard and mouse as a user would.
 */
public interface IDroid {

    /**
     * Runs the smoke test of the screen the droid drives. A droid that only helps others, and
     * drives no screen of its own, has no smoke test and reports that none was run.
     */
    default ITestResult doSmokeTest() {
        // getClass() gives the implementing droid's class, so the message names the actual droid
        // rather than IDroid.
        return new DataEntryResult(false, "Smoke Test", getClass().getName() + " has no smoke test");
    }
}
