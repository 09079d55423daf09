package com.seltatro.obdadex.script.builder;

import com.seltatro.coreclasses.element.StringPair;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.interfaces.IScript;
import com.seltatro.coreclasses.interfaces.IStep;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.interfaces.implementation.BasicScript;
import com.seltatro.coreclasses.interfaces.implementation.BasicStep;
import com.seltatro.coreclasses.option.IOptionMgr;
import com.seltatro.coreclasses.script.IScriptBuilder;
import com.seltatro.coregui.option.BasicOptionMgr;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.ForeignKey;
import com.seltatro.obdadex.object.Index;
import com.seltatro.obdadex.object.PrimaryKey;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.script.JdbcScriptCtrl;
import com.seltatro.obdadex.script.pair.TablePair;
import com.seltatro.obdadex.security.App;
import com.seltatro.util.FileHelper;
import com.seltatro.util.ResMgr;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Script builder object for foreign keys.
 */
public final class ForeignKeyScriptBuilder implements IScriptBuilder {
	/**
	 * Constructor
	 * @param db Database
	 * @param config configuration information about the database
	 */
	public ForeignKeyScriptBuilder(Database db, JdbcConfig config) {
		db_ = db;
		config_ = config;
		dbmsId_ = config_.getDbmsId();
		className_ = ForeignKey.getClassName();
		displayName_ = db_.getDisplayName(className_);
		tblScriptBldr_ = new TableScriptBuilder(db_, config_);
		commentBldr_ = new CommentScriptBldr(config_);
		caseSens_ = config_.supportsMixedCaseTableName();
	}

	/**
	 * @param renameScriptUtil rename script utility for rename operations.
	 */
	public void setRenameScriptUtil(RenameScriptUtil renameScriptUtil) {
		renameScriptUtil_ = renameScriptUtil;
	}

	public void setTableScriptBldr(TableScriptBuilder tblScriptBldr) {
		tblScriptBldr_ = tblScriptBldr;
	}

	/**
	 * Gets the step that will create, drop, or alter the old key to the new.
	 */
	public IStep getStep(Identifiable oldKey, Identifiable newKey) {
		// The keys are kept in fields because getAddStep, getRemoveStep and getUpdateStep read
		// them from there; each call overwrites the previous key's state, so this builder must not
		// be shared across threads.
		oldForeignKey_ = (ForeignKey) oldKey;
		newForeignKey_ = (ForeignKey) newKey;

		newForeignKeyName_ = "";
		if (newForeignKey_ != null) {
			newForeignKeyName_ = newForeignKey_.getName();
		}

		// Computed before buildStepDisp because getAddStep and getUpdateStep use nameSuffix_ for
		// the step label, giving "ForeignKey: NULL" style text when the new key is null.
		nameSuffix_ = getSimpleComment(newForeignKey_);

		return buildStepDisp();
	}

	private IStep buildStepDisp() {
		IStep step = null;

		if (!isFkScriptingEnabled()) {
			return null;
		}

		if (oldForeignKey_ == null && newForeignKey_ == null) {
			return null;
		}

		if (config_.supportsForeignKey()) {
			if (oldForeignKey_ == null) {
				step = getAddStep(newForeignKey_);
			} else if (newForeignKey_ == null) {
				step = getRemoveStep();
			} else if (needsUpdate(oldForeignKey_, newForeignKey_)) {
				step = getUpdateStep();
			}
		}

		return step;
	}

	/**
	 * Need for synchronize, determines if there's a difference between key
	 * objects.
	 */
	public boolean needsUpdate(Identifiable oldKey, Identifiable newKey) {
		boolean diff = false;

		if (oldKey == null && newKey == null) {
			// Nothing to do.
		} else if (oldKey == null) {
			diff = true;
		} else if (newKey == null) {
			diff = true;
		} else {
			// Two keys differ exactly when the ADD CONSTRAINT statements generated for them
			// differ, so any attribute that reaches the SQL (columns, tables, name, update and
			// delete actions) counts as a change.
			String oldStr = (String) getAddStep((ForeignKey) oldKey).getExecuteObject();
			String newStr = (String) getAddStep((ForeignKey) newKey).getExecuteObject();

			int i = 0;

			// Case counts only when the DBMS supports mixed case and is not id 0; otherwise "FK_A"
			// and "fk_a" produce equal scripts and no update.
			if (config_.supportsMixedCase() && dbmsId_ != 0) {
				// Case sensitive comparison of the add scripts, except for MySQL.
				diff = !oldStr.equals(newStr);
			} else {
				diff = !oldStr.equalsIgnoreCase(newStr);
			}
		}

		return diff;
	}

