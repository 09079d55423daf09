/*
 * Decides whether a removal may go ahead, asking the user with a yes/no dialog only when the
 * target item requires confirmation. The item is either passed in directly or looked up in a
 * Collector by map name and item name. checkConfirmed returns true without prompting when no item
 * was found, or when the item opts out through IConfirmRemove.
 */
package com.seltatro.obdadex.command.prompt;

import com.seltatro.obdadex.element.id.Collector;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.obdadex.element.ui.IConfirmRemove;
import com.seltatro.obdadex.fx.GuiMessageHelper;
import com.seltatro.obdadex.util.FileHelper;
import com.seltatro.obdadex.util.LogUtil;

public class ConfirmRemoveUtil {
    private Identifiable idf_;

    public ConfirmRemoveUtil(Collector collector, String mapName, String identifiableName) {
        idf_ = getIdf(collector, mapName, identifiableName);
    }

    public ConfirmRemoveUtil(Identifiable idf) {
        idf_ = idf;
    }

    public boolean checkConfirmed(String msg) {
        boolean confirmed = true;
        // A null item, meaning the lookup failed, skips the prompt, so the removal counts as
        // confirmed.
        boolean confirmRemove = idf_ != null ? getConfirmRemove(idf_) : false;
        if (confirmRemove) {
            confirmed = GuiMessageHelper.showYesNoMsg(
                    null, FileHelper.getResource("title.confirm.delete"), msg);
        }

        return confirmed;
    }

    private boolean getConfirmRemove(Identifiable idf) {
        // Items that do not implement IConfirmRemove default to requiring confirmation.
        boolean confirmRemove = true;
        if (idf instanceof IConfirmRemove) {
            confirmRemove = ((IConfirmRemove) idf).getConfirmRemove();
        }

        return confirmRemove;
    }

    private Identifiable getIdf(Collector collector, String mapName, String identifiableName) {
        Identifiable idf = collector.get(mapName, identifiableName);
        if (idf == null) {
            LogUtil.logErr("ConfirmRemoveUtil: Could not find identifiable");
        }

        return idf;
    }
}
