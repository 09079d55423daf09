/*
 * Collects what is needed to create a table: a name, a target schema, a comment, a set of column
 * templates and a sort mode, spread over three tabs. The constructor resolves the database and the
 * user's template server, option manager and primary key name builder, then setupGui creates, lays
 * out, styles and names the controls. getTable, reached directly or through getDataObject,
 * validates the input. If it passes, getTable builds a Table with the ticked template columns and
 * a primary key made from the templates flagged as keys. Two static fields are shared by every
 * instance: the stored panel size and the schema name of the last table built.
 */
package com.seltatro.dbwrenchgui.panel;

import com.seltatro.coreclasses.dataEntry.DataEditor;
import com.seltatro.coreclasses.dataEntry.ISized;
import com.seltatro.coreclasses.interfaces.Collector;
import com.seltatro.coreclasses.interfaces.ICloseVerify;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coreclasses.interfaces.ITitled;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.list.NamedList;
import com.seltatro.coreclasses.option.IOptionMgr;
import com.seltatro.coregui.Icons;
import com.seltatro.coregui.dataEntry.IFocusable;
import com.seltatro.coregui.dialog.IParentDlgUser;
import com.seltatro.coregui.display.BasicSizeStorable;
import com.seltatro.coregui.display.ISizeStorable;
import com.seltatro.coregui.helper.GuiHelper;
import com.seltatro.coregui.helper.GuiMessageHelper;
import com.seltatro.coregui.list.CheckList;
import com.seltatro.coregui.listener.BasicFocusListener;
import com.seltatro.obdadex.naming.DbwNameBldrSvr;
import com.seltatro.obdadex.naming.PkNameBldr;
import com.seltatro.obdadex.object.Column;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.PrimaryKey;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.security.App;
import com.seltatro.obdadex.security.DbUser;
import com.seltatro.obdadex.template.BasicColumnTemplate;
import com.seltatro.obdadex.template.ColumnTemplateSvr;
import com.seltatro.obdadex.template.GeneratedColumnTemplate;
import com.seltatro.obdadex.template.IColumnTemplate;
import com.seltatro.dbwrenchgui.db.SqlReservedWordGui;
import com.seltatro.util.ResMgr;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.ListModel;
import javax.swing.event.ChangeListener;

public final class TableAddPanel extends JPanel implements ISized, DataEditor, IParentDlgUser, ISizeStorable, ICloseVerify, IFocusable, ITitled
{
    /**
     * When db is null the database comes from the schema, so schema may be null only if db is
     * given; a null schema leaves the schema combo free to choose. The option manager and template
     * server are fetched before setupGui because the sort combo and check list are filled from
     * them.
     */
    public TableAddPanel(final Schema schema, final DbUser user, final Database db)
    {
        super();
        this.tabPane_ = new JTabbedPane(JTabbedPane.BOTTOM);
        this.checkList_ = new CheckList();
        this.txtTableName_ = new JTextField();
        this.lblTableName_ = new JLabel("Name");
        this.cboSchema_ = new JComboBox<>();
        this.lblSchema_ = new JLabel("Schema");
        this.lblComment_ = new JLabel(ResMgr.getRes("comment"));
        this.txtComment_ = new JTextField();
        this.lblSort_ = new JLabel("Sort Method");
        this.txtTemplateDesc_ = new JTextPane();
        this.txtTemplatePref_ = new JTextPane();
        this.parentDlg_ = null;
        this.dbOptMgr_ = null;
        this.schema_ = schema;
        if (db != null)
        {
            this.db_ = db;
        }
        else
        {
            this.db_ = this.schema_.getDb();
        }
        this.templateSrv_ = user.getSwingColumnTemplateSvr();
        this.dbOptMgr_ = user.getOptionMgr("db.option.mgr");
        this.pkNmBldr_ = (PkNameBldr)DbwNameBldrSvr.instance().getNameBldr("PkNameBldr");
        this.setupGui();
    }
    
    public void setParentDialog(final JDialog dlg)
    {
        this.parentDlg_ = dlg;
    }
    
