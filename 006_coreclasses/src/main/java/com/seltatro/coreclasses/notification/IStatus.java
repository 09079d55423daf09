package com.seltatro.coreclasses.notification;

/**
 * Work that tells the milestone it reached and its status.
 */
public interface IStatus {
    /**
     * The last milestone reached; getStatusDesc tells the status at it.
     */
    String getMilestoneDesc();

    String getStatusDesc();
}
