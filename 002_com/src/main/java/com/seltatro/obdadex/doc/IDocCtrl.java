/*
 * Contract for the controller that drives documentation generation: output folder, status and
 * milestone text, observable progress, and the option manager that builders read settings from.
 */
package com.seltatro.obdadex.doc;

import com.seltatro.coreclasses.notification.IObservable;
import com.seltatro.obdadex.option.OptionMgr;

import java.io.File;

public interface IDocCtrl extends IObservable {

    static final String WRITING_STR = "Writing";


    void createDocs();

    File getFolder();

    void setFolder(File folder);

    String getStatus();

    String getMilestone();

    void setMileStone( String milestone );

    void setStatus( String status );

    void setWriteMileStone( File file );

    public OptionMgr getDocOptionMgr();
}
