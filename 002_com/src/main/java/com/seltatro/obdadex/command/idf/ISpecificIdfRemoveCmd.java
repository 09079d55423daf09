package com.seltatro.obdadex.command.idf;

/**
 * A remove command for one kind of identifiable, used in place of the generic collection remove.
 * The target is set by its dot note before the command is duplicated and run.
 */
public interface ISpecificIdfRemoveCmd {
	/**
	 * Takes the dot note of the one item this command removes.
	 */
	void setIdfDotNote(String dotNote);

	/** When set, the user is asked to confirm the remove when it executes. */
	void setShowWarning(boolean showWarning);
}
