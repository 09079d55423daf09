/*
 * For PostgreSQL configurations, it finds the tables a script rebuilds and adds steps to rebuild
 * the procedures and views whose source mentions those tables. First it walks the script tree and
 * collects table names from sub-scripts named as table rebuilds. Then it renders the script to
 * text once, before anything is added. Across every schema of the database, it keeps each
 * procedure or view whose source names a collected table, unless that text already creates or
 * drops it. A procedures section and then a views section are appended, each only if non-empty.
 */
package com.seltatro.obdadex.script.builder;

import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.interfaces.IScript;
import com.seltatro.coreclasses.interfaces.IStep;
import com.seltatro.coreclasses.interfaces.implementation.BasicScript;
import com.seltatro.obdadex.jdbc.Dbms;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.Proc;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.object.View;
import com.seltatro.obdadex.script.JdbcScriptCtrl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class DependentItemBldr {

  private JdbcConfig config_;
  private JdbcScriptCtrl scriptCtrl_;

  public DependentItemBldr(final JdbcConfig config) {
    super();

    this.scriptCtrl_ = new JdbcScriptCtrl();
    this.config_ = config;
  }

  /**
   * For any other DBMS the script is left unchanged. Table names and the script text are both
   * captured before the new sections are appended, so the added sections cannot hide an object
   * from itself.
   */
  public void addRebuildItemsScript(final IScript script, final Database database) {
    if (this.config_.getDbmsId() == Dbms.POSTGRESQL_ID) {
      final ArrayList<String> rebuildTables = new ArrayList<String>();
      this.setRebuiltTableNames(script, rebuildTables);

      final String prevScriptText = this.scriptCtrl_.asRunnableText(script);
      final List<Proc> procs = this.getDependentProcs(database, rebuildTables, prevScriptText);
      final List<View> views = this.getDependentViews(database, rebuildTables, prevScriptText);

      this.addRebuildProcScript(script, procs, database);
      this.addRebuildViewScript(script, views, database);
    }
  }

  /**
   * Recursive. A sub-script whose name contains "Rebuild Table:" adds its third space-separated
   * token and is not descended into; any other sub-script is searched in turn. For example,
   * "Rebuild Table: orders" splits into "Rebuild", "Table:" and "orders", so "orders" is added.
   * Values that are not scripts are ignored, and duplicate names are appended again.
   */
  public void setRebuiltTableNames(final IScript script, final List<String> rebuildTables) {
    for (final Object value : script.values()) {
      if (value instanceof IScript) {
        final IScript subScript = (IScript) value;
        final String alias = subScript.getName();

        if (alias.indexOf("Rebuild Table:") >= 0) {
          final String[] splits = alias.split(" ");
          final String tableName = splits[2].trim();
          rebuildTables.add(tableName);

        } else {
          this.setRebuiltTableNames(subScript, rebuildTables);
        }
      }
    }
  }

  private List<Proc> getDependentProcs(final Database database, final List<String> rebuildTables, final String prevScriptText) {
    final List<Proc> procs = new ArrayList<Proc>();

    @SuppressWarnings("unchecked")
    final List<Schema> schemas = (List<Schema>) database.values(Schema.getClassName());
    for (final Schema schema : schemas) {
      @SuppressWarnings("unchecked")
      final List<Proc> ls = (List<Proc>) schema.values(Proc.getClassName());
      for (final Proc proc : ls) {
        // Name as written in DDL: double-quote bracketed when the DBMS check calls for it,
        // otherwise the raw name.
        final String name = this.getForEngNm(proc);

        final List<String> phrases = new ArrayList<String>();
        phrases.add("CREATE OR REPLACE function " + name);
        phrases.add("CREATE function " + name);
        phrases.add("DROP function " + name);

        // A procedure already created or dropped in the script is skipped, because the script
        // already handles it. The phrase match is exact and case-sensitive.
        if (this.hasPreviousDdl(prevScriptText, phrases)) {
          continue;
        }

        // Procedure source is checked against the rebuilt tables with whole-word, case-insensitive
        // matching.
        if (this.getSrcRefsTable(proc.getSrc(), rebuildTables)) {
          procs.add(proc);
        }
      }
    }

    return procs;
  }

  private List<View> getDependentViews(final Database database, final List<String> rebuildTables, final String prevScriptText) {
    final List<View> views = new ArrayList<View>();

    @SuppressWarnings("unchecked")
    final List<Schema> schemas = (List<Schema>) database.values(Schema.getClassName());
    for (final Schema schema : schemas) {
      @SuppressWarnings("unchecked")
      final List<View> ls = (List<View>) schema.values(View.getClassName());
      for (final View view : ls) {
        final String name = this.getForEngNm(view);

        // Both the bare and the schema-qualified form are checked, since the earlier script may
        // have used either.
        final List<String> phrases = new ArrayList<String>();
        phrases.add("CREATE VIEW " + name);
        phrases.add("DROP VIEW " + name);
        phrases.add("CREATE VIEW " + schema.getName() + "." + name);
        phrases.add("DROP VIEW " + schema.getName() + "." + name);

        if (this.hasPreviousDdl(prevScriptText, phrases)) {
          continue;
        }

        if (this.getSrcRefsTable(view.getSql(), rebuildTables)) {
          views.add(view);
        }
      }
    }

    return views;
  }

  private boolean getSrcRefsTable(final String sql, final List<String> rebuildTables) {
    // Punctuation is removed and the text lowercased, so a token next to a comma or parenthesis
    // can still match. The table name is only lowercased and not cleaned.
    final String initialSql = " " + StrHelper.removePunctuation(sql).toLowerCase() + " ";

    boolean isMatch = false;
    final Iterator<String> iterator = rebuildTables.iterator();

    // Stops at the first matching table. An empty table list gives false.
    while (!isMatch && iterator.hasNext()) {
      final String table = iterator.next();
      final String tableText = " " + table + " ";

      // Each name is matched with a space on both sides, so a table name that only appears as part
      // of a longer identifier does not count. For example, with table "orders", the text "select
      // from orders where" matches but "order_items" does not. The cleaned SQL is padded with a
      // space at each end, so a name at its very start or end still matches.
      if (initialSql.indexOf(tableText.toLowerCase()) >= 0) {
        isMatch = true;
      }
    }

    return isMatch;
  }

  private void addRebuildProcScript(final IScript script, final List<Proc> procs, final Database database) {
    final ProcScriptBldr procScriptBldr = new ProcScriptBldr(database, this.config_);
    database.getDisplayPlural(Proc.getClassName());

    // The leading newline separates this section header from the preceding script text.
    final String sectionStr = "\n" + StrHelper.getSectionStringShort("Rebuild Dependent Procedures");
    final IScript rebuildScript = new BasicScript("Dependent Procedures", sectionStr);

    for (final Proc proc : procs) {
      // Each procedure becomes one step through ProcScriptBldr, with null as the first argument.
      final IStep procScript = procScriptBldr.getStep(null, proc);
      rebuildScript.add(procScript);
    }

    // The section is attached only when at least one step was added, so an empty procedure list
    // adds nothing to the script.
    if (rebuildScript.hasSubSteps()) {
      ScriptUtil.addNotNullStep(script, rebuildScript);
    }
  }

  private void addRebuildViewScript(final IScript script, final List<View> views, final Database database) {
    final ViewScriptBuilder viewScriptBuilder = new ViewScriptBuilder(database, this.config_);
    database.getDisplayPlural(View.getClassName());

    final String sectionStr = "\n" + StrHelper.getSectionStringShort("Rebuild Dependent Views");
    final IScript rebuildScript = new BasicScript("Dependent Views", sectionStr);

    for (final View view : views) {
      // Each view becomes one step through ViewScriptBuilder, with null as the first argument.
      final IStep procScript = viewScriptBuilder.getStep(null, view);
      rebuildScript.add(procScript);
    }

    // Same rule as for procedures: an empty view section is dropped.
    if (rebuildScript.hasSubSteps()) {
      ScriptUtil.addNotNullStep(script, rebuildScript);
    }
  }

  /**
   * Returns true as soon as any phrase occurs anywhere in the text; an empty phrase list returns
   * false.
   */
  private boolean hasPreviousDdl(final String prevDdl, final List<String> phrases) {
    boolean hasDdl = false;
    final Iterator<String> iterator = phrases.iterator();

    while (iterator.hasNext() && !hasDdl) {
      final String phrase = iterator.next();

      if (prevDdl.indexOf(phrase) >= 0) {
        hasDdl = true;
      }
    }

    return hasDdl;
  }

  private String getForEngNm(final Proc proc) {
    if (this.config_.getDbms().checkDblQuotePsqlNm(proc.getName())) {
      return StrHelper.getDblEnquotedBracketNm(proc.getName());
    }

    return proc.getName();
  }

  private String getForEngNm(final View view) {
    // The config decides whether the name is quoted and whether it is written dot-noted with its
    // schema.
    return this.config_.getForEngNmMaybeDotNoted(view);
  }
}
