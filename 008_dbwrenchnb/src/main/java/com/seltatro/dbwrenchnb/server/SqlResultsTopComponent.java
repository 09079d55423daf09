package com.seltatro.dbwrenchnb.server;

import com.seltatro.coreclasses.db.SqlResult;
import com.seltatro.coregui.table.ResultsGridPanel;
import com.seltatro.obdadex.db.comm.ISqlResultObserver;
import com.seltatro.obdadex.security.App;

import java.awt.BorderLayout;
import java.awt.EventQueue;

import javax.swing.JTabbedPane;

import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * Window showing the results of the SQL sent from an editor, one tab per statement in the order
 * they were sent.
 */
public final class SqlResultsTopComponent extends TopComponent implements ISqlResultObserver {
    private static SqlResultsTopComponent instance;
    private static final String PREFERRED_ID = "SqlResultsTopComponent";

    private JTabbedPane tabs_ = new JTabbedPane();

    private SqlResultsTopComponent() {
        setName("SQL Results");
        setDisplayName("SQL Results");
        setLayout(new BorderLayout());
        add(tabs_, BorderLayout.CENTER);
    }

    /**
     * The window system's instance if it holds one, else the single instance made here.
     */
    public static synchronized SqlResultsTopComponent findInstance() {
        TopComponent win = WindowManager.getDefault().findTopComponent(PREFERRED_ID);
        if (win instanceof SqlResultsTopComponent) {
            return (SqlResultsTopComponent) win;
        }
        if (instance == null) {
            instance = new SqlResultsTopComponent();
        }
        return instance;
    }

    public int getPersistenceType() {
        // Never persisted, so the window and its result tabs do not come back after a restart.
        return TopComponent.PERSISTENCE_NEVER;
    }

    protected String preferredID() {
        return PREFERRED_ID;
    }

    /**
     * After clearing, the next result at index 0 starts a new first tab.
     */
    public void clear() {
        tabs_.removeAll();
    }

    /**
     * A result comes once when its statement starts and again when it ends; the first adds its
     * tab, the second refreshes it.
     */
    public void updateResult(final SqlResult sqlResult, final int index) {
        // Tab changes run on the event thread in the order the updates arrive, so a statement's
        // first call adds its tab before its second call refreshes it.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                // An index below the tab count means the tab already exists. Otherwise the tab is
                // appended at the end, so indexes must arrive in order for tab positions to match
                // them.
                if (index < tabs_.getTabCount()) {
                    ResultsGridPanel panel = (ResultsGridPanel) tabs_.getComponentAt(index);
                    panel.setSqlResult(sqlResult);
                    panel.refresh();
                    tabs_.setIconAt(index, panel.getIcon());
                } else {
                    ResultsGridPanel panel = new ResultsGridPanel(App.getUser(), sqlResult);
                    // Tab titles count from 1, so index 0 becomes "Result 1". The tooltip shows
                    // the statement's SQL.
                    tabs_.addTab("Result " + (index + 1), panel.getIcon(), panel, sqlResult.getCmdString());
                }
            }
        });
    }

    /**
     * Once all statements have returned, the first result is brought forward.
     */
    public void updateGeneral() {
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                // With no results there is nothing to select; selecting index 0 of an empty pane
                // would fail.
                if (tabs_.getTabCount() > 0) {
                    tabs_.setSelectedIndex(0);
                }
            }
        });
    }
}
