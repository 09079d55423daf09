/*
 * Edits one stored procedure of a schema in a Swing panel, or creates a new one when no procedure
 * is given. Each constructor builds the widgets, binds a procedure through setProc (which loads
 * the fields and registers the panel as a schema observer) and then lays out the GUI in init.
 * lastProc_ is the saved object that isDirty compares the fields against, while proc_ holds the
 * object last built by validateData. save validates, adds or updates the schema through the
 * application's command chain and rebinds lastProc_, with startedUpdate_ keeping schema
 * notifications from reloading the fields mid-save. Title changes and the dirty marker reach the
 * host window through the panel container.
 */
package com.seltatro.dbwrenchgui.panel;

import com.seltatro.coreclasses.dataEntry.DataEditor;
import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.dataEntry.IDataEditPanel;
import com.seltatro.coreclasses.dataEntry.IDefaultNamer;
import com.seltatro.coreclasses.dataEntry.UntitledNamer;
import com.seltatro.coreclasses.display.IPanelContainer;
import com.seltatro.coreclasses.element.IIdfAsIs;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.interfaces.Collector;
import com.seltatro.coreclasses.interfaces.ICloseVerify;
import com.seltatro.coreclasses.interfaces.IRefreshable;
import com.seltatro.coreclasses.interfaces.ITestResult;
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
import com.seltatro.obdadex.object.Proc;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.security.App;
import com.seltatro.obdadex.security.DbUser;
import com.seltatro.dbwrenchgui.sub.NbEditPanel;
import com.seltatro.util.LogUtil;
import com.seltatro.util.Validator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;

import org.openide.awt.UndoRedo;
import org.openide.windows.TopComponent;

/**
 * Works as an editor hosted by a panel container, which reads its title, icon, tool tip and size
 * and asks allowClose before closing it.
 */
