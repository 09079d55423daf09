/*
 * Removes one item from a collector by its map and name, and keeps the item itself so undo can
 * pass it back to the collector's add. execute shows any exception from the remove as an error
 * message instead of throwing it, so the command still reaches the chain and the post process
 * afterwards.
 */
package com.seltatro.obdadex.command.idf;

import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.obdadex.command.core.Command;
import com.seltatro.obdadex.element.id.Collector;
import com.seltatro.obdadex.fx.GuiMessageHelper;

/**
 * Removes one named item from its collector; undo adds the removed item back.
 */
public final class RemoveFromCollector extends Command {

	private final Collector collector_;
	private final String mapName_;
	private final String identifiableName_;
	/**
	 * Looked up when the command is built, so undo can add back the item removed.
	 */
	private final Identifiable idf_;

	public RemoveFromCollector(Collector collector, String mapName, String identifiableName) {
		this(collector, mapName, identifiableName, getStateDo());
	}

	public RemoveFromCollector(Collector collector, String mapName, String identifiableName, int state) {
		collector_ = collector;
		mapName_ = mapName;
		identifiableName_ = identifiableName;
		// This lookup runs on every construction, duplicate included, so the item kept is whatever
		// the collector holds under that map and name at that moment.
		idf_ = collector.get(mapName, identifiableName);
		setState(state);
		setProps();
	}

	@Override
	public Command duplicate() {
		Command cmd = new RemoveFromCollector(collector_, mapName_, identifiableName_);
		cloneCommon(cmd);
		return cmd;
	}

	@Override
	public void execute() {
		try {
			collector_.remove(mapName_, identifiableName_);
		} catch (Exception e) {
			GuiMessageHelper.showGeneralAppErrMsg(null, e.getMessage());
		}
	}

	@Override
	protected void setProps() {
		String display = getDoPrefix() + "Remove " + identifiableName_;
		putValue(NAME, display);
		putValue(SHORT_DESCRIPTION, display);
		putValue(LONG_DESCRIPTION, display);
	}

	@Override
	protected void undo() {
		collector_.add(idf_);
	}
}
