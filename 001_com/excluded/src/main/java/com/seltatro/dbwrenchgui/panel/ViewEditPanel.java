/*
 * Provides a Swing panel for entering a new database view or editing an existing one, with a name
 * field and an SQL editor. The constructors create the controls, call setView to load the fields
 * from lastView_ and register with the schema as an observer, then lay out the panel and pick
 * option managers. validateData turns the field contents into a candidate View held in view_. save
 * adds or updates that candidate in the schema and makes it the new lastView_. Schema
 * notifications reach update() and refresh(), which re-read the stored view, and the
 * startedUpdate_ flag keeps the panel from reacting to its own save. Panel size is held in one
 * static store that every instance shares.
 */
package com.seltatro.dbwrenchgui.panel;

import com.seltatro.coreclasses.dataEntry.DataEditor;
import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.dataEntry.IDataEditPanel;
import com.seltatro.coreclasses.display.IPanelContainer;
import com.seltatro.coreclasses.element.IIdfAsIs;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.interfaces.Collector;
import com.seltatro.coreclasses.interfaces.ICloseVerify;
import com.seltatro.coreclasses.interfaces.IRefreshable;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coreclasses.interfaces.ITitled;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.interfaces.implementation.BasicCollector;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coreclasses.option.IOptionMgr;
import com.seltatro.coreclasses.text.BasicAbbreviationSvr;
import com.seltatro.coreclasses.text.IAbbreviationSrv;
import com.seltatro.coregui.Icons;
import com.seltatro.coregui.command.Command;
import com.seltatro.coregui.command.idf.AddToCollector;
import com.seltatro.coregui.command.idf.UpdateInCollector;
import com.seltatro.coregui.dataEntry.CloseChecker;
import com.seltatro.coregui.dataEntry.IFocusable;
import com.seltatro.coregui.display.BasicSizeStorable;
import com.seltatro.coregui.display.ISizeStorable;
import com.seltatro.coregui.display.ISpaceConservable;
import com.seltatro.coregui.display.SwingThemeCtrl;
import com.seltatro.coregui.helper.GuiHelper;
import com.seltatro.coregui.helper.GuiMessageHelper;
import com.seltatro.coregui.option.BasicOptionMgrSvr;
import com.seltatro.coregui.panel.XpHeaderPanel;
import com.seltatro.coregui.text.FocusRestorer;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.object.View;
import com.seltatro.obdadex.security.App;
import com.seltatro.obdadex.security.DbUser;
import com.seltatro.dbwrenchgui.sub.NbEditPanel;
import com.seltatro.util.LogUtil;
import com.seltatro.util.Validator;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import org.openide.awt.UndoRedo;
import org.openide.windows.TopComponent;

/**
 * The panel is both the editor and an observer, of its schema and of its own SQL editor, so
 * changes from either side reach update().
 */
