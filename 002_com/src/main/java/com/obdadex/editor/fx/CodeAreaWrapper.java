package com.obdadex.editor.fx;

import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.obdadex.element.ui.Font;

import javafx.scene.input.KeyEvent;
import javafx.scene.layout.StackPane;

import org.fxmisc.flowless.VirtualizedScrollPane;
import org.fxmisc.richtext.CodeArea;
import org.fxmisc.richtext.LineNumberFactory;

/**
 * A SQL text area with line numbers and code completion, in a scrolling pane that the panels put
 * where the text goes. Cmd/Ctrl+Enter runs the statement through the StatementExecutor.
 */
public class CodeAreaWrapper {
    public static final Font EDITOR_FONT = Font.Builder.newInstance("Monospaced", 13).build();

    private final CodeArea codeArea = new CodeArea();
    /**
     * The code area sits in a scroll pane so long text scrolls. Panels add this stack pane, never
     * the bare code area.
     */
    private final StackPane stackPane = new StackPane(new VirtualizedScrollPane<>(codeArea));
    private final CodeCompletionPopup codeCompletionPopup;
    private StatementExecutor statementExecutor;

    public CodeAreaWrapper() {
        codeArea.setParagraphGraphicFactory(LineNumberFactory.get(codeArea));
        // Styling the whole code area sets the font of every paragraph, line numbers included; the
        // size is given in pixels.
        codeArea.setStyle("-fx-font-family: \"" + EDITOR_FONT.getName() + "\"; -fx-font-size: "
            + EDITOR_FONT.getSize() + "px;");
        codeCompletionPopup = new CodeCompletionPopup(codeArea, this);
        // Key releases arrive after the typed key has changed the text, so the popup sees the
        // updated text.
        codeArea.addEventHandler(KeyEvent.KEY_RELEASED, codeCompletionPopup::handleKeyEvent);
    }

    public StackPane getStackPane() {
        return stackPane;
    }

    public String getText() {
        return codeArea.getText();
    }

    public void setText(String text) {
        // A null text clears the area rather than being passed on.
        codeArea.replaceText(text == null ? "" : text);
    }

    public String getSelectedText() {
        return codeArea.getSelectedText();
    }

    public int getCaretPosition() {
        return codeArea.getCaretPosition();
    }

    public void setEditable(boolean editable) {
        codeArea.setEditable(editable);
    }

    public void requestFocus() {
        codeArea.requestFocus();
    }

    /**
     * The observer is told of each text change typed.
     */
    public void setObserver(IObserver observer) {
        codeCompletionPopup.setObserver(observer);
    }

    public void setStatementExecutor(StatementExecutor statementExecutor) {
        this.statementExecutor = statementExecutor;
    }

    /**
     * Cmd/Ctrl+Enter: runs the statement, when a StatementExecutor is set.
     */
    public void controlEnterHit() {
        // Without an executor the key does nothing.
        if (statementExecutor != null) {
            statementExecutor.executeStatement();
        }
    }
}
