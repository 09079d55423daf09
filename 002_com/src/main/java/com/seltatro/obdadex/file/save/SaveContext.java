/*
 * Carries three boolean save options (save-as, multithreaded save and auto-save), each false until
 * set, through plain getters and setters with no logic of its own.
 */
package com.seltatro.obdadex.file.save;

public class SaveContext {

    private boolean isSaveAs;
    private boolean useMultithreadedSave;
    private boolean isAutoSave;


    public boolean getIsSaveAs() {
        return isSaveAs;
    }
    public void setIsSaveAs(boolean isSaveAs) {
        this.isSaveAs = isSaveAs;
    }

    public boolean getUseMultithreadedSave() {
        return useMultithreadedSave;
    }
    public void setUseMultithreadedSave(boolean useMultithreadedSave) {
        this.useMultithreadedSave = useMultithreadedSave;
    }

    public boolean getIsAutoSave() {
        return isAutoSave;
    }
    public void setIsAutoSave(boolean isAutoSave) {
        this.isAutoSave = isAutoSave;
    }


}
