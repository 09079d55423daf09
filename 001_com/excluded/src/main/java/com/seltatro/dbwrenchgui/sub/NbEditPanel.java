package com.seltatro.dbwrenchgui.sub;

import com.seltatro.coreclasses.display.Colors;
import com.seltatro.coreclasses.notification.BasicObservable;
import com.seltatro.coreclasses.notification.IObservable;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coregui.option.UserOptionMgr;
import com.seltatro.coregui.undo.BasicUndoEditListener;
import com.seltatro.obdadex.security.App;
import com.seltatro.obdadex.security.DbUser;
import com.seltatro.dbwrenchgui.option.AbbreviationCtrl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.prefs.Preferences;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.border.Border;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.EditorKit;
import javax.swing.text.JTextComponent;

import org.netbeans.editor.EditorUI;
import org.netbeans.editor.StatusBar;
import org.netbeans.editor.Utilities;
import org.netbeans.editor.ext.ExtKit;
import org.netbeans.modules.editor.NbEditorDocument;
import org.netbeans.modules.editor.indent.spi.CodeStylePreferences;
import org.openide.awt.UndoRedo;
import org.openide.text.CloneableEditorSupport;
import org.openide.windows.TopComponent;

/**
 *
 * Panel that enables and loads the netbeans editor.
 *
 */
