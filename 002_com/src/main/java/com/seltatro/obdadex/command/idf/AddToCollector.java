/*
 * Adds one item through the collector's own check and keeps in added_ whether that check passed.
 * Undo removes the item by map and name only when added_ is set, so undoing a refused add leaves
 * any item already held under that name in place. duplicate carries added_ across, because the
 * chain undoes a copy rather than the command that ran.
 */
package com.seltatro.obdadex.command.idf;

import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.obdadex.command.core.Command;
import com.seltatro.obdadex.element.id.Collector;
import com.seltatro.obdadex.element.test.ITestResult;
import com.seltatro.obdadex.fx.GuiMessageHelper;

/**
 * Adds an item to a collector; undo removes it again by its map and name.
 */
public final class AddToCollector extends Command {

	private final Collector collector_;
	private final Identifiable idf_;
	private boolean added_;

	public AddToCollector(Collector collector, Identifiable idf) {
		this(collector, idf, getStateDo());
	}

	public AddToCollector(Collector collector, Identifiable idf, int state) {
		collector_ = collector;
		idf_ = idf;
		setState(state);
		setProps();
	}

	@Override
	public Command duplicate() {
		AddToCollector cmd = new AddToCollector(collector_, idf_);
		cmd.added_ = added_;
		cloneCommon(cmd);
		return cmd;
	}

	/**
	 * The collector checks the item; a refusal is shown to the user.
	 */
	@Override
	public void execute() {
		ITestResult testResult = collector_.add(idf_);
		// added_ is set on every execute, so a redo that is refused clears it.
		added_ = testResult.getPassed();
		if (!testResult.getPassed()) {
			GuiMessageHelper.showInputErrMsg(null, testResult);
		}
	}

	@Override
	protected void setProps() {
		String display = getDoPrefix() + "Add " + idf_.getName();
		putValue(NAME, display);
		putValue(SHORT_DESCRIPTION, display);
		putValue(LONG_DESCRIPTION, display);
	}

	@Override
	protected void undo() {
		if (added_) {
			collector_.remove(idf_.getMapName(), idf_.getName());
		}
	}
}
