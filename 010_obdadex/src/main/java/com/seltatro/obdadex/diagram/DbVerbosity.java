package com.seltatro.obdadex.diagram;

import com.seltatro.sketch.core.VerbosityConfig;

import java.util.TreeMap;

/**
 * Verbosity flags that choose which parts of a table and its columns are shown on the diagram.
 */
public final class DbVerbosity extends VerbosityConfig{
  /**
   * Defaults show only name, length and data type; every other key starts off.
   */
  public DbVerbosity() {
    super();

    this.setShowFlag(this.getKeyColumName(), true);
    this.setShowFlag(this.getKeyLength(), true);
    this.setShowFlag(this.getKeyDataType(), true);
    this.setShowFlag(this.getKeyNullable(), false);
    this.setShowFlag(this.getKeyAutoNumber(), false);
    this.setShowFlag(this.getKeyDefault(), false);
    this.setShowFlag(this.getKeyCheck(), false);
    this.setShowFlag(this.getKeyComment(), false);
    this.setShowFlag(this.getKeySigned(), false);
    this.setShowFlag(this.getKeyEnum(), false);
    this.setShowFlag(this.getKeySchemaName(), false);
  }

  /**
   * Flag maps that lack the comment, signed, enum or schema-name keys get them added as off, so
   * lookups on those keys always find a value.
   */
  public DbVerbosity(TreeMap flgs) {
    super(flgs);
    
    /// Add Patched Keys
    if(!this.getShowKeys().contains(getKeyComment()))
      this.setShowFlag(this.getKeyComment(), false);
    
    if(!this.getShowKeys().contains(getKeySigned()))
      this.setShowFlag(this.getKeySigned(), false);

    if(!this.getShowKeys().contains(getKeyEnum()))
      this.setShowFlag(this.getKeyEnum(), false);

    if(!this.getShowKeys().contains(getKeySchemaName()))
      this.setShowFlag(this.getKeySchemaName(), false);
  }

  /**
   * Equality compares only the eleven known keys; hashCode is not overridden here, so equal
   * instances may hash differently.
   */
  @Override
  public boolean equals(Object obj) {
    if(obj == null) return false;
    if(obj == this) return true;
    if(!(obj instanceof DbVerbosity))
      return false;
    DbVerbosity dbv = (DbVerbosity) obj;

    if(dbv.getShowFlag(this.getKeyColumName()) != this.getShowFlag(this.getKeyColumName())) return false;
    if(dbv.getShowFlag(this.getKeyLength()) != this.getShowFlag(this.getKeyLength())) return false;
    if(dbv.getShowFlag(this.getKeyDataType()) != this.getShowFlag(this.getKeyDataType())) return false;
    if(dbv.getShowFlag(this.getKeyNullable()) != this.getShowFlag(this.getKeyNullable())) return false;
    if(dbv.getShowFlag(this.getKeyAutoNumber()) != this.getShowFlag(this.getKeyAutoNumber())) return false;
    if(dbv.getShowFlag(this.getKeyDefault()) != this.getShowFlag(this.getKeyDefault())) return false;
    if(dbv.getShowFlag(this.getKeyCheck()) != this.getShowFlag(this.getKeyCheck())) return false;
    if(dbv.getShowFlag(this.getKeyComment()) != this.getShowFlag(this.getKeyComment())) return false;
    if(dbv.getShowFlag(this.getKeySigned()) != this.getShowFlag(this.getKeySigned())) return false;
    if(dbv.getShowFlag(this.getKeyEnum()) != this.getShowFlag(this.getKeyEnum())) return false;
    if(dbv.getShowFlag(this.getKeySchemaName()) != this.getShowFlag(this.getKeySchemaName())) return false;

    return true;
  }
  
  @Override
  public String toString() {
    /// init
    StringBuffer sb = new StringBuffer("DbVerbosity: ");
    
    sb.append("colName:" + this.getShowFlag(this.getKeyColumName()));
    sb.append(", ln:" + this.getShowFlag(this.getKeyLength()));
    sb.append(", dt:" + this.getShowFlag(this.getKeyDataType()));
    sb.append(", nul:" + this.getShowFlag(this.getKeyNullable()));
    sb.append(", an:" + this.getShowFlag(this.getKeyAutoNumber()));
    sb.append(", def:" + this.getShowFlag(this.getKeyDefault()));
    sb.append(", chk:" + this.getShowFlag(this.getKeyCheck()));
    sb.append(", com:" + this.getShowFlag(this.getKeyComment()));
    sb.append(", sig:" + this.getShowFlag(this.getKeySigned()));
    sb.append(", enm:" + this.getShowFlag(this.getKeyEnum()));
    sb.append(", scn:" + this.getShowFlag(this.getKeySchemaName()));
    
    return sb.toString();
  }
  
  /** get the key for the column name flag */
  public static String getKeyColumName() { return "Name"; }
  /** get the key for the length flag */
  public static String getKeyLength() { return "Length"; }
  /** get the key for the data type flag */
  public static String getKeyDataType() { return "Data Type"; }
  /** get the key for the nullable flag */
  public static String getKeyNullable() { return "Nullable"; }
  /** get the key for the auto number flag */
  public static String getKeyAutoNumber() { return "Auto Number"; }
  /** get the key for the default flag */
  public static String getKeyDefault() { return "Default"; }
  /** get the key for the check flag */
  public static String getKeyCheck() { return "Check"; }
  /** get the key for the comment flag */
  public static String getKeyComment() { return "Comment"; }
  /** get the key for the signed flag */
  public static String getKeySigned() { return "Signed"; }
  /** get the key for the enum values flag */
  public static String getKeyEnum() { return "ENUM Values"; }
  /** get the key for the schema name flag */
  public static String getKeySchemaName() { return "Schema Name"; }

  /**
   * Gives the config itself when it is a DbVerbosity, else a DbVerbosity over a copy of its flags.
   */
  public static DbVerbosity fromVerbosityConfig(VerbosityConfig config) {
    if (config instanceof DbVerbosity) {
      return (DbVerbosity) config;
    }
    return new DbVerbosity(config.getShowFlagsMap());
  }

  public static String getClassName() { return "DbVerbosity"; }
  public String getDisplayClzNm() { return getMapName(); }
  public String getDisplayClzPlural() { return getDisplayClzNm() + "s"; }

  /**
   * Copies the flags into a new instance so changes to the copy do not reach this one.
   */
  public VerbosityConfig duplicate() {
    return new DbVerbosity(this.cloneFlags());
  }
}
