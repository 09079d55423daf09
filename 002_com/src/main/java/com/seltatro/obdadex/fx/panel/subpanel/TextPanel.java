package com.seltatro.obdadex.fx.panel.subpanel;

import javax.swing.Action;
import com.seltatro.obdadex.dataentry.ISized;
import com.seltatro.obdadex.display.ActionListener;
import com.seltatro.coregui.display.SwingThemeCtrl;
import com.seltatro.obdadex.element.geo.Rectangle;
import com.seltatro.coreclasses.element.Range;
import com.seltatro.coreclasses.notification.BasicObservable;
import com.seltatro.coreclasses.notification.IObservable;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.obdadex.option.OptionMgr;
import com.seltatro.coreclasses.text.IAbbreviationSrv;
import com.seltatro.coreclasses.text.operation.ITextOperationCtrl;
import com.seltatro.coreclasses.text.scanner.ISingleWordScanner;
import com.seltatro.obdadex.util.LogUtil;

import javafx.scene.control.TextArea;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.VBox;
import javafx.scene.text.Font;

import org.w3c.dom.events.DocumentEvent;

/**
 * A text editor panel that is itself observable: observers are told when its dirty state flips.
 */
public final class TextPanel extends VBox implements IObserver, IObservable, ISized, ITextOperationCtrl {

    private TextArea mainTextPane_ = new TextArea();
    
    private OptionMgr editOptionMgr_ = null;
    private IAbbreviationSrv abbreviationSvr_ = null;

    private ITextOperationCtrl textOperationCtrl_;

    private Action undoAction_;

    private Action redoAction_;

    private ActionListener lisSearch_;

    private ActionListener lisIndent_;

    private ActionListener lisComment_;

    private ActionListener lisUncomment_;

    private Font baseFont_;
    
    //- observable list
    private IObservable observable_ = new BasicObservable();
    
    private String oldText_;
    
    private boolean styleEnabled_ = true;
    private boolean dirty_;
    private int abbrDelay_;
    private long lastKeyHitTime_ = 0;

    private SwingThemeCtrl themeCtrl_ = SwingThemeCtrl.getDefaultCtrlInstance();

    public TextPanel(String text) {
        initComponents();
        addPanels();
        setNames();
        setText(text);
        setEditable(true);
        addListeners();
        registerKeys();
        updateOptions();
        // The font is set last, after setText and the option update have run.
        baseFont_ = new Font("Monospaced", 11);
        mainTextPane_.setFont(baseFont_);
    }

