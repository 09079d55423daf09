/*
 * Decides whether a removal needs a yes/no answer from the user, and asks when it does. The item
 * is given directly or looked up in a collector; an item that cannot be found skips the prompt and
 * counts as confirmed.
 */
package com.seltatro.coregui.command.prompt;

import com.seltatro.coreclasses.interfaces.Collector;
import com.seltatro.coreclasses.interfaces.IConfirmRemove;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coregui.helper.GuiMessageHelper;
import com.seltatro.util.FileHelper;
import com.seltatro.util.LogUtil;

/**
 * Asks the user to confirm a removal unless the Identifiable is an IConfirmRemove that does not require confirmation.
  */
public class ConfirmRemoveUtil {

    private Identifiable idf_;

    public ConfirmRemoveUtil(final Collector collector,
                             final String mapName,
                             final String identifiableName) {
        idf_ = getIdf(collector, mapName, identifiableName);
    }

    public ConfirmRemoveUtil(final Identifiable idf) {
        idf_ = idf;
    }

    /**
     *
     * @param confirmMessage
     * @return true if no confirmation is needed or the user confirmed the removal.
     */
    public boolean checkConfirmed(final String confirmMessage) {
        boolean isConfirmed = true;
        // A null item, as left by a failed lookup, means no prompt and a true result; otherwise
        // the item decides whether to ask.
        boolean gotConfirmRemove = idf_ != null ?
            getConfirmRemove(idf_) :
            false;

        if (gotConfirmRemove) {
            // The user's yes or no becomes the result.
            isConfirmed = GuiMessageHelper.showYesNoMsg(null, FileHelper.getResource("title.confirm.delete"), confirmMessage);

        }
        return isConfirmed;
    }

    private boolean getConfirmRemove(final Identifiable idf) {
        // Items that are not IConfirmRemove always get a prompt; only IConfirmRemove items can
        // turn it off.
        boolean confirm = true;
        if (idf instanceof IConfirmRemove) {
            confirm = ((IConfirmRemove)idf).getConfirmRemove();
        }

        return confirm;
    }

    private Identifiable getIdf(final Collector collector,
                                final String mapName,
                                final String identifiableName) {
        Identifiable idf = collector.get(mapName, identifiableName);
        // Only logged; the null is returned and later makes checkConfirmed skip the prompt.
        if (idf == null) {
            LogUtil.logErr("ConfirmRemoveUtil: Could not find identifiable");
        }

        return idf;
    }

}
