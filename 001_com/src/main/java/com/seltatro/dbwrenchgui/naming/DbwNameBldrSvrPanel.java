/*
 * Shows one naming-convention editor per tab, for primary keys, foreign keys, indexes and
 * sequences, under a header whose title names the selected tab. The constructor builds the tabs
 * and the header in setupGui and only then calls refreshTitle, because refreshTitle reads the
 * selected tab's title and writes it into the header. After that, a change listener on the tab
 * pane calls refreshTitle again whenever the selection changes.
 */
package com.seltatro.dbwrenchgui.naming;

import com.seltatro.coreclasses.dataEntry.ISized;
import com.seltatro.coregui.panel.HeaderPanel;
import com.seltatro.obdadex.naming.DbwNameBldrSvr;

import java.awt.BorderLayout;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The panel allows for building name builder
 * instances for object naming(PKs, FKs, Indexes...)
 *
 */
@SuppressWarnings("serial")
public final class DbwNameBldrSvrPanel extends JPanel
    implements ISized {
  private DbwNameBldrSvr nameBldrSvr_ = DbwNameBldrSvr.instance();

  // controls
  private JTabbedPane tabbedPane_ = new JTabbedPane(JTabbedPane.BOTTOM);
  private HeaderPanel header_;

  public DbwNameBldrSvrPanel()
  {
    super();
    setupGui();
    refreshTitle();
  }

  /**
   * Builds, layouts, and adds listeners.
   *
   */
  private void setupGui()
  {
    buildControls();
    layoutComponents();
    setCosmetics();
    setNames();
    addListeners();
  }

  /**
   * Builds controls.
   *
   */
  private void buildControls()
  {
    // Tabs are added in this order, so index 0 is Primary Keys. That tab is selected after
    // construction, and the first header therefore reads "Naming Conventions: Primary Keys".
    tabbedPane_.addTab("Primary Keys", new PkNamingPanel());
    tabbedPane_.addTab("Foreign Keys", new FkNamingPanel());
    tabbedPane_.addTab("Indexes", new IndexNamingPanel());
    tabbedPane_.addTab("Sequences", new SequenceNamingPanel());
    
    header_ = new HeaderPanel("Naming Conventions:", 5, false);
  }

  private void setCosmetics()
  {
  }

  /**
   * Lays out the controls on the panel.
   *
   */
  private void layoutComponents()
  {
    int gap = 4;

    // The vertical gap of 4 pixels separates the header above from the tab pane below.
    setLayout(new BorderLayout(0, gap));
    add(header_, BorderLayout.NORTH);
    add(tabbedPane_, BorderLayout.CENTER);
  }

  private void setNames()
  {
    tabbedPane_.setName("tabbedPane");
  }

  /**
   * Adds listeners to the controls.
   *
   */
  private void addListeners()
  {
    ChangeListener l = new ChangeListener()
    {
      @Override
      public void stateChanged(ChangeEvent e)
      {
        refreshTitle();
      }
    };

    tabbedPane_.addChangeListener(l);
  }

  /**
   * Refreshes the title.
   *
   */
  private void refreshTitle()
  {
    String title;

    title = tabbedPane_.getTitleAt(tabbedPane_.getSelectedIndex());
    header_.setTitle("Naming Conventions: " + title);
  }

  /**
   * Returns the suggested bounds of the control.
   *
   */
  public Rectangle getPreferredBounds()
  {
    return new Rectangle(500, 50, 400, 310);
  }
}
