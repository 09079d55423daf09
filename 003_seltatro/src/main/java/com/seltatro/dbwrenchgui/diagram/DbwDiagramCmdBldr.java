/*
 * Builds the right-click popup menu for a diagram. getCommands finds the glyph under the click
 * point and stores in a shared flag whether it is a DbTableGlyph. It then asks each helper for its
 * entry, and the table-only items are built disabled unless that flag is set and a glyph was hit.
 * The result is a raw list of JMenuItem objects, JSeparator objects and one command object, in
 * display order. The note, zone and paste items get the click point scaled by the inverse zoom
 * level, while the add-table item gets the raw point; the foreign-key panel is kept in a field and
 * reused from one menu to the next.
 */
package com.seltatro.dbwrenchgui.diagram;

import com.seltatro.coreclasses.dataEntry.DataEditor;
import com.seltatro.coreclasses.display.ColorGrouping;
import com.seltatro.coreclasses.display.IColorable;
import com.seltatro.coreclasses.zoom.Zoomer;
import com.seltatro.coregui.Icons;
import com.seltatro.coregui.command.Command;
import com.seltatro.coregui.command.CommandChain;
import com.seltatro.coregui.command.prompt.PromptCollectionAdd;
import com.seltatro.coregui.command.prompt.PromptDataEditDlg;
import com.seltatro.coregui.command.prompt.PromptSetColor;
import com.seltatro.coregui.helper.GuiHelper;
import com.seltatro.obdadex.diagram.DbTableGlyph;
import com.seltatro.obdadex.diagram.ForeignKeyGlyph;
import com.seltatro.obdadex.object.Column;
import com.seltatro.obdadex.object.ColumnSortPanelCtrl;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.ForeignKey;
import com.seltatro.obdadex.object.LookupUtil;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.security.App;
import com.seltatro.obdadex.security.DbUser;
import com.seltatro.dbwrenchgui.command.AddNewTableGlyph;
import com.seltatro.dbwrenchgui.command.PromptQuickFk;
import com.seltatro.dbwrenchgui.command.ViewTableDataCmd;
import com.seltatro.dbwrenchgui.command.glyph.AddDiagramIdfCmd;
import com.seltatro.dbwrenchgui.command.props.UpdateDiagramSettings;
import com.seltatro.dbwrenchgui.panel.ColumnEditPanel;
import com.seltatro.dbwrenchgui.panel.ColumnSortPanel;
import com.seltatro.dbwrenchgui.panel.ForeignKeyPanel;
import com.seltatro.sketch.command.IDiagramCmdBldr;
import com.seltatro.sketch.command.RemoveGlyphFromDiagram;
import com.seltatro.sketch.command.RemoveGlyphs;
import com.seltatro.sketch.core.Diagram;
import com.seltatro.sketch.core.Glyph;
import com.seltatro.sketch.glyph.NoteGlyph;
import com.seltatro.sketch.glyph.ZoneGlyph;
import com.seltatro.sketch.object.Note;
import com.seltatro.sketch.object.Zone;
import com.seltatro.sketch.support.clipboard.CopyGlyphs;
import com.seltatro.sketch.support.clipboard.CutGlyphs;
import com.seltatro.sketch.support.clipboard.PasteGlyphs;
import com.seltatro.util.ResMgr;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;

/**
 * Builder used for creating ObdaDex types of commands on right click of a diagram.
 */
public final class DbwDiagramCmdBldr implements IDiagramCmdBldr {

    /**
     * Diagram whose glyphs and selection every menu item reads; setDiagram can point the builder
     * at another diagram without creating a new one.
     */
    private Diagram diagram_;
    /**
     * Command chain taken from App at construction and handed to the add-foreign-key command.
     */
    private CommandChain cmdChain_;
    private DbUser user_ = null;
    /**
     * Set at the start of each getCommands call and read by isClickedGlyphDbTableGlyph, so the
     * table-dependent helpers only answer for the current click after getCommands has classified
     * it; calling a public helper on its own uses whatever the last getCommands call stored.
     */
    private boolean glyphClickedIsDbTableGlyph_ = false;
    /**
     * Timing mark reset at the start of getCommands and moved forward by logElapse.
     */
    private long previousTime_;
    /**
     * Created the first time a foreign-key item is built for a table; later menus reuse it, giving
     * it the current database, refreshing it and setting the new child table instead of building a
     * new panel.
     */
    private ForeignKeyPanel fkPanel_;
    private ColumnEditPanel colPanel_;

    public DbwDiagramCmdBldr(final Diagram diagram) {
        this.setDiagram(diagram);
        this.cmdChain_ = App.getCommandChain();
        this.user_ = App.getUser();
    }

