package com.seltatro.obdadex.db.script.bldr;

import com.seltatro.coreclasses.interfaces.IScript;
import com.seltatro.coreclasses.interfaces.IStep;

/**
 * Gives the executable text of a step: its execute String, or for a script the
 * texts of its sub steps in order, one per line. Skipped steps and steps without
 * executable text add nothing.
 */
public class ScriptTextBldr
{
	public String asText(IStep step)
	{
		StringBuilder text = new StringBuilder();
		this.appendText(text, step);
		// trim also drops the final newline.
		return text.toString().trim();
	}

	private void appendText(StringBuilder text, IStep step)
	{
		// Skipping a script skips all its sub steps.
		if (step == null || step.getSkip())
		{
			return;
		}
		if (step instanceof IScript)
		{
			for (Object subStep : ((IScript) step).values())
			{
				// Each sub step must be an IStep. Nested scripts are flattened in order.
				this.appendText(text, (IStep) subStep);
			}
			return;
		}
		Object execObj = step.getExecuteObject();
		// Execute objects that are not Strings add nothing.
		if (execObj instanceof String)
		{
			text.append(execObj).append('\n');
		}
	}
}