public final class ViewEditPanel extends JPanel implements DataEditor, IObserver, ISizeStorable,
        ITitled, ICloseVerify, IDataEditPanel, ISpaceConservable, IRefreshable, IUndoRedoEditor, IIdfAsIs,
        IFocusable {


    /**
     * lastView_ is the stored view the fields are compared against, and is null when adding. view_
     * is the candidate built by the last validateData call that passed.
     */
    private View lastView_, view_;
    private Schema schema_;
    private IAbbreviationSrv abbreviationSrv_;
    private IPanelContainer panelContainer_;
    private IOptionMgr editOptionMgr_;
    /**
     * Static, so a size set through any instance applies to all of them; the static block at the
     * end starts it at 500 by 500.
     */
    private static ISizeStorable basicSizeStorable__;
    private String className_;
    private JPanel editPanel_;
    private JLabel lblName_;
    private JTextField txtName_;
    private JLabel lblSqlText_;
    private XpHeaderPanel header_;
    private NbEditPanel txtSql_;
    /**
     * True only while save() runs its add or update command, so update() ignores the notifications
     * that command causes.
     */
    private boolean startedUpdate_ = false;
    private boolean conserveSpace_ = false;
    /**
     * The view's id within schema_, or -1 when there is no stored view; refresh() looks the view
     * up again by this id.
     */
    private int objId_;
    private SwingThemeCtrl themeCtrl_;
    private FocusRestorer focusRestorer_;

    /**
     * Constructor.
     *
     * @param view (To Edit).
     */
    public ViewEditPanel(final View view) {
        super();
        this.className_ = View.getClassName();
        this.lastView_ = null;
        this.view_ = null;
        this.schema_ = null;
        this.editPanel_ = null;
        this.txtName_ = new JTextField("");
        this.header_ = null;
        this.objId_ = -1;
        // buildControls must run before setView, because loadData writes into txtSql_, which
        // buildControls creates.
        this.buildControls();
        this.setView(view);
        // init comes after setView because the header title is built from lastView_ during layout.
        this.init();
    }

    /**
     * Constructor.
     *
     * @param schema (View will be added to this one).
     */
    public ViewEditPanel(final Schema schema) {
        super();
        this.className_ = View.getClassName();
        this.lastView_ = null;
        this.view_ = null;
        this.schema_ = null;
        this.editPanel_ = null;
        this.txtName_ = new JTextField("");
        this.header_ = null;
        this.objId_ = -1;
        this.buildControls();
        // schema_ must be set before setView(null), which registers the observer on it and takes
        // no schema from a null view.
        this.schema_ = schema;
        this.setView(null);
        this.init();
    }

    /**
     * Sets the view to edit.
     *
     * @param view (To Edit)
     */
    public void setView(final View view) {
        this.lastView_ = view;
        if (this.lastView_ != null) {
            // For a non-null view the schema always comes from the view itself, replacing any
            // schema set earlier.
            this.schema_ = this.lastView_.getSchema();
            this.objId_ = this.schema_.getId(this.lastView_);
        } else {
            this.objId_ = -1;
        }
        // Runs on every setView call, including each refresh() that reloads the view.
        this.schema_.addObserver(this);
        this.loadData();
        this.updateDirty();
    }

    private void init() {
        this.themeCtrl_ = SwingThemeCtrl.getDefaultCtrlInstance();
        this.setupGui();
        this.setOptionMgrs();
        this.buildFocusRestorer();
    }

    private void setOptionMgrs() {
        final DbUser user = App.getUser();
        // Without a logged-in user, standalone basic services stand in for the user's
        // abbreviations and editor options.
        if (user != null) {
            this.abbreviationSrv_ = user;
            this.editOptionMgr_ = user.getOptionMgr("editor.option.mgr");
        } else {
            this.abbreviationSrv_ = new BasicAbbreviationSvr();
            this.editOptionMgr_ = new BasicOptionMgrSvr().getOptionMgr("editor.option.mgr");
        }
    }

    @Override
    public void setSyncOnEdit(final boolean syncOnEdit) {
    }

    private void setupGui() {
        this.layoutComponents();
        this.setCosmetics();
        this.setNames();
        this.addListeners();
    }

    private void buildControls() {
        final String nameText;
        nameText = "";
        this.lblName_ = new JLabel(App.getResource("view.name.label") + nameText);
        this.lblSqlText_ = new JLabel(App.getResource("sql.text.label") + nameText);
        this.txtSql_ = new NbEditPanel(true);
        // Edits in the SQL editor arrive in update() with the NbEditPanel class name, which
        // refreshes the dirty marker in the title; the name field uses a key listener instead.
        this.txtSql_.addObserver(this);
    }

    private void buildFocusRestorer() {
        final List comps;
        comps = new ArrayList();
        // The name field goes first, then the SQL editor, in the list handed to the focus restorer
        // that save() uses.
        comps.add(this.txtName_);
        comps.add(this.txtSql_);
        this.focusRestorer_ = new FocusRestorer(comps);
    }

    private void loadData() {
        if (this.lastView_ != null) {
            this.txtName_.setText(this.lastView_.getName());
            this.txtSql_.setText(this.lastView_.getSql());
        } else {
            this.txtName_.setText("");
            this.txtSql_.setText("");
        }
    }

    private void layoutComponents() {
        this.buildMainPanel();
        this.setLayout(new BorderLayout());
        this.refreshDisplay();
    }

    @Override
    public void refresh() {
        // Only acts when the panel has a stored id that the schema still holds, so an add panel
        // (id -1) is left as it is.
        if (this.objId_ >= 0 && this.schema_.contains(this.objId_)) {
            final Identifiable idf = this.schema_.getIdf(this.objId_);
            if (idf instanceof View) {
                this.setView((View) idf);
            } else {
                final String className;
                className = (idf == null) ? "null" : idf.getClass().getName();
                // When the id now maps to something other than a View, the mismatch is logged and
                // the fields are reloaded from the current lastView_.
                LogUtil.logErr("ViewEditPan.Refresh: expected View but was: " + className);
            }
            this.loadData();
        }
    }

    private void refreshDisplay() {
        // Children are removed and added again, so switching conserve-space mode can drop or
        // restore the header.
        this.removeAll();
        if (!this.conserveSpace_) {
            this.add(this.header_, BorderLayout.NORTH);
        }
        this.add(this.editPanel_, BorderLayout.CENTER);
        this.setBorders();
    }

    /**
     * Builds the components and panels to display.
     */
    private void buildMainPanel() {
        final JPanel namePanel;
        namePanel = new JPanel();
        final JPanel textPanel;
        textPanel = new JPanel();
        this.initHeaderPanel();
        this.buildNamePanel(namePanel);
        this.buildTextPanel(textPanel);
        this.editPanel_ = new JPanel();
        final int minOffset;
        minOffset = 4;
        this.editPanel_.setBorder(
                new EmptyBorder(
                        new Insets(minOffset, minOffset, minOffset, minOffset)));
        this.themeCtrl_.process(namePanel);
        this.themeCtrl_.process(textPanel);
        this.editPanel_.setLayout(new BorderLayout(0, 4));
        this.editPanel_.add(namePanel, BorderLayout.NORTH);
        this.editPanel_.add(textPanel, BorderLayout.CENTER);
    }

    private void buildNamePanel(final JPanel panel) {
        final GridBagLayout layout;
        layout = new GridBagLayout();
        final GridBagConstraints constraints;
        constraints = new GridBagConstraints();
        panel.setLayout(layout);
        int row = 0;
        // Places the name label and field as one pair in grid row 0.
        GuiHelper.addGridbagPair(this.lblName_, this.txtName_, constraints, panel, row++);
    }

    private void initHeaderPanel() {
        final String titleText;
        // The title is computed once from lastView_, so it reflects whether the panel opened for
        // adding or editing, and it is not rebuilt after a save.
        titleText = StrHelper.getAddOrEditText(this.lastView_)
                + App.getResource("view.label");
        this.header_ = new XpHeaderPanel(titleText, null);
    }

    private void buildTextPanel(final JPanel panel) {
        panel.setLayout(new BorderLayout());
        panel.add(this.lblSqlText_, BorderLayout.NORTH);
        panel.add(this.txtSql_, BorderLayout.CENTER);
    }

    private void setBorders() {
        // In conserve-space mode the border moves from the inner edit panel to the outer panel.
        if (this.conserveSpace_) {
            this.editPanel_.setBorder(null);
            GuiHelper.addEmptyBorder(this);
        } else {
            GuiHelper.addBodyPanelBorder(this.editPanel_);
            this.setBorder(null);
        }
    }

    private void setNames() {
        this.setName("ViewEditPanel");
        this.lblName_.setName("lblName");
        this.txtName_.setName("txtName");
        this.lblSqlText_.setName("lblSqlText");
        this.txtSql_.setName("sqlTextPanel");
    }

    private void setCosmetics() {
        this.themeCtrl_.process(this);
        this.themeCtrl_.process(this.lblName_);
        this.themeCtrl_.process(this.txtName_);
        this.themeCtrl_.process(this.lblSqlText_);
    }

    private void addListeners() {
        this.txtName_.addKeyListener(new KeyListener() {

            @Override
            public void keyPressed(final KeyEvent event) {
            }

            @Override
            public void keyReleased(final KeyEvent event) {
                // Key release, not key press, is used so the field's text already includes the
                // typed character when the title is recomputed.
                ViewEditPanel.this.updateDirty();
            }

            @Override
            public void keyTyped(final KeyEvent event) {
            }
        });
    }

    private void updateDirty() {
        if (this.panelContainer_ != null) {
            this.panelContainer_.setTitle(this.getTitle());
        }
    }

    @Override
    public boolean isDirty() {
        final String name;
        name = this.txtName_.getText();
        final String sql;
        sql = this.txtSql_.getText();
        // For a stored view, the panel is dirty if either field differs from it; for example,
        // stored name "v1" with "v2" typed in gives true.
        if (this.lastView_ != null) {
            if (!this.lastView_.getName().equals(name)) {
                return true;
            }
            if (!this.lastView_.getSql().equals(sql)) {
                return true;
            }
        } else {
            // For a new view, any field that Validator accepts as a valid string makes the panel
            // dirty, even when the other field is empty.
            if (Validator.isStringValid(name)) {
                return true;
            }
            if (Validator.isStringValid(sql)) {
                return true;
            }
        }
        return false;
    }

    public View getView() {
        // Validates first; if validation fails, view_ keeps whatever the last passing validation
        // left there, which is null if none has passed.
        this.validateData();
        return this.view_;
    }

    @Override
    public Identifiable getObjectAsIs() {
        return this.lastView_;
    }

    @Override
    public Identifiable getDataObject() {
        return this.getView();
    }

    @Override
    public Rectangle getPreferredBounds() {
        // The rectangle sits at 0,0 and takes the shared static size.
        return new Rectangle(ViewEditPanel.basicSizeStorable__.getSize());
    }

    @Override
    public ITestResult validateData() {
        final DataEntryResult result;
        result = new DataEntryResult(true);
        final String name;
        name = ViewEditPanel.this.txtName_.getText();
        final String sql;
        sql = ViewEditPanel.this.txtSql_.getText();
        final View view;
        view = null;
        View newView;
        try {
            // The View constructor may throw on bad input; its message becomes the failure result,
            // and view_ is left unchanged.
            newView = new View(name, sql);
            newView.setSchema(this.schema_);
        } catch (final Exception exception) {
            return new DataEntryResult(false, exception.getMessage());
        }
        final ITestResult dupCheck;
        // The duplicate check runs against the schema and is given lastView_ along with the
        // candidate.
        dupCheck = BasicCollector.verifyNoDupsNoException(
                this.schema_, this.lastView_, newView);
        if (!dupCheck.getPassed()) {
            return dupCheck;
        }
        // view_ is only replaced once both the construction and the duplicate check pass.
        this.view_ = newView;
        return dupCheck;
    }

    @Override
    public String getTitle() {
        final StringBuffer titleText;
        titleText = new StringBuffer(this.getBasicTitle());
        // A dirty panel gets a trailing asterisk, for example "sales*" while unsaved edits exist.
        if (this.isDirty()) {
            titleText.append("*");
        }
        return titleText.toString();
    }

    private String getBasicTitle() {
        // getView validates on each call, so the title follows the name currently typed once it
        // forms a valid view, and shows "Add View" while no validation has passed.
        return (this.getView() != null) ? this.getView().getName()
                : "Add View";
    }

    @Override
    public String getToolTip() {
        return this.getTitle();
    }

    @Override
    public ImageIcon getIcon() {
        return Icons.VIEW;
    }

    @Override
    public void update(final UpdateChain updateChain) {
        // Only reacts to notifications about View objects, outside its own save, and only when a
        // stored view exists.
        if (!this.startedUpdate_ && updateChain.hasClassName(this.className_)
                && (this.lastView_ != null)) {
            // Unsaved edits are kept in the fields.
            final boolean dirty = this.isDirty();
            // The stored view is looked up again by name. If the name is gone from the schema,
            // lastView_ becomes null and the panel behaves as an add panel.
            if (this.schema_.getKeys(this.className_).contains(
                    this.lastView_.getName())) {
                this.lastView_ = (View) this.schema_.get(this.className_,
                        this.lastView_.getName());
            } else {
                this.lastView_ = null;
            }
            if (!dirty) {
                this.loadData();
            }
        }
        if (updateChain.hasClassName(NbEditPanel.class.getName())) {
            this.updateDirty();
        }
    }

    @Override
    public Dimension getSize() {
        // Overrides the component size with the shared static size, so every instance reports the
        // same dimension.
        return ViewEditPanel.basicSizeStorable__.getSize();
    }

    @Override
    public void setSize(final Dimension size) {
        ViewEditPanel.basicSizeStorable__.setSize(size);
    }

    @Override
    public Identifiable getIdfAsIs() {
        return this.lastView_;
    }

    @Override
    public Collector getCollector() {
        return this.schema_;
    }

    @Override
    public ITestResult save() {
        final ITestResult result;
        result = this.validateData();
        // The startedUpdate_ check stops a nested save from running while one is already in
        // progress.
        if (result.getPassed() && !this.startedUpdate_) {
            this.startedUpdate_ = true;
            // With no stored view the candidate is added to the schema through a command;
            // otherwise the stored view is replaced by the candidate through the update helper,
            // both using the application command chain.
            if (this.lastView_ == null) {
                final Command command;
                command = new AddToCollector(this.schema_, this.view_);
                command.setCommandChain(App.getCommandChain());
                command.actionPerformed(null);
            } else {
                UpdateInCollector.doUpdate(this.schema_, this.lastView_, this.view_,
                        App.getCommandChain(), null);
            }
            // After this step isDirty compares against the saved candidate, so the title loses its
            // asterisk in updateDirty.
            this.lastView_ = this.view_;
            this.updateDirty();
            this.restoreFocus();
            // Cleared only after the commit and its notifications, so update() skipped them while
            // the flag was set.
            this.startedUpdate_ = false;
        } else {
            // Displays the result through the shared input error dialog.
            GuiMessageHelper.showInputErrMsg(null, result);
        }
        return result;
    }

    @Override
    public void setPanelContainer(final IPanelContainer panelContainer) {
        this.panelContainer_ = panelContainer;
        // Only when hosted in a NetBeans TopComponent does the SQL editor receive that window's
        // actions.
        if (this.panelContainer_ instanceof TopComponent) {
            final TopComponent tc;
            tc = (TopComponent) this.panelContainer_;
            this.txtSql_.setTCActions(tc);
        }
    }

    private void restoreFocus() {
        this.focusRestorer_.restoreFocus();
    }

    @Override
    public boolean allowClose() {
        final String viewName;
        viewName = (this.lastView_ != null) ? this.lastView_.getName()
                : "";
        final CloseChecker checker;
        // CloseChecker is given the dirty state and the stored name, which is empty when adding.
        checker = new CloseChecker(this.isDirty(), viewName);
        checker.doCheck();
        // The close is refused if this save fails validation.
        if (checker.getDoSave() && !this.save().getPassed()) {
            return false;
        }
        return checker.getAllowClose();
    }

    @Override
    public boolean getConserveSpace() {
        return this.conserveSpace_;
    }

    @Override
    public void setConserveSpace(final boolean conserveSpace) {
        this.conserveSpace_ = conserveSpace;
        // Conserve-space mode makes the SQL read-only and, through refreshDisplay, hides the
        // header.
        this.txtSql_.setEditable(!this.conserveSpace_);
        this.refreshDisplay();
    }

    /**
     * Gets sql undo mgr.
     *
     * @return Undo mgr
     */
    @Override
    public UndoRedo getUndoRedo() {
        // Undo and redo cover only the SQL editor; edits to the name field are not tracked.
        return this.txtSql_.getUndoMgr();
    }

    static {
        ViewEditPanel.basicSizeStorable__ = new BasicSizeStorable(new Dimension(
                500, 500));
    }
}
