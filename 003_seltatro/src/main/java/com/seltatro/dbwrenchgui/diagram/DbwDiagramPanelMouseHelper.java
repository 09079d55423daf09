package com.seltatro.dbwrenchgui.diagram;

import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.zoom.Zoomer;
import com.seltatro.coregui.command.Command;
import com.seltatro.coregui.dnd.TransferWrapper;
import com.seltatro.coregui.helper.GuiMessageHelper;
import com.seltatro.obdadex.diagram.DbTableGlyph;
import com.seltatro.obdadex.diagram.ForeignKeyGlyph;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.ForeignKey;
import com.seltatro.obdadex.object.LookupUtil;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.security.App;
import com.seltatro.dbwrenchgui.panel.ForeignKeyPanel;
import com.seltatro.dbwrenchgui.panel.TableDetailsPanel;
import com.seltatro.sketch.command.AddGlyphs;
import com.seltatro.sketch.core.Diagram;
import com.seltatro.sketch.core.Glyph;
import com.seltatro.sketch.interfaces.IDiagramPanelMouseHelper;
import com.seltatro.util.LogUtil;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Helper class to perform mouse actions on a Diagram Panel
 */
public class DbwDiagramPanelMouseHelper implements IDiagramPanelMouseHelper {
	// Field(s)
	private TableDetailsPanel tableDetailsPanel_ = null;
	/**
	 * Assigned through setDiagram; getDropCommand reads it without a null check, so it must be set
	 * before any drop.
	 */
	private Diagram diagram_;
    private boolean showWarnings_ = true;

	/**
	 * The diagram for which the mouse is being used
	 * @param diagram The diagram.
	 */
	public void setDiagram(Diagram diagram) {
		diagram_ = diagram;
	}

    /**
     * Whether to display alerts/warnings or to log them instead. Default true, display warnings.
     * @param show True for display warnings, false for log warnings silently
     */
    public void setShowWarnings(boolean show) {
        showWarnings_ = show;
    }

    /**
     * Should warnings be displayed, or logged silently instead? Default true, display as alerts
     * @return True if warnings are to be displayed, false if warnings are to be logged
     */
    public boolean getShowWarnings() { return showWarnings_; }


	/**
	 * Command based on what is dropped and where
	 * @param dragObjects A list of objects to be dropped: tables, or the transfer strings of the
	 *  Swing explorer's drag
	 * @param pt The point where the objects are to be dropped
	 * @return Command based on what is dropped
	 */
	public Command getDropCommand(List dragObjects, Point pt) {
		// Stays null when every dropped table is already shown, so callers must handle a null
		// command.
		Command cmd = null;
		List glyphs = new ArrayList<>();
        List dupGlyphNms = new ArrayList<>();
		Database db = LookupUtil.getLookupDb();
		
		// Each table either becomes a new glyph or is reported as a duplicate, never both; other
		// dragged objects are skipped.
		for (Object dragObject : dragObjects) {
            Table table = (Table) (dragObject instanceof String ? parseIdf(db, (String) dragObject) : dragObject);
            if (table == null) continue;
            // Make sure the glyph is not already in the diagram
            boolean alreadyIn = diagram_.hasGlyph(table.getDotNote());
            if (alreadyIn) {
                dupGlyphNms.add(table.getForEngNm(table.getName(), true, false));
            } else {
                Glyph glyph = buildGlyph(diagram_, table, pt);
                glyphs.add(glyph);
            }
		}

        // Duplicates are reported together in one message rather than once per table, and do not
        // stop the others being added.
        if (!dupGlyphNms.isEmpty()) {
            String title = "Warning - Duplicate Glyphs";
            String msg = "These tables already exist in this diagram: \n" +
                    StrHelper.getLineFeedList(dupGlyphNms, true);
            // With warnings off, the same text goes to the log and no dialog blocks the drop.
            if (showWarnings_) {
                GuiMessageHelper.showOptionPaneMsg(null, title, msg, JOptionPane.WARNING_MESSAGE);
            } else {
                LogUtil.logMsg(msg);
            }
        }

		// One AddGlyphs command covers all new glyphs, so the whole drop is a single step in the
		// command chain.
		if (!glyphs.isEmpty()) {
			cmd = new AddGlyphs(diagram_, glyphs, Command.getStateDo());
		}

		return cmd;
	}

	/**
	 * Get the property panel for glyph single selected
	 * @param selectedGlyph The single selected glyph
	 * @return The panel
	 */
	public JPanel getPropertyPanel(Glyph selectedGlyph) {
		JPanel propertyPanel = null;
        Database db = App.getDb();

		if (selectedGlyph instanceof DbTableGlyph) {
			DbTableGlyph tableGlyph = (DbTableGlyph) selectedGlyph;
			String tblDotNote = tableGlyph.getName();
			Table table = db.getTableFromDotNote(tblDotNote);

			// One details panel is created on first use and then retargeted, so every table
			// selection shows the same panel instance.
			if (tableDetailsPanel_ == null) {
				tableDetailsPanel_ = TableDetailsPanel.getInstance();
				tableDetailsPanel_.setTable(table);
			} else {
				tableDetailsPanel_.setTable(table);
			}
			
			propertyPanel = tableDetailsPanel_;
		} else if (selectedGlyph instanceof ForeignKeyGlyph) {
			ForeignKeyGlyph fkGlyph = (ForeignKeyGlyph) selectedGlyph;
			String fkDotNote = fkGlyph.getName();
			ForeignKey fk = db.getFkUtil().getFkFromDotNote(fkDotNote);
			propertyPanel = new ForeignKeyPanel(fk, db);
		} else {
			// Other glyph types get an empty panel, so the method never returns null.
			propertyPanel = new JPanel();
		}

		return propertyPanel;
	}

	/**
	 * Build a table glyph for a diagram.
	 * @param diagram The diagram the glyph belongs to
	 * @param table The table shown by the glyph
	 * @param p The zoomed point where the glyph is placed
	 * @return The new glyph, positioned at the unzoomed point
	 */
	public DbTableGlyph buildGlyph(Diagram diagram, Table table, Point p) {
		double level = diagram.getZoom().getLevel();
		// The drop point is in zoomed screen space; dividing by the zoom level stores it unzoomed,
		// e.g. level 2.0 turns (200, 100) into (100, 50).
		Point pntUnzoomed = Zoomer.zoom(p, 1 / level);
		DbTableGlyph glyph = null;
		glyph = new DbTableGlyph(pntUnzoomed, table, App.getDb(), diagram);
		return glyph;
	}

	private Identifiable parseIdf(Database db, String itemString) {
		LogUtil.logMsg("DbwDiaPanMouseHelper.itemStr: " + itemString);
		Identifiable idf = null;

		// The string is split on the transfer field delimiter: the first field names the object
		// class, the second its dot-notation name.
		String[] parts = itemString.split(TransferWrapper.getFieldDelimiter());
		
		String mapName = parts[0];

		// Only tables are resolved; any other class name yields null.
		if (Table.getClassName().equals(mapName)) {
			String objName = parts[1];
			idf = db.getTableFromDotNote(objName);
		}

		return idf;
	}
}