	public void setForEngOptMgr(IOptionMgr optionMgr) {
		forEngOptMgr_ = optionMgr;
	}

	private String getForEngNm(Identifiable identifiable) {
		return config_.getForEngNm(identifiable);
	}

	private String getSimpleComment(ForeignKey fk) {
		String fkName = "NULL";
		if (fk != null) {
			fkName = fk.getName();
		}

		return db_.getDisplayName(className_) + ": " + fkName;
	}

	/**
	 * @param ignoreOld Skips checking the old key for comment changes.
	 */
	private List getCommentStepsMany(Table svrTbl, Table designTable,
			Collection dropFks, boolean ignoreOld) {
		List steps = new ArrayList();
		// DBMS ids 0 and 2 never receive foreign key comment steps, whatever the tables contain.
		if (dbmsId_ == 0 || dbmsId_ == 2) {
			// No comment steps for these database types.
			return steps;
		}

		if (!isFkScriptingEnabled()) {
			return steps;
		}

		List fks = designTable.values(fkClz_);
		for (Iterator i = fks.iterator(); i.hasNext();) {
			ForeignKey design = (ForeignKey) i.next();
			String key = design.getName();
			ForeignKey oldFk = null;

			if (!ignoreOld && svrTbl != null) {
				if (svrTbl.contains(fkClz_, key)) {
					oldFk = svrTbl.getForeignKey(key);
				}
			}

			Table newTbl = design.getChdTbl();

			// Keys that are dropped and recreated get a comment as if they were new.
			boolean isDrop = false;
			// Keys are matched by dot notation ignoring case; the loop stops at the first match.
			for (Iterator j = dropFks.iterator(); j.hasNext() && !isDrop;) {
				ForeignKey drop = (ForeignKey) j.next();
				isDrop = design.getDotNote().equalsIgnoreCase(drop.getDotNote());
			}
			// A dropped key is recreated from scratch, so its comment must be compared against
			// nothing rather than the server version, or an unchanged comment would be lost.
			if (isDrop) {
				oldFk = null;
			}

			IStep step = commentBldr_.getStep(oldFk, design, newTbl);
			if (step != null) {
				steps.add(step);
			}
		}

		return steps;
	}

	private IStep getAddStep(ForeignKey fk) {
		String comment = getSimpleComment(fk);

		// Example: child ORDERS, key FK_CUST, columns CUST_ID referencing CUSTOMER (ID) gives
		// "ALTER TABLE ORDERS ADD CONSTRAINT FK_CUST\n\tFOREIGN KEY (CUST_ID) REFERENCES CUSTOMER
		// (ID)" plus any ON UPDATE/ON DELETE clause.
		String colSql = "ALTER TABLE " + getForEngNm(fk.getChdTbl())
				+ " ADD CONSTRAINT " + getForEngNm(fk)
				+ "\n\tFOREIGN KEY (" + config_.getFormattedCsv(fk.getChildColumns())
				+ ") REFERENCES " + getForEngNm(fk.getParTbl()) + " ("
				+ config_.getFormattedCsv(fk.getParentColumns()) + ")"
				+ getDeleteActionStr(fk);

		IStep step = new BasicStep(ResMgr.getRes("add.label") + " "
				+ nameSuffix_, colSql.trim());

		step.setComment(StrHelper.getSectionStringShort(comment));
		step.setLogEntry(ResMgr.getRes("added.label") + " " + nameSuffix_);

		return step;
	}

	private IStep getRemoveStep() {
		String name = getForEngNm(oldForeignKey_);

		// Have to use slightly different syntax
		String constrWord = "CONSTRAINT";
		// DBMS id 0 drops the key with "DROP FOREIGN KEY name"; all others use "DROP CONSTRAINT
		// name".
		if (config_.getDbmsId() == 0) {
			constrWord = "FOREIGN KEY";
		}

		String colSql = "ALTER TABLE " + getForEngNm(oldForeignKey_.getChdTbl())
				+ " DROP " + constrWord + " " + name;

		IStep step = new BasicStep(ResMgr.getRes("remove.label") + " " + name,
				colSql);
		step.setLogEntry(ResMgr.getRes("dropped.label") + " " + displayName_
				+ ": " + name);

		return step;
	}