    /**
     * Warns about reserved SQL words before validating, so the warning appears even for a name
     * that later fails. validateData also saves the sort preference and the template server. On
     * success the schema name is remembered for the next panel's combo. On failure an input error
     * message is shown and null is returned.
     */
    public Table getTable()
    {
        Table tbl = null;
        final String tblName = this.txtTableName_.getText();
        SqlReservedWordGui.instance().warnIfReserved(tblName);
        final ITestResult tr = this.validateData();
        if (tr.getPassed())
        {
            tbl = new Table(tblName);
            tbl.setComment(this.txtComment_.getText());
            // USER_SORT_IDX is the "user" entry added second in initSortCombo.
            tbl.setUseManualSort(this.cboSort_.getSelectedIndex() == USER_SORT_IDX);
            this.addTemplateColumns(tbl);
            TableAddPanel.lastSchNm_ = this.getSchema().getName();
        }
        else
        {
            GuiMessageHelper.showInputErrMsg(null, tr.getSummary(), tr.getDetail());
        }
        return tbl;
    }
    
    /**
     * Resolves the selected schema name against the database on each call, so it follows the combo
     * rather than the constructor's schema.
     */
    public Schema getSchema()
    {
        return this.db_.getSchema((String)this.cboSchema_.getSelectedItem());
    }
    
    /**
     * Builds one check box per template, in the template list's order. Each box is labelled with
     * the template's display text, named by its template name and ticked from its use flag.
     * addTemplateColumns relies on this order and matches boxes to templates by index.
     */
    private void updateCheckList()
    {
        final NamedList templateList = this.templateSrv_.getTemplates();
        int i = 0;
        final Object[] itemArray = new Object[templateList.size()];
        for (final Iterator iter = templateList.iterator(); iter.hasNext();)
        {
            final BasicColumnTemplate temp3 = (BasicColumnTemplate)iter.next();
            final JCheckBox box = new JCheckBox(temp3.getDisplayText());
            box.setName(temp3.getName());
            itemArray[i] = box;
            box.setSelected(temp3.getUseTemplate());
            ++i;
        }
        this.checkList_.setListData(itemArray);
    }
    
    /**
     * Box i is matched with template i, so the template list must keep its order between
     * updateCheckList and this call. Columns are added in list order, and key columns are gathered
     * in that same order. Example: with three ticked templates, where the first and third are
     * keys, the table gets three columns and a key over the first and third column names, named by
     * the key name builder from the table name and that list.
     */
    private void addTemplateColumns(final Table tbl)
    {
        final List<String> pkColNameList = new ArrayList<String>();
        final NamedList templateList = this.templateSrv_.getTemplates();
        final ListModel model = this.checkList_.getModel();
        for (int i = 0; i < model.getSize(); ++i)
        {
            if (((JCheckBox)model.getElementAt(i)).isSelected())
            {
                final IColumnTemplate temp = (IColumnTemplate)templateList.get(i);
                Column col;
                if (temp instanceof GeneratedColumnTemplate)
                {
                    // Build the column from the table's name, then restore the template's own base name.
                    final GeneratedColumnTemplate genColTemp = (GeneratedColumnTemplate)temp;
                    final String baseName = genColTemp.getBaseName();
                    genColTemp.setBaseName(tbl.getName());
                    col = genColTemp.getColumn();
                    genColTemp.setBaseName(baseName);
                }
                else
                {
                    col = temp.getColumn();
                }
                tbl.add(col);
                if (temp.getIsPrimaryKey())
                {
                    pkColNameList.add(col.getName());
                }
            }
        }
        // With no ticked key template the table gets no primary key.
        if (!pkColNameList.isEmpty())
        {
            final String pkFormedName = this.pkNmBldr_.getFormedName(tbl.getName(), pkColNameList);
            tbl.setPrimaryKey(new PrimaryKey(pkFormedName, (ArrayList)pkColNameList));
        }
    }
    
    private void setupGui()
    {
        this.createControls();
        this.layoutComponents();
        this.setCosmetics();
        this.setNames();
        this.buildListeners();
        this.addListeners();
    }
    
    /**
     * Must run before layoutComponents, which places the sort and schema combos these init methods
     * create; the schema combo here replaces the one made in the constructor.
     */
    private void createControls()
    {
        this.initSortCombo();
        this.initSchemaCombo();
        this.updateCheckList();
        this.txtTemplateDesc_.setText("Use column templates to automatically add common columns to tables.");
        this.txtTemplatePref_.setText("Column templates can be modified using the Preferences panel.");
    }
    
    /**
     * Index 0 is alphabetical sorting and USER_SORT_IDX is the user order; getTable and
     * validateData depend on that order. The stored option picks the initial entry. Without an
     * option manager the combo keeps its default first entry.
     */
    private void initSortCombo()
    {
        final Vector<String> sortValues = new Vector<String>();
        sortValues.add(ResMgr.getRes("sort.alpha"));
        sortValues.add(ResMgr.getRes("sort.user"));
        this.cboSort_ = new JComboBox<>(sortValues);
        if (this.dbOptMgr_ != null)
        {
            if (this.dbOptMgr_.getBoolValue("table.default.sort.user"))
            {
                this.cboSort_.setSelectedIndex(USER_SORT_IDX);
            }
            else
            {
                this.cboSort_.setSelectedIndex(0);
            }
        }
    }
    
