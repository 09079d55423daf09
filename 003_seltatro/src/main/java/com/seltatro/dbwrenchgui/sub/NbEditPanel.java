/*
 * Wraps a NetBeans editor, loaded through the editor kit for the SQL MIME type, in a Swing panel
 * with the editor's toolbar, a hidden status bar, comment and undo/redo buttons. The constructor
 * takes the editor option manager from the current user, registers the panel as its observer, and
 * then builds the panel: initPanel creates the editor pieces, layoutPanel places them,
 * modifyToolbar reshapes the buttons and modifyActions runs last. Option changes arrive through
 * update and reapply the indent settings to the document. Each key release in the editor pane runs
 * the abbreviation check and then notifies the panel's own observers, who are held by a
 * BasicObservable delegate. setTCActions lets a TopComponent reuse the editor's clipboard, delete,
 * replace and find actions.
 */
package com.seltatro.dbwrenchgui.sub;

import com.seltatro.coreclasses.display.Colors;
import com.seltatro.coreclasses.notification.BasicObservable;
import com.seltatro.coreclasses.notification.IObservable;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coregui.helper.GuiMessageHelper;
import com.seltatro.obdadex.option.OptionMgr;
import com.seltatro.coregui.undo.BasicUndoEditListener;
import com.seltatro.obdadex.security.App;
import com.seltatro.obdadex.security.DbUser;
import com.seltatro.dbwrenchgui.option.AbbreviationCtrl;
import com.seltatro.util.LogUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.prefs.Preferences;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.border.Border;
import javax.swing.text.AttributeSet;
import javax.swing.text.EditorKit;
import javax.swing.text.JTextComponent;
import javax.swing.text.StyleConstants;

import org.netbeans.api.editor.mimelookup.MimeLookup;
import org.netbeans.api.editor.mimelookup.MimePath;
import org.netbeans.api.editor.settings.FontColorSettings;
import org.netbeans.editor.EditorUI;
import org.netbeans.editor.StatusBar;
import org.netbeans.editor.Utilities;
import org.netbeans.editor.ext.ExtKit;
import org.netbeans.modules.editor.NbEditorDocument;
import org.netbeans.modules.editor.indent.spi.CodeStylePreferences;
import org.openide.awt.UndoRedo;
import org.openide.text.CloneableEditorSupport;
import org.openide.util.Lookup;
import org.openide.windows.TopComponent;

/**
 * Provides a Netbeans-like text entry component with
 * toolbar, statusbar, & undo/redo.
 *
 */
public class NbEditPanel extends JPanel implements IObservable, IObserver {

    //~ Static Fields/initializers ---------------------------------------------
    public static final String MIME_SQL = "text/x-sql";
    public static final String MIME_DBW_SQL = "text/x-dbwsql";
    
    //~ instance Fields --------------------------------------------------------
    private NbEditorDocument doc_;
    /**
     * The user is read once, when the panel is created, so the option manager comes from whoever
     * App reports as the user at that moment.
     */
    private DbUser user_ = App.getUser();
    private OptionMgr editOptMgr_;
    private AbbreviationCtrl abbrCtrl_;
    
    /** Undo/redo manager exposed to the GUI */
    private UndoRedo.Manager undoMgr_ = new UndoRedo.Manager();
    
    /** Undo/redo listener for the JEditorPane's document */
    private BasicUndoEditListener undoEditListener_ = new BasicUndoEditListener();
    
    /**
     * The editor kit is installed into this pane in initPanel, which also yields the inner text
     * component, toolbar and status bar kept in the fields below.
     */
    private JEditorPane editorPane_ = new JEditorPane();
    /**
     * The observer list is delegated here, and the IObservable methods at the end of the class
     * forward to it.
     */
    private IObservable observable_ = new BasicObservable();
    private JPanel editorComponent_;
    private JTextComponent txtComp_;
    private JToolBar toolBar_;
    private StatusBar statusBar_;
    private boolean addBorder_;

    //~ Constructors -----------------------------------------------------------
    public NbEditPanel(boolean addBorder) {
        addBorder_ = addBorder;
        // The option manager must be assigned before buildPanel, because initPanel calls
        // setCodeStylePrefs, which reads the indent from it.
        editOptMgr_ = user_.getOptionMgr("editor.option.mgr");
        editOptMgr_.addObserver(this);
        buildPanel();
        addKeyListener();
    }