    /**
     * Sets the diagram on this popup menu builder.
     * @param diagram <code>Diagram</code>
     */
    public void setDiagram(final Diagram diagram) {
        this.diagram_ = diagram;
    }

    private Database getDb() {
        return LookupUtil.findDb();
    }

    /**
     * The flag comes from the classification made in getCommands, not from the argument's type, so
     * the result depends on getCommands having run for this click.
     */
    private boolean isClickedGlyphDbTableGlyph(final Glyph clickedGlyph) {
        return (clickedGlyph != null && this.glyphClickedIsDbTableGlyph_ == true);
    }

    private void logElapse(final String msg) {
        final long current = System.currentTimeMillis();
        final long elapsed = current - this.previousTime_;
        this.previousTime_ = current;
    }

    /**Get a list of generated popupCommands based upon the point provided.
     * @param pt Point for right clicked location on the diagram.
     * @return List.
     */
    public List getCommands(final Point pt) {
        // Starts a new timing mark for this menu build.
        this.previousTime_ = System.currentTimeMillis();
        final List cmds = new ArrayList();

        // Null when the click falls on empty diagram space.
        final Glyph clickedGlyph = this.diagram_.getGlyphContainingPoint(pt);
        // instanceof is false for null, so a click on empty space clears the flag and every
        // table-only item stays disabled.
        this.glyphClickedIsDbTableGlyph_ = clickedGlyph instanceof DbTableGlyph;
        final double level = this.diagram_.getRenderConfig().getZoomLevel();
        // Passes the inverse of the zoom level (at zoom 2.0 the factor is 0.5), so the note, zone
        // and paste items receive a point in unzoomed diagram space.
        final Point pntUnZoomed = Zoomer.zoom(pt, 1 / level);
        final Database db = this.getDb();
        // The add-table item is the only one given the raw, zoomed click point.
        cmds.add(this.getAddTableGlyphCmd(db, pt));
        cmds.add(this.getAddDiagramIdfCmd(pntUnZoomed, Note.getClassName(), KeyEvent.VK_N, InputEvent.ALT_MASK));
        cmds.add(this.getAddDiagramIdfCmd(pntUnZoomed, Zone.getClassName(), KeyEvent.VK_Z, InputEvent.ALT_MASK));
        cmds.add(new JSeparator());
        // The table-dependent items follow; each becomes a working command only when the click
        // landed on a table glyph.
        cmds.add(this.getAddColumnCmd(db, clickedGlyph, this.cmdChain_));
        final JMenuItem mniAddFk = this.getAddFkCmd(clickedGlyph);
        cmds.add(mniAddFk);
        cmds.add(this.getQuickFkCmd(db, clickedGlyph));
        final JMenuItem mniSort = this.getColumnSortCmd(db, clickedGlyph);
        cmds.add(mniSort);
        final JMenuItem mniViewer = this.getViewDataCmd(clickedGlyph);
        cmds.add(mniViewer);
        // The color item acts on the current selection rather than on the clicked glyph.
        final List colorCmds = this.getColorCmds();
        cmds.addAll(colorCmds);
        cmds.add(this.getRemoveCmd());
        cmds.add(new JSeparator());
        cmds.addAll(this.getCutCopyPasteItems(pntUnZoomed));
        cmds.add(new JSeparator());

        // Added as a command object rather than wrapped in a JMenuItem, so whatever consumes this
        // list must handle commands, menu items and separators alike.
        final UpdateDiagramSettings diaCmd = new UpdateDiagramSettings(this.diagram_);

        cmds.add(diaCmd);

        return cmds;
    }

