package com.seltatro.obdadex.fx.panel.subpanel;

import com.seltatro.coregui.display.status.IStatusDisplayer;
import com.seltatro.obdadex.fx.sub.StatusLabel;
import com.seltatro.obdadex.images.Icons;
import com.seltatro.obdadex.util.ResMgr;
import com.seltatro.obdadex.util.StrHelper;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.layout.HBox;

/**
 * This status bar shows a status message and an elapsed time.
 *
 */

public class ServerStatusBar extends HBox implements IStatusDisplayer {

    private StatusPanel statusPanel_;
    private Object animator_;
    private boolean useCornerIcon_;
    private String readyStr_ = ResMgr.getCommonValue("ready");
    /**
     * These ids are indexes into the label list, so they must match the order used in buildPanel:
     * status first, elapsed time second.
     */
    private final int STATUS_ID = 0;
    private final int ELAPSED_TIME_ID = 1;


    public ServerStatusBar() {
        buildPanel();
    }

    /**
     * Sets the current elapsed time message.
     *
     * @param timeStr a String, eg '00:05:33.2'
     */
    public void setElapsedMsg(String timeStr) {
        statusPanel_.getStatusLabel(ELAPSED_TIME_ID).setText(timeStr);
    }

    /**
     * Sets the elapsed time for an operation.
     *
     * @param startTime long, system clock time in milliseconds
     */
    public void setElapsedTime(long startTime) {
        // Elapsed time is now minus startTime. For example, a start 1500 ms ago passes 1500 to the
        // formatter. A startTime in the future gives a negative value.
        String timeStr = StrHelper.getElapseTimeText(System.currentTimeMillis() - startTime);
        setElapsedMsg(timeStr);
    }

    @Override
    public void startAnimation() {

    }

    @Override
    public void stopAnimation() {

    }

    /**
     * Sets the current process text in the label.
     */
    @Override
    public void setStatusMsg(String msg) {
        // Index 0 is the same slot as STATUS_ID.
        statusPanel_.getStatusLabel(0).setText(msg);
    }



    private void buildPanel() {
        List labels = new ArrayList();
        StatusLabel mileStoneStatus = new StatusLabel(90, readyStr_, null);
        StatusLabel timeStatus = new StatusLabel(10, "", Icons.CLOCK);
        // The order of adding fixes the indexes that STATUS_ID and ELAPSED_TIME_ID refer to.
        labels.add(mileStoneStatus);
        labels.add(timeStatus);
        // useCornerIcon_ still holds its default of false here, so the panel is built 20 high with
        // no corner.
        statusPanel_ = new StatusPanel(labels, useCornerIcon_);
        getChildren().add(statusPanel_);
    }


}
