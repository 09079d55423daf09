/*
 * Reports getVisibleDiagramTC_Nm for the visible diagram and builds a Command that shows a
 * DataEditor for a code.
 */
package com.seltatro.obdadex.sketch.core;

import com.seltatro.obdadex.command.core.Command;
import com.seltatro.coreclasses.dataEntry.DataEditor;

public interface IWindowUtil
{
    public String getVisibleDiagramTC_Nm();

    public Command getShowEditorCmd(DataEditor editor, String code);
}
