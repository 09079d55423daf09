package com.seltatro.obdadex.script.builder;

import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.interfaces.ICommentReadable;
import com.seltatro.coreclasses.interfaces.IScript;
import com.seltatro.coreclasses.interfaces.IStep;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.interfaces.implementation.BasicScript;
import com.seltatro.coreclasses.interfaces.implementation.BasicStep;
import com.seltatro.obdadex.element.ISchemaObj;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.metaData.MsSqlServerMetaDataCtrl;
import com.seltatro.obdadex.object.Column;
import com.seltatro.obdadex.object.ForeignKey;
import com.seltatro.obdadex.object.Proc;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.object.Sequence;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.script.misc.SqlSvrCmmSwitchMgr;
import com.seltatro.obdadex.security.App;
import com.seltatro.util.LogUtil;
import com.seltatro.util.MathUtil;
import com.seltatro.util.Validator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class CommentScriptBldr {
	//PRIVATE GLOBALS
	private JdbcConfig config_;
	private int dbmsId_;
	private Identifiable idfA_, idfB_, parentIdf_;
	private String className_,oldComment_,newComment_;
	private SqlSvrCmmSwitchMgr sqlSvrSwitches_;	//For SqlServr
	
	//PUBLIC STATIC STRINGS
	public static final String COMM_ON = "COMMENT ON";
	public static final String MS_DESC = "MS_Description";
	public static final String SP_ADD_COMM = "sp_addextendedproperty";
	public static final String SP_UPD_COMM = "sp_updateextendedproperty";
	public static final String SP_DROP_COMM = "sp_dropextendedproperty";
	public static final String CMM_PROP_NM = "Comment";	
	public static final String CMM_PROP_ENCLOSED = "'Comment'";	
	public static final String DBO_STR = "dbo";
	
	/**Constructor.
	 * 
	 */
	public CommentScriptBldr(JdbcConfig config) {
		sqlSvrSwitches_ = SqlSvrCmmSwitchMgr.instance();
		config_ = config;
		dbmsId_ = config_.getDbmsId();
	}//end public CommentScriptBldr(JdbcConfig config) {
	
	/**Lets compare two tables A and B and return comment related scripts
	 * for the table and its columns.
	 * @param tableA
	 * @param tableB
	 * @return
	 */
	public IScript getScript(Table tableA, Table tableB) {
		// Without a target table there are no comments to set, so the result is null.
		if(tableB == null)
			return null;
		String name = App.getRes("set.comments");
		IScript retScript = new BasicScript("Comments", name);
		
		//CHECK COLUMN COMMENTS
		if((dbmsId_ == 3) || (dbmsId_ == 1))	{
			String className = Column.getClassName();
			// Keys are lower-cased when the database lacks mixed case, so lookups and removeAll
			// match without regard to case.
			List<String> allColNms = checkLowerCaseSet(tableB.getKeys(className));
			List<String> existKeys;		//Existing keys - we need these so that we dont use ADD, instead a SET
			//Keep only columns that did not exist in A
			if(tableA != null) {
				existKeys = checkLowerCaseSet(tableA.getKeys(className));
				// After removeAll, allColNms keeps only the columns new in B, and these get the
				// full comment with no old value.
				allColNms.removeAll(existKeys);
				//Columns present in both A and B
				List<String> sharedKeys = checkLowerCaseSet(tableB.getKeys(className));
				sharedKeys.retainAll(existKeys);
				for(String colNm : sharedKeys) {
					Column colA = tableA.getColumn(colNm);
					Column colB = tableB.getColumn(colNm);
					// Passing tableB as the parent lets each column comment reference its table.
					IStep	comments = getStep(colA, colB, tableB);
					ScriptUtil.addNotNullStep(retScript, comments);
				}//END for(String colNm : sharedKeys)
			}//END if(tableA != null)
			//Set on all columns that are missing in A but exist in B
			for(String colNm : allColNms) {
				//Null out columnA so that the entire new comment gets added.
				Column colA = null;
				Column colB = tableB.getColumn(colNm);
				IStep	comments = getStep(colA, colB, tableB);
				ScriptUtil.addNotNullStep(retScript, comments);
			}//END for(String colNm : allColNms)
		}//END if((dbmsId_ == 3) || (dbmsId_ == 1))
		
		// table comment; if tableA is null we are adding not changing
		if(dbmsId_ != 2) {
			// The variable comment is assigned but never read; getStep reads the old comment from
			// tableA directly.
			String comment = "";
			if(tableA != null)
				comment = tableA.getComment();
			// A null tableA makes the table comment an addition rather than a change.
			IStep steps = getStep(tableA, tableB, null);
			ScriptUtil.addNotNullStep(retScript, steps);
		}//END if(dbmsId_ != 2)
		
		// A script without steps becomes null, so callers can skip it.
		if(!retScript.hasSubSteps())
			retScript = null;
		
		return retScript;
	}//END public IScript getScript(Table tableA, Table tableB)
	
	/**Builds the comment step for an object.
	 * @param commentReadableA Old object
	 * @param commentReadableB New object, new comment will be obtained
	 * @param parentIdf Optional. Some items such as columns
	 * and indexes will not know what table they belong to until
	 * this moment, so this variable will exist.
	 * @return IStep for comment update
	 */
    public IStep getStep(ICommentReadable commentReadableA, ICommentReadable commentReadableB, Identifiable parentIdf) {
		// The builder keeps state in fields, so one instance cannot build two steps at the same
		// time.
		initObjects(commentReadableA, commentReadableB);
		parentIdf_ = parentIdf;
		return getStepDisp();
	}//END public IStep getStep(ICommentReadable commentReadableA, ICommentReadable commentReadableB, Identifiable parentIdf)
    
	/**Determine whether a comment string change has occurred.
     * @param commentA commentB
     * @return True if the comment string has changed.
     */
    public static boolean needsUpdate(String commentA, String commentB) {
    	boolean retVal = false;
		// When both comments are empty or invalid there is no update, even if one is null and the
		// other "".
		if(isStringValid(commentA) || isStringValid(commentB)) 
			retVal = MathUtil.compareNullables(commentA, commentB) != 0;
		return retVal;
	}//END public static boolean needsUpdate(String commentA, String commentB)
    
	private IStep getStepDisp() {
		// An unchanged comment gives null before any DBMS text is built.
		if(!needsUpdate(oldComment_, newComment_))
			return null;
		String execText = null;
		// DBMS ids that match no case leave execText null, so the result is null.
		switch(dbmsId_) {
		case(0):	{
			execText = getMySqlExecText();
			break;
		}//END case(0)
		case(3):	{
			execText = getSqlSvrExecText();
			break;
		}//END case(3)
		case(1):	{
			execText = getPsqlExecText();
			break;
		}//END case(1)
		}//END switch(dbmsId_)
		IStep retStep = null;
		// idfB_ must be set, so a missing new object fails here once the comments differ.
		String objectName = idfB_.getName();
		if(execText != null) {
			retStep = new BasicStep("Comment: " + objectName, execText);
			retStep.setLogEntry("Commented: " + objectName);
		}//END if(execText != null) {
		return retStep;
	}//END private IStep getStepDisp()
	
	private String getPsqlExecText() {
		StringBuffer execText = new StringBuffer(COMM_ON + " ");
		String objEnqNm = getForEngNm(idfB_);
		String type = "";
		// Function names are taken raw and wrapped in double quotes only when enquoting is needed.
		if(className_.equals(Proc.getClassName())) {
			type = "FUNCTION";
			objEnqNm = idfB_.getName();
			if(isEnquoteOn(objEnqNm))
				objEnqNm = StrHelper.getDblEnquotedBracketNm(((Proc)idfB_).getName());
		}//END if(className_.equals(Proc.getClassName()))
		else if(className_.equals(Schema.getClassName()))
			type = "SCHEMA";
		else if(className_.equals(Table.getClassName()))
			type = "TABLE";
		else if(className_.equals(Sequence.getClassName()))
			type = "SEQUENCE";
		else if(className_.equals(ForeignKey.getClassName())) {
			type = "CONSTRAINT";
			//We cannot comment on a constraint without referencing the table
			//so we get from the constraint to its parent table
			objEnqNm = getForEngNm(idfB_) + " ON " + getForEngNm(parentIdf_);
		}//END if(className_.equals(ForeignKey.getClassName()))
		else if(className_.equals(Column.getClassName())) {
			type = "COLUMN";
			//We cannot comment on a column without referencing the table
			//so we get from the column to its Parent table
			objEnqNm = getForEngNm(parentIdf_) + "." + getForEngNm(idfB_);
		}//END if(className_.equals(Column.getClassName()))
		else
			//object type is not supported, return
			return null;
		
		execText.append(type + " " + objEnqNm + " IS ");
		// An empty new comment is written as IS NULL, which removes the comment.
		if(isStringValid(newComment_))
			execText.append("'" + escapeChars(newComment_) + "'");
		else
			execText.append(StrHelper.NULL_STR_UC);
		
		return execText.toString();
	}

	private String getForEngNm(Identifiable identifiable) {
		return config_.getForEngNm(identifiable);
	}
	
	/**We will return whether enquoting is applied for an object name.
	 * @param enqNm
	 * @return
	 */
	private boolean isEnquoteOn(String enqNm) {
		return config_.getDbms().checkDblQuotePsqlNm(enqNm);
	}
	
	private String getSqlSvrExecText() {
		String nullStr = StrHelper.NULL_STR;
		String execText;
		Schema schema = null;
		// The schema is taken from the object itself, from the object when it is a schema, or
		// otherwise from the parent, which must then be an ISchemaObj.
		if(idfB_ instanceof ISchemaObj)
			schema = ((ISchemaObj)idfB_).getSchema();
		else if(idfB_ instanceof Schema)
			schema = (Schema)idfB_;
		else	//take the schema from the parent
			schema = ((ISchemaObj)parentIdf_).getSchema();
		String schemaNm = schema.getName();
		String level0type = null, level1type = null;	//"table", for example
		String level0name, level1name = null;	//table name, column name
		String searchName = "";
		
		level0name = this.idfB_.getName();	//object name
		level1type = nullStr;
		level1name = nullStr;
		
		if(className_.equals(Proc.getClassName())) {
			level0type = "'procedure'";
			searchName = ((Proc)idfB_).getDotNote();
			//The param name should not have any schema info in it
			if(level0name.indexOf(".") > 0)
				level0name = idfB_.getName().split("\\.")[1];
			level0name = StrHelper.encloseSingleQuotes(level0name);
		}//END if(className_.equals(Proc.getClassName()))
		else if(className_.equals(Table.getClassName())) {
			level0type = "'table'";
			searchName = ((Table)idfB_).getDotNote();
			level0name = StrHelper.encloseSingleQuotes(level0name);
		}//END else if(className_.equals(Table.getClassName()))
		else if(className_.equals(Schema.getClassName())) {
			searchName = ((Schema)idfB_).getName();
			level0type = nullStr;
			level0name = nullStr;
		}//END else if(className_.equals(Schema.getClassName()))
		//Commenting on a constraint requires you to know the table which it belongs to;
		//the parent table comes in parentIdf_ and the constraint is idfB_
		else if(className_.equals(ForeignKey.getClassName())) {
			ForeignKey fk = (ForeignKey)idfB_;
			// The search key uses the child table's schema plus the constraint name, e.g.
			// "dbo.FK_x".
			searchName = fk.getChdTbl().getSchema().getName() + "." + fk.getName();
			level0type = "'table'";
			//parent is a table
			level0name = StrHelper.encloseSingleQuotes(parentIdf_.getName());
			level1type = "'constraint'";
			level1name = StrHelper.encloseSingleQuotes(idfB_.getName());
		}//END else if(className_.equals(ForeignKey.getClassName()))
		else if(className_.equals(Column.getClassName())) {
			//parent is a table
			level0type = "'table'";
			level0name = StrHelper.encloseSingleQuotes(parentIdf_.getName());
			level1type = "'column'";
			level1name = StrHelper.encloseSingleQuotes(idfB_.getName());
			// The search key for a column is schema.table.column, matching the key used by the
			// switch manager.
			searchName = schemaNm + "." + parentIdf_.getName() + "." + idfB_.getName();
			
		}//END else if(className_.equals(Column.getClassName()))
		else	//Unsupported
			return null;
		
		//NOW WE HAVE ALL THE NEEDED INFORMATION TO CALL EXECUTE
		String sysProcNm = this.getExtendedPropFunction(className_, searchName);
		// The drop procedure takes no value argument, so the comment text is skipped when
		// dropping.
		boolean isDrop = sysProcNm.equals(SP_DROP_COMM);
		execText = StrHelper.EXEC_STR + " " + sysProcNm;
		//SQL Server 2005 uses the schema level type, older versions use user
		String level0pType = MsSqlServerMetaDataCtrl.isSql2005(config_.getVersion()) ? "schema" : "user";
		execText += " '" + MS_DESC + "',";
		if(!isDrop)
			execText += " '" + escapeChars(newComment_) + "',";
		
		execText += " '" + level0pType + "', '";
		execText += schemaNm + "', \n\t";
		execText += level0type + ", " + level0name + ", ";	//table nm
		execText += level1type + ", " + level1name;
		if(isDrop)
			execText += this.getSecondDrop(execText, className_, searchName);
		return execText;
	}//END private String getSqlSvrExecText() {
	
	/**This function will return the SP_ADD_COMM or the other - Basicly we have
	 * previously used SqlSvrCmmSwitchMgr to keep track of table/column comment entries
	 * and MS_Description usage.  The MS_Description usage determine how to complete
	 * the function name.
	 * @param className Class of data object
	 * @param forEngNmDotFull Column, table, proc,
	 * @return
	 */
	private String getExtendedPropFunction(String className, String forEngNmDotFull) {
		String sysProNm = SP_UPD_COMM;
		boolean oldExist = Validator.isStringValid(oldComment_);
		boolean newExist = Validator.isStringValid(newComment_);
		// hasOldCmmEntry is computed here but not read; the choice depends only on the comments
		// and MS_Description.
		boolean hasOldCmmEntry = sqlSvrSwitches_.hasCmmEntry(className, forEngNmDotFull);
		boolean hasMsDescOld = sqlSvrSwitches_.hasMsDesc(className, forEngNmDotFull);
		//New comment is missing: DROP - sp_dropextendedproperty
		//Old comment is missing: ADD - sp_addextendedproperty
		//Old comment has an MS_Description: UPDATE - sp_updateextendedproperty
		//Otherwise: ADD - sp_addextendedproperty
		//newExist is NULL
		if(!newExist)
			sysProNm = SP_DROP_COMM;
		//newExists but oldExist is null
		else if(!oldExist)
			sysProNm = SP_ADD_COMM;
		else if(hasMsDescOld)
			sysProNm = SP_UPD_COMM;
		else
			sysProNm = SP_ADD_COMM;
		
		return sysProNm;
	}//END private String getExtendedPropFunction(String className, String forEngNmDotFull)
	
	/**If there is already a 'Comment' entry and we are dropping
	 * the entire thing, we will need both the 'Comment' drop and
	 * the 'MS_Desc' drop. For the second call
	 * we substitute into the original string where MS_DESC is with Comment
	 * @param execTxt drop ms_desc
	 * @param className class name of object
	 * @param forEngNmDotFull forEngNm based name of object
	 * @return
	 */
	private String getSecondDrop(String execTxt, String className, String forEngNmDotFull) {
		String secondDrop = "";
		boolean hasOldCmmEntry = sqlSvrSwitches_.hasCmmEntry(className, forEngNmDotFull);
		if(hasOldCmmEntry) {
			// Only the first occurrence is replaced, which is the property-name argument near the
			// start.
			String sec = execTxt.replaceFirst(MS_DESC, CMM_PROP_NM);
			secondDrop = ";\n" + sec;
		}
		return secondDrop;
	}//END private String getSecondDrop(String execTxt, String className, String forEngNmDotFull)
	
	private String getMySqlExecText() {
		String execText = null;
		// On DBMS id 0 only table comments produce a statement; other types return null, so no
		// step is created.
		if(this.className_.equals(Table.getClassName())) {
			StringBuffer buf = new StringBuffer();
			String tblCommentDmo = StrHelper.escapeQuotes(newComment_);
			buf.append("ALTER TABLE " + idfB_.getName() + " COMMENT = '");
			buf.append(tblCommentDmo);
			buf.append("'");
			execText = buf.toString();
		}//END if(this.className_.equals(Table.getClassName()))
		return execText;
	}//END private String getMySqlExecText() {
	
	public String getMySqlTableDmo(Table tableA, Table tableB) {
		String retString = "";
		if((dbmsId_ == 0) && (tableB != null)) {
			String newTabComm = tableB.getComment();
			// A missing old table is compared as an empty comment, so any new comment counts as a
			// change.
			String oldTabComm = tableA != null ? tableA.getComment() : "";
			//Does it need to be entabled in new scripts?
			boolean needsUpdate = needsUpdate(oldTabComm, newTabComm);
			if(needsUpdate) {
				String commentDmo = StrHelper.escapeQuotes(newTabComm);
				retString = " COMMENT = '" + commentDmo + "'";
			}//END if(needsUpdate)
		}//END if((mySql) && (tableB != null))
		return retString;
	}//END public String getMySqlTableDmo(Table tableA, Table tableB) {
	
	public String getMySqlColumnCommentDmo(Column columnA, Column columnB) {
		String retString = "";
		if((dbmsId_ == 0) && (columnB != null)) {
			String newCommentStr = columnB.getComment();
			String oldCommentStr = columnA != null ? columnA.getComment() : "";
			//Does it need to be entabled in new scripts?
			boolean needsUpdate = needsUpdate(oldCommentStr, newCommentStr);
			if(needsUpdate) {
				String commentDmo = StrHelper.escapeQuotes(newCommentStr);
				retString = " COMMENT '" + commentDmo + "'";
			}//END if(needsUpdate)
		}//END if((mySql) && (columnB != null))
		return retString;
	}//END public String getMySqlColumnCommentDmo(Column columnA, Column columnB) {
	
	public String escapeChars(String stringEscaped) {
		//single Quale needs to be turned into a double single quote, not a backslash
		String escaped = stringEscaped.replaceAll("\\'", "\\'\\'");
		return escaped;
	}
	
	/**Initialize objects and make it easy to make difference between
	 * initialized data and non-initialized data.
	 * @param itemA
	 * @param itemB
	 */
	private void initObjects(ICommentReadable itemA, ICommentReadable itemB) {
		if(itemA != null) {
			oldComment_ = itemA.getComment();
			if(itemA instanceof Identifiable) {
				idfA_ = (Identifiable)itemA;
				// When both items are given, className_ ends up from item B because it is assigned
				// second.
				className_ = idfA_.getMapName();
			}
			else
				LogUtil.logErr("CommentScriptBldr commentReadableA is not an instance of Identifiable");
		}
		else
			oldComment_ = null;
		
		if(itemB != null) {
			newComment_ = itemB.getComment();
			if(itemB instanceof Identifiable) {
				idfB_ = (Identifiable)itemB;
				className_ = idfB_.getMapName();
			}
			else
				LogUtil.logErr("CommentScriptBldr commentReadableB is not an instance of Identifiable");
		}
		else
			newComment_ = null;
	}//END private void initObjects(ICommentReadable itemA, ICommentReadable itemB) {

	/**If this is a case sensitive db we want to preserve the case,
	 * otherwise we have to insure all objects are lower cased
	 * @param currList
	 * @return
	 */
	private List checkLowerCaseSet(Collection currList) {
		List retList;
		if(!config_.supportsMixedCase()) {
			retList = new ArrayList();
			Iterator itr = currList.iterator();
			while(itr.hasNext()) {
				String item = ((String)itr.next()).toLowerCase();
				retList.add(item);
			}//END while(itr.hasNext()) {
		}//END if(!config_.supportsMixedCase()) {
		else
			retList = new ArrayList(currList);
		return retList;
	}//END private List checkLowerCaseSet(Collection currList) {
	  
	/**Exists to simplify code based around checking for valid
	 * strings.
	 * @param str
	 * @return
	 */
	private static boolean isStringValid(String str) {
		return Validator.isStringValid(str);
	}
}//END public class CommentScriptBldr
