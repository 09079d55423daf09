/*
 * Callback that DbwEditor.executeCommand forwards to once it has been set.
 */
package com.seltatro.dbwrenchgui.sub.editor;

public interface ICommandExecutor
{
	void executeCommand();
}
