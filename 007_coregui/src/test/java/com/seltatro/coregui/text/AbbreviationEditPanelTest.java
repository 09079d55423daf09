/*
 * Tests for AbbreviationEditPanel. An in-memory collector stands in for the user's abbreviations,
 * and the global command chain is swapped for a fresh one. The test edits the full text through
 * the panel with sync on edit, validates, and checks three things: the collector holds the new
 * text, exactly one command was recorded, and undoing it restores the old text. The previous chain
 * is put back afterwards.
 */
package com.seltatro.coregui.text;

import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.interfaces.Collector;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.text.Abbreviation;
import com.seltatro.coregui.command.CommandChain;
import com.seltatro.coregui.command.CommandChainMgr;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;

import static org.hamcrest.CoreMatchers.is;
import static org.hamcrest.MatcherAssert.assertThat;

/**
 * Editing an abbreviation in its panel.
 */
public class AbbreviationEditPanelTest {
    /** Holds abbreviations by their short text. */
    private static final class Abbreviations implements Collector {
        /**
         * Keyed by getName, so adding an item with the same name replaces the old one; every
         * lookup ignores clazzName.
         */
        final TreeMap<String, Identifiable> items = new TreeMap<>();

        public ITestResult add(Identifiable idf) { items.put(idf.getName(), idf); return new DataEntryResult(true); }
        /**
         * Removes by the old name and then adds under the new one, so a changed name moves the
         * entry rather than duplicating it.
         */
        public ITestResult updateItem(Identifiable oldIdf, Identifiable newIdf) {
            items.remove(oldIdf.getName());
            return add(newIdf);
        }
        public void remove(String clazzName, String identName) { items.remove(identName); }
        public void rename(Identifiable oldObject, String oldName, String newName) { }
        public Identifiable get(String clazzName, String identName) { return items.get(identName); }
        public int size(String clazzName) { return items.size(); }
        public List values(String clazzName) { return new ArrayList<>(items.values()); }
        public Set getKeys(String clazzName) { return items.keySet(); }
        public String getDisplayName(String clazzName) { return clazzName; }
        public String getDisplayPlural(String clazzName) { return clazzName + "s"; }
        /**
         * Passes only when no item already has the name.
         */
        public ITestResult checkDuplicateName(String clazzName, String identName) { return new DataEntryResult(!items.containsKey(identName)); }
        public String getMapName() { return "Abbreviations"; }
        public String getName() { return "user"; }
        public void setName(String name) { }
    }

    @Test
    public void editSyncedOnEditIsRecordedOnTheChainAndUndone() {
        // The command chain is global, so the previous one is saved here and restored in finally,
        // keeping this test's commands out of other tests.
        CommandChain before = CommandChainMgr.getCmdChain();
        CommandChain chain = new CommandChain("test");
        CommandChainMgr.getInstance().setCommandChain(chain);
        try {
            Abbreviations user = new Abbreviations();
            Abbreviation ssf = new Abbreviation("ssf", "SELECT * FROM");
            user.add(ssf);
            AbbreviationEditPanel panel = new AbbreviationEditPanel(ssf, user);
            // With sync on, the test expects validateData after the text change to have written
            // the edit into the collector.
            panel.setSyncOnEdit(true);
            ((LabelFieldArrayPanel) panel.getComponent(0)).setText("FullText", "SELECT COUNT(*) FROM");
            assertThat(panel.validateData().getPassed(), is(true));
            assertThat(((Abbreviation) user.get(Abbreviation.clazz(), "ssf")).getFullText(), is("SELECT COUNT(*) FROM"));
            // One edit must make exactly one command; undoing it must bring back "SELECT * FROM".
            assertThat(chain.getCommandCount(), is(1));
            chain.execUndo();
            assertThat(((Abbreviation) user.get(Abbreviation.clazz(), "ssf")).getFullText(), is("SELECT * FROM"));
        } finally {
            CommandChainMgr.getInstance().setCommandChain(before);
        }
    }
}