    /**
     * Clears the text, resets the dirty status and restyles the text.
     *
     * @param text String
     */
    public void setText(String text) {
        try {
            clearText();
            setDirty(false);
            styleFullText();
        } catch(Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    public void appendText(String text) {
    }

    public void clearText() {
        try {
            if (getText().length() > 0) {
            }
        } catch(Exception e) {
            System.out.println("TextPanel: Error: " + e.getMessage());
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * Sets the OptionMgr used to retrieve the editor options.
     *
     * @param editOptionMgr OptionMgr
     */
    public void setEditOptionMgr(OptionMgr editOptionMgr) {
        this.editOptionMgr_ = editOptionMgr;
        updateOptions();
        // The panel registers as an observer only when the manager is also IObservable.
        if (editOptionMgr_ instanceof IObservable) {
            editOptionMgr_.addObserver(this);
        }
    }


    public void setKeywordScanner(ISingleWordScanner scanner) {
    }


    /**
     * Sets the abbreviation service to use when hitting shortcut abbreviation hits.
     *
     * @param abbreviationSvr IAbbreviationSrv
     */
    public void setAbbreviationSvr(IAbbreviationSrv abbreviationSvr) {
        this.abbreviationSvr_ = abbreviationSvr;
    }


    public void scrollDown() {
    }

    public void styleFullText() {
    }


    public boolean getStyleEnabled() {
        return styleEnabled_;
    }

    /**
     * Sets whether styling is enabled for the text panel.
     *
     * @param enable boolean
     */
    public void setStyleEnabled(boolean enable) {
        styleEnabled_ = enable;
    }

    public String getText() {
        return null;
    }

    /**
     * Returns the selected text in the pane.
     *
     * @return String, full selected text
     */
    public String getSelectedText() {
        return mainTextPane_.getSelectedText();
    }

    /**
     * Tests whether the panel has changed since the last time setup.
     *
     * @return boolean
     */
    public boolean getDirty() {
        return dirty_;
    }

    /**
     * Sets the dirty status of the panel.
     *
     * @param value boolean
     */
    public void setDirty(boolean value) {
        //- we only want to notify if the old value does not equal
        //  the new value.
        boolean oldValue = this.dirty_;
        // Observers are notified only when the value actually changes, so repeated setDirty(true)
        // calls fire once.
        this.dirty_ = value;
        if (oldValue != getDirty()) {
            // The chain carries the new dirty value, and notifyObservers appends this panel to it.
            notifyObservers(new UpdateChain(new Boolean(getDirty())));
        }
    }

    /**
     * Sets the editable status of the editor.
     *
     * @param b boolean
     */
    public void setEditable(boolean b) {
        mainTextPane_.setEditable(b);
    }

    /**
     * @return boolean
     */
    public boolean getEditable() {
       return mainTextPane_.isEditable();
    }


    /**
     * Returns the undo action for this panel.
     *
     * @return Action
     */
    public Action getUndoAction() {
        return undoAction_;
    }

    /**
     * Returns the redo action for this panel.
     *
     * @return Action
     */
    public Action getRedoAction() {
        return redoAction_;
    }


    /**
     * Updates the abbreviation delay and indent size from
     * the edit options, if any are set.
     */
    private void updateOptions() {
        if (editOptionMgr_ != null) {
            // Both values are read from the "abbr.time.delay" and "editor.indent" option keys.
            // With no manager set, they keep their current values.
            abbrDelay_ = editOptionMgr_.getIntValue("abbr.time.delay");
            int indent = editOptionMgr_.getIntValue("editor.indent");
            setIndentSize(indent);
        }
    }

    public void setSelectedText(int start, int end) {
    }

    private void addPanels() {
    }

    private void setNames() {
    }


    public void showSearchPanel() {
    }

    private void addListeners() {

    }

    private void checkChanged(KeyEvent e) {
        //- tells us whether anything new has been entered since oldText_ was taken.
        boolean dirty = oldText_ != null ? !oldText_.equals(getText()) : false;
        // This path only ever sets dirty to true; it never clears it.
        if (dirty) {
            setDirty(dirty);
        }
    }

    private static void nullify(Object inputMap, KeyCode keyCode) {
    }


    private void registerKeys() {
    }


    private void checkPaste(KeyEvent evt) {
    }

    private void processPaste(KeyEvent evt) {
    }

    private void processIndentKeyEvent(KeyEvent evt) {
    }

    private void checkAbbreviationHit(KeyEvent keyEvent) {
    }


    public void setBusyCursor() {

    }

    public void setDefaultCursor() {

    }


    /**
     * Issues a comment-text operation through the text operation controller.
     *
     * @param operation int
     * @return Range, the range that had the comment effect. (the boundaries of the commented region)
     */
    @Override
    public Range commentText(int operation) {
        // Returns the region the controller reports as affected by the comment operation.
        Range effectedRange = textOperationCtrl_.commentText(operation);
        return effectedRange;
    }

    /**
     * Issues an indent operation through the text operation controller.
     *
     * @param operation int
     * @return Range
     */
    @Override
    public Range indentText(int operation) {
        Range effectedRange = textOperationCtrl_.indentText(operation);

        return effectedRange;
    }


    /**
     * @return int
     */
    @Override
    public int getIndentSize() {
        return textOperationCtrl_.getIndentSize();
    }

    /**
     * @param size int
     */
    @Override
    public void setIndentSize(int size) {
        textOperationCtrl_.setIndentSize(size);
    }

    @Override
    public int getObserverCount() {
        return observable_.getObserverCount();
    }

    @Override
    public void removeAllObservers() {
        observable_.removeAllObservers();
    }

    @Override
    public void addObserver(IObserver observer) {
        observable_.addObserver(observer);
    }

    /**
     * @param chain UpdateChain, may be null
     */
    @Override
    public void notifyObservers(UpdateChain chain) {
        // A null chain is replaced, so observers always receive a chain that ends with this panel.
        if (chain == null) {
            chain = new UpdateChain();
        }
        chain.add(this);
        observable_.notifyObservers(chain);
    }

    @Override
    public void removeObserver(IObserver observer) {
        observable_.removeObserver(observer);
    }


    @Override
    public void update(UpdateChain chain) {
    }


    class DocListener {
        public void changedUpdate(DocumentEvent e) {
            // format is changing
        }

        public void insertUpdate(DocumentEvent e) {
            // Every insert or remove marks the panel dirty, but setDirty notifies only on the
            // first change.
            TextPanel.this.setDirty(true);
        }

        public void removeUpdate(DocumentEvent e) {
            TextPanel.this.setDirty(true);
        }
    }

    private void initComponents() {

    }

    @Override
    public Rectangle getPreferredBounds() {
        // Fixed preferred bounds that do not depend on the text content.
        return new Rectangle(200, 200, 450, 350);
    }

}
