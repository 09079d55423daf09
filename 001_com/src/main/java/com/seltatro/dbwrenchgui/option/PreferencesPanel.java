/*
 * Builds a preferences view with a header, a single-selection list of section names on the left
 * and a center area showing the editor panel for the selected name. Every section panel is created
 * up front from the user's option managers and column templates, then stored in a map keyed by the
 * same strings the list displays. A selection listener swaps the matching panel into the center
 * area, so revisiting a section shows the same panel instance again. The constructor selects the
 * first entry last, so a section is visible as soon as the panel opens.
 */
package com.seltatro.dbwrenchgui.option;

import com.seltatro.coreclasses.dataEntry.ISized;
import com.seltatro.coreclasses.interfaces.IErgonomicPanel;
import com.seltatro.coreclasses.interfaces.IStorable;
import com.seltatro.coreclasses.interfaces.ITitled;
import com.seltatro.coreclasses.option.IOptionMgr;
import com.seltatro.coreclasses.option.IOptionMgrSvr;
import com.seltatro.coregui.AddRemoveContainer;
import com.seltatro.coregui.Icons;
import com.seltatro.coregui.helper.GuiHelper;
import com.seltatro.coregui.option.FilePathPanel;
import com.seltatro.coregui.option.OptionEditPanel;
import com.seltatro.coregui.panel.XpHeaderPanel;
import com.seltatro.coregui.table.AbbreviationTableDriver;
import com.seltatro.coregui.table.TablePanel;
import com.seltatro.obdadex.security.DbUser;
import com.seltatro.obdadex.template.ColumnTemplateSvr;
import com.seltatro.dbwrenchgui.naming.DbwNameBldrSvrPanel;
import com.seltatro.dbwrenchgui.security.SecurityPanel;
import com.seltatro.dbwrenchgui.template.ColumnTemplateListPanel;
import com.seltatro.util.ResMgr;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public final class PreferencesPanel extends JPanel implements ISized, IErgonomicPanel, 
	IStorable, ITitled
{
	/**
	 * Order matters: buildPanel creates jlist_ and the section panels before addListeners touches
	 * them, and setSelectedIndex(0) runs after the listener exists so it fires and shows "Naming
	 * Conventions" immediately.
	 */
	public PreferencesPanel(DbUser user)
	{
		user_ = user;
		buildPanel();
		addListeners();
		setNames();
		jlist_.setSelectedIndex(0);
	}
	
			private void buildPanel()
			{
				buildSubPanels();
				initList();
				// Holds an empty placeholder until the first selection replaces it through
				// setSubPanel.
				centerPanel_ = new JPanel(new BorderLayout(4,4));
				centerPanel_.add(new JPanel(), BorderLayout.CENTER);
				setLayout(new BorderLayout(12,4));
				add(getHeaderPanel(), BorderLayout.NORTH);
				add(getMainPanel(), BorderLayout.CENTER);
			}
	
					private void buildSubPanels()
					{
						AbbreviationTableDriver abbrevTableDriver = new AbbreviationTableDriver(user_);
						TablePanel abbrevTablePanel = new TablePanel(abbrevTableDriver);
						AddRemoveContainer abbrevAddRemPanel = new AddRemoveContainer(abbrevTablePanel, 
							5);
						// The user object also serves as the option manager source; each lookup is
						// by a fixed string key, so renaming a key changes which option set a
						// section edits.
						IOptionMgrSvr userSvr = user_;
						IOptionMgr editOptMgr = userSvr.getOptionMgr("editor.option.mgr");
						IOptionMgr resultOptMgr = userSvr.getOptionMgr("result.option.mgr");
						IOptionMgr dbExplorerOptMgr = userSvr.getOptionMgr("db.explorer.option.mgr");
						IOptionMgr forwEngineerOptMgr = userSvr.
							getOptionMgr("forward.engineer.option.mgr");
						IOptionMgr dataTypeOptMgr = userSvr.getOptionMgr("data.type.opt.mgr");
						IOptionMgr rsltVwrOptMgr = userSvr.getOptionMgr("tbl.data.view.opt.mgr");
						IOptionMgr psqlOptdMgr = userSvr.getOptionMgr("psql.opt.mgr");
						
						ColumnTemplateSvr tempSvr = user_.getSwingColumnTemplateSvr();
						
						dataTypePrefPanel_ = new DataTypePrefPanel(dataTypeOptMgr);
						
						// Map keys must equal the list strings exactly, because setSubPanel looks
						// panels up by the selected list value; all twelve names appear both here
						// and in initList.
						panelsMap_.put(SECURITY_NM, new SecurityPanel(user_));
						panelsMap_.put(FILE_PATH_NM, new FilePathPanel(user_));
						panelsMap_.put(ABBR_NM, abbrevAddRemPanel);
						panelsMap_.put(NAME_CONVENT_NM, new DbwNameBldrSvrPanel());
						panelsMap_.put(EDIT_OPT_NM, new OptionEditPanel(editOptMgr));
						panelsMap_.put(GRID_OPT_NM, new OptionEditPanel(resultOptMgr));
						// Only the Database Explorer and Forward Engineering editors use the
						// two-argument constructor with true.
						panelsMap_.put(DB_EXPLORER_OPT_NM, new OptionEditPanel(dbExplorerOptMgr, 
							true));
						panelsMap_.put(FOR_ENG_OPT_NM, 
							new OptionEditPanel(forwEngineerOptMgr, true));
						panelsMap_.put(DATATYPE_NM, dataTypePrefPanel_);
						panelsMap_.put(COL_TEMPLATES_NM, new ColumnTemplateListPanel(tempSvr));
						panelsMap_.put(TBL_DATA_VW_NM, new OptionEditPanel(rsltVwrOptMgr));
						panelsMap_.put(PSQL_NM, new OptionEditPanel(psqlOptdMgr));
					}
					
					private void initList()
					{
						listModel_ = new DefaultListModel();
						// Insertion order here sets the display order, independent of the map;
						// index 0 is the section shown first.
						listModel_.addElement(NAME_CONVENT_NM);
						listModel_.addElement(COL_TEMPLATES_NM);
						listModel_.addElement(DATATYPE_NM);
						listModel_.addElement(FOR_ENG_OPT_NM);
						listModel_.addElement(DB_EXPLORER_OPT_NM);
						listModel_.addElement(ABBR_NM);
						listModel_.addElement(GRID_OPT_NM);
						listModel_.addElement(EDIT_OPT_NM);
						listModel_.addElement(TBL_DATA_VW_NM);
						listModel_.addElement(PSQL_NM);
						listModel_.addElement(FILE_PATH_NM);
						listModel_.addElement(SECURITY_NM);
						jlist_ = new JList(listModel_);
						// A prototype value makes every cell take that string's size instead of
						// measuring each entry, giving a fixed list width wide enough for the
						// longest label plus padding.
						jlist_.setPrototypeCellValue("Forward Engineering    ");
						jlist_.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
					}
	
				private JPanel getMainPanel()
				{
					JPanel panel = new JPanel(new BorderLayout(4, 4));
					panel.add(new JScrollPane(jlist_), BorderLayout.WEST);
					panel.add(centerPanel_, BorderLayout.CENTER);
					GuiHelper.addBodyPanelBorder(panel);
					return panel;
				}
				
				private XpHeaderPanel getHeaderPanel()
				{
					return new XpHeaderPanel("User Preferences", 
						"Preferences and Options for ObdaDex");
				}
	
			private void addListeners()
			{
				jlist_.addListSelectionListener(new ListSelectionListener()
					{
						public void valueChanged(ListSelectionEvent evt)
						{
							setSubPanel();
						}
					});
			}
	
					private void setSubPanel()
					{
						// The selected value is null when the selection is cleared; returning
						// keeps the current section on screen.
						String name = (String) jlist_.getSelectedValue();
						if (name == null) return;
						// The map value is cast to JPanel, so anything stored in panelsMap_ must
						// be a JPanel.
						JPanel toSet = (JPanel) panelsMap_.get(name);
						lblTitle_.setText(name);
						// Removing all children first keeps exactly one section in the center;
						// revalidate and repaint are needed because Swing does not relayout or
						// redraw on its own after children change.
						centerPanel_.removeAll();
						centerPanel_.add(toSet, BorderLayout.CENTER);
						centerPanel_.invalidate();
						centerPanel_.revalidate();
						centerPanel_.repaint();
					}
	
			private void setNames()
			{
				// The component names are fixed strings, apart from the localized panel title, so
				// the list and label can be found by name rather than by displayed text.
				setName(TITLE);
				jlist_.setName("jlist");
				lblTitle_.setName("lblTitle");
			}
			
				public JButton getDefaultButton()
				{
					// Returns null because this panel offers no default button.
					return null;
				}
				
				public ImageIcon getIcon()
				{
					return Icons.PREFERENCES;
				}
				
				public String getTitle()
				{
					return TITLE;
				}
				
				public String getToolTip()
				{
					return getTitle();
				}
			
			public Rectangle getPreferredBounds()
			{
				// Fixed placement: x 200, y 200, width 520, height 442.
				return new Rectangle(200,200,520,442);
			}
			
			public String getStorageName()
			{
				// Uses the fixed class constant rather than the localized TITLE, so the storage
				// key stays the same in every language.
				return CLAZZ;
			}
	
	private JLabel lblTitle_ = new JLabel();
	private DefaultListModel listModel_;
	private JList jlist_;
	private JPanel centerPanel_;
	private DbUser user_;
	private DataTypePrefPanel dataTypePrefPanel_;
	/**
	 * Raw map from section name string to its section panel, filled once in buildSubPanels.
	 */
	private Map panelsMap_ = new HashMap();
	
	/**
	 * Resolved from resources when the class loads; the title, tooltip and panel name all use it.
	 */
	public static final String TITLE = ResMgr.getRes("edit.preferences");
	public static final String CLAZZ = "PreferencesPanel";
	private static final String SECURITY_NM = "Security";
	private static final String FILE_PATH_NM = "File Paths";
	private static final String DATATYPE_NM = "Data Types";
	private static final String ABBR_NM = "Abbreviations";
	private static final String NAME_CONVENT_NM = "Naming Conventions";
	private static final String COL_TEMPLATES_NM = "Column Templates";
	private static final String EDIT_OPT_NM = "Query Editor";
	private static final String GRID_OPT_NM = "Query Results";
	private static final String DB_EXPLORER_OPT_NM = "Database Explorer";
	private static final String FOR_ENG_OPT_NM = "Forward Engineering";
	private static final String TBL_DATA_VW_NM = "Table Data Viewer";
	private static final String PSQL_NM = "PostgreSQL";
}