public class NbEditPanel
    extends
        JPanel 
    implements
        IObservable,
        IObserver
{

    private NbEditorDocument        doc_;
    private DbUser                  user_          = App.getUser();
    private UserOptionMgr           editOptMgr_;
    private AbbreviationCtrl        abbrCtrl_;

    // Support for undo/redo.
    private UndoRedo.Manager        undoMgr_        = new UndoRedo.Manager();
    private BasicUndoEditListener   undoEditListener_
                                                    = new BasicUndoEditListener();

    private JEditorPane             editorPane_     = new JEditorPane();
    private IObservable             observable_     = new BasicObservable();
    private JPanel                  editorComponent_;
    private JTextComponent          txtComp_;
    private JToolBar                toolBar_;
    private JButton                 undoBtn_;
    private StatusBar               statusBar_;

    private boolean                 addBorder_;

    public static final String      MIME_SQL        = "text/x-sql";

    public NbEditPanel(final boolean addBorder) {
        super();
        addBorder_ = addBorder;
        // Fails with ClassCastException or NullPointerException if the user has no UserOptionMgr
        // under this key.
        editOptMgr_ =
            (UserOptionMgr)user_.getOptionMgr("editor.option.mgr");
        // Observing the option manager lets update reapply indent and tab settings when the user
        // changes them.
        editOptMgr_.addObserver(this);
        buildPanel();
        addKeyListener();
    }

    public void setText(final String text) {
        editorPane_.setText(text);
        // Caret set on txtComp_, the editor UI component, returning to the top after replacing the
        // text.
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

    public void setEditable(final boolean isEdit) {
        txtComp_.setEditable(isEdit);

        Color color =
            isEdit ? Color.WHITE : Colors.getGrayUltraLight();
        txtComp_.setBackground(color);
        editorPane_.setBackground(color);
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
     *
     * This will display the known menu items to the top component.  This must
     * be done for them to function as menu items for the top component.
     *
     * @param  tc  The top component to display known menu items.
     */
    public void setTCActions(final TopComponent tc) {
        setTCAction(
            tc, 
            DefaultEditorKit.copyAction,
            "copy-to-clipboard"
        );
        setTCAction(
            tc,
            DefaultEditorKit.cutAction, 
            "cut-to-clipboard"
        );
        setTCAction(
            tc,
            DefaultEditorKit.pasteAction,
            "paste-from-clipboard"
        );
        setTCAction(
            tc,
            "delete-next",
            "delete"
        );
        setTCAction(
            tc,
            "replace",
            "org.openide.actions.ReplaceAction"
        );
        setTCAction(
            tc,
            "incremental-search-forward",
            "org.openide.actions.FindAction"
        );
    }

    /**
     *
     * Build panel by getting the editor objects from netbeans then laying
     * them out.
     */
    private void buildPanel() {
        // Order matters: initPanel creates toolBar_ and txtComp_, which layout and the button
        // methods need.
        initPanel();
        layoutPanel();
        // The toolbar listener added in initPanel repeats these two calls when the toolbar is
        // shown without our buttons.
        addCommentBtns();
        addUndoRedoBtns();
    }

    /**
     *  
     * Load and setup sql editor.
     * 
     */
    private void initPanel() {

        EditorKit editorKit
            = CloneableEditorSupport.getEditorKit(MIME_SQL);
        // The SQL editor kit must be set before asking for EditorUI and the document, since those
        // come from the kit.
        editorPane_.setEditorKit(editorKit);
        EditorUI editorUI = Utilities.getEditorUI(editorPane_);

        // Cast assumes the extended component is a JPanel.
        editorComponent_ = (JPanel)editorUI.getExtComponent();
        txtComp_ = editorUI.getComponent();
        toolBar_ = editorUI.getToolBarComponent();
        statusBar_ = editorUI.getStatusBar();
        statusBar_.setVisible(false);
        // Cast assumes the SQL kit yields a NbEditorDocument; setCodeStylePrefs keys its
        // preferences on it.
        doc_ = (NbEditorDocument)editorPane_.getDocument();

        // Undo actions come from this listener, so it must be attached before addUndoRedoBtns
        // fetches them.
        doc_.addUndoableEditListener(undoEditListener_);

        // Set indent and tab size for user.
        setCodeStylePrefs();

        abbrCtrl_ = new AbbreviationCtrl(txtComp_);

        // Re-add our buttons whenever the toolbar is shown without them.
        toolBar_.addComponentListener(new ComponentListener() {

            public void componentResized(final ComponentEvent e) {
            }

            public void componentMoved(final ComponentEvent e) {
            }

            // Buttons are added again only if the toolbar no longer holds our undo button.
            public void componentShown(final ComponentEvent e) {
                if (undoBtn_ == null || undoBtn_.getParent() != toolBar_) {
                    addCommentBtns();
                    addUndoRedoBtns();
                }
            }

            public void componentHidden(final ComponentEvent e) {
            }
        });

    }

    /**
     *  
     * Replace the actions of the toolbar's comment buttons with our own.
     * 
     */
    private void addCommentBtns() {

        Component[] comps = toolBar_.getComponents();
        // Add "Comment" keyStroke.
        KeyStroke strComment =
            KeyStroke.getKeyStroke(
                KeyEvent.VK_SLASH, 
                KeyEvent.CTRL_MASK, 
                false
            );
        // Assumes comment and uncomment are the last two toolbar buttons; indices out of range or
        // non-buttons are skipped, but the keystroke is still bound.
        switchButtonAction(
            comps,
            comps.length - 2,
            new ExtKit.CommentAction("--"),
            strComment,
            "Comment (Ctrl-Backslash)"
        );
        
        KeyStroke strUncomment =
            KeyStroke.getKeyStroke(
                KeyEvent.VK_PERIOD, 
                KeyEvent.CTRL_MASK, 
                false
            );
        switchButtonAction(
            comps,
            comps.length - 1,
            new ExtKit.UncommentAction("--"),
            strUncomment,
            "Uncomment (Ctrl-Period)"
        );
        
    }

    /**
     *  
     * Add our undo/redo buttons and keystrokes.
     * 
     */
    private void addUndoRedoBtns() {
        Action undoAction = undoEditListener_.getUndoAction();
        Action redoAction = undoEditListener_.getRedoAction();
        
        // Add keystrokes.
        
        // Redo
        txtComp_.getInputMap().put(
            KeyStroke.getKeyStroke("control Y"), 
            "redoAction"
        );
        txtComp_.getActionMap().put("redoAction", redoAction);
        
        // Undo
        txtComp_.getInputMap().put(
            KeyStroke.getKeyStroke("control Z"), 
            "undoAction"
        );
        txtComp_.getActionMap().put("undoAction", undoAction);

        // Add buttons.
        toolBar_.addSeparator();
        undoBtn_ = toolBar_.add(undoAction);
        toolBar_.add(redoAction);
    }
    
    /**
     *  
     * Replace the action of the button at the specified index in the given
     * array of components with the specified action.
     * @param  comps          Where to get the specified component the
     *                        accompanying index relates to.
     * @param  index          The index of the component in the array of comps.
     * @param  action         The action to put on the specified component that
     *                        is obtained from the given array at the given
     *                        index.
     * @param  keyStroke      The keystroke to register for this action and 
     *                        component.
     * @param  tooltip        Tooltip for button.
     * 
     */
    private void switchButtonAction(
        final Component[]   comps,
        final int           index,
        final Action        action,
        final KeyStroke     keyStroke,
        final String        tooltip
    ) {
        
        // A negative index, as when the toolbar has fewer than two components, skips only the
        // button swap.
        if (index >= 0 && index < comps.length) {
            Component comp = comps[index];
            if (comp instanceof JButton) {
                JButton btn = (JButton)comp;
                
                // Setting the action seems to clear the icon.  Ensure it stays.
                Icon icon = btn.getIcon();
                btn.setAction(action);
                btn.setIcon(icon);
                btn.setToolTipText(tooltip);
            }
        }

        // Add keystroke.
        txtComp_.getInputMap().put(keyStroke, tooltip);
        txtComp_.getActionMap().put(tooltip, action);
    }

    /**
     *  
     * Set specific netbeans code style prefs for editor to be only those that
     * applies to the sub-set of functionality we allow.
     * 
     */
    private void setCodeStylePrefs() {
        // Set indent size of spaces.
        int size = editOptMgr_.getIntValue("editor.indent");

        Preferences prefs =
            CodeStylePreferences
                .get(doc_)
                .getPreferences();

        // Set indent size.
        prefs.putInt(
            "indent-shift-width",
            size
        );

        // Set replace tabs with spaces and set the tab size to replace tabs
        // with.
        prefs.putInt(
            "spaces-per-tab", 
            size
        );
        prefs.putBoolean(
            "expand-tabs", 
            true
        );
    }

    private void setTCAction(
        final TopComponent   tc,
        final String         editorActionName,
        final String         tcActionName
    ) {
        Action action =
            editorPane_
                .getActionMap()
                .get(editorActionName);

        // Actions the editor kit does not provide are skipped, leaving the top component's entry
        // unchanged.
        if (action != null) {
            // Forced enabled so the top component menu items work regardless of the action's prior
            // state.
            action.setEnabled(true);
            tc.getActionMap().put(tcActionName, action);
        }
    }

    /**
     *
     * Lay out the toolbar and editor component.
     */
    private void layoutPanel() {
        setLayout(new BorderLayout());
        add(toolBar_, BorderLayout.NORTH);
        add(editorComponent_, BorderLayout.CENTER);
        if (addBorder_) {
            Border editBdr = BorderFactory.createLineBorder(Colors.getBlueLightNb());
            editorComponent_.setBorder(editBdr);
        }
        // 5 pixels of space above the toolbar, none on other sides.
        Border bdr = BorderFactory.createEmptyBorder(5, 0, 0, 0);
        this.setBorder(bdr);
    }

    /**
     *
     * Check for abbreviation hits for short code snippets by the user on
     * key-up.
     */
    private void addKeyListener() {
        editorPane_.addKeyListener(new KeyListener() {
            public void keyReleased(final KeyEvent evt) {
                // Runs on key release so the typed character is already in the document when
                // abbreviations are checked.
                abbrCtrl_.checkAbbreviationHit(evt);
                // Every key release notifies observers, even keys that do not change the text.
                notifyObservers(null);
            }
            public void keyPressed(final KeyEvent evt) {}
            public void keyTyped(final KeyEvent evt) {}
        });
    }

    // Implement IObservable.
    public int getObserverCount() {
        return observable_.getObserverCount();
    }

    public void removeAllObservers() {
        observable_.removeAllObservers();
    }

    public void addObserver(final IObserver observer) {
        observable_.addObserver(observer);
    }

    public void notifyObservers(UpdateChain updateChain) {
        if (updateChain == null) {
            updateChain = new UpdateChain();
        }
        updateChain.add(this);
        observable_.notifyObservers(updateChain);
    }

    public void removeObserver(final IObserver observable) {
        observable_.removeObserver(observable);
    }

    private void debugDocPrefs() {
        CodeStylePreferences.get(doc_).getPreferences();
    }

    public void update(UpdateChain updateChain) {
        // Any option change reapplies all code style prefs, not just the changed one.
        setCodeStylePrefs();
    }
}
