package com.seltatro.coregui.nb;

import com.seltatro.coreclasses.dataEntry.DataEditor;
import com.seltatro.coregui.command.Command;

/**
 * Window helpers of the host platform, e.g. a command that opens an editor in its own window.
 */
public interface IWindowUtil
{
	/** The command that shows the editor in a window titled by the name. */
	Command getShowEditorCmd(DataEditor editor, String name);
}
