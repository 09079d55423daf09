/*
 * Checks and scripts PostgreSQL column changes as separate statements joined by a semicolon and
 * newline: a rename, a nullability change, then either a new auto-number sequence default or a
 * plain default change. canAlterColumn only lets through changes that keep data type id, length
 * and scale.
 */
package com.seltatro.obdadex.script.alterColumnCtrl;

import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.naming.DbwNameBldrSvr;
import com.seltatro.obdadex.naming.SequenceNameBldr;
import com.seltatro.obdadex.object.Column;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.script.builder.ColumnScriptBuilder;
import com.seltatro.obdadex.script.builder.SequenceScriptBldr;
import com.seltatro.obdadex.script.converter.PostgreSqlDataTypeConverter;
import com.seltatro.util.LogUtil;
import com.seltatro.util.MathUtil;

public final class PsqlAlterColumnCtrl implements IAlterColumnCtrl{

	//member	
	private JdbcConfig config_;
	private Database db_;
	private Database svrDb_;
	private PostgreSqlDataTypeConverter psqlConverter_;
	/**
	 * Must be set through setSeqScriptBldr before getAlterColumnDmo handles a column that gains
	 * auto-number on a table with a parsed sequence name, because that branch calls it.
	 */
	private SequenceScriptBldr seqScriptBldr_;
	
	
	//creation
	public PsqlAlterColumnCtrl(JdbcConfig config,Database db,Database svrDb){
		config_ = config;
		db_ = db;
		svrDb_ = svrDb;
		psqlConverter_ = new PostgreSqlDataTypeConverter();		
	}		
	
	// public
	public boolean canAlterColumn(Table table, Column column, Column updatedCol){
		// Name, nullability, default and auto-number differences are not checked here;
		// getAlterColumnDmo scripts them.
		if (column.getDataTypeId() != updatedCol.getDataTypeId()){ return false; }
		if ( ! MathUtil.isEquivalent(column.getLength(),updatedCol.getLength()) )	{ return false; }
		if ( ! MathUtil.isEquivalent(column.getScale(),updatedCol.getScale()) ){ return false; }		
		
		return true; 
	}	
	
	public String getAlterColumnDmo(Table table, Column column, Column updatedCol){
		
		StringBuffer buffer = new StringBuffer();
		
		// Each part is empty when nothing changed, so the separator goes only between non-empty
		// parts. For example, a rename plus a nullability change gives two statements.
		String colNameDmo = getRenameColumnDmo(table, column, updatedCol.getName());
		if ( colNameDmo.length() > 0 ){ buffer.append(colNameDmo); }
			
		String nullDmo = getAlterNullDmo(table, column, updatedCol );
		if ( nullDmo.length() > 0 ){			
			if (buffer.length() > 0){ buffer.append(";\n"); }
			buffer.append(nullDmo);
		}
		
		// Adding auto-number already sets the column default to the sequence value, so the plain
		// default change is skipped.
		boolean haltRun = false;
		//if autoNum is added - do not change the default value		
		String autoNumDmo = getAlterAutoNumDmo(table, column, updatedCol);
		if ( autoNumDmo.length() > 0 ){
			haltRun = true; 
			if (buffer.length() > 0){ buffer.append(";\n"); }
			buffer.append(autoNumDmo);			
		}
		
		if (! haltRun){
			String defaultDmo = getAlterDefaultDmo(table, column, updatedCol);
			if ( defaultDmo.length() > 0 ){			
				if (buffer.length() > 0){ buffer.append(";\n"); }
				buffer.append(defaultDmo);		
			}	
		}		
		
		return buffer.toString(); 
	}
	
	//pu setter 	
	public void setSeqScriptBldr(SequenceScriptBldr seqScriptBldr){ seqScriptBldr_ = seqScriptBldr; } 
	
	
	//priavte method
	
		private String getRenameColumnDmo(Table table, Column column, String newColName){
			
			String dmo = "";
			
			// Because case is ignored, a case-only change produces no rename. The new name is
			// formatted by config_, and the current names by getForEngNm.
			if ( ! column.getName().equalsIgnoreCase(newColName) ){
				
				String tblNm = getForEngNm(table);
				String colNm = getForEngNm(column);				
				String updatedNm = config_.getFormattedName(newColName);		
				
				dmo =  ALTER_TBL + " " +
					tblNm + " " +					
					"RENAME" + " " + 
					colNm + " " +
					"TO" + " " +
					updatedNm;			
				
			} 
			return dmo;
		}
		
