/*
 * Builds the SQL condition that keeps user schemas in catalog queries. It excludes pg_-prefixed
 * schemas and information_schema and appends the ignore controller's schema exclusions.
 */
package com.seltatro.obdadex.metaData.postgresql;

import com.seltatro.obdadex.metaData.ignore.PsqlIgnoreCtrlx;

public final class PsqlSchemaFilterBldr {
  private static final String SCHEMA_FIELD_NAME = "nspname";

  private PsqlIgnoreCtrlx ignoreCtrl;

  public PsqlSchemaFilterBldr(PsqlIgnoreCtrlx ignoreCtrl) {
    this.ignoreCtrl = ignoreCtrl;
  }

  public String getSchemaFilterSql(String nameSpaceAlias) {
    return getSchemaFilter(nameSpaceAlias, SCHEMA_FIELD_NAME);
  }

  private String getSchemaFilter(String nameSpaceAlias, String schFieldNm) {
    // e.g. alias 'nsp' gives 'nsp.nspname ', and a null alias gives a bare 'nspname '; the
    // trailing space separates it from the operator.
    String schFullAlias = nameSpaceAlias != null ? nameSpaceAlias + "." + schFieldNm + " " : schFieldNm + " ";
    // With E as the escape, 'pgE_%' matches names starting with a literal 'pg_' rather than 'pg'
    // plus any one character.
    String commonStr = schFullAlias + "NOT LIKE 'pgE_%' ESCAPE 'E'\n" +
                       "\tAND " + schFullAlias + "!= 'information_schema'\n";
    String ignoreStr = ignoreCtrl.getIgnoreSchStr(schFullAlias);
    String fullStr = commonStr + ignoreStr;

    return fullStr;
  }

}
