/*
 * Builds forward-engineering steps that add, drop or recreate a unique constraint on one table
 * from an old and a new constraint. getStep stores the pair in fields, and buildStepDisp chooses
 * an add, a remove, or an update. The update is a script that drops and re-adds the constraint
 * when needsUpdate finds their ADD CONSTRAINT texts differ. When the DBMS lacks unique-constraint
 * support, an add becomes a note-only script advising a unique index, and a remove yields null.
 */
package com.seltatro.obdadex.script.builder;

import com.seltatro.obdadex.db.script.IScriptBuilder;
import com.seltatro.obdadex.db.script.bldr.ScriptTextBldr;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.element.db.table.constraint.UniqueConstraint;
import com.seltatro.coreclasses.interfaces.IScript;
import com.seltatro.coreclasses.interfaces.IStep;
import com.seltatro.obdadex.element.id.Identifiable;
import com.seltatro.coreclasses.interfaces.implementation.BasicScript;
import com.seltatro.coreclasses.interfaces.implementation.BasicStep;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.option.OptionMgr;
import com.seltatro.obdadex.util.FileHelper;
import com.seltatro.obdadex.util.ResMgr;
import com.seltatro.obdadex.util.StrHelper;

import java.util.List;

public class UniqueConstaintScriptBldr implements IScriptBuilder {
	private JdbcConfig config;
	private Table table;
	private UniqueConstraint oldUC;
	private UniqueConstraint newUC;

	private OptionMgr forEngOptMgr_ = null;
	/**
	 * Renders a step as text so that needsUpdate can compare two constraints.
	 */
	private ScriptTextBldr scriptTextBldr = new ScriptTextBldr();

	private String newUcName;
	private String className;
	private String displayName;
	private String nameSuffix;
	
	public UniqueConstaintScriptBldr(Table table, JdbcConfig cfg) {
		super();
		this.table = table;
		this.config = cfg;
		this.className = UniqueConstraint.getClassName();
		this.displayName = table.getDisplayName(className);
	}
	
	@Override
	public void setForEngOptMgr(OptionMgr optionMgr) {
		forEngOptMgr_ = optionMgr;
	}


	@Override
	public IStep getStep(Identifiable old, Identifiable newItem) {
		oldUC = (UniqueConstraint) old;
		newUC = (UniqueConstraint) newItem;

		// Empty when the new side is null; the unique-index note also reads it.
		newUcName = newUC != null ? newUC.getName() : "";
		// Used in the add log entries and the update script label.
		nameSuffix = table.getDisplayName(className) + ": " + newUcName;
		return buildStepDisp();
	} 

	/*----
	 *  Step Builders 
	 *----
	 */

	private IStep buildStepDisp() {
		IStep step = null;
		//Has scripting for unique constraints been turned off
		if (!isScriptingOn())
			return null;

		if (oldUC == null && newUC == null) {
			// no step
			return null;
		}
		else if (oldUC == null) {
			step = getAddStep(newUC);
		}
		else if (newUC == null) {
			step = getRemoveStep();
		}
		else if (needsUpdate(oldUC, newUC)) {
			// When both constraints exist and needsUpdate finds no difference, step stays null, so
			// an unchanged constraint produces no step.
			step = getUpdateStep();
		}

		return step;
	} 

	@Override
	public boolean needsUpdate(Identifiable idfA, Identifiable idfB) {

		if (idfA == null && idfB == null)
			return false;
		else if (idfA == null)
			return true;
		else if (idfB == null)
			return true;


		// Compares the rendered ADD CONSTRAINT text of each side, so a change in the name, the
		// columns or the column order counts as an update.
		String execTextA = scriptTextBldr.asText(getAddStep((UniqueConstraint) idfA));
		String execTextB = scriptTextBldr.asText(getAddStep((UniqueConstraint) idfB));
		
		// Case matters only when the DBMS supports mixed-case names; uq_a and UQ_A differ there
		// but count as equal elsewhere.
		if (getIsCaseSensitive()) {
			return !(execTextA.equals(execTextB));
		} else {
			return !(execTextA.equalsIgnoreCase(execTextB));
		}
			
	}