    //~ Methods ----------------------------------------------------------------
    public void setText(String text) {
        editorPane_.setText(text);
        // Moves the caret back to the start after the whole text is replaced, so the view opens at
        // the top rather than where the old caret was.
        txtComp_.setCaretPosition(0);
    }

    public String getText() {
        return editorPane_.getText();
    }

    public String getSelectedText() {
        return editorPane_.getSelectedText();
    }

    public JTextComponent getTextComponenet() {
        return txtComp_;
    }

    public void setEditable(boolean editable) {
        txtComp_.setEditable(editable);
        
        // Read-only editors get a very light gray background and editable ones white, so the state
        // can be seen.
        Color backColor = editable ? Color.WHITE : Colors.getGrayUltraLight();
        //Set the background on both the text component and the editor pane
        txtComp_.setBackground(backColor);
        editorPane_.setBackground(backColor);

        // Both components are made opaque, since a background colour is only painted by an opaque
        // component.
        txtComp_.setOpaque(true);
        editorPane_.setOpaque(true);
    }

    public void clear() {
        setText("");
    }

    public UndoRedo getUndoMgr() {
        return undoMgr_;
    }

    /**
     * Translate actions between two components.
     */
    public void setTCActions(TopComponent tc) {
        // Each pair is the editor action name first and the TopComponent action key second. Any
        // name the editor pane's action map lacks is skipped by setTCAction.
        setTCAction(tc, "copy-to-clipboard", "copy-to-clipboard");
        setTCAction(tc, "cut-to-clipboard", "cut-to-clipboard");
        setTCAction(tc, "paste-from-clipboard", "paste-from-clipboard");

        setTCAction(tc, "delete-next", "delete");
        setTCAction(tc, "replace", "org.openide.actions.ReplaceAction");
        setTCAction(tc, "incremental-search-forward", "org.openide.actions.FindAction");
    }

    /**
     * The order matters: initPanel fills the toolbar and component fields that layoutPanel and
     * modifyToolbar then use.
     */
    private void buildPanel() {
        initPanel();
        layoutPanel();
        modifyToolbar();
        modifyActions();
    }
    
    private void initPanelDirect() {
        
    }
    
    private void initPanelTest() {
        EditorKit kit = CloneableEditorSupport.getEditorKit(MIME_SQL);
        JEditorPane jep = new JEditorPane();
        jep.setEditorKit(kit);
        GuiMessageHelper.showWarningMsg(null, "jep test", "NbEditPanel.editorKit: " + kit.getClass());
    }

    private void initPanel() {
        // The kit found for the SQL MIME type decides which document and EditorUI the pane gets,
        // and the casts below expect a NetBeans document and a JPanel outer component.
        EditorKit editorKit = CloneableEditorSupport.getEditorKit(MIME_SQL);
        editorPane_.setEditorKit(editorKit);
        EditorUI editorUI = Utilities.getEditorUI(editorPane_);

        editorComponent_ = (JPanel) editorUI.getExtComponent();
        txtComp_ = editorUI.getComponent();
        toolBar_ = editorUI.getToolBarComponent();
        statusBar_ = editorUI.getStatusBar();
        // The status bar is taken from the EditorUI but hidden, and layoutPanel never adds it.
        statusBar_.setVisible(false);
        doc_ = (NbEditorDocument) editorPane_.getDocument();

        // Edits on the document are recorded by undoEditListener_, whose undo and redo actions
        // feed the toolbar buttons and the Ctrl-Z and Ctrl-Y bindings.
        doc_.addUndoableEditListener(undoEditListener_);
        setCodeStylePrefs();
        abbrCtrl_ = new AbbreviationCtrl(txtComp_);
        
        toolBar_.addComponentListener(new ComponentListener() {

            @Override
            public void componentResized(ComponentEvent e) {
            }

            @Override
            public void componentMoved(ComponentEvent e) {
            }

            // The toolbar changes are reapplied each time the toolbar component is shown, as well
            // as once during buildPanel.
            @Override
            public void componentShown(ComponentEvent e) {
                //Reapply the toolbar changes when the toolbar is shown
                modifyToolbar();
            }

            @Override
            public void componentHidden(ComponentEvent e) {
            }
        });
    }

    private void modifyToolbar() {
        // Nothing is changed while the toolbar is hidden; the componentShown listener calls this
        // method again once it appears.
        if (toolBar_.isVisible()) {
            removeSQLCmdBtns();
            removeMacroBtns();
            // Comment buttons must be set before the undo/redo buttons are appended, because
            // addCommentBtns targets whatever the last two components are at that moment.
            addCommentBtns();
            addUndoRedoBtns();
        }
    }