    /**
     * Lists every schema name of the database. A given schema is selected and the combo disabled,
     * so the table goes into that schema. Otherwise the schema of the last table built is
     * preselected, and a name no longer listed leaves the first entry selected, since a
     * non-editable JComboBox ignores unknown items.
     */
    private void initSchemaCombo()
    {
        final Vector<String> schemaVect = new Vector<String>(this.db_.getKeys(Schema.getClassName()));
        this.cboSchema_ = new JComboBox<>(schemaVect);
        if (this.schema_ != null)
        {
            this.cboSchema_.setSelectedItem(this.schema_.getName());
            this.cboSchema_.setEnabled(false);
        }
        else if (TableAddPanel.lastSchNm_ != null)
        {
            this.cboSchema_.setSelectedItem(TableAddPanel.lastSchNm_);
        }
    }
    
    /**
     * Tabs appear as General, Column Templates, Column Sorting, along the bottom edge set in the
     * constructor.
     */
    private void layoutComponents()
    {
        this.tabPane_.add("General", this.getTableNamePanel());
        this.tabPane_.add("Column Templates", this.getTemplatesPanel());
        this.tabPane_.add("Column Sorting", this.getSortPanel());
        this.setLayout(new BorderLayout(4, 4));
        this.add(this.tabPane_, "Center");
    }
    
    private JPanel getTableNamePanel()
    {
        final JPanel temp = new JPanel(new BorderLayout());
        GuiHelper.addEmptyBorder(temp);
        final JPanel centre = new JPanel();
        final GridBagLayout layout = new GridBagLayout();
        final GridBagConstraints gc = new GridBagConstraints();
        centre.setLayout(layout);
        int i = 0;
        GuiHelper.addGridbagPair(this.lblTableName_, this.txtTableName_, gc, centre, i++);
        GuiHelper.addGridbagPair(this.lblSchema_, this.cboSchema_, gc, centre, i++);
        GuiHelper.addGridbagPair(this.lblComment_, this.txtComment_, gc, centre, i++);
        GuiHelper.setTitledBorderBuffered(centre, "General");
        temp.add(centre, "North");
        return temp;
    }
    
    private JPanel getTemplatesPanel()
    {
        final JPanel temp = new JPanel(new BorderLayout());
        GuiHelper.addEmptyBorder(temp);
        final JPanel centre = new JPanel();
        centre.setLayout(new BorderLayout(4, 4));
        centre.add(this.txtTemplateDesc_, "North");
        centre.add(new JScrollPane(this.checkList_), "Center");
        centre.add(this.txtTemplatePref_, "South");
        GuiHelper.setTitledBorderBuffered(centre, "Column Templates");
        temp.add(centre, "Center");
        return temp;
    }
    
    private JPanel getSortPanel()
    {
        final JPanel temp = new JPanel(new BorderLayout());
        GuiHelper.addEmptyBorder(temp);
        final JPanel centre = new JPanel();
        // Axis 2 is BoxLayout.LINE_AXIS, so the label, strut, combo and trailing strut sit in one
        // row.
        centre.setLayout(new BoxLayout(centre, 2));
        centre.add(this.lblSort_);
        centre.add(Box.createHorizontalStrut(5));
        centre.add(this.cboSort_);
        centre.add(Box.createHorizontalStrut(25));
        GuiHelper.setTitledBorderBuffered(centre, "Column Sorting");
        temp.add(centre, "North");
        return temp;
    }
    
    private void setCosmetics()
    {
        // A new opaque Color is built from the background's red, green and blue and given to the
        // read-only text panes and the tab pane, so they blend with the panel.
        final Color theBkColor = this.getBackground();
        final Color bkColor = new Color(theBkColor.getRed(), theBkColor.getGreen(), theBkColor.getBlue());
        this.txtTemplateDesc_.setBackground(bkColor);
        this.txtTemplateDesc_.setEditable(false);
        this.txtTemplateDesc_.setForeground(Color.BLACK);
        this.txtTemplatePref_.setBackground(bkColor);
        this.txtTemplatePref_.setEditable(false);
        this.txtTemplatePref_.setForeground(Color.BLACK);
        this.tabPane_.setBackground(bkColor);
    }
    
