/*
 * Tests for ResultsGridPanel: each test builds the panel from a small two-row SqlResult and
 * searches its Swing component tree for the grid and text views. The tests check three things: how
 * nulls are shown, and that changing the result option changes an existing grid; that a panel
 * removed from its frame leaves no observers on the result options; and that a failed query's
 * message appears in a text area.
 */
package com.seltatro.coregui.table;

import com.seltatro.coreclasses.db.SqlResult;
import com.seltatro.coreclasses.notification.IObservable;
import com.seltatro.coregui.option.BasicOptionMgrSvr;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.is;
import static org.hamcrest.MatcherAssert.assertThat;

/**
 * Showing a query's results, as a grid and as text, with the result options applied.
 */
public class ResultsGridPanelTest {
    /**
     * Collects every descendant of the given type depth-first in component order; a match that is
     * itself a Container is also searched, so matches nested inside it follow it in the list.
     */
    private static <T> List<T> find(Container root, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) {
                found.add(type.cast(c));
            }
            if (c instanceof Container) {
                found.addAll(find((Container) c, type));
            }
        }
        return found;
    }

    private static SqlResult result() {
        SqlResult result = new SqlResult("select id, name from t");
        // The first row holds the headers, so there are two data rows; row 0's name is null, which
        // the null-display tests rely on.
        result.setHeadersAndData(new Object[][] {{"id", "name"}, {1, null}, {2, "b"}});
        result.setStatusId(SqlResult.SUCCEEDED_STATUS);
        return result;
    }

    @Test
    public void rowsShowAndNullsFollowTheOption() {
        BasicOptionMgrSvr options = new BasicOptionMgrSvr();
        ResultsGridPanel panel = new ResultsGridPanel(options, result());
        JTable table = find(panel, JTable.class).get(0);
        assertThat(table.getRowCount(), is(2));
        // With default options the null cell reads "NULL", in the grid and in the text view alike.
        assertThat(table.getValueAt(0, 1), is("NULL"));
        assertThat(find(panel, JTextArea.class).get(0).getText(), containsString("NULL"));

        // The option changes on the live manager and the same table is read again, so the change
        // must reach a grid that already exists.
        options.getOptionMgr("result.option.mgr").setBoolValue("results.null.as.blank", true);
        // Only the null cell turns blank; row 1's value "b" stays unchanged.
        assertThat(table.getValueAt(0, 1), is(""));
        assertThat(table.getValueAt(1, 1), is("b"));
    }

    @Test
    public void closedPanelNoLongerFollowsTheOptions() throws Exception {
        BasicOptionMgrSvr options = new BasicOptionMgrSvr();
        IObservable resultOptions = (IObservable) options.getOptionMgr("result.option.mgr");
        JFrame frame = new JFrame();
        // Built inside a real frame on the event dispatch thread, so removing it later goes
        // through the normal container removal.
        SwingUtilities.invokeAndWait(() -> {
            frame.add(new ResultsGridPanel(options, result()));
            frame.pack();
        });

        // The results window drops its tabs for the next query.
        SwingUtilities.invokeAndWait(() -> {
            frame.getContentPane().removeAll();
            frame.dispose();
        });
        // After removal, no observer may remain registered on the result option manager.
        assertThat(resultOptions.getObserverCount(), is(0));
    }

    @Test
    public void failedQueryShowsItsMessage() {
        SqlResult result = result();
        result.setStatusId(SqlResult.FAILED_STATUS);
        result.setMsg("table t does not exist");
        ResultsGridPanel panel = new ResultsGridPanel(new BasicOptionMgrSvr(), result);
        // The message may be in any of the panel's text areas, so each one is checked, not just
        // the first.
        boolean shown = false;
        for (JTextArea area : find(panel, JTextArea.class)) {
            shown |= area.getText().equals("table t does not exist");
        }
        assertThat(shown, is(true));
    }
}