    private void removeSQLCmdBtns() {
        //Get rid of the SQL command submit buttons
        for (int i = 0; i < 6; i++) {
            // Index 0 is removed six times, so each removal shifts the next button down to the
            // front. This clears the first six toolbar components.
            toolBar_.remove(0);
        }
    }

    private void removeMacroBtns() {
        //Remove the macro buttons
        int MACRO_REC_IDX = 15;
        int MACRO_PLAY_IDX = 16;

        // The higher index goes first; removing 15 first would shift the button at 16 down to 15
        // and remove the wrong component.
        toolBar_.remove(MACRO_PLAY_IDX); //remove last
        toolBar_.remove(MACRO_REC_IDX);  //then 2nd-to-last
    }

    private void addCommentBtns() {
        //Switch the last two toolbar buttons to the comment and uncomment actions
        final int COMMENT_SUBSTRACT = 2;
        final int UNCOMMENT_SUBSTRACT = 1;

        Component[] comps = toolBar_.getComponents();

        // Bind ctrl-slash to comment out lines
        KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_SLASH, InputEvent.CTRL_MASK, false);
        String tooltip = "Comment (Ctrl-Backslash)";
        // The target index counts from the end of the toolbar. With 10 components, the comment
        // action lands on index 8 and the uncomment action on index 9. Both actions use "--", the
        // SQL line comment prefix.
        switchButtonAction(comps, comps.length - COMMENT_SUBSTRACT, new ExtKit.CommentAction("--"), stroke, tooltip);