	private IStep getUpdateStep() {
		IScript script = new BasicScript(FileHelper.getResource("update.label")
				+ " " + nameSuffix_);

		IStep removeStep = getRemoveStep();
		IStep addStep = getAddStep(newForeignKey_);
		// The remove step must come before the add step, since the recreated key normally keeps
		// the same name and adding first would collide.
		script.add(removeStep);
		script.add(addStep);

		if (!script.hasSubSteps()) {
			script = null;
		}

		return script;
	}

	private String getDeleteActionStr(ForeignKey fk) {
		String on = "";
		// ON UPDATE and ON DELETE clauses are emitted only for these three DBMS types; for others
		// the actions are left out of the script and so cannot cause needsUpdate to report a
		// difference.
		if (config_.isPsql() || config_.isMySql() || config_.isSqlSvr2005()) {
			on = " ON UPDATE " + fk.getUpdateActionStr() + " ON DELETE "
				+ fk.getDeleteActionStr() + " ";
		}

		return on;
	}

	/**
	 * Takes names present on both sides and keeps only those whose generated SQL differs; these
	 * are then dropped and re-added.
	 */
	private List getFksNeedUpdateName(List needUpdate, Table svrTbl, Table designTbl) {
		List fksNeedUpdate = new ArrayList();

		for (Iterator i = needUpdate.iterator(); i.hasNext();) {
			String name = (String) i.next();
			ForeignKey oldFk = svrTbl.getForeignKey(name);
			ForeignKey newFk = designTbl.getForeignKey(name);

			if (needsUpdate(oldFk, newFk)) {
				fksNeedUpdate.add(name);
			}
		}

		return fksNeedUpdate;
	}

	/**
	 * Attempts to determine if mysql can consider two sets of fks the same.
	 * @return List of StringPair random names to new update names.
	 */
	public List getMysqlRandomNmPairs(Table svrTbl, Table designTbl) {
		List pairs = new ArrayList();
		List design = designTbl.values(fkClz_);

		for (Iterator i = svrTbl.values(fkClz_).iterator(); i.hasNext();) {
			ForeignKey svr = (ForeignKey) i.next();
			boolean found = false;

			// Each server key pairs with at most the first design key that equalsMySqlOld accepts;
			// both names are lowercased so they line up with checkLowerCaseSet output.
			for (Iterator j = design.iterator(); !found && j.hasNext();) {
				ForeignKey nxt = (ForeignKey) j.next();

				if (nxt.equalsMySqlOld(svr)) {
					found = true;
					pairs.add(new StringPair(svr.getName().toLowerCase(),
							nxt.getName().toLowerCase()));
				}
			}
		}

		return pairs;
	}

	/**
	 * Determine if the foreign keys use generated random names, detected by the
	 * first sorted name starting with "0_".
	 *
	 * @param db Database containing the foreign keys.
	 * @return True if random names are being used.
	 */
	private boolean usesRandomNames(Database db) {
		boolean usesRandomNames = false;

		List oldFks = db.getFkUtil().getAllFks();
		List oldNames = StrHelper.getNamedNms(oldFks);
		Collections.sort(oldNames);

		// No fks means random names are not used.
		if (!oldNames.isEmpty()) {
			String firstName = (String) oldNames.get(0);
			// Only the first name in sorted order is checked, so one key starting with "0_" makes
			// the whole database count as using random names.
			usesRandomNames = firstName.indexOf("0_") == 0;
		}

		return usesRandomNames;
	}

	/**
	 * Fks can undo/redo adds and removes of tables that can take care of themselves.
	 * A table synchronize handles the scripts for these table objects. 
	 *
	 * @return Map of "Remove Script" and "Add Script" to the scripts for fk changes
	 * beyond what a table synchronize can handle.
	 */
	public Map getUpdateScripts(Database svrDb, Database designDb) {
		Map scripts = new HashMap();

		if (!isFkScriptingEnabled()) {
			scripts.put("Remove Script", null);
			scripts.put("Add Script", null);
		}

		// The early "Remove Script"/"Add Script" map built above is discarded; the regular path
		// runs whether or not foreign key scripting is enabled, and each step builder returns null
		// on its own when it is disabled.
		return getUpdateScriptsRegular(svrDb, designDb);
	}

