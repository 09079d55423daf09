/*
 * Shows the user's JDBC connection configurations in a table built from a JdbcConfigTableDriver,
 * wrapped in an add/remove container, with a close-button panel below it. The constructor builds
 * and lays out every child, so setParentContainer can be called on any constructed instance. It
 * then passes the host window on to the close panel.
 */
package com.seltatro.dbwrenchgui.db;

import com.seltatro.coreclasses.dataEntry.IChildComponent;
import com.seltatro.coreclasses.dataEntry.ISized;
import com.seltatro.coreclasses.interfaces.IStorable;
import com.seltatro.coreclasses.interfaces.ITitled;
import com.seltatro.coreclasses.table.abstraction.ITableDriver;
import com.seltatro.coregui.AddRemoveContainer;
import com.seltatro.coregui.Icons;
import com.seltatro.coregui.subPanel.CloseBtnPanel;
import com.seltatro.coregui.table.TablePanel;
import com.seltatro.obdadex.security.DbUser;
import com.seltatro.dbwrenchgui.table.JdbcConfigTableDriver;

import java.awt.BorderLayout;
import java.awt.Rectangle;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.RootPaneContainer;

public class ConnCfgListPanel extends JPanel implements ITitled, IStorable, ISized, IChildComponent {
    private DbUser user_;
    private ITableDriver driver_;
    private AddRemoveContainer addRemoveContainer_;
    private CloseBtnPanel closePanel_;

    public static final String CLAZZ = "ConnCfgListPanel";
    public static final String TITLE = "Connection Configuations";

    public ConnCfgListPanel(DbUser user) {
        super();
        user_ = user;
        buildPanel();
    }

    public void setParentContainer(RootPaneContainer con) { closePanel_.setParentContainer(con); }

    /**
     * Order matters: layoutPanel adds the container and close panel that buildControls creates,
     * and Swing's Container.add throws on a null component, so running layout first would fail.
     */
    private void buildPanel() {
        buildControls();
        layoutPanel();
        setNames();
    }

    private void buildControls() {
        // The driver reads the configurations for the user stored by the constructor, so user_
        // must be assigned before buildPanel runs.
        JdbcConfigTableDriver driver = new JdbcConfigTableDriver(user_);
        TablePanel scroller = new TablePanel(driver);
        addRemoveContainer_ = new AddRemoveContainer(scroller, "Connection Configurations for Database Servers");
        closePanel_ = new CloseBtnPanel();
    }

    private void layoutPanel() {
        this.setLayout(new BorderLayout());
        this.add(addRemoveContainer_, BorderLayout.CENTER);
        this.add(closePanel_, BorderLayout.SOUTH);
    }

    private void setNames() {
        this.setName("connCfgListPanel");
    }

    /**
     * The two-argument Rectangle constructor leaves x and y at zero, so this asks for a 550 by 260
     * area at the origin.
     */
    public Rectangle getPreferredBounds() { return new Rectangle(550, 260); }

    /**
     * Returns a literal equal to CLAZZ rather than the constant, so renaming one without the other
     * changes the key this panel is stored under.
     */
    public String getStorageName() {
        return "ConnCfgListPanel";
    }
    public String getTitle() {
        return TITLE;
    }
    public String getToolTip() {
        return this.getTitle();
    }
    public ImageIcon getIcon() {
        return Icons.CONN_CFG;
    }
}