    private void setNames()
    {
        this.setName("TableAddPanel");
        this.txtTableName_.setName("txtTableName");
        this.txtComment_.setName("txtComment");
        this.tabPane_.setName("tabPane");
        this.cboSchema_.setName("cboSchema");
        this.cboSort_.setName("cboSort");
        this.checkList_.setName("checkList");
    }
    
    /**
     * Only the two text fields get a BasicFocusListener; the combos and check list have none.
     */
    private void addListeners()
    {
        this.addFocusListener(this.txtTableName_);
        this.addFocusListener(this.txtComment_);
    }
    
    private void addFocusListener(final JTextField txt)
    {
        txt.addFocusListener(new BasicFocusListener(txt));
    }
    
    /**
     * Origin 0,0 with the shared stored size, 435 by 410 until setSize changes it.
     */
    public Rectangle getPreferredBounds()
    {
        return new Rectangle(TableAddPanel.basicSizeStorable__.getSize());
    }
    
    private void buildListeners()
    {
    }
    
    /**
     * Sends focus to the table name field rather than passing it on to the next component.
     */
    @Override
    public void transferFocus()
    {
        this.txtTableName_.requestFocus();
    }
    
    /**
     * As with getTable, a failed validation shows the error and yields null.
     */
    public Identifiable getDataObject()
    {
        return this.getTable();
    }
    
    public String getTitle()
    {
        return App.getRes("table.add.label");
    }
    
    public String getToolTip()
    {
        return this.getTitle();
    }
    
    public ImageIcon getIcon()
    {
        return Icons.TABLE_ADD;
    }
    
    /**
     * Has no effect: this panel yields a table only through getTable.
     */
    public void setSyncOnEdit(final boolean allow)
    {
    }
    
    /**
     * Checks the name rules first, and checks for duplicates in the selected schema only if the
     * name passes. Only a passing result stores the sort choice as the default and saves the
     * template server, so a later panel opens with that sort mode.
     */
    public ITestResult validateData()
    {
        final String name = this.txtTableName_.getText();
        ITestResult tr = Table.validateName(name);
        if (tr.getPassed())
        {
            tr = this.getSchema().checkDuplicateName(Table.getClassName(), name);
        }
        if (tr.getPassed() && this.templateSrv_ != null)
        {
            if (this.dbOptMgr_ != null)
            {
                final boolean userSort = this.cboSort_.getSelectedIndex() == USER_SORT_IDX;
                this.dbOptMgr_.setBoolValue("table.default.sort.user", userSort);
            }
            this.templateSrv_.save();
        }
        return tr;
    }
    
    public Collector getCollector()
    {
        return this.getSchema();
    }
    
    /**
     * Closing is allowed only when validation passes, and that validation runs with the same
     * saving side effects.
     */
    public boolean allowClose()
    {
        return this.validateData().getPassed();
    }
    
    /**
     * Returns the shared stored dimension, not this component's current size. setSize writes into
     * the same store, so every instance sees the last size set.
     */
    @Override
    public Dimension getSize()
    {
        return TableAddPanel.basicSizeStorable__.getSize();
    }
    
    @Override
    public void setSize(final Dimension size)
    {
        TableAddPanel.basicSizeStorable__.setSize(size);
    }
    
    private Database db_;
    private Schema schema_;
    private ColumnTemplateSvr templateSrv_;
    private IOptionMgr dbOptMgr_;
    private PkNameBldr pkNmBldr_;
    private JDialog parentDlg_;
    private JTabbedPane tabPane_;
    private CheckList checkList_;
    private JTextField txtTableName_;
    private JLabel lblTableName_;
    private JComboBox cboSchema_;
    private JLabel lblSchema_;
    private JLabel lblComment_;
    private JTextField txtComment_;
    private JComboBox cboSort_;
    private JLabel lblSort_;
    private JTextPane txtTemplateDesc_;
    private JTextPane txtTemplatePref_;
    private ActionListener lisAdvanced_;
    private ChangeListener lisTab_;
    /**
     * One size store shared by every instance, set in the static block to 435 by 410.
     */
    private static ISizeStorable basicSizeStorable__;
    /**
     * Schema name of the last table built by getTable; null until then.
     */
    private static String lastSchNm_;
    /**
     * Position of the user sort entry in the sort combo.
     */
    public static final int USER_SORT_IDX = 1;
    
    static {
        TableAddPanel.basicSizeStorable__ = new BasicSizeStorable(new Dimension(435, 410));
        TableAddPanel.lastSchNm_ = null;
    }
}
