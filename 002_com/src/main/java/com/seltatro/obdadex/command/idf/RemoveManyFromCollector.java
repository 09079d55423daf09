/*
 * Takes a raw list and casts each entry to Identifiable as it is used, so an entry of another type
 * throws a ClassCastException outside the try, in execute as well as in undo. execute removes each
 * item from the map its own getMapName names, and undo passes each item back to the collector's
 * add in list order. The list is kept as given, not copied, and duplicate shares it.
 */
package com.seltatro.obdadex.command.idf;

import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.obdadex.command.core.Command;
import com.seltatro.obdadex.element.id.Collector;
import com.seltatro.obdadex.fx.GuiMessageHelper;

import java.util.List;

/**
 * Removes several items, each from its own map of the collector; undo adds them all back.
 */
public final class RemoveManyFromCollector extends Command {

	private final Collector collector_;
	private final List identifiables_;

	public RemoveManyFromCollector(Collector collector, List identifiables) {
		this(collector, identifiables, getStateDo());
	}

	public RemoveManyFromCollector(Collector collector, List identifiables, int state) {
		collector_ = collector;
		identifiables_ = identifiables;
		setState(state);
		setProps();
	}

	@Override
	public Command duplicate() {
		Command cmd = new RemoveManyFromCollector(collector_, identifiables_);
		cloneCommon(cmd);
		return cmd;
	}

	/**
	 * A failed removal is shown and the rest are still removed.
	 */
	@Override
	public void execute() {
		for (Object item : identifiables_) {
			Identifiable idf = (Identifiable) item;
			try {
				collector_.remove(idf.getMapName(), idf.getName());
			} catch (Exception e) {
				GuiMessageHelper.showInputErrMsg(null, "Remove Failed", e.getMessage());
			}
		}
	}

	@Override
	protected void setProps() {
		// The count is taken when the command is built, e.g. a list of three gives "Remove 3
		// items".
		String display = getDoPrefix() + "Remove " + identifiables_.size() + " items";
		putValue(NAME, display);
		putValue(SHORT_DESCRIPTION, display);
		putValue(LONG_DESCRIPTION, display);
	}

	@Override
	protected void undo() {
		for (Object item : identifiables_) {
			collector_.add((Identifiable) item);
		}
	}
}