	public Map getUpdateScriptsRegular(Database svrDb, Database designDb) {
		Map scripts = new HashMap();
		boolean usesRandomNames = usesRandomNames(svrDb);

		List dropFks = new ArrayList();
		List addFks = new ArrayList();
		List dependentDropFks = new ArrayList();
		List dependentAddFks = new ArrayList();

		List commentSteps = new ArrayList();

		tblScriptBldr_.setRenameScriptUtil(renameScriptUtil_);
		List tablesPairs = renameScriptUtil_.getTablePairs(true);
		for (Iterator i = tablesPairs.iterator(); i.hasNext();) {
			TablePair pair = (TablePair) i.next();
			Table svrTbl = pair.getSvrTable();
			Table designTbl = pair.getDesignTable();

			List randomNamePairs = null;
			if (usesRandomNames) {
				// Pairs with a missing side have no counterpart to match against, so no
				// random-name pairing is attempted.
				if (!pair.getHasNull()) {
					randomNamePairs = getMysqlRandomNmPairs(svrTbl, designTbl);
				}
			}

			List dropNames = new ArrayList();
			Map addDropMap = getAddDropFks(svrDb, pair, randomNamePairs);

			// addDropMap could be null, that's if nothing was found.
			if (addDropMap != null) {
				dropNames = (List) addDropMap.get("Remove Script");
				dropFks.addAll(dropNames);
				addFks.addAll((List) addDropMap.get("Add Script"));
			}

			boolean ignoreOld = false;
			if (!pair.getHasNull()) {
				Map dependentMap = getDependentFks(tblScriptBldr_, svrDb, designDb,
						svrTbl, designTbl, randomNamePairs);
				Collection dependentDrop = (Collection) dependentMap.get("Remove Script");
				Collection dependentAdd = (Collection) dependentMap.get("Add Script");

				dependentDropFks.addAll(dependentDrop);
				dependentAddFks.addAll(dependentAdd);

				// If a table recreate drops keys, old comments are ignored so the recreated keys
				// get their comments scripted again.
				ignoreOld = !dependentDrop.isEmpty();
			}

			if (designTbl != null) {
				commentSteps.addAll(getCommentStepsMany(svrTbl, designTbl, dropNames, ignoreOld));
			}
		}

		// Dependent fks are dropped and added too
		dropFks.addAll(dependentDropFks);
		addFks.addAll(dependentAddFks);

		List removeFks = removeDupFks(svrDb, dropFks);
		List createFks = removeDupFks(designDb, addFks);

		IScript removeManyScript = getRemoveManyScript(removeFks);
		IScript createManyScript = getAddManyScript(createFks);

		scripts.put("Remove Script", removeManyScript);
		scripts.put("Add Script", createManyScript);

		if (!commentSteps.isEmpty()) {
			IScript commentScript = new BasicScript("Foreign Key Comments");
			for (Iterator i = commentSteps.iterator(); i.hasNext();) {
				IStep step = (IStep) i.next();
				commentScript.add(step);
			}

			// Comment steps are appended after the add steps so the keys exist when commented;
			// with no add script the comments become the add script alone.
			if (createManyScript != null) {
				ScriptUtil.addNotNullStep(createManyScript, commentScript);
			} else {
				scripts.put("Add Script", commentScript);
			}
		}

		return scripts;
	}