public final class ProcEditPanel extends JPanel implements DataEditor,
        IObserver,
        ICloseVerify,
        IDataEditPanel,
        ISizeStorable,
        IFocusable,
        ISpaceConservable,
        IRefreshable,
        IUndoRedoEditor,
        IIdfAsIs {

    /**
     * Schema that owns the procedure; it supplies existing names, ids and the duplicate check, and
     * is the target of the add and update commands.
     */
    private Schema schema_;
    /**
     * Procedure as last loaded or saved, null while a new procedure has not been saved yet.
     */
    private Proc lastProc_ = null;
    /**
     * Set only by a passing validateData, so after a failed validation it still holds the previous
     * result, or null if there was none.
     */
    private Proc proc_ = null;
    /**
     * Class name used both as the key for schema lookups and to recognise procedure notifications
     * in update.
     */
    private String className_ = Proc.getClassName();
    private IPanelContainer panelContainer_;
    /**
     * Static, so a size stored by one panel is shared by every instance; it starts at 500 by 500.
     */
    private static ISizeStorable basicSizeStorable__ =
            new BasicSizeStorable(new Dimension(500, 500));

    /** Top level panel. */
    private JPanel mainEditPanel_;

    /** Field for the procedures name. */
    private JLabel lblName_;
    /**
     * Read-only display of the procedure name, filled from lastProc_ or from the default namer.
     */
    private JTextField txtName_;

    /** Field for a procedure's comment. */
    private JLabel lblComment_;
    private JTextField txtComment_;

    /** Textfield for the proc note. */
    private JTextPane txtNote_;

    /** Textfield for the proc source. */
    private JLabel lblSrc_;
    /**
     * Source editor; the panel observes it, so its change notifications refresh the dirty marker
     * in the title.
     */
    private NbEditPanel txtSrc_;

    /** Panel header. */
    private XpHeaderPanel header_;
    private JButton btnHelp_;

    private JTabbedPane tabPane_;

    /**
     * Supplies a name for a new procedure from the list of names already in the schema.
     */
    private IDefaultNamer namer_;
    private IAbbreviationSrv abbreviationSrv_;
    private IOptionMgr editOptionMgr_;

    /**
     * True only while save runs its add or update, so update skips the reload of lastProc_
     * triggered by that same change.
     */
    private boolean startedUpdate_ = false;
    /**
     * When true the header is hidden, borders are reduced and the source is read-only.
     */
    private boolean conserveSpace_ = false;

    /**
     * Schema id of lastProc_, or -1 when there is none; refresh does nothing while it is negative.
     */
    private int objId_ = -1;

    private SwingThemeCtrl themeCtrl_;
    private FocusRestorer focusRestorer_;

    /**
     * Vertical gap in pixels between the name panel and the source panel.
     */
    private int gap_ = 4;


    /**
     * Needs a non-null procedure, because schema_ is taken from it before schema_.addObserver runs
     * in setProc.
     */
    public ProcEditPanel(Proc lastProc) {
        tabPane_ = new JTabbedPane(JTabbedPane.BOTTOM);
        btnHelp_ = new JButton(Icons.QUESTION_SMALL);
        txtName_ = new JTextField("");
        txtComment_ = new JTextField("");
        namer_ = new UntitledNamer();

        buildControls();

        // Binding happens before init, so loadData and updateDirty run while no container is set,
        // and updateDirty changes no title yet.
        setProc(lastProc);

        init();
    }

    /**
     * Starts a new procedure in the given schema; schema_ must be set before setProc(null), which
     * uses it for the observer registration and the default name.
     */
    public ProcEditPanel(Schema schema) {
        tabPane_ = new JTabbedPane(JTabbedPane.BOTTOM);
        btnHelp_ = new JButton(Icons.QUESTION_SMALL);
        txtName_ = new JTextField("");
        txtComment_ = new JTextField("");
        namer_ = new UntitledNamer();

        buildControls();

        schema_ = schema;
        setProc(null);

        init();
    }

    /**
     * Rebinds the panel to a procedure, or to none for a new one, reloads every field from it and
     * refreshes the title.
     */
    public void setProc(Proc proc) {
        lastProc_ = proc;
        if(lastProc_ != null){
            schema_ = lastProc_.getSchema();
            // Remembers the id so refresh can fetch the current object from the schema later.
            objId_ = schema_.getId(lastProc_);
        }
        else{
            objId_ = -1;
        }

         // Runs on every rebind, including each one made from refresh.
         schema_.addObserver(this);
        loadData();

        
        updateDirty();
    }

    private void init() {
        themeCtrl_ = SwingThemeCtrl.getDefaultCtrlInstance();
        setupGui();
        buildListeners();
        setOptionMgrs();
        buildFocusRestorer();
    }

    /**
     * Uses the logged-in user's abbreviation service and editor options; with no user it falls
     * back to freshly created default services.
     */
    private void setOptionMgrs() {
        DbUser u = App.getUser();
        if(u != null){
            abbreviationSrv_ = u;
            editOptionMgr_ = u.getOptionMgr("editor.option.mgr");
        }
        else{
            abbreviationSrv_ = new BasicAbbreviationSvr();
            BasicOptionMgrSvr optionMgrSvr = new BasicOptionMgrSvr();
            editOptionMgr_ = optionMgrSvr.getOptionMgr("editor.option.mgr");
        }
    }

    private void buildFocusRestorer() {
        List focusableComponents = new ArrayList();
        //txtName_ and the JTextPane for notes aren't editable so leave them out
         focusableComponents.add(txtComment_);
        // save restores focus through this restorer once it has finished.
        focusRestorer_ = new FocusRestorer(focusableComponents);
    }

    @Override
    public void setSyncOnEdit(boolean value) { }

    @Override
    public void transferFocus(){
        txtComment_.requestFocus();
    }

    private void buildListeners(){
    }

    private void setupGui() {
        layoutComponents();
        setCosmetics();
        setNames();
        addListeners();
    }

    private void buildControls() {
        String asterisk = "";

        lblName_ = new JLabel(App.getResource("proc.name.label") + asterisk);
        lblSrc_ = new JLabel("Source Code" + asterisk);
        lblComment_ = new JLabel("Comment" + asterisk);

        txtNote_ = new JTextPane();
        txtNote_.setText("Procedure Name is parsed from Source Code, see the Help tab for more details");
        txtNote_.setBackground(this.getBackground());
        txtNote_.setEditable(false);
        txtNote_.setForeground(Color.BLACK);

        txtSrc_ = new NbEditPanel(true);

        txtSrc_.addObserver(this);
    }

    /**
     * Fills comment and source from lastProc_, or clears them for a new procedure, then sets the
     * displayed name; proc_ is left untouched.
     */
    private void loadData(){
        if(lastProc_ != null){
            txtComment_.setText(lastProc_.getComment());
            txtSrc_.setText(lastProc_.getSrc());
        }
        else{
            txtComment_.setText("");
            txtSrc_.setText("");
        }
        updateTxtName();
    }

    /**
     * Arrange the different components in the GUI.
     */
    private void layoutComponents() {
        buildMainPanel();

        setLayout(new BorderLayout());

        // The header and main panel must already exist here, which is why buildMainPanel runs
        // first.
        refreshDisplay();
    }

    /**
     * Re-reads the bound procedure from the schema by id; if the id is gone nothing changes. If
     * the id maps to something other than a Proc, the error is logged and the fields are reloaded
     * from the current lastProc_.
     */
    public void refresh(){
        if(objId_ >= 0){
            if(schema_.contains(objId_)){
                Identifiable i = schema_.getIdf(objId_);
                if(i instanceof Proc){
                    setProc((Proc)i);
                }
                else{
                    String iStr = i == null ? "null" : i.getClass().getName();
                    LogUtil.logErr("ProcEditPan.Refresh: expected Proc but was: " + iStr);
                }
                loadData();
            }
        }
    }

    /**
     * Rebuilds the panel contents from scratch so that toggling conserveSpace_ can drop or restore
     * the header.
     */
    private void refreshDisplay(){
        removeAll();
        if(!conserveSpace_){
            add(header_, BorderLayout.NORTH);
        }
        add(mainEditPanel_, BorderLayout.CENTER);
        setBorders();
    }

    private void buildMainPanel(){
        JPanel namePan = new JPanel();
        JPanel textPan = new JPanel();
        JPanel pan3 = new JPanel();

        initHeaderPanel();
        buildNamePanel(namePan);
        buildTextPanel(textPan);

        mainEditPanel_ = new JPanel();

        themeCtrl_.process(namePan);
        themeCtrl_.process(textPan);

        mainEditPanel_.setLayout(new BorderLayout(0, gap_));
        mainEditPanel_.add(namePan, BorderLayout.NORTH);
        mainEditPanel_.add(textPan, BorderLayout.CENTER);
    }

    private void initHeaderPanel(){
        // The title depends on whether a procedure is bound, so it is fixed when the GUI is built
        // after setProc.
        String addOrEdit = StrHelper.getAddOrEditText(lastProc_);
        String title = addOrEdit + App.getResource("proc.label");
        header_ = new XpHeaderPanel(title, null);
    }

    private void setBorders(){
        if(conserveSpace_){
            mainEditPanel_.setBorder(null);
            GuiHelper.addEmptyBorder(this);
        }
        else{
            GuiHelper.addBodyPanelBorder(mainEditPanel_);
            this.setBorder(null);
        }
    }

    private void showNameHelp(){
        String title = "Procedure Naming Help";
        String msg =
"In ObdaDex procedure names are parsed from the 'Source Code' of the procedure.\n" +
"This is done to prevent one name being specified in the name field\n" +
"and a different name being specified in the 'Source Code'.\n\n" +
"When a name is successfully parsed it is displayed in the 'Procedure Name' field,\n" +
"a generic name is displayed until then. A parse is attempted each time\n" +
"'Save' is clicked.\n\n" +
"PostgreSQL Parsing:\n" +
"Parses between the end of 'create function' and the end of the next ')'.\n\n" +
"Microsoft SQL Server Parsing:\n" +
"Parses between the end of 'create proc' or 'create procedure' and the end of the next word.";
        GuiMessageHelper.showOptionPaneMsg(null, title, msg, JOptionPane.INFORMATION_MESSAGE);
    }

    private void buildNamePanel(JPanel panel){
        GridBagLayout gBag = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        // The name field and help button share one row next to the name label; the comment row
        // follows below it.
        JPanel horizSubPan = this.getNameSubPanel();
        panel.setLayout(gBag);
        int gridy = 0;
        GuiHelper.addGridbagPair(lblName_, horizSubPan, constraints, panel, gridy++);
        GuiHelper.addGridbagPair(lblComment_, txtComment_, constraints, panel, gridy++);
    }

    private JPanel getNameSubPanel(){
        JPanel retPan = new JPanel();
        retPan.setLayout(new BoxLayout(retPan, BoxLayout.X_AXIS));
        retPan.add(txtName_);
        retPan.add(Box.createHorizontalStrut(25));
        retPan.add(btnHelp_);

        return retPan;
    }

    /**
     * Build Text panel.
     * @param panel  Text panel.
     */
    private void buildTextPanel(JPanel panel) {
        panel.setLayout(new BorderLayout());
        panel.add(lblSrc_, BorderLayout.NORTH);
        panel.add(txtSrc_, BorderLayout.CENTER);
    }


    
    private void setNames() {
        String prepend = "ProcEditPanel";
        this.setName(prepend);

        
        lblName_.setName("lblName");
        txtName_.setName("txtName");
        txtComment_.setName("txtComment");
        lblSrc_.setName("lblSqlText");

        txtSrc_.setName("srcTextPanel");
    }
    
    private void setCosmetics() {
        // The name is display only; validateData reads it as it stands when building the Proc.
        txtName_.setEditable(false);
        txtName_.setToolTipText("Procedure names are not editable. They are parsed from the source code.");

        themeCtrl_.process(this);
        themeCtrl_.process(lblName_);
        themeCtrl_.process(txtName_);
        themeCtrl_.process(lblComment_);
        themeCtrl_.process(txtComment_);
        themeCtrl_.process(lblSrc_);
        // Keeps the help button at least as large as the name field's minimum so the row does not
        // collapse.
        btnHelp_.setMinimumSize(txtName_.getMinimumSize());
    }

    /**
     * Add listeners.
     */
    private void addListeners() {
        addListenersGetFocus();

        // Only key release is used, after the typed character has reached the field, so the
        // title's dirty marker reflects the new text.
        txtComment_.addKeyListener(new KeyListener() {

            public void keyPressed(KeyEvent e) {

            }

            public void keyReleased(KeyEvent e) {
                updateDirty();
            }

            public void keyTyped(KeyEvent e) {

            }
            
        });

        btnHelp_.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                showNameHelp();
            }
        });
    }

    private void addListenersGetFocus() {}

    /**
     * An existing procedure shows its stored name; a new one shows the default from
     * getDefaultName.
     */
    private void updateTxtName() {
        String name = null;
        if (lastProc_ != null) {
            name = lastProc_.getName();
        }
        else {
            name = getDefaultName();
        }

        txtName_.setText(name);
    }

    /** Get default procedure name. */
    private String getDefaultName() {
        // Names of all procedures already in the schema, handed to the namer so it can choose
        // among them.
        ArrayList procNames = new ArrayList(schema_.getKeys(className_));
        return namer_.getNextName(procNames);
    }

    /**
     * Get proc.
     * @return proc built from the entered data.
     */
    public Proc getProc() {
        return (Proc) getDataObject();
    }

    /**
     * Get data.
     * @return data
     */
    @Override
    public Identifiable getDataObject() {
        // Validation runs on each call and sets proc_ only when it passes, so a failing check
        // returns whatever proc_ held before.
        this.validateData();
        return proc_;
    }

    /**
     * Returns the stored procedure without reading the fields, unlike getDataObject.
     */
    @Override
    public Identifiable getObjectAsIs(){
        return lastProc_;
    }

    public Identifiable getIdfAsIs(){
        return getObjectAsIs();
    }

    @Override
    public Rectangle getPreferredBounds() {
        return new Rectangle(basicSizeStorable__.getSize());
    }

    /**
     * Builds a new Proc from the current source, comment and name without changing the schema.
     * Empty source fails with an "Invalid Text" result; otherwise the schema's duplicate check,
     * given lastProc_ and the candidate, decides, and only a pass stores the new object in proc_.
     */
    @Override
    public ITestResult validateData() {
        String procSrc = txtSrc_.getText();
        String comment = txtComment_.getText();
        String procName = txtName_.getText();

        ITestResult result = new DataEntryResult(true);

        Proc tempProc = null;

        if(procSrc.length() > 0){
            tempProc = new Proc(procSrc, comment, procName);
        }

        if(tempProc == null){
            String t = "Invalid Text";
            String m = "The source code for a procedure can not be empty";
            result = new DataEntryResult(false, t, m);
            return result;
        }
        
        result = BasicCollector.verifyNoDupsNoException(schema_, lastProc_, tempProc);
        if(!result.getPassed()){
            return result;
        }

        proc_ = tempProc;

        return result;

    }

    /**
     * Update from schema.
     * @param notifyChain update chain.
     */
    public void update(UpdateChain notifyChain) {

        // Boolean and NbEditPanel notifications only refresh the title; procedure notifications
        // re-fetch lastProc_ by name unless this panel's own save caused them.
        if(notifyChain.hasClassName(Boolean.class.getName())){
            updateDirty();
        }

        if(!startedUpdate_){
            if(notifyChain.hasClassName(className_) && lastProc_ != null){
                // With unsaved edits the proc is still looked up again, but the fields keep the edits.
                boolean dirty = isDirty();
                // repopulate lastProc_
                Collection c = schema_.getKeys(className_);
                // If the name no longer exists in the schema, lastProc_ is cleared and the panel
                // treats the procedure as unsaved.
                if(c.contains(lastProc_.getName())){
                    lastProc_ = (Proc)schema_.get(className_, lastProc_.getName());
                }
                else{
                    lastProc_ = null;
                }
                if(!dirty){
                    loadData();
                }
            }
        }

        if(notifyChain.hasClassName(NbEditPanel.class.getName())){
            updateDirty();
        }
    }

    /**
     * Appends "*" to the title while the fields differ from lastProc_, for example "my_proc"
     * becomes "my_proc*".
     */
    public String getTitle() {
        StringBuffer retVal = new StringBuffer(getBasicTitle());
        if(isDirty()){
            retVal.append("*");
        }
        return retVal.toString();
    }

    /**
     * Calls getProc, which runs validateData, so the title follows the last valid entered data;
     * with empty source and no earlier valid data proc_ is null and the title stays "Add Proc".
     * Titles longer than 35 characters are truncated.
     */
    private String getBasicTitle() {
        int maxLength = 35;
        String tTitle = "Add Proc";

        if(getProc() != null){
            tTitle = getProc().getName();
        }

        
        String ret = StrHelper.truncateString(tTitle, maxLength);

        return ret;
    }

    /**
     * Pushes the current title to the container; before setPanelContainer is called it does
     * nothing.
     */
    private void updateDirty(){
        if(panelContainer_ != null){
            panelContainer_.setTitle(getTitle());
        }
    }

    /**
     * Does the panel allow itself to be closed?
     * @return yes or no.
     */
    public boolean allowClose() {

        // A procedure that was never saved gives an empty name in the prompt.
        String msgName = lastProc_ != null ? lastProc_.getName() : "";

        // The checker asks the user based on the dirty state and then reports whether to save and
        // whether closing is allowed.
        CloseChecker closeChecker = new CloseChecker(isDirty(), msgName);
        closeChecker.doCheck();

        // If saving fails, the error dialog is shown and the panel stays open.
        if (closeChecker.getDoSave()) {
            if (!this.save().getPassed()) {
                return false;
            }
        }

        return closeChecker.getAllowClose();
    }

    /**
     * Is the panel dirty?
     * @return dirty or not
     */
    public boolean isDirty() {

        // For a stored procedure any difference in name, comment or source counts; for a new one
        // the name is generated, so only text in the comment or source counts.
        String currentName = txtName_.getText();
        String currentComment = txtComment_.getText();
        String currentSrc = txtSrc_.getText();
        
        if(lastProc_ != null){
            if(!lastProc_.getName().equals(currentName)){
                return true;
            }

            if(!lastProc_.getComment().equals(currentComment)){
                return true;
            }

            if(!lastProc_.getSrc().equals(currentSrc)){
                return true;
            }
        }
        else{
            // If text in these fields, they're dirty.

            if(Validator.isStringValid(currentComment)){
                return true;
            }

            if(Validator.isStringValid(currentSrc)){
                return true;
            }
        }
        
        return false;
    }

    /**
     * The schema is the collector that the edited object belongs to.
     */
    public Collector getCollector() {
        return schema_;
    }

    public ImageIcon getIcon() {
        return Icons.PROC;
    }

    /**
     * Get tool tip text for editpanel.
     * @return tool tip text.
     */
    @Override
    public String getToolTip() {
        return "Edit Procedure";
    }

    /**
     * Save data if valid.
     * @return results.
     */
    @Override
    public ITestResult save() {
        // Validation runs first; an add or update happens only if it passes and no save is already
        // running, otherwise the result is shown as an input error.
        ITestResult result = this.validateData();

        if(result.getPassed() && !startedUpdate_){
            startedUpdate_ = true;

            // A new procedure is added with an add command, and an existing one is replaced
            // through UpdateInCollector, both on the application's command chain.
            if(lastProc_ == null){
                Command cmd = new AddToCollector(schema_, proc_);

                cmd.setCommandChain(App.getCommandChain());
                cmd.actionPerformed(null);
            }
            else{
                UpdateInCollector.doUpdate(schema_, lastProc_, proc_, App.getCommandChain(), null);
            }

            // From here the panel edits the saved object, so isDirty compares against what was
            // just stored and the name field shows its name.
            lastProc_ = proc_;
            updateTxtName();
            updateDirty();

            focusRestorer_.restoreFocus();
            // Reset only after the schema has notified its observers, so later outside changes
            // reload the fields normally.
            startedUpdate_ = false;
        }
        else{
            GuiMessageHelper.showInputErrMsg(null, result);
        }

        return result;
    }

    /**
     * The container is also what updateDirty sends titles to; a NetBeans TopComponent container
     * additionally hands its actions to the source editor.
     */
    public void setPanelContainer(IPanelContainer panelContainer) {
        panelContainer_ = panelContainer;

        if(panelContainer_ instanceof TopComponent){
            TopComponent tc = (TopComponent) panelContainer_;
            txtSrc_.setTCActions(tc);
        }
    }

    /**
     * Reports the shared stored size, not this component's current Swing size.
     */
    @Override
    public Dimension getSize(){
        return basicSizeStorable__.getSize();
    }

    /**
     * Stores the size in the shared object instead of resizing this component.
     */
    @Override
    public void setSize(Dimension size){
        basicSizeStorable__.setSize(size);
    }

    public boolean getConserveSpace(){
        return conserveSpace_;
    }

    /**
     * The source becomes read-only in conserve mode and editable again when the mode is switched
     * off.
     */
    public void setConserveSpace(boolean newVal){
        conserveSpace_ = newVal;

        txtSrc_.setEditable(!conserveSpace_);

        refreshDisplay();
    }

    /**
     * Undo and redo come from the source editor's undo manager.
     */
    public UndoRedo getUndoRedo() {
        return txtSrc_.getUndoMgr();
    }
}