        // Bind ctrl-period to uncomment selected lines
        stroke = KeyStroke.getKeyStroke(KeyEvent.VK_PERIOD, InputEvent.CTRL_MASK, false);
        tooltip = "Uncomment (Ctrl-Period)";
        switchButtonAction(comps, comps.length - UNCOMMENT_SUBSTRACT, new ExtKit.UncommentAction("--"), stroke, tooltip);
    }

    private void addUndoRedoBtns() {
        Action undoAction = undoEditListener_.getUndoAction();
        Action redoAction = undoEditListener_.getRedoAction();

        // The bindings go into the text component's own maps, so Ctrl-Y redoes and Ctrl-Z undoes
        // while the editor text has focus.
        txtComp_.getInputMap().put(KeyStroke.getKeyStroke("control Y"), "redoAction");
        txtComp_.getActionMap().put("redoAction", redoAction);
        txtComp_.getInputMap().put(KeyStroke.getKeyStroke("control Z"), "undoAction");
        txtComp_.getActionMap().put("undoAction", undoAction);

        // The undo and redo buttons are appended at the end of the toolbar, after a separator.
        toolBar_.addSeparator();
        toolBar_.add(undoAction);
        toolBar_.add(redoAction);
    }

    /**
     * Switches the given button to use the given action. This also manually
     * binds the hotkey since key bindings are normally only looked up in the
     * InputMap for the current focus component.
     */
    private void switchButtonAction(
        Component[] comps,
        int btnIndex,
        Action newAction,
        KeyStroke hotkeyStroke,
        String tooltip
    ) {
        // An index outside the array, or a component that is not a JButton, leaves the toolbar
        // unchanged, but the hotkey below is still bound.
        if (btnIndex >= 0 && btnIndex < comps.length) {
            Component comp = comps[btnIndex];
            if (comp instanceof JButton) {
                JButton btn = (JButton) comp;

                //Keep the existing icon when replacing the action
                Icon icon = btn.getIcon();
                btn.setAction(newAction);
                btn.setIcon(icon);
                btn.setToolTipText(tooltip);
            }
        }

        // Manually add the binding for the hotkey
        txtComp_.getInputMap().put(hotkeyStroke, tooltip);
        txtComp_.getActionMap().put(tooltip, newAction);
    }

    private void modifyActions() {
        listActionMapDisp();
        removeSQLSubmitAction();
    }

    /**
     * Currently does nothing.
     */
    private void removeSQLSubmitAction() {
    }

    private void listActionMapDisp() {
        listActionMap(txtComp_);
        listActionMap(editorComponent_);
        listActionMap(editorPane_);
    }

    /**
     * Walks the given component's action map keys.
     */
    private void listActionMap(JComponent comp) {
        ActionMap actionMap = comp.getActionMap();
        Object[] keys = actionMap.keys();

        if (keys != null) {
            for (int i = 0; i < keys.length; i++) {
                Object key = keys[i];
            }
        }
    }

    private void setCodeStylePrefs() {
        // One option value sets both the indent step and the tab width. An indent of 4 gives a
        // shift width of 4 and 4 spaces per tab.
        int indent = editOptMgr_.getIntValue("editor.indent");
        // The preferences belong to this panel's document, so other editors are not affected.
        Preferences prefs = CodeStylePreferences.get(doc_).getPreferences();

        prefs.putInt("indent-shift-width", indent);
        prefs.putInt("spaces-per-tab", indent);
        // With expand-tabs on, indenting and the tab key insert spaces instead of tab characters.
        prefs.putBoolean("expand-tabs", true);//always use spaces by default
    }

    /**
     * Copies the editor pane's action with the given local name into the
     * TopComponent's action map under the given system action name.
     */
    private void setTCAction(TopComponent tc, String localActionNm, String sysActionNm) {
        Action localAction = editorPane_.getActionMap().get(localActionNm);

        if (localAction != null) {
            // The action is enabled before it is shared, so the TopComponent's menu item or key
            // starts out usable.
            localAction.setEnabled(true);
            tc.getActionMap().put(sysActionNm, localAction);
        }
    }

    private void layoutPanel() {
        setLayout(new BorderLayout());
        // The toolbar goes at the top and the editor component fills the rest of the panel.
        add(toolBar_, BorderLayout.NORTH);
        add(editorComponent_, BorderLayout.CENTER);

        if (addBorder_) {
            // The line border goes on the inner editor component only, and only if the constructor
            // asked for it.
            Border compBorder = BorderFactory.createLineBorder(Colors.getBlueLightNb());
            editorComponent_.setBorder(compBorder);
        }

        // An empty border of 5 pixels at the top only separates the toolbar from whatever sits
        // above the panel.
        Border panelBorder = BorderFactory.createEmptyBorder(5,0,0,0);
        setBorder(panelBorder);
    }
    
    private void addKeyListener() {
        editorPane_.addKeyListener(new KeyListener() {

            @Override
            public void keyTyped(KeyEvent e) {
            }

            /**
             * Indicate changes may have occurred
             */
            @Override
            public void keyReleased(KeyEvent e) {
                // The abbreviation check runs first, so any expansion it makes has happened before
                // observers are told the text may have changed.
                abbrCtrl_.checkAbbreviationHit(e);
                notifyObservers(null);
            }

            @Override
            public void keyPressed(KeyEvent e) {
            }
        });
    }

    public int getObserverCount() {
        return observable_.getObserverCount();
    }

    public void removeAllObservers() {
        observable_.removeAllObservers();
    }

    public void addObserver(IObserver observer) {
        observable_.addObserver(observer);
    }

    public void notifyObservers(UpdateChain chain) {
        // A null chain starts a new UpdateChain. This panel is then added to the chain before it
        // is passed on, which lets observers see where the update came from.
        if (chain == null) {
            chain = new UpdateChain();
        }

        chain.add(this);
        observable_.notifyObservers(chain);
    }

    public void removeObserver(IObserver observer) {
        observable_.removeObserver(observer);
    }

    //Following code just for testing things
    public static boolean checkInitFonts() {
        FontColorSettings fcs = null;
        
        // Font and colour settings are looked up for the SQL MIME type, and the font size of the
        // "default" token is logged and parsed as an integer.
        final MimePath mimePath = MimePath.parse(MIME_SQL);
        Lookup lookup = MimeLookup.getLookup(mimePath);
        fcs = lookup.lookup(FontColorSettings.class);
        AttributeSet attribs = fcs.getTokenFontColors("default");
        
        Object objSize = attribs.getAttribute(StyleConstants.FontSize);
        LogUtil.logMsg("NbEditPanel.objSize: " + objSize);
        
        boolean initFonts = true;

        Integer.parseInt(objSize.toString());
       
        return initFonts;
    }
    
    private void debugDocPrefs() {
        Preferences prefs = CodeStylePreferences.get(doc_).getPreferences();
    }

    @Override
    public void update(UpdateChain chain) {
        // Called when the editor option manager reports a change, so a new indent setting is
        // pushed into the document's code style preferences.
        setCodeStylePrefs();
    }
}