	/** 
	 * Column changes, renames and table names may require fks to be
	 * rebuilt.
	 *
	 * @return Map with lists for "Remove Script" and "Add Script", or null if
	 * neither table has foreign keys.
	 */
	public Map getAddDropFks(Database svrDb, TablePair pair,
			List randomPairs) {
		Map addDropMap = new HashMap();
		Table svrTbl = pair.getSvrTable();
		Table designTbl = pair.getDesignTable();

		List keyListSvr = svrTbl != null ? new ArrayList(
				svrTbl.getKeys(fkClz_)) : new ArrayList();
		List keyListDesign = designTbl != null ? new ArrayList(
				designTbl.getKeys(fkClz_)) : new ArrayList();

		// For DBMS ids 0 and 1 names are lowercased so the set operations below match names
		// regardless of case.
		keyListSvr = checkLowerCaseSet(keyListSvr);
		keyListDesign = checkLowerCaseSet(keyListDesign);

		// If there's two tables on each side with nothing,
		// ignore them, no constrains there.
		if (!keyListSvr.isEmpty() || !keyListDesign.isEmpty()) {
			// needUpdate holds names found on both sides; they are only recreated if
			// getFksNeedUpdateName finds differing SQL.
			List needUpdate = new ArrayList(keyListDesign);
			needUpdate.retainAll(keyListSvr);

			List dropList = new ArrayList(keyListSvr);
			List addList = new ArrayList(keyListDesign);

			// With random names, the paired names are treated as the same key, so neither the
			// server name nor its design counterpart is dropped or added merely because the names
			// differ.
			if (randomPairs != null) {
				dropList.removeAll(StringPair.getItemList(randomPairs, 1));
				addList.removeAll(StringPair.getItemList(randomPairs, 2));
			} else {
				dropList.removeAll(keyListDesign);
				addList.removeAll(keyListSvr);
			}

			// Sets keep a name that is both unmatched and changed from being scripted twice.
			Set dropSet = new HashSet(dropList);
			Set addSet = new HashSet(addList);
			List fksNeedUpdateName = getFksNeedUpdateName(needUpdate, svrTbl, designTbl);
			dropSet.addAll(fksNeedUpdateName);
			addSet.addAll(fksNeedUpdateName);

			dropList = getFksFromNames(svrTbl, new ArrayList(dropSet));
			addList = getFksFromNames(designTbl, new ArrayList(addSet));

			addDropMap.put("Remove Script", dropList);
			addDropMap.put("Add Script", addList);
		} else {
			// No changes
			addDropMap = null;
		}

		return addDropMap;
	}

	/**
	 * Handles things that require adding and dropping a table, finding the fks
	 * that must be dropped and recreated with it.
	 *
	 * @return Map with collections of fk objects for "Remove Script" and "Add Script".
	 */
	private Map getDependentFks(TableScriptBuilder tblScriptBuilder,
			Database svrDb,
			Database designDb, Table svrTbl, Table designTbl, List randomPairs) {

		// Return map containing drop and add values.
		Map addDropMap = new HashMap();
		List addList = new ArrayList();
		List dropList = new ArrayList();

		addDropMap.put("Remove Script", dropList);
		addDropMap.put("Add Script", addList);

		boolean drop = false;

		// Get table script, shows ids that will be added/dropped, find
		// out if it would require a recreate.
		IStep step = tblScriptBuilder.getStep(svrTbl, designTbl);

		String sql = getExecText(step);

		String tblName = config_.getForEngNm(designTbl);
		tblName = tblName.toLowerCase();

		// All create tables have similar syntax when they're recreated
		String recreateMark = "create table " + tblName + "\n";
		// Example: design table "Orders" gives the mark "create table orders\n"; finding it in the
		// table script means the table is rebuilt and all fks pointing to or from it must be
		// dropped and re-added.
		drop = sql.toLowerCase().indexOf(recreateMark) >= 0;

		List fks = new ArrayList();
		if (drop) {
			// The table is recreated, so any fks involved need to be recreated.
			fks.addAll(svrDb.getFkUtil().getFksForTable(svrTbl, 1));
			fks.addAll(svrDb.getFkUtil().getFksForTable(svrTbl, 0));

			dropList = fks;
			addDropMap.put("Remove Script", dropList);
		} else if (dbmsId_ == 0) {
			// mysql check for pks
			fks = PrimaryKeyScriptBuilder.getMySqlPkDependentFks(
					config_, svrDb, designDb, svrTbl, designTbl);
		}

		// Only fks still present in the design are re-added; those removed from the design are
		// only dropped.
		addList = getMatchingNewFks(designDb, fks,
				randomPairs != null);
		addDropMap.put("Add Script", addList);

		return addDropMap;
	}

	/** Removes duplicate fks by dot notation, looking each one up in the database. */
	private List removeDupFks(Database db, List fks) {
		List finalFks = new ArrayList();
		Set fkDotNotes = new HashSet();

		for (Iterator i = fks.iterator(); i.hasNext();) {
			ForeignKey fk = (ForeignKey) i.next();
			fkDotNotes.add(fk.getDotNote());
		}

		for (Iterator j = fkDotNotes.iterator(); j.hasNext();) {
			String fkDotNote = (String) j.next();
			// Each key is re-fetched from the given database by dot notation, so remove scripts
			// use server objects and add scripts use design objects. The result is sorted for a
			// stable script order.
			finalFks.add(db.getFkUtil().getFkFromDotNote(fkDotNote));
		}

		Collections.sort(finalFks);

		return finalFks;
	}

