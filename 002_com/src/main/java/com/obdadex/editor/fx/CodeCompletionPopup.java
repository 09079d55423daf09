package com.obdadex.editor.fx;

import com.obdadex.editor.core.CodeCompletion;
import com.obdadex.editor.core.CodeCompletionFactory;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.obdadex.javafx.root.App;
import com.seltatro.obdadex.javafx.utils.FxUtils;

import java.util.Optional;
import java.util.stream.Collectors;

import javafx.beans.binding.Bindings;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.geometry.Bounds;
import javafx.scene.control.ListView;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.text.Font;
import javafx.stage.Popup;

import org.fxmisc.richtext.CodeArea;

/**
 * A Code Completion Popup to add to a Code Editor.
 */
public class CodeCompletionPopup {

	private final CodeArea codeArea;

	private final ObservableList<CodeCompletion> items = FXCollections.observableArrayList();
	/** The list view to show the suggestions in. */
	private final ListView<CodeCompletion> listView = new ListView<>(items);
	private final Popup popup = new Popup();

	private final CaretWordFinder caretWordFinder = new CaretWordFinder();
	private final CodeAreaWrapper codeAreaWrapper;

	private IObserver observer;

	private static final double LIST_CELL_HEIGHT = 22.0;
	private static final int SCROLL_BAR_HEIGHT = 0;
	private static final int HORZ_PADDING = 90;
	private static final int LIST_VIEW_MIN_HEIGHT = 25;

	/**
	 * Instantiates a new CodeCompletion popup for a given CodeArea.
	 *
	 * @param codeArea This is the CodeArea to display the completions for.
	 * @param codeAreaWrapper A wrapper class for when the user hits the enter key.
	 */
	public CodeCompletionPopup(CodeArea codeArea, CodeAreaWrapper codeAreaWrapper) {
		super();
		this.codeArea = codeArea;
		this.codeAreaWrapper = codeAreaWrapper;
		listView.setStyle(" -fx-background-color: gray; -fx-font-family: \"Verdana\"; -fx-font-size: 11pt;");
		listView.setMinHeight(LIST_VIEW_MIN_HEIGHT);
		// Height follows the item count: 5 items give 5 * 22 = 110 pixels; the minimum height
		// keeps an empty list visible.
		listView.prefHeightProperty().bind(Bindings.size(items).multiply(LIST_CELL_HEIGHT).add(SCROLL_BAR_HEIGHT));
		Font fxFont = FxUtils.getFxFont(CodeAreaWrapper.EDITOR_FONT);
		// Width is the widest suggestion in the editor font plus 90 pixels, recomputed whenever
		// items change.
		listView.prefWidthProperty().bind(Bindings.createIntegerBinding(() -> FxUtils.getMaxStringWidth(fxFont,
				items.stream().map(CodeCompletion::getWord).collect(Collectors.toList())) + HORZ_PADDING,
				items));
		listView.addEventHandler(MouseEvent.MOUSE_CLICKED, this::handleMouseEvent);
		popup.getContent().add(listView);
		// Auto fix keeps the popup on screen; auto hide and Escape close it when focus moves away.
		popup.setAutoFix(true);
		popup.setAutoHide(true);
		popup.setHideOnEscape(true);
	}

	/**
	 * Handle the key.
	 *
	 * @param keyEvent the key event
	 */
	public void handleKeyEvent(KeyEvent keyEvent) {
		boolean metaDown = keyEvent.isMetaDown();
		boolean controlDown = keyEvent.isControlDown();
		// UP and DOWN are left to the list view for moving the selection; modifier keys alone must
		// not refresh the suggestions.
		switch (keyEvent.getCode()) {
			case ENTER:
				handleEnterHit(metaDown, controlDown);
				break;
			case TAB:
				checkInsertCodeCompletion();
				break;
			case LEFT:
				if (popup.isShowing()) {
					hide();
					// The caret moves one step left by hand and the popup is rebuilt for the word
					// now under it.
					codeArea.moveTo(getCaretPosition() - 1);
					checkShowPopup();
				}
				break;
			case RIGHT:
				if (popup.isShowing()) {
					hide();
					codeArea.moveTo(getCaretPosition() + 1);
				}
				break;
			case PERIOD:
				checkShowPopup();
				break;
			case COMMAND:
			case CONTROL:
				break;
			case DOWN:
			case UP:
				break;
			case ESCAPE:
				hide();
				break;
			default:	// just a character
				// Any other key counts as a text change, so the observer is told before
				// suggestions are refreshed.
				if (observer != null) {
					observer.update(null);
				}
				checkShowPopup();
		}
	}