		private String getAlterNullDmo(Table table, Column column, Column updatedCol){
			
			StringBuffer buffer = new StringBuffer("");
			
			if (column.getIsNullable() != updatedCol.getIsNullable()){
					
					buffer.append(getAlterBaseDmo(table,updatedCol));
					buffer.append(	updatedCol.getIsNullable() ? "DROP NOT NULL" : "SET NOT NULL");					
				}
				
				return buffer.toString();
		}
		
		private String getAlterDefaultDmo(Table table, Column column, Column updatedCol){
			
			StringBuffer buffer = new StringBuffer("");
			// The converter's standardized old default is compared with the raw updated default.
			// When they differ, an empty updated default drops the default, and any other value is
			// set through ColumnScriptBuilder.getDefaultText.
			String stdDefault = psqlConverter_.getStandardizeDefault(column, updatedCol);
			ColumnScriptBuilder bld = new ColumnScriptBuilder(table, config_);
			
			String updDefault = updatedCol.getDefault();
			
			if ( ! stdDefault.equals(updDefault) ){				
				
				buffer.append(getAlterBaseDmo(table,updatedCol));
				buffer.append(	
						updDefault.length()==0 ?
								"DROP DEFAULT" : 
									"SET " + bld.getDefaultText(updatedCol)
					);					
			}
			return buffer.toString(); 
		} 
		
		private String getAlterAutoNumDmo(Table table, Column column, Column updatedCol){			
			
			 StringBuffer buffer = new StringBuffer("");
			 // Runs only when auto-number is turned on; keeping or removing it emits nothing.
			 if ( ! column.getAutoNumber() && updatedCol.getAutoNumber() ){
				 
				 String defVal= null;
				 String seqNm = table.getParsedSequenceNm();
				 
				 // With a parsed sequence name, the updated column's own default is used. CREATE
				 // SEQUENCE is emitted only when the server lacks the table's sequence, and that
				 // name is then recorded in lower case.
				 if (seqNm != null){					 
					 defVal = updatedCol.getDefault();
					 //create missing Sequence for current Table
					 if ( ! seqScriptBldr_.getTblSeqExistsOnSvr(svrDb_, table)){
						 
						 LogUtil.logMsg("PsqlAltrColCtrl.a.seq: " + seqNm);
						 buffer.append("CREATE SEQUENCE " + seqNm);						
						 seqScriptBldr_.addAutoAddedSeqDotNote(seqNm.toLowerCase());
						 
					 }					
				 }
				 else{
					 // Otherwise the sequence name is the schema name plus the formed name. For
					 // example, schema s and formed name t_seq give s.t_seq and a default of
					 // nextval('s.t_seq').
					 SequenceNameBldr seqBldr = (SequenceNameBldr) DbwNameBldrSvr.instance().getNameBldr("SequenceNameBldr");
					 seqNm =  table.getSchema().getName() + "." + seqBldr.getFormedName(table);
					 LogUtil.logMsg("PsqlAltrColCtrl.b.seq: " + seqNm);
					 buffer.append(" CREATE SEQUENCE " + seqNm);
					 defVal = "nextval('"+ seqNm + "')";										 
				 }
				 
				 if (buffer.length() > 0){ buffer.append(";\n"); } 
				 buffer.append(getAlterBaseDmo(table,updatedCol) + "SET DEFAULT " 
					+	defVal);				 
			 }
			 
			 return buffer.toString();
		}		
	
		/**
		 * Common prefix ending in a space, so callers append just the action. It names the updated
		 * column, which is the column's name once any earlier rename in the script has run.
		 */
		private String getAlterBaseDmo(Table table,Column updatedCol){
			StringBuffer buffer = new StringBuffer("ALTER TABLE ");
			buffer.append(getForEngNm(table) + " ");				
			buffer.append("ALTER COLUMN " + getForEngNm(updatedCol) + " ");
			return buffer.toString();
		}

		private String getForEngNm(Identifiable idf){ return config_.getForEngNm(idf); } 		
		
}