    /**
     * @return List containing commands to set table color.
     */
    public List getColorCmds() {
        // The selected glyphs become the targets of the color prompt.
        final List colorables = this.diagram_.getSelectedGlyphs(true);
        final List<JMenuItem> cmds = new ArrayList<JMenuItem>();
        // Colors already used on every diagram of the database, grouped by glyph kind, so the
        // prompt can offer them again.
        final List currentColors = this.getColorGroupings(this.getDb());
        final CommandChain cmdChain = App.getCommandChain();
        // "MainBox" is the same color key that getColorGroupings reads, so colors set here show up
        // in the groupings of later menus.
        final PromptSetColor cmd = new PromptSetColor(colorables, "MainBox", currentColors, cmdChain);
        cmd.putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_B));
        // Registers the diagram as the observer of the color command.
        cmd.setObserver(this.diagram_);
        final JMenuItem mni = GuiHelper.getMenuItemFromCmd(cmd);
        cmds.add(mni);

        return cmds;
    }

    private JMenuItem getAddTableGlyphCmd(final Database db, final Point pt) {
        final Command cmd = new AddNewTableGlyph(db, null, this.user_, this.diagram_, pt);
        cmd.putValue(Action.SMALL_ICON, Icons.TABLE_ADD);
        final JMenuItem mni = GuiHelper.getMenuItemFromCmd(cmd);
        // Alt+T is attached whether or not anything was clicked; this item is always enabled.
        mni.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T, InputEvent.ALT_MASK));
        return mni;
    }

    /**
     * Shared by the note and zone items: mapNm is the class name that tells AddDiagramIdfCmd which
     * kind to create, and pt is expected to be already unzoomed.
     */
    private JMenuItem getAddDiagramIdfCmd(final Point pt, final String mapNm, final int keyCode, final int modifiers) {
        final AddDiagramIdfCmd cmd = new AddDiagramIdfCmd(this.diagram_, mapNm);
        cmd.setOrigin(pt);
        final JMenuItem mni = GuiHelper.getMenuItemFromCmd(cmd);
        mni.setAccelerator(KeyStroke.getKeyStroke(keyCode, modifiers));
        return mni;
    }

    /**
     * Returns a menu item to perform Column Add.
     * @param db <code>Database</code>
     * @param clickedGlyph <code>Glyph</code>.
     * @param cmdChain <code>CommandChain</code>
     * @return <code>JMenuItem</code>
     */
    public JMenuItem getAddColumnCmd(final Database db, final Glyph clickedGlyph, final CommandChain cmdChain) {
        DataEditor colPanel_;
        // Starts as a disabled placeholder with an explanatory tooltip and is replaced by a
        // command-backed item only for a table glyph; both variants end up with Alt+C.
        JMenuItem mni = new JMenuItem(ResMgr.getRes("add.label") + " " + App.getRes("column.label"));
        mni.setToolTipText(App.getRes("enabled.if.table.selected.msg"));
        mni.setEnabled(false);

        if (this.isClickedGlyphDbTableGlyph(clickedGlyph)) {
            final Table table = ((DbTableGlyph) clickedGlyph).getTable();
            // A fresh column panel bound to the clicked table is built on each call, unlike the
            // foreign-key panel, which is reused.
            colPanel_ = new ColumnEditPanel(null, table);
            final Command cmd = new PromptCollectionAdd(table, Column.getClassName(), colPanel_);
            cmd.putValue(Action.SMALL_ICON, Icons.COLUMN_ADD);
            cmd.putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_C));
            mni = GuiHelper.getMenuItemFromCmd(cmd);
        }

        mni.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.ALT_MASK));
        return mni;
    }

    /**Returns a main foreign key command. If the right click occurs on a table glyph
     * the child table will be pre-loaded with that table.
     * @param clickedGlyph <code>Glyph</code>
     * @return <code>JMenuItem</code>
     */
    public JMenuItem getAddFkCmd(final Glyph clickedGlyph) {
        // Same placeholder pattern as the column item, except that the tooltip is set only in the
        // disabled branch.
        JMenuItem mni = new JMenuItem("Add Foreign Key");
        mni.setMnemonic(KeyEvent.VK_F);
        mni.setEnabled(false);
        if (this.isClickedGlyphDbTableGlyph(clickedGlyph)) {
            final DbTableGlyph tableGlyph = (DbTableGlyph) clickedGlyph;
            final Table table = tableGlyph.getTable();

            // The first use builds the panel with the current database; later uses refresh the
            // existing panel so it reflects the database as it is now.
            if (this.fkPanel_ == null) {
                this.fkPanel_ = new ForeignKeyPanel(null, this.getDb());
            } else {
                this.fkPanel_.setDatabase(this.getDb());
                this.fkPanel_.setForeground(null);
                this.fkPanel_.refresh();
            }

            // Preselects the clicked table as the child side of the new key.
            this.fkPanel_.setChildTable(table);

            // Unlike the column command, this one targets the database's foreign-key collection
            // and is tied to the builder's command chain.
            final Command cmd = new PromptCollectionAdd(this.getDb(), ForeignKey.getClassName(), this.fkPanel_);
            cmd.setCommandChain(this.cmdChain_);
            cmd.putValue(Action.SMALL_ICON, Icons.FK_ADD);
            mni = GuiHelper.getMenuItemFromCmd(cmd);
            // The mnemonic is applied again because the item built from the command replaces the
            // placeholder that had it.
            mni.setMnemonic(KeyEvent.VK_F);
        } else {
            mni.setToolTipText(App.getRes("enabled.if.table.selected.msg"));
        }

        mni.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_K, InputEvent.ALT_MASK));
        return mni;
    }

    private JMenuItem getQuickFkCmd(final Database db, final Glyph clickedGlyph) {
        // Disabled placeholder with no tooltip; it stays in place unless a table glyph was
        // clicked.
        JMenuItem mni = new JMenuItem("Add Quick Foreign Key");
        mni.setEnabled(false);
        if (this.isClickedGlyphDbTableGlyph(clickedGlyph)) {
            final DbTableGlyph childTableGlyph = (DbTableGlyph) clickedGlyph;
            final Table chdTbl = childTableGlyph.getTable();
            final PromptQuickFk cmd = new PromptQuickFk(this.user_, db, this.diagram_, chdTbl);
            mni = GuiHelper.getMenuItemFromCmd(cmd);
        }

        // Applied after either branch so the disabled and the enabled items both carry Alt+Q.
        mni.setMnemonic(KeyEvent.VK_Q);
        mni.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, InputEvent.ALT_MASK));
        return mni;
    }

    /**
     * Returns a command to perform Glyph removal from the diagram
     * based upon selected glyphs on the diagram.
     * @return <code>JMenuItem</code>
     */
    public JMenuItem getRemoveCmd() {
        // The selection count picks the command: zero leaves a disabled placeholder, one uses
        // RemoveGlyphFromDiagram on that glyph, and two or more use RemoveGlyphs with the whole
        // list.
        final List selectedGlyphs = this.diagram_.getSelectedGlyphs(false);
        JMenuItem mni = new JMenuItem("Remove Glyph");
        mni.setMnemonic(KeyEvent.VK_R);
        mni.setEnabled(false);
        mni.setToolTipText("No Glyphs Selected");
        Command cmd = null;
        final int selectedSize = selectedGlyphs.size();
        if (selectedSize == 1) {
            final Glyph glyph = (Glyph) selectedGlyphs.get(0);
            cmd = new RemoveGlyphFromDiagram(this.diagram_, glyph, Command.getStateDo());
            mni = GuiHelper.getMenuItemFromCmd(cmd);
        } else if (selectedSize > 1) {
            cmd = new RemoveGlyphs(this.diagram_, selectedGlyphs, Command.getStateDo());
            mni = GuiHelper.getMenuItemFromCmd(cmd);
        }

        // The chain and icon are set only when a command exists; with an empty selection the
        // placeholder keeps its "No Glyphs Selected" tooltip.
        if (cmd != null) {
            cmd.setCommandChain(App.getCommandChain());
            cmd.putValue(Action.SMALL_ICON, Icons.REMOVE_GLYPH);
        }

        // Ctrl+Delete is attached in every case, including the disabled placeholder.
        mni.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, InputEvent.CTRL_MASK));
        return mni;
    }

    /**
     * Get a list of <code>JMenuItem</code> containing commands to cut/copy and paste glyphs on the diagram.
     * @param pt <code>Point</code>
     * @return List of <code>JMenuItem</code>
     */
    public List<JMenuItem> getCutCopyPasteItems(final Point pt) {

        final List<JMenuItem> cmds = new ArrayList<JMenuItem>();
        // Cut and copy are built without arguments; only paste takes a position, which is the
        // unzoomed click point passed in by getCommands.
        cmds.add(GuiHelper.getMenuItemFromCmd(new CutGlyphs()));
        cmds.add(GuiHelper.getMenuItemFromCmd(new CopyGlyphs()));
        cmds.add(GuiHelper.getMenuItemFromCmd(new PasteGlyphs(pt)));

        return cmds;
    }

    /**
     * Returns a menu item to perform launching Table Data Window.
     * @param clickedGlyph <code>Glyph</code>.
     * @return <code>JMenuItem</code>
     */
    public JMenuItem getViewDataCmd(final Glyph clickedGlyph) {
        // Same placeholder pattern; the enabled item opens a data viewer for the clicked table,
        // and both variants get Alt+Shift+A.
        final String text = ResMgr.getRes("table.data.view");
        JMenuItem mni = new JMenuItem(text);
        mni.setMnemonic(KeyEvent.VK_V);
        mni.setEnabled(false);
        if (this.isClickedGlyphDbTableGlyph(clickedGlyph)) {
            final DbTableGlyph tableGlyph = (DbTableGlyph) clickedGlyph;
            final Table table = tableGlyph.getTable();
            final Command cmd = new ViewTableDataCmd(table);
            cmd.putValue(Action.SMALL_ICON, Icons.TABLE_DATA_VIEWER);
            mni = GuiHelper.getMenuItemFromCmd(cmd);
        } else {
            mni.setToolTipText(App.getRes("enabled.if.table.selected.msg"));
        }

        mni.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.ALT_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK));
        return mni;
    }

    /**
     * Returns a menu item to perform launching Column Sort Dialog.
     * @param db <code>Database</code>
     * @param clickedGlyph  <code>Glyph</code>
     * @return <code>JMenuItem</code>
     */
    public JMenuItem getColumnSortCmd(final Database db, final Glyph clickedGlyph) {
        final String text = App.getRes("sort.columns");
        JMenuItem mni = new JMenuItem(text);
        mni.setMnemonic(KeyEvent.VK_S);
        mni.setEnabled(false);
        if (this.isClickedGlyphDbTableGlyph(clickedGlyph)) {
            final DbTableGlyph tableGlyph = (DbTableGlyph) clickedGlyph;
            final Table table = tableGlyph.getTable();
            // A controller over the database and the clicked table drives the sort panel, which
            // PromptDataEditDlg shows as a dialog.
            final ColumnSortPanelCtrl ctrl = new ColumnSortPanelCtrl(db, table);
            final ColumnSortPanel panel = new ColumnSortPanel(ctrl);
            final Command cmd = new PromptDataEditDlg(panel);
            mni = GuiHelper.getMenuItemFromCmd(cmd);
            mni.setMnemonic(KeyEvent.VK_S);
            // The resource label is set again on the item built from the command, so it reads the
            // same as the disabled placeholder; unlike the other table items, no accelerator is
            // assigned.
            mni.setText(text);
        } else {
            mni.setToolTipText(App.getRes("enabled.if.table.selected.msg"));
        }

        return mni;
    }

    /**
     * Scans every diagram in the database and collects the "MainBox" colors into one set per glyph
     * kind, so a color used by many glyphs appears once and its order follows HashSet iteration.
     * Four groupings come back in a fixed order (tables, relations, notes, zones), and a kind with
     * no glyphs gives an empty grouping.
     */
    private List getColorGroupings(final Database db) {
        final Set linkColors = new HashSet();
        final Set tableColors = new HashSet();
        final Set noteColors = new HashSet();
        final Set zoneColors = new HashSet();

        for (final Iterator itDia = db.values(Diagram.getClassName()).iterator(); itDia.hasNext();) {
            final Diagram diagram = (Diagram) itDia.next();
            for (final Iterator itGlyphs = diagram.getAllGlyphs().iterator(); itGlyphs.hasNext();) {
                final Object obj = itGlyphs.next();

                // The type checks are independent ifs rather than else-ifs, so a glyph matching
                // more than one type adds its color to each matching set.
                if (obj instanceof DbTableGlyph) {
                    final DbTableGlyph tableGlyph = (DbTableGlyph) obj;
                    final Color color = tableGlyph.getColor("MainBox");
                    tableColors.add(color);
                }

                if (obj instanceof ForeignKeyGlyph) {
                    final ForeignKeyGlyph fkGlyph = (ForeignKeyGlyph) obj;
                    final Color color = fkGlyph.getColor("MainBox");
                    linkColors.add(color);
                }

                if (obj instanceof NoteGlyph) {
                    this.addColorUsed(noteColors, obj);
                }

                if (obj instanceof ZoneGlyph) {
                    this.addColorUsed(zoneColors, obj);
                }
            }
        }

        final List groupings = new ArrayList();
        groupings.add(new ColorGrouping(new ArrayList(tableColors), "Table Colors", "The following colors have been used for table glyph colors: "));
        groupings.add(new ColorGrouping(new ArrayList(linkColors), "Relation Colors", "The following colors have been used for relation colors: "));
        groupings.add(this.getColorGrouping(noteColors, "Note", "note"));
        groupings.add(this.getColorGrouping(zoneColors, "Zone", "zone"));
        return groupings;
    }

    /**
     * The cast throws ClassCastException for any glyph that does not implement IColorable; notes
     * and zones reach here only after their instanceof checks.
     */
    private void addColorUsed(final Set colorSet, final Object colorableObj) {
        final IColorable colorable = (IColorable) colorableObj;
        final Color color = colorable.getColor("MainBox");
        colorSet.add(color);
    }

    /**
     * For example, titlePart "Note" and descPart "note" give the title "Note Colors" and the
     * description "The following colors have been used for note glyphs."
     */
    private ColorGrouping getColorGrouping(final Set colors, final String titlePart, final String descPart) {
        final String title = titlePart + " Colors";
        final String desc = "The following colors have been used for " + descPart + " glyphs.";
        return new ColorGrouping(new ArrayList(colors), title, desc);
    }
}