	/**
	 * Handle the Enter key. This could insert a word or run the SQL
	 * depending on MacOS or Windows and the ctrl/cmd key.
	 *
	 * @param isMetaDown
	 * @param isControlDown
	 */
	private void handleEnterHit(boolean isMetaDown, boolean isControlDown) {
		// Cmd or Ctrl with Enter runs the SQL instead of inserting a suggestion.
		if (isMetaDown || isControlDown) {
			codeAreaWrapper.controlEnterHit();
		} else {
			checkInsertCodeCompletion();
		}
	}

	/**
	 * Provide an observer, used for when the text changes.
	 *
	 * @param observer
	 */
	public void setObserver(IObserver observer) {
		this.observer = observer;
	}

	private void handleMouseEvent(MouseEvent mouseEvent) {
		checkInsertCodeCompletion();
	}


	/**
	 * Attempt to find the current selected word in the text area hosing the popup.
	 * This is used to get a list suggestions.
	 *
	 * @return an optional containing the current word
	 */
	private Optional<String> getCurrentWord() {
		return caretWordFinder.findCurrentWord(getDocText(), getCaretPosition());
	}

	/**
	 * @return the text in the CodeArea.
	 */
	String getDocText() {
		return codeArea.getText();
	}


	/**
	 * Take the selected word (or the first one) from the list view and
	 * insert it into the code area in place of the current word.
	 */
	private void checkInsertCodeCompletion() {
		if (!popup.isShowing()) {
			return;
		}
		// With no word at the caret nothing is replaced and the suggestion is inserted at the
		// caret.
		String currentWord = getCurrentWord().orElse("");
		CodeCompletion codeCompletion = listView.getSelectionModel().getSelectedItem();
		// When nothing is selected the first suggestion is used, so Tab or Enter accepts the top
		// entry.
		if (codeCompletion == null && !listView.getItems().isEmpty()) {
			codeCompletion = listView.getItems().get(0);
		}
		if (codeCompletion != null) {
			String replaceWord = codeCompletion.getCorrectCaseWord();
			// Keywords get a trailing space so typing can go straight on.
			String replaceText = codeCompletion.isKeyword() ? replaceWord + " " : replaceWord;
			// Replaces the partial word to the left of the caret; e.g. caret 10 with "sel" typed
			// replaces 7 to 10.
			codeArea.replaceText(getCaretPosition() - currentWord.length(), getCaretPosition(), replaceText);
		}

		hide();
	}

	/**
	 * Hides the popup.
	 */
	public void hide() {
		if (popup.isShowing()) {
			popup.hide();
		}
	}

	private void checkShowPopup() {
		// Null, not empty, is passed when there is no word or phrase at the caret.
		String currentWord = getCurrentWord().orElse(null);
		String currentPhrase = caretWordFinder.findCurrentPhrase(getDocText(), getCaretPosition()).orElse(null);

		items.setAll(CodeCompletionFactory.getCodeCompletions(currentWord, currentPhrase).stream()
				.collect(Collectors.toList()));

		if (items.isEmpty()) {
			hide();
		} else {
			// The cell factory is set again on each show, before the popup is placed.
			listView.setCellFactory(listViewLocal -> new CodeCompletionCell());
			// The popup opens just below the caret line.
			Bounds caretBounds = codeArea.getCaretBounds().get();
			popup.setX(caretBounds.getMinX());
			popup.setY(caretBounds.getMaxY());
			popup.show(App.getStage());
		}
	}

	private int getCaretPosition() {
		return codeArea.getCaretPosition();
	}

}