	private String getAddStepNm(UniqueConstraint uc) {
		return FileHelper.getResource("add.label") + " " + getSimpleComment(uc);
	} 

	private boolean getIsCaseSensitive() {
		return config.supportsMixedCase();
	}

	private String getSimpleComment(UniqueConstraint uc) {
		String name = (uc != null) ? uc.getName() : "NULL";
		return table.getDisplayName(className) + ": " + name;
	} 
	
	/**
	 * @param idf the identifiable
	 * @return forward engineered name for the identifiable
	 */
	private String getForEngNm(Identifiable idf) {
		return config.getForEngNm(idf);
	} 

	private IStep getAddStep(UniqueConstraint uc) {

		if (!supportsUC())
			return useUniqueIndexMsgScript();

		// Column names keep the order of the constraint's columns and are joined as a CSV by the
		// config.
		List<String> colNms = StrHelper.getNamedNms(uc.getColumns());
		String execText = "ALTER TABLE " + getForEngNm(table) 
		+ "\n"
		+ "\tADD CONSTRAINT " + getForEngNm(uc) 
		+ " UNIQUE  (" + config.getFormattedCsv(colNms) + ")";

		// Collapses the two spaces after UNIQUE, and every other pair of spaces, into one in a
		// single pass; longer runs only shrink.
		execText = execText.replaceAll("  ", " ");

		IStep step = new BasicStep(getAddStepNm(uc), execText);

		//Log Label
		step.setLogEntry(ResMgr.getCommonValue("added.label") + " " + nameSuffix);
		return step;
	} 

	private IStep getRemoveStep() { 
		// Without unique-constraint support, no drop is built and the method returns null.
		if (!supportsUC())
			return null;

		// Requires a non-null oldUC stored by getStep.
		String oldUcNm = oldUC.getName();
		String execText = "ALTER TABLE " + getForEngNm(table) + 
				" DROP CONSTRAINT " + getForEngNm(oldUC); 
		IStep step = new BasicStep(FileHelper.getRes("remove.label")
				+ " " + displayName + ": " + oldUcNm,
				execText);

		//Log Label
		step.setLogEntry(ResMgr.getCommonValue("dropped.label") + " " + displayName + ": " + oldUcNm);
		return step;

	} 

	private IStep getUpdateStep() {
		// The drop comes before the add so that the constraint name is free when it is added
		// again.
		IScript script = new BasicScript(FileHelper.getResource("update.label") + nameSuffix);
		
		script.add(getRemoveStep());
		script.add(getAddStep(newUC));

		return script;
	} 

	/*----
	 *  Helpers
	 *- - --
	 */

	private boolean isScriptingOn() {
		return OptionMgr.getBoolValueSafe(forEngOptMgr_, 
				"forward.engineer.unique.constraints", true);
	}

	private boolean supportsUC() {
		// Support is decided by the DBMS object held in the config.
		return config.getDbms().supportsUniqueConstraint();
	}

	/**
	 * Returns a script whose single step carries the note only as its comment, naming the table in
	 * dot notation followed by newUcName.
	 */
	private IStep useUniqueIndexMsgScript() {
		String dbmsNm = config.getDbms().getName();
		String cmm =
				"NOTE: " + dbmsNm + " implements unique constraints as unique indexes. \n"
				+ "Please use a unique index instead of the unique constraint: " 
				+ table.getDotNote() +"."+ newUcName;

		IScript script = new BasicScript(getAddStepNm(newUC), cmm);

		IStep step = new BasicStep(getAddStepNm(newUC));
		step.setComment(cmm);

		script.add(step);

		return script;
	}
}
