/*
 * Holds PostgreSQL type names, short aliases, and a map from each alias to its full type name, all
 * in static fields shared by every instance. The first constructor call fills whichever collection
 * is still null, and later instances reuse them. The getters hand out new copies, so changing a
 * returned list or map leaves the shared data as it was.
 */
package com.seltatro.obdadex.metaData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PsqlTypeSvr {
  // ******************** Statics *************************
  private static List typeNms__ = null;
  private static List aliases__ = null;
  private static Map aliasesMap__ = null;

  // ******************** Constructors **************
  public PsqlTypeSvr() {
    if(typeNms__ == null) {
      loadTypes();
    }

    if(aliases__ == null) {
      loadAliasesList();
    }

    if(aliasesMap__ == null) {
      loadAliasesMap();
    }
  }

  // ****************** Properties ******************
  public List getTypeNms() {
    // Returns a new list, so callers can sort or edit it freely.
    return new ArrayList(typeNms__);
  }

  public List getAliasesList() {
    return new ArrayList(aliases__);
  }

  /**
   * For example, getAliasesMap().get("int4") gives "integer". An unknown alias gives null.
   */
  public Map getAliasesMap() {
    // returns a copy of the shared map
    return new HashMap(aliasesMap__);
  }

  // ******************** Privates *******************
  private void loadTypes() {
    // Thirty full type names. A trailing comment gives the alias that the map resolves to this
    // name.
    typeNms__ = new ArrayList();
    // the trailing comments name the alias defined for a type
    // in the alias map.
    typeNms__.add("bigint");      // int8
    typeNms__.add("bigserial");   // serial8
    typeNms__.add("bit varying"); // varbit
    typeNms__.add("bit");
    typeNms__.add("boolean");     // bool
    typeNms__.add("box");
    typeNms__.add("bytea");
    typeNms__.add("character varying"); // varchar
    typeNms__.add("character");   // char
    typeNms__.add("cidr");
    typeNms__.add("circle");

    typeNms__.add("date");
    typeNms__.add("double precision");  // float8
    typeNms__.add("inet");
    typeNms__.add("integer");           // int4
    typeNms__.add("interval");
    typeNms__.add("line");
    typeNms__.add("lseg");
    typeNms__.add("macaddr");
    typeNms__.add("money");
    typeNms__.add("numeric");           // decimal
    typeNms__.add("path");
    typeNms__.add("point");
    typeNms__.add("polygon");
    typeNms__.add("real");              // float4
    typeNms__.add("smallint");            // int2
    typeNms__.add("serial");              // serial4
    typeNms__.add("text");
    typeNms__.add("timestamp with time zone");    // timestamptz
    typeNms__.add("time with time zone");     // timetz
    typeNms__.add("timestamp");
    typeNms__.add("time");
  }

  private void loadAliasesList() {
    // Holds the same fifteen names as the keys of aliasesMap__, in a different order. Both must
    // change together.
    aliases__ = new ArrayList();
    aliases__.add("int8");
    aliases__.add("serial8");
    aliases__.add("varbit");
    aliases__.add("bool");
    aliases__.add("varchar");
    aliases__.add("char");
    aliases__.add("float8");
    aliases__.add("int2");
    aliases__.add("int4");
    aliases__.add("int");
    aliases__.add("decimal");
    aliases__.add("float4");
    aliases__.add("serial4");
    aliases__.add("timetz");
    aliases__.add("timestamptz");
  }

  private void loadAliasesMap() {
    // Both "int" and "int4" map to "integer", so the values are not unique. A reverse lookup from
    // type name to alias can match more than one key.
    aliasesMap__ = new HashMap();
    // update this in line with the additions of aliases
    aliasesMap__.put("int8", "bigint");
    aliasesMap__.put("serial8", "bigserial");
    aliasesMap__.put("varbit", "bit varying");
    aliasesMap__.put("bool", "boolean");
    aliasesMap__.put("varchar", "character varying");
    aliasesMap__.put("char", "character");
    aliasesMap__.put("float8", "double precision");
    aliasesMap__.put("int", "integer");
    aliasesMap__.put("int4", "integer");
    aliasesMap__.put("decimal", "numeric");
    aliasesMap__.put("float4", "real");
    aliasesMap__.put("int2", "smallint");
    aliasesMap__.put("serial4", "serial");
    aliasesMap__.put("timetz", "time with time zone");
    aliasesMap__.put("timestamptz", "timestamp with time zone");
  }
}
