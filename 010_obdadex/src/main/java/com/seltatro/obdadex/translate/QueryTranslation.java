/*
 * Holds one translated query together with the source and target DBMS. toString builds a user
 * message from resource strings, both DBMS names and the query's command description.
 */
package com.seltatro.obdadex.translate;

import com.seltatro.obdadex.jdbc.Dbms;
import com.seltatro.util.FileHelper;

/**
 * <p>The result of the translation of one query.</p>
 */
public final class QueryTranslation {
  public QueryTranslation(IQuery result, Dbms fromDbms, Dbms toDbms) {
    query_ = result;
    fromDbms_ = fromDbms;
    toDbms_ = toDbms;
  }

  public Dbms getToDbms() {
    return toDbms_;
  }

  public Dbms getFromDbms() {
    return fromDbms_;
  }

  public IQuery getQuery() {
    return query_;
  }

  /**
   * Example layout: translated-message SourceName command-message '\dt' to-text TargetName.
   */
  public String toString() {
    return FileHelper.getRes("translated.approx.msg") + " " + fromDbms_.getName() + " " +
      FileHelper.getRes("command.msg") + " '" + query_.getCommandDesc() + "' " + FileHelper.getRes("to") + " " + toDbms_.getName();
  }

  private IQuery query_;
  private Dbms fromDbms_;
  private Dbms toDbms_;
}