	/**
	 * Gets the foreign keys of the table for the given names, sorted by name
	 * ignoring case.
	 */
	private List getFksFromNames(Table tbl, List names) {
		List name = new ArrayList(names);
		Collections.sort(name, String.CASE_INSENSITIVE_ORDER);
		List fks = new ArrayList();

		for (Iterator i = name.iterator(); i.hasNext();) {
			String key = (String) i.next();
			fks.add(tbl.getForeignKey(key));
		}

		return fks;
	}

	/**
	 * Need to find matching fks from the design database.
	 *
	 * @param updateRequired True if random mysql fk names are in use.
	 */
	private List getMatchingNewFks(Database designDb, List dupFks, boolean updateRequired) {
		List matchingFks = new ArrayList();
		for (Iterator i = dupFks.iterator(); i.hasNext();) {
			ForeignKey fk = (ForeignKey) i.next();
			ForeignKey designFk = null;

			Table chdTbl = fk.getChdTbl();
			TablePair pair = renameScriptUtil_.getTablePair(
					chdTbl.getSchema(), chdTbl.getName());

			if (pair != null && !pair.getHasNull()) {
				Table svrTbl = pair.getSvrTable();
				Table designTbl = pair.getDesignTable();

				String searchFor = fk.getName();

				// Without mixed-case table names, design lookups use lowercase names.
				if (!caseSens_) {
					searchFor = searchFor.toLowerCase();
				}

				if (updateRequired) {
					// check for changed random mysql fks
					StringPair sp =
								StringPair.getMatch(getMysqlRandomNmPairs(svrTbl, designTbl), fk.getName(), 1);
					if (sp != null) {
						searchFor = sp.getStrB();
					}
				}

				if (designTbl.contains(fkClz_, searchFor)) {
					designFk = designTbl.getForeignKey(searchFor);
					matchingFks.add(designFk);
				}
			}
		}

		return matchingFks;
	}

	private List getNamesFromFks(List fks) {
		List names = new ArrayList();

		for (Iterator i = fks.iterator(); i.hasNext();) {
			ForeignKey nxt = (ForeignKey) i.next();
			names.add(nxt.getName());
		}

		return names;
	}

	private String getExecText(IStep step) {
		String sql = "";

		if (step != null) {
			if (step instanceof IScript) {
				sql = scriptCtrl_.asRunnableText((IScript) step);
			} else {
				Object execObj = step.getExecuteObject();
				if (execObj instanceof String) {
					sql = execObj.toString();
				}
			}
		}

		// Lowercasing lets the recreate mark in getDependentFks match regardless of case.
		if (!config_.supportsMixedCase()) {
			sql = sql.toLowerCase();
		}

		return sql;
	}

	/**
	 * Lowercases the fk names for DBMS ids 0 and 1.
	 */
	private List checkLowerCaseSet(Collection fks) {
		List list;

		if (dbmsId_ != 0 && dbmsId_ != 1) {
			list = new ArrayList(fks);
		} else {
			list = new ArrayList();
			for (Iterator i = fks.iterator(); i.hasNext();) {
				String s = (String) i.next();

				s = s.toLowerCase();
				list.add(s);
			}
		}

		return list;
	}

	/**
	 * Need a special method for this, user might have a lot of foreign keys they want to drop.
	 * This way they can drop them all in one shot, without faking it through dropping tables.
	 */
	public IScript getRemoveManyScript(Collection drops) {
		IScript script = new BasicScript(App.getRes("foreignKey.remove.label"),
				"\n" + StrHelper.getSectionStringShort(
				App.getRes("foreignKey.remove.comment")));

		for (Iterator i = drops.iterator(); i.hasNext();) {
			ForeignKey nxt = (ForeignKey) i.next();
			ScriptUtil.addNotNullStep(script, getStep(nxt, null));
		}

		if (!script.hasSubSteps()) {
			script = null;
		}

		return script;
	}

