package com.seltatro.obdadex.metaData.helper.psql.proc;

import com.seltatro.obdadex.util.StrHelper;
import com.seltatro.obdadex.util.Validator;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a list of {@link PSqlProcArgument}.
 * <p>
 * Psql stores argument names, types and modes in separate fields - however the fields we have initially will usually be csv strings
 * thanks to our query. Therefore we need to ensure the names and modes are aligned with types when only given strings. To do this,
 * separate split operations are used but this is then collated into a List of {@link PSqlProcArgument}.
 * 
 */
public class PsqlProcArgumentMgr {
	
	/**
	 * Filled once by the constructor; getArguments returns this same list rather than a copy.
	 */
	private List<PSqlProcArgument> args;
	private final String nmsStr;
	private final String modesStr;
	private final String typesStr;
	private final String allTypesStr;

    private String[] nmsArray = null;
	private String[] typesArray = null;
	private String[] modeArray = null;
	/**
	 * Once modes are present, the argument count comes from this list of all types, not from
	 * typesStr.
	 */
	private String[] allTypesArray = null; // types of all arguments, used when modes are given
	
	
	/**
	 * All parsing happens here, so a bad string fails during construction.
	 */
	public PsqlProcArgumentMgr(String nmsStr, String typesStr, String modesStr, String argTypesStr) {
		super();
		this.nmsStr = nmsStr;
		this.modesStr = modesStr;
		this.typesStr = typesStr;
		this.allTypesStr = argTypesStr;
		buildArgObjects();
	}
	
	public List<PSqlProcArgument> getArguments() {
		return this.args;
	}
	
	
	private void buildArgObjects() {
		args = new ArrayList<PSqlProcArgument>();
		// With neither types string usable, the list stays empty and no names or modes are read.
		if (!hasArguments()) { // no args
			return;
		} else {
			// Without modes, every argument takes the default mode "u" and only typesStr is read.
			if (this.modesStr == null) { // use constructors
				buildConstructorOnlyArgs();
				return;
			} else {
				buildModeArgs();
				return;
			}
		}
	}
	
	public boolean hasTableModeArgs() {
		for(PSqlProcArgument arg : args) {
			if(arg.isTableMode()) {
				return true;
			}
		}
		return false;
	}
	
	
	public boolean hasArguments() {
		boolean hasTypes = Validator.isStringValid(typesStr);
		boolean hasAllTypes = Validator.isStringValid(allTypesStr);
		return hasTypes || hasAllTypes;
	}
	
	
	public List<PSqlProcArgument> getConstructorArgs() {
		List<PSqlProcArgument> constructorArgs = new ArrayList<PSqlProcArgument>();
		for (PSqlProcArgument arg : this.args) {
			// Any argument that is not in table mode counts as a constructor argument.
			if (!arg.isTableMode()) {
				constructorArgs.add(arg);
			}
		}
		return constructorArgs;
	}
	
	public List<PSqlProcArgument> getTableArgs() {
		List<PSqlProcArgument> tableArgs = new ArrayList<PSqlProcArgument>();
		for (PSqlProcArgument arg : this.args) {
			if (arg.isTableMode()) {
				tableArgs.add(arg);
			}
		}
		return tableArgs;
	}
	
	
	

	private void buildModeArgs() {
		// Names, types and modes must all be parsed before collation, because collation lines them
		// up by index.
		parseNms();
		parseAllTypes();
		parseModes();
		
		collateValues();
	}
	
	private void buildConstructorOnlyArgs() {
		parseNms();
		parseTypes();
		
		collateValues();
	}
	
	
	private void collateValues() {
		boolean hasNms = nmsArray != null;
		boolean hasModes = modeArray != null;
		boolean usesAllTypes = allTypesArray != null;
		// The type array sets the count; the names and modes arrays must be at least this long, or
		// indexing goes out of bounds.
		int argCount = usesAllTypes ? this.allTypesArray.length : this.typesArray.length;

		for (int i = 0; i < argCount; i++) {
			// A missing names string gives every argument an empty name, and a missing modes
			// string gives each the default "u".
			String nm = hasNms ? nmsArray[i] : "";
			String mode = hasModes ? modeArray[i] : "u";
			String type = usesAllTypes ? allTypesArray[i] : typesArray[i];
			
			PSqlProcArgument argument = new PSqlProcArgument(nm, type, mode);
			this.args.add(argument);
		}
		
	}
	
	private void parseNms() {
		// Names come wrapped in braces while types do not, so only names and modes have their
		// braces stripped.
		this.nmsArray = this.nmsStr != null ? splitTrimStr(removeBraces(this.nmsStr)) : null;
	}
	
	
	private void parseTypes() {
		this.typesArray = splitTrimStr(this.typesStr);
	}
	
	private void parseAllTypes() {
		this.allTypesArray = splitTrimStr(this.allTypesStr);
	}
	
	private void parseModes() {
		this.modeArray = splitTrimStr(removeBraces(this.modesStr));
	}
	
	
	private String removeBraces(String str) {
		return StrHelper.removeEnclosingChars(str, "{", "}").trim();
	}
	
	private String[] splitTrimStr(String str) {
		// An empty string still splits to one empty element; callers guard against that with
		// hasArguments.
		String[] tempArray = str.split(",");
		
		for (int i = 0; i < tempArray.length; i++) {
			tempArray[i] = tempArray[i].trim();
		}
		
		return tempArray;
		
	} 

}
