package com.seltatro.obdadex.script.builder;

import com.seltatro.obdadex.db.script.IScriptBuilder;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.ForeignKey;
import com.seltatro.obdadex.element.db.Index;
import com.seltatro.obdadex.element.db.PrimaryKey;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.coreclasses.interfaces.IScript;
import com.seltatro.coreclasses.interfaces.IStep;
import com.seltatro.obdadex.element.id.Identifiable;
import com.seltatro.coreclasses.element.StringPair;
import com.seltatro.coreclasses.interfaces.implementation.BasicScript;
import com.seltatro.coreclasses.interfaces.implementation.BasicStep;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.option.OptionMgr;
import com.seltatro.obdadex.script.JdbcScriptCtrl;
import com.seltatro.obdadex.script.misc.MySQL_DependentFkCtrl;
import com.seltatro.obdadex.script.pair.TablePair;
import com.seltatro.obdadex.util.FileHelper;
import com.seltatro.obdadex.util.ResMgr;
import com.seltatro.obdadex.util.StrHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ForeignKeyScriptBuilder implements IScriptBuilder{

	private JdbcConfig config_;
	private Database db_;
	private ForeignKey oldForeignKey_;
	private ForeignKey newForeignKey_;
	private String newForeignKeyName_;
	private OptionMgr forEngOptMgr_ = null;
	private TableScriptBuilder tblScriptBldr_ = null;
	private RenameScriptUtil renameScriptUtil_ = new RenameScriptUtil();
	private CommentScriptBldr commentBldr_;
	private JdbcScriptCtrl scriptCtrl_ = new JdbcScriptCtrl();
	private String className_;
	private String nameSuffix_;
	private String displayName_;
	private String fkClz_ = "ForeignKey";
	private boolean caseSens_ = false;

	public ForeignKeyScriptBuilder(Database db, JdbcConfig config){
		db_ = db;
		config_ = config;
		className_ = ForeignKey.getClassName();
		displayName_ = db_.getDisplayName(this.className_);
		tblScriptBldr_ = new TableScriptBuilder(this.db_, this.config_);
		commentBldr_ = new CommentScriptBldr(this.config_);
		caseSens_ = config_.supportsMixedCaseTableName();
	}

	public void setRenameScriptUtil(RenameScriptUtil renameScriptUtil){
		renameScriptUtil_ = renameScriptUtil;
	}

	public void setTableScriptBldr(TableScriptBuilder tblScriptBldr){
		tblScriptBldr_ = tblScriptBldr;
	}

	@Override
	public IStep getStep(Identifiable oldItem, Identifiable newItem){
		oldForeignKey_ = (ForeignKey)oldItem;
		newForeignKey_ = (ForeignKey)newItem;
		// nameSuffix_ is set from the new key only, so a remove step has a "NULL" suffix in
		// getSimpleComment.
		newForeignKeyName_ = (newForeignKey_ != null ? newForeignKey_.getName() : "");
		nameSuffix_ = getSimpleComment(newForeignKey_);
		return buildStepDisp();
	}

	private IStep buildStepDisp(){
		IStep step = null;
		// When the foreign key scripting option is off, no step is produced for any pair.
		if (!this.isFkScriptingEnabled()){
			return null;
		}
		// Exactly one side missing means add or remove; both present gives an update step only
		// when their ADD text differs, otherwise null.
		if (oldForeignKey_ != null || newForeignKey_ != null){
			// check that the DBMS supports foreign keys.
			boolean supportsTable = config_.supportsForeignKey();
			if (supportsTable){
				if (oldForeignKey_ == null){
					step = getAddStep(newForeignKey_);
				} else if (newForeignKey_ == null){
					step = getRemoveStep();
				} else if (needsUpdate(oldForeignKey_, newForeignKey_)){
					step = getUpdateStep();
				}
			}
		}
		return step;
	}

	@Override
	public boolean needsUpdate(Identifiable idfA, Identifiable idfB){
		if (idfA == null && idfB == null){
			return false;
		}
		if (idfA == null){
			return true;
		}
		if (idfB == null){
			return true;
		}

		// Two keys are compared by the text of their ADD statements, so any difference in table,
		// column, parent or action rendering counts as a change, and a difference the text does
		// not show counts as none.
		String execTextA = (String)getAddStep((ForeignKey)idfA).getExecuteObject();
		String execTextB = (String)getAddStep((ForeignKey)idfB).getExecuteObject();
		boolean needsUpdate = false;
		// Text is compared case-sensitively only on a DBMS with mixed-case support that is not
		// MySQL; otherwise a change in letter case alone needs no update.
		if (config_.supportsMixedCase() && !config_.isMySql()){
			needsUpdate = !execTextA.equals(execTextB);
		} else {
			needsUpdate = !execTextA.equalsIgnoreCase(execTextB);
		}
		return needsUpdate;
	}

	@Override
	public void setForEngOptMgr(OptionMgr optionMgr){
		forEngOptMgr_ = optionMgr;
	}

	private String getForEngNm(Identifiable idf){
		return config_.getForEngNm(idf);
	}

	private String getSimpleComment(ForeignKey fk){
		String fkName = (fk != null? fk.getName() : "NULL");
		return db_.getDisplayName(className_) + ": " + fkName;
	}

	/**
	 * Builds the comment steps for the foreign keys of a design table.
	 * @param svrTbl server table
	 * @param desTbl Design table
	 * @param fksDrop list of foreign keys that will be dropped for table. A dropped foreign key is treated
	 * as having no existing comment, since it is re-created.
	 * @param tblRebuilt true if dependent foreign keys of the table are dropped and re-added
	 * @return List of comment steps
	 */
	private List getCommentStepsMany(Table svrTbl, Table desTbl, Collection fksDrop, boolean tblRebuilt){
		List steps = new ArrayList();
		// MySQL and MS Access get no foreign key comments, so an empty list is returned.
		if (config_.isMySql() || config_.isMsAccess()){
			return steps; //don't comment columns or tables
		}

		if (!this.isFkScriptingEnabled()){
			return steps;
		}

		Iterator itFks = desTbl.values(fkClz_).iterator();
		while (itFks.hasNext()){
			ForeignKey fkNew = (ForeignKey)itFks.next();
			String fkName = fkNew.getName();
			ForeignKey fkOld = null;
			if (!tblRebuilt && svrTbl != null){
				// If table not rebuilt, compare against the foreign key of the server table.
				fkOld = (svrTbl.contains(fkClz_, fkName) ? svrTbl.getForeignKey(fkName) : null);
			}
			Table childTable = fkNew.getChdTbl();

			boolean isDropped = false;

			Iterator itDrops = fksDrop.iterator();
			// A design key whose dot notation matches a dropped key, ignoring case, is compared
			// against no old comment so its comment is written again.
			while (itDrops.hasNext() && !isDropped){
				ForeignKey fkDrop = (ForeignKey)itDrops.next();
				String dropDotNote = fkDrop.getDotNote();
				String fkDotNote = fkNew.getDotNote();
				isDropped = fkDotNote.equalsIgnoreCase(dropDotNote);
			}
			if (isDropped){
				fkOld = null;
			}
			// See if comment changed
			IStep step = commentBldr_.getStep(fkOld, fkNew, childTable);
			if (step != null){
				steps.add(step);
			}
		}

		// Add a heading comment to the first step.
		ScriptUtil.addCmmToFirst(steps, "Set Foreign Key Comments");
		return steps;
	}

	private IStep getAddStep(ForeignKey fk){
		String nm = ResMgr.getCommonValue("add.label") + " " + nameSuffix_;
		String execText = "ALTER TABLE" + " " + getForEngNm(fk.getChdTbl()) + " " +
						"ADD" + " " + "CONSTRAINT" + " " + getForEngNm(fk) +
						"\n\t" + "FOREIGN" + " " + "KEY" +
						" " + "(" + config_.getFormattedCsv(fk.getChildColumnsOld()) + ")" + " " +
						"REFERENCES" + " " + getForEngNm(fk.getParTbl()) + " " + "(" + config_.getFormattedCsv(fk.getParentColumnsOld()) + ")" +
						getDeleteActionStr(fk);
		IStep fkStep = new BasicStep(nm, execText.trim());
		fkStep.setComment(nm);
		fkStep.setLogEntry(ResMgr.getCommonValue("added.label") + " " + nameSuffix_);
		return fkStep;
	}

	private IStep getRemoveStep(){ // this method executes on server table
		String fkOldName = getForEngNm(oldForeignKey_);
		// MySQL drops a key with DROP FOREIGN KEY, while others use DROP CONSTRAINT.
		String constraintStr = (config_.getDbms().isMySql() ? "FOREIGN KEY" : "CONSTRAINT");
		String execText = "ALTER TABLE" + " " + getForEngNm(oldForeignKey_.getChdTbl()) +
						" " + "DROP" + " " +
						constraintStr +
						" " + fkOldName;

		IStep step = new BasicStep(ResMgr.getCommonValue("remove.label") + " " + fkOldName, execText);
		step.setLogEntry(ResMgr.getCommonValue("dropped.label") + " " + displayName_ + ":" + " " + fkOldName);
		return step;
	}

	/**
	 * An update is a drop of the server key followed by an add of the design key, in that order,
	 * because the names can be the same.
	 */
	private IStep getUpdateStep(){
		IScript script = new BasicScript(FileHelper.getResource("update.label") + " " + nameSuffix_);
		script.add(getRemoveStep());
		script.add(getAddStep(newForeignKey_));
		if (script.hasSubSteps()){
			return script;
		} else {
			return null;
		}
	}

	private String getDeleteActionStr(ForeignKey fk){
		String str = "";
		// MS Access gets no referential action clauses at all.
		if (!config_.isMsAccess()){
			String onUpdStr = "ON UPDATE " + fk.getUpdateActionStr() + " ";
			String onDelStr = "ON DELETE " + fk.getDeleteActionStr();
			if (config_.isOracle()){
				onUpdStr = "";
				int onDelId = fk.getDeleteActionId();
				// Oracle has no ON UPDATE clause, and for delete action id 3 the ON DELETE clause
				// is also left out.
				if (onDelId == 3){
					onDelStr = "";
				}
			}
			str = "\n\t" + onUpdStr + onDelStr;
		}
		return str;
	}

	private List getFksNeedUpdateName(List commonFkNms, Table svrTbl, Table desTbl){
		// Collect the names of common foreign keys whose definitions differ.
		List needUpdateNames = new ArrayList();
		Iterator it = commonFkNms.iterator();
		while (it.hasNext()){
			String fkName = (String)it.next();
			ForeignKey fkOld = svrTbl.getForeignKey(fkName);
			ForeignKey fkNew = desTbl.getForeignKey(fkName);
			if(needsUpdate(fkOld, fkNew)){
				needUpdateNames.add(fkName);
			}
		}
		return needUpdateNames;
	}

	/**
	 * Associates the Design Fk name with random name in server database matching props
	 * @param svrTbl server table
	 * @param desTbl Design table
	 * @return List of StringPair elements with old name in strA, new name strB
	 */
	public List getMysqlRandomNmPairs(Table svrTbl, Table desTbl){
		List matchedPairs = new ArrayList();
		List newDbFks = desTbl.values(fkClz_);
		List oldDbFks = svrTbl.values(fkClz_);
		Iterator it = oldDbFks.iterator();
		while (it.hasNext()){
			ForeignKey oldFk = (ForeignKey)it.next();
			boolean found = false;
			Iterator newIt = newDbFks.iterator();
			while (!found && newIt.hasNext()){
				ForeignKey newFk = (ForeignKey)newIt.next();
				// Each server key pairs with the first matching design key only; an unmatched
				// server key gives no pair.
				if (newFk.equalsMySqlOld(oldFk)){
					found = true;
					// Pairs are stored in lowercase so they match the lowercased names from
					// checkLowerCaseSet.
					StringPair pair = new StringPair(oldFk.getName().toLowerCase(), newFk.getName().toLowerCase());
					matchedPairs.add(pair);
				}
			}
		}
		return matchedPairs;
	}

	private boolean usesRandomNames(Database oldDb){
		boolean usesRandom = false;
		List fks = oldDb.getAllForeignKeys();
		List fkNms = StrHelper.getNamedNms(fks);
		Collections.sort(fkNms);
		if (!fkNms.isEmpty()){
			String firstFk = (String)fkNms.get(0);
			// The server is treated as using generated names only when the alphabetically first
			// named foreign key starts with "0_"; an empty list means plain names.
			usesRandom = firstFk.indexOf("0_") == 0;
		}
		return usesRandom;
	}

	/**
	 * Get a map containing the needed remove and add foreign key scripts.
	 * @param oldDb server database
	 * @param newDb design database
	 * @return Map with add and drop Scripts as IScript objects
	 */
	public Map getUpdateScripts(Database oldDb, Database newDb){
		Map scripts = new HashMap();
		if (!this.isFkScriptingEnabled()){
			scripts.put("Remove Script", null);
			scripts.put("Add Script", null);
		}
		// The map built above is discarded: the regular scripts are returned whether or not
		// foreign key scripting is enabled, and the disabled check then happens per step in
		// buildStepDisp.
		return getUpdateScriptsRegular(oldDb, newDb);
	}

	public Map getUpdateScriptsRegular(Database oldDb, Database newDb){
		Map scripts = new HashMap();
		boolean usesRandomNms = this.usesRandomNames(oldDb);
		List removeFksRaw = new ArrayList();
		List addFksRaw = new ArrayList();
		List dependentFksDropRaw = new ArrayList();
		List dependentFksReAddRaw = new ArrayList();
		List cmmSteps = new ArrayList();
		tblScriptBldr_.setRenameScriptUtil(renameScriptUtil_);
		List tblPairs = renameScriptUtil_.getTablePairs(true);

		Iterator itTblPairs = tblPairs.iterator();
		while (itTblPairs.hasNext()){
			TablePair tblPair = (TablePair)itTblPairs.next();
			Table svrTbl = tblPair.getSvrTable();
			Table desTbl = tblPair.getDesignTable();
			// Random-name pairs are looked up only when the server uses generated names and both
			// sides of the pair exist; a null list makes getAddDropFks match foreign keys by name
			// instead.
			List randomFkNmPairs = (usesRandomNms && !tblPair.getHasNull() ? this.getMysqlRandomNmPairs(svrTbl, desTbl) : null);
			List fksDrop = new ArrayList();
			// Get preliminary add and drop Fks
			Map addDropFksMap = getAddDropFks(oldDb, tblPair, randomFkNmPairs);
			if (addDropFksMap != null){
				fksDrop = (List)addDropFksMap.get("Remove Script");
				removeFksRaw.addAll(fksDrop);
				addFksRaw.addAll((List)addDropFksMap.get("Add Script"));
			}

			boolean tblRebuilt = false;
			if (!tblPair.getHasNull()){
				Map dependentFksMap = getDependentFks(tblScriptBldr_, oldDb, newDb, svrTbl, desTbl, randomFkNmPairs);
				Collection collRemove = (Collection)dependentFksMap.get("Remove Script");
				Collection collReAdd = (Collection)dependentFksMap.get("Add Script");
				dependentFksDropRaw.addAll(collRemove);
				dependentFksReAddRaw.addAll(collReAdd);
				// Any dependent drop for this table marks it as rebuilt, which makes the comment
				// steps ignore the server comments, since those keys are re-created.
				tblRebuilt = !collRemove.isEmpty();
			} // else can't know about dependent references or alters if has Null entries

			if (desTbl != null){
				cmmSteps.addAll(getCommentStepsMany(svrTbl, desTbl, fksDrop, tblRebuilt));
			}
		}
		// Merge dependent fks and remove duplicates
		removeFksRaw.addAll(dependentFksDropRaw);
		addFksRaw.addAll(dependentFksReAddRaw);
		List removeFks = removeDupFks(oldDb, removeFksRaw);
		List addFks = removeDupFks(newDb, addFksRaw);

		IScript removeManyScript = getRemoveManyScript(removeFks);
		IScript addManyScript = getAddManyScript(addFks);
		scripts.put("Remove Script", removeManyScript);
		scripts.put("Add Script", addManyScript);

		// Set comments
		if (!cmmSteps.isEmpty()){
			IScript cmmScript = new BasicScript("Foreign Key Comments");
			Iterator itCmm = cmmSteps.iterator();
			while (itCmm.hasNext()){
				IStep cmmStep = (IStep)itCmm.next();
				cmmScript.add(cmmStep);
			}
			// Append the comments to the add script.
			if (addManyScript != null){
				// Comments go after the adds because they need the keys to exist; with no add
				// script they become the add script.
				ScriptUtil.addNotNullStep(addManyScript, cmmScript);
			} else {
				scripts.put("Add Script", cmmScript);
			}

		}
		return scripts;
	}

	public Map getAddDropFks(Database oldDb, TablePair tblPair, List randomFkNmPairs){
		Map addDropFksMap = new HashMap();
		Table svrTbl = tblPair.getSvrTable();
		Table desTbl = tblPair.getDesignTable();
		List svrFkNms = (svrTbl != null ? new ArrayList(svrTbl.getKeys(fkClz_)) : new ArrayList());
		List desFkNms = (desTbl != null ? new ArrayList(desTbl.getKeys(fkClz_)) : new ArrayList());

		// Names are lowercased on MySQL, PostgreSQL and Oracle so that the name set operations
		// below ignore case there.
		List fksOld = checkLowerCaseSet(svrFkNms);
		List fksNew = checkLowerCaseSet(desFkNms);

		if (!fksOld.isEmpty() || !fksNew.isEmpty()){
			// Get the common fk names.
			List fksCommon = new ArrayList(fksNew);
			fksCommon.retainAll(fksOld);

			List fksNotNeeded = new ArrayList(fksOld);
			List fksNewAdd = new ArrayList(fksNew);

			if (randomFkNmPairs != null){
				// With random names, a server key paired to a design key is neither dropped nor
				// added; item 1 holds the old lowercase name and item 2 the new one.
				fksNotNeeded.removeAll(StringPair.getItemList(randomFkNmPairs, 1));
				fksNewAdd.removeAll(StringPair.getItemList(randomFkNmPairs, 2));
			} else {
				fksNotNeeded.removeAll(fksNew);
				fksNewAdd.removeAll(fksOld);
			}

			Set fksDrop = new HashSet(fksNotNeeded);
			Set fksAdd = new HashSet(fksNewAdd);

			// Now get fks that are common and are not identical
			List fkNamesNeedingUpdate = getFksNeedUpdateName(fksCommon, svrTbl, desTbl);
			// A common key whose definition changed is dropped and then added again by name, since
			// there is no in-place alter.
			fksDrop.addAll(fkNamesNeedingUpdate);
			fksAdd.addAll(fkNamesNeedingUpdate);

			// Convert back to fk objects
			List fksDropObj = getFksFromNames(svrTbl, new ArrayList(fksDrop));
			List fksAddObj = getFksFromNames(desTbl, new ArrayList(fksAdd));

			addDropFksMap.put("Remove Script", fksDropObj);
			addDropFksMap.put("Add Script", fksAddObj);
		} else {
			// A table pair with no foreign keys on either side gives null, which the caller skips.
			return null;
		}
		return addDropFksMap;
	}

	/**
	 * Gets the Map with Collections under Remove and Add Script keys that need to be re-added because primary key broke in parent table. In MySQL, all indexed columns must not be compromised
	 * in dependent columns.
	 * @param tblScriptBldr object used to get table script (to know if table dropped/created or not)
	 * @param oldDb old db - references to modified table still
	 * @param newDb new db which would cover parent tables that were added, and where columns that are parent references that are part of indexes not registered in old DB
	 * @param svrTbl server table
	 * @param desTbl Design table
	 * @return Map with two keys 'Add Script' and 'Remove Script'. Values are the fk objects from server or Design with collections of Fk objects
	 */
	private Map getDependentFks(TableScriptBuilder tblScriptBldr, Database oldDb, Database newDb, Table svrTbl, Table desTbl, List randomFkNmPairs){
		Map dependentMap = new HashMap();
		dependentMap.put("Remove Script", new ArrayList());
		dependentMap.put("Add Script", new ArrayList());

		List dependentFksOld = new ArrayList();
		List dependentFksNew = new ArrayList();

		String forEngTblNmLc = config_.getForEngNm(desTbl).toLowerCase();

		// determine if there is a table script involving rebuild
		IStep tableStep = tblScriptBldr.getStep(svrTbl, desTbl);
		String execText = this.getExecText(tableStep).toLowerCase();
		// A rebuild is detected only when the table step's lowercased text contains "create table
		// <name>" followed directly by a newline; any other layout of that statement counts as no
		// rebuild.
		boolean isRebuilt = execText.indexOf("create table " + forEngTblNmLc + "\n") >= 0;

		if (isRebuilt){
			// Table is rebuilt: the foreign keys connected to the server table must be dropped.
			dependentFksOld.addAll(oldDb.getForeignKeyUtil().getFksForTable(svrTbl, 1));
			dependentFksOld.addAll(oldDb.getForeignKeyUtil().getFksForTable(svrTbl, 0));
			dependentMap.put("Remove Script", dependentFksOld);
		} else if (config_.isMySql()){
			// Check that change in primary key or indexes is not breaking existing references that must be dropped.
			dependentFksOld = PrimaryKeyScriptBuilder.getMySqlPkDependentFks(config_, oldDb, newDb, svrTbl, desTbl);
			List<ForeignKey> indexDependentFks = MySQL_DependentFkCtrl.getIndexDependentFks(config_, oldDb, newDb, svrTbl, desTbl);
			dependentFksOld.addAll(indexDependentFks);
			dependentMap.put("Remove Script", dependentFksOld);
		}

		boolean usesRandomNms = (randomFkNmPairs != null);

		// Find the design foreign keys matching the dropped dependent ones, to re-add them
		dependentFksNew = getMatchingNewFks(newDb, dependentFksOld, usesRandomNms);
		dependentMap.put("Add Script", dependentFksNew);
		return dependentMap;
	}

	/**
	 * Keys are merged by dot notation and then fetched again from the given database, so each
	 * returned object belongs to that database; the result is sorted by the keys' natural order.
	 */
	private List removeDupFks(Database db, List fks){
		List noDupsList = new ArrayList();
		Set dotNoteSet = new HashSet();
		Iterator itAll = fks.iterator();
		while (itAll.hasNext()){
			ForeignKey fk = (ForeignKey)itAll.next();
			dotNoteSet.add(fk.getDotNote());
		}
		// Now convert set back to fk
		Iterator itDotNote = dotNoteSet.iterator();
		while (itDotNote.hasNext()){
			String dotNote = (String)itDotNote.next();
			ForeignKey fkOut = db.getForeignKeyUtil().getFkFromDotNote(dotNote);
			noDupsList.add(fkOut);
		}
		Collections.sort(noDupsList);
		return noDupsList;
	}

	private List getFksFromNames(Table tbl, List fkNames){
		List namesSorted = new ArrayList(fkNames);
		// Sorting ignores case so the script order is stable whatever the name case; a name
		// missing from the table adds null.
		Collections.sort(namesSorted, String.CASE_INSENSITIVE_ORDER);

		List fks = new ArrayList();
		Iterator it = namesSorted.iterator();
		while (it.hasNext()){
			fks.add(tbl.getForeignKey((String)it.next()));
		}
		return fks;
	}

	private List getMatchingNewFks(Database newDb, List oldFks, boolean usesRandomFkNms){
		List matchedFks = new ArrayList();
		Iterator itOldFks = oldFks.iterator();
		while (itOldFks.hasNext()){
			ForeignKey oldFk = (ForeignKey)itOldFks.next();
			ForeignKey matchedFk = null;
			Table oldChdTbl = oldFk.getChdTbl();
			TablePair tblPair = renameScriptUtil_.getTablePair(oldChdTbl.getSchema(), oldChdTbl.getName());
			if (tblPair != null && !tblPair.getHasNull()){
				Table svrTbl = tblPair.getSvrTable();
				Table desTbl = tblPair.getDesignTable();
				String oldFkNm = oldFk.getName();
				// On a DBMS without mixed-case table names, the lookup name is lowercased to match
				// the stored design keys.
				String findNm = (caseSens_ ? oldFkNm : oldFkNm.toLowerCase());
				if (usesRandomFkNms){
					List randomFkNmPairs = this.getMysqlRandomNmPairs(svrTbl, desTbl);
					StringPair strPair = StringPair.getMatch(randomFkNmPairs, oldFkNm, 1);
					if (strPair != null){
						findNm = strPair.getStrB();
					}
				}
				if (desTbl.contains(fkClz_, findNm)){
					matchedFk = desTbl.getForeignKey(findNm);
					matchedFks.add(matchedFk);
				}
			}
		}
		return matchedFks;
	}

	private List getNamesFromFks(List fks){
		List names = new ArrayList();
		Iterator it = fks.iterator();
		while (it.hasNext()){
			ForeignKey fk = (ForeignKey)it.next();
			names.add(fk.getName());
		}
		return names;
	}

	private String getExecText(IStep step){
		String execText = "";
		if (step != null){
			if (step instanceof IScript){
				execText = this.scriptCtrl_.asRunnableText((IScript)step);
			} else {
				Object execObj = step.getExecuteObject();
				if (execObj instanceof String){
					execText = execObj.toString();
				}
			}
		}
		// Without mixed-case support the text is lowercased here so later text searches do not
		// depend on case.
		if (!config_.supportsMixedCase()){
			execText = execText.toLowerCase();
		}
		return execText;
	}

	/**
	 * Converts the names to lowercase for MySQL, PostgreSQL and Oracle
	 * @param names original collection of String names
	 * @return List of string values, lowercase for those DBMSs
	 */
	private List checkLowerCaseSet(Collection names){
		if (!config_.isMySql() && !config_.isPsql() && !config_.isOracle()){
			return new ArrayList(names);
		}
		List lcList = new ArrayList();
		Iterator it = names.iterator();
		while (it.hasNext()){
			String lcStr = ((String)it.next()).toLowerCase();
			lcList.add(lcStr);
		}
		return lcList;
	}

	public IScript getRemoveManyScript(Collection fks){

		String removeFksNm = ResMgr.getAppResourceValue("foreignKey.remove.comment");
		IScript script = new BasicScript(removeFksNm, "\n" + StrHelper.getSectionStringShort(removeFksNm));

		Iterator it = fks.iterator();
		while (it.hasNext()){
			ForeignKey fk = (ForeignKey)it.next();
			IStep step = getStep(fk, null);
			ScriptUtil.addNotNullStep(script, step);
		}
		// An empty script is returned as null so the caller can skip it.
		if (script.hasSubSteps()){
			return script;
		} else {
			return null;
		}
	}

	public IScript getAddManyScript(List fks){
		String addFksNm = ResMgr.getAppResourceValue("foreignKey.add.comment");
		IScript script = new BasicScript(addFksNm, "\n" + StrHelper.getSectionStringShort(addFksNm));

		Iterator it = fks.iterator();
		while (it.hasNext()){
			ForeignKey fk = (ForeignKey)it.next();
			IStep step = getStep(null, fk);
			ScriptUtil.addNotNullStep(script, step);
		}
		if (script.hasSubSteps()){
			return script;
		} else {
			return null;
		}
	}

	public boolean hasIndexOrPk(Table table, String columnsCsv){
		boolean found = false;
		Iterator it = table.values(Index.getClassName()).iterator();
		while (it.hasNext()){
			Index idx = (Index)it.next();
			String idxColsCsv = idx.getIndexColumnDdlTextsCSV();
			// Column lists must match an index exactly, ignoring case, in the same order; the
			// primary key is checked only if no index matches.
			if (columnsCsv.equalsIgnoreCase(idxColsCsv)){
				found = true;
			}
		}
		if (!found){
			// check primary key too
			PrimaryKey pk = table.getPrimaryKey();
			if (pk != null){
				String pkCsv = pk.getColumnsCsv();
				if (columnsCsv.equalsIgnoreCase(pkCsv)){
					found = true;
				}
			}
		}
		return found;
	}

	private boolean isFkScriptingEnabled(){
		// Scripting is on by default when no option manager is set.
		return OptionMgr.getBoolValueSafe(forEngOptMgr_, "forward.engineer.foreignKeys", true);
	}
}