	/**
	 * Builds one script that adds all the given foreign keys.
	 */
	public IScript getAddManyScript(List adds) {
		IScript script;
		script = new BasicScript(App.getRes("foreignKey.add.label"), "\n" +
				StrHelper.getSectionStringShort(App.getRes("foreignKey.add.comment")));

		// If mysql version wants indexes to go with their fks
		String indexRequiredMsg = getMysqlIndexReqMsg(new ArrayList(adds));

		// An empty message means DBMS id 0 is not in use or every fk column set has an index or
		// primary key.
		if (indexRequiredMsg.length() > 0) {
			String indexStr = script.getComment() + "\n/*";
			indexStr = indexStr + StrHelper.getEnclosedInSingleDash(
					"Warning: Versions of MySQL prior to 4.1.2 require indexes on all " +
					"columns involved in a foreign key. The following indexes may be " +
					"required: " + indexRequiredMsg);
			script.setComment(indexStr + "*/");
		}

		for (Iterator i = adds.iterator(); i.hasNext();) {
			ForeignKey nxt = (ForeignKey) i.next();
			ScriptUtil.addNotNullStep(script, getStep(null, nxt));
		}

		if (!script.hasSubSteps()) {
			script = null;
		}

		return script;
	}

	public String getMysqlIndexReqMsg(List adds) {
		StringBuffer indexRequiredMsg = new StringBuffer();

		// Lists the parent and child columns of each fk that have no matching
		// index or primary key.
		if (config_.getDbmsId() == 0) {
			for (Iterator i = adds.iterator(); i.hasNext();) {
				ForeignKey fk = (ForeignKey) i.next();

				Table parTbl = fk.getParTbl();
				String parCsv = fk.getParentColumnsCsv();
				if (!hasIndexOrPk(parTbl, parCsv)) {
					indexRequiredMsg.append(getIndexRequiredMsg(fk, parTbl, parCsv));
				}

				Table chdTbl = fk.getChdTbl();
				String chdCsv = fk.getChildColumnsCsv();
				if (!hasIndexOrPk(chdTbl, chdCsv)) {
					indexRequiredMsg.append(getIndexRequiredMsg(fk, chdTbl, chdCsv));
				}
			}
		}

		return indexRequiredMsg.toString();
	}

	public boolean hasIndexOrPk(Table tbl, String csv) {
		boolean hasIt = false;

		// Find a matching index
		List indexes = tbl.values(Index.getClassName());
		for (Iterator i = indexes.iterator(); i.hasNext();) {
			Index index = (Index) i.next();
			// Columns must match an index exactly as one CSV string, ignoring case; order and
			// spacing matter, so an index covering the same columns in another order does not
			// count.
			if (csv.equalsIgnoreCase(index.getColumnsCsv())) {
				hasIt = true;
			}
		}

		// Find primary key
		if (!hasIt) {
			PrimaryKey pk = tbl.getPrimaryKey();
			if (pk != null) {
				if (csv.equalsIgnoreCase(pk.getColumnsCsv())) {
					hasIt = true;
				}
			}
		}

		return hasIt;
	}

	public String getIndexRequiredMsg(ForeignKey fk, Table tbl, String csv) {
		return "\n" + fk.getName() + " may require an index on table: " +
				getForEngNm(tbl) + ", column: " + csv;
	}

	/**
	 * If option says to script foreign keys.
	 */
	private boolean isFkScriptingEnabled() {
		// Defaults to true when the option manager is unset or has no value.
		boolean fwdEngFk = BasicOptionMgr.getBoolValueSafe(forEngOptMgr_,
				"forward.engineer.foreignKeys", true);

		return fwdEngFk;
	}

	private JdbcConfig config_;
	private int dbmsId_;
	private Database db_;
	private ForeignKey oldForeignKey_;
	private ForeignKey newForeignKey_;
	private String newForeignKeyName_;
	private IOptionMgr forEngOptMgr_ = null;
	private TableScriptBuilder tblScriptBldr_ = null;
	private RenameScriptUtil renameScriptUtil_ = new RenameScriptUtil();
	private CommentScriptBldr commentBldr_;
	private JdbcScriptCtrl scriptCtrl_ = new JdbcScriptCtrl();
	private String className_, nameSuffix_, displayName_;
	private String fkClz_ = "ForeignKey";
	private boolean caseSens_ = false;
}
