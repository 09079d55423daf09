package com.seltatro.coreclasses.doc;

import com.seltatro.coreclasses.notification.IObservable;
import com.seltatro.coreclasses.option.IOptionMgr;

import java.io.File;

/**
 * Writes the documentation into a folder and reports its status and milestones to its observers.
 */
public interface IDocCtrl extends IObservable {

    /** The prefix of the status text that names the file being written. */
    String WRITING_STR = "Writing";

    void createDocs();

    /**
     * The folder the documentation is written into.
     */
    File getFolder();

    void setFolder(File folder);

    String getStatus();

    String getMilestone();

    void setMileStone(String milestone);

    void setStatus(String status);

    void setWriteMileStone(File file);

    IOptionMgr getDocOptionMgr();
}
