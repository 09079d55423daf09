package com.seltatro.coregui.text.style;

import com.seltatro.coreclasses.display.Colors;
import com.seltatro.coreclasses.element.Range;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.text.scanner.BasicMultilineScanner;
import com.seltatro.coreclasses.text.scanner.EncloseScanner;
import com.seltatro.coreclasses.text.scanner.EolScanner;
import com.seltatro.coreclasses.text.scanner.IMultilineScanner;
import com.seltatro.coreclasses.text.scanner.IScanner;
import com.seltatro.coreclasses.text.scanner.ISingleWordScanner;
import com.seltatro.coreclasses.text.scanner.NumericScanner;
import com.seltatro.coregui.helper.GuiHelper;
import com.seltatro.coregui.undo.BasicUndoEditListener;
import com.seltatro.util.Validator;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JTextPane;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * This class is the driving classes that handles all of the styling.
 * This class provides the functions to set the text styling for a
 * JTextPane when a document updates.  It is initialized with a keyword
 * scanner, which may be null if no keyword scanner is used.
 * The undoable edit listener is removed while styles are applied,
 * so that styling is not recorded as an edit.
 * 
 */
public final class BasicTextStyleCtrl implements ITextStyleCtrl {

    // parent reference
    private JTextPane textPane_;
    private StyledDocument doc_;

    private BasicUndoEditListener editListener_; // listener to check if document has changed

    private String oldText_; // old text, to check if any changes occurred in the document
    private String newText_; // new text, to check if any changes occurred in the document

    private String changedText_; // the text inserted or removed from the document
    private String oldExamineText_; // old text to check if section of text has changed
    private String newExamineText_; // new text to check if section of text has changed

    private Range updatedRange_; // range of text that has been updated.
    private Range eolRange_; // updateRange with eol scanner range offsets
    private boolean insertedFlag_; // string has been inserted into the document (vs deleted)
    private int preprocessModifiers_;  // modifers set before the key event is processed by the key listener
    private int pos_;				   // position of the cursor in the document, (placed temporarily to this, use with care)
    private int textLengthChange_;	   // difference in text length (newText.length() - oldText.length())

    // scanners that recieve only a single word
    private List wordScanners_ = new ArrayList();
    private List lineScanners_ = new ArrayList(); // scanners that recieve a single line
    // scanner for mutiline comments 
    private IMultilineScanner multilineCommentScanner_;

    private String deleteStr_;	// delete string

    private Map styles_ = new TreeMap(); // list of styles

    /**
     * Constructor, initializes the class and the scanners to scan text.
     * @param textPane reference to the JTextPane component.
     * @param editListener undoable edit listener reference.
     * @param keywordScanner keyword scanner, may be null.
     */
    public BasicTextStyleCtrl(JTextPane textPane, BasicUndoEditListener editListener, ISingleWordScanner keywordScanner) {
        textPane_ = textPane;
        doc_ = (StyledDocument)textPane_.getDocument();
        oldText_ = textPane_.getText();
        newText_ = oldText_;

        // holds undoable edit listener, so that it can disable it when setting text styles
        editListener_ = editListener;

        // initialize the word, line, and multiline scanners
        initScanners(keywordScanner);
        // initialize the word styles
        initStyles();	
    }


    /**
     * Call this to preprocess the key event before process method is called.
     * @param keyEvent reference of the key event
     */
    public void preProcess(KeyEvent keyEvent) {
        preprocessModifiers_ = keyEvent.getModifiers(); 		
    }

    /**
     * Call this to process the key event after being preProcessed.
     * @param keyEvent reference of the key event
     */
    public void process(KeyEvent keyEvent) {
        // Reset so an earlier key's change text is never reused for this event.
        changedText_ = null;
        newText_ = GuiHelper.getTextDocumentText(doc_);
        insertedFlag_ = true;

        // set the last of the updated styles to the current cursor position
        pos_ = textPane_.getCaretPosition();
        // Default is the one character at the caret; delete, backspace and paste replace it below.
        updatedRange_ = new Range(pos_, pos_ + 1);

        String selectedText = textPane_.getSelectedText();

        int keyCode = keyEvent.getKeyCode();
        int modifiers = keyEvent.getModifiers() | preprocessModifiers_; 		

        // check to see if text is being deleted
        if ((keyCode == KeyEvent.VK_DELETE || keyCode == KeyEvent.VK_BACK_SPACE) && Validator.isStringValid(oldText_)) {
            // determine text removed
            changedText_ = Validator.isStringValid(selectedText) ? 
                    selectedText :
                    getCharStrAt(oldText_, pos_);
            insertedFlag_ = false;
            updatedRange_ = new Range(pos_ - 1, pos_);
        }

        // check for a paste
        if (keyCode == KeyEvent.VK_V && (modifiers & (KeyEvent.CTRL_DOWN_MASK | KeyEvent.CTRL_MASK)) != 0 ) {
            String pasteText = GuiHelper.getClipboardContents();
            // After a paste the caret is at the end of the pasted text, so the updated range runs
            // back over its length.
            updatedRange_ = new Range(pos_ - pasteText.length(), pos_);
        }

        // check for a cut
        if (keyCode == KeyEvent.VK_X && modifiers == KeyEvent.CTRL_DOWN_MASK) {
            changedText_ = selectedText;
        }

        // Enter only records the new text as the baseline, so a line break is never restyled on
        // its own.
        if (keyCode == KeyEvent.VK_ENTER) {
            // get the new edited document
            oldText_ = GuiHelper.getTextDocumentText(doc_);
            return;
        }

        // otherwise use the typed key character, if it is defined
        if (changedText_ == null) {
            char keyChar = keyEvent.getKeyChar();
            // Keys with no defined character leave changedText_ null, and the document is then
            // neither restyled nor used as the new baseline.
            if (Character.isDefined(keyChar)) {
                changedText_ = new StringBuffer().append(keyChar).toString();
            }
        }

        // get range with eol pointers added to updatedRange_
        eolRange_ = StrHelper.getEolRange(newText_, updatedRange_);

        if (changedText_ != null) {

            // set the texts surrounding the change, used to check for multi-line section updates
            setExamineTexts(insertedFlag_);

            // A multi-line section change restyles a wider range, so the current line alone is
            // restyled only when no section was affected.
            if (!checkSectionUpdated()) {
                // multi-line section did not update it, update current line
                applyStylesDisp(eolRange_, true, true, false);
            }

            // get the new edited document
            oldText_ = GuiHelper.getTextDocumentText(doc_);
        }
    }


    /**
     * Styles the entire document with word, line and multiline styling.
     * This is expensive, so only use this, when the entire text document changes.
     */
    public void styleFullText() {
        // Both texts are set to the document so later incremental updates start from the restyled
        // content.
        newText_ = oldText_ = GuiHelper.getTextDocumentText(doc_);
        if (newText_.length() > 0) {
            applyStylesDisp(new Range(0, newText_.length()), true, true, true);
        }
    }

    /**
     *  Styles the range of text with word, line and multiline styling.
     */
    public void styleRange(Range updatedRange) {
        if (updatedRange.getLength() > 0) {
            newText_ = oldText_ = GuiHelper.getTextDocumentText(doc_);
            applyStylesDisp(updatedRange, true, true, true);		
        }
    }

    /**
     * Builds the new text string after it has had a character inserted or removed
     */
    private void setNewText() {
        // load the old edited text into a string buffer
        StringBuffer strBuf = new StringBuffer(oldText_);
        if (insertedFlag_) {
            // insert the inserted text into the old text	
            newText_ = strBuf.insert(pos_, changedText_).toString();
        } else {
            // remove the string from the pos pointer (position of backspace)
            int len = changedText_.length();
            newText_ = strBuf.replace(pos_ - len, pos_, "").toString();
        }
    }

    /**
     * Checks whether the change affects a multi-line section, using the
     * characters surrounding the change and the current line text.
     * If so, the effected range of text is restyled.
     * @return true if the section needs to be updated.
     */
    private boolean checkSectionUpdated() {
        boolean sectionUpdated;

        // process the examined characters with the multiline scanner
        // for an update flag.
        sectionUpdated = multilineCommentScanner_.needsUpdate(oldExamineText_) ||
                            multilineCommentScanner_.needsUpdate(newExamineText_);

        // scan the eol text
        String lineText = new String(newText_.substring(eolRange_.getStart(), eolRange_.getEnd()));
        // multiline comment scanner has the ability to see
        //  if the current line has ended at an unterminated
        //  multi-line section.
        sectionUpdated |= multilineCommentScanner_.needsUpdate(lineText) | 
                            multilineCommentScanner_.openAt(newText_, pos_);

        if (sectionUpdated) {
            // this returns the complete range of text which is effected
            applyStylesDisp(multilineCommentScanner_.getEffectedRange(newText_, updatedRange_), true, true, true);		
        }

        return sectionUpdated;
    }

    /**
     * Checks if a word is contained in a marked range.
     * @param startPos document position of start of check
     * @param newText text to be checked for marked range.
     */
    private boolean isInMarkedRange(int startPos, String newText) {
        // must check if region of this word is marked as comment
        //   or marked as literal

        boolean isMarked = false;

        // Style names are read per character, so a word is checked from startPos up to startPos
        // plus its length.
        int endPos = startPos + newText.length();
        for (int pos = startPos; pos < endPos; pos++) {
            // get the name of style at position.
            String styleName = GuiHelper.getStyleNameAtPos(doc_, pos);

            // check if the style name is comment or literal
            isMarked |= styleName.equals("Comment") || styleName.equals("Literal");
        }

        return isMarked;
    }

    /**
     * Resets the range to the default style and applies the styles of the
     * selected scanner groups to it.
     * @param effectedRange range of text to be restyled
     * @param wordUpdated determines to apply the word scanners
     * @param lineUpdated determines to apply the line scanners
     * @param multilineUpdated determines to apply the multiline comment scanner
     */
    public void applyStylesDisp(
            Range effectedRange, 
            boolean wordUpdated, boolean lineUpdated, boolean multilineUpdated) {
        List scannerList = new ArrayList();

        // sectionText is the text the scanners scan over
        String sectionText = new String(newText_.substring(effectedRange.getStart(), effectedRange.getEnd()));

        // turn off the listener
        doc_.removeUndoableEditListener(editListener_);

        // Resets the whole range first so styles that no longer match are removed.
        applyStyle("default", effectedRange);

        if (wordUpdated) {
            scannerList.addAll(wordScanners_);
        }
        if (lineUpdated) {
            scannerList.addAll(lineScanners_);
        }
        if (multilineUpdated) {
            scannerList.add(multilineCommentScanner_);
        }

        String styleName;
        List rangeList;
        Iterator lineScannersIter = scannerList.iterator();
        while (lineScannersIter.hasNext()) {
            IScanner scanner = (IScanner)lineScannersIter.next();
            styleName = scanner.getStyleName();
            // The range start is passed as an offset so the scanners return document positions
            // rather than positions within sectionText.
            rangeList = scanner.getRanges(sectionText, effectedRange.getStart());
            applyStyleLoop(styleName, rangeList);
        }

        // turn on the listener
        doc_.addUndoableEditListener(editListener_);
    }

    private void applyStyleLoop(String styleName, List rangeList) {
        // A style name missing from styles_ gives null here.
        Style style = (Style)styles_.get(styleName);
        Range range;
        Iterator iter = rangeList.iterator();
        while (iter.hasNext()) {
            range = (Range)iter.next();
            applyStyle(style, range);
        }
    }

    private void applyStyle(String styleName, Range range) {
        applyStyle((Style)styles_.get(styleName), range);
    }

    private void applyStyle(Style style, Range range) {
        // The final true replaces all attributes instead of merging them, so the previous styling
        // on the range never remains.
        doc_.setCharacterAttributes(range.getStart(), range.getLength(), style, true); 
    }

    /**
     * Sets examined text (changed text) with surrounding characters
     *   This is used to check for unterminated comment or literal blocks
     * @param inserted determines if character was inserted or removed from the text
     */
    private void setExamineTexts(boolean inserted) {
        int len = changedText_.length();

        if (inserted) {
            // get position of start of inserted text
            int charPos = this.pos_ - len;

            // get the characters before and at the start of inserted text
            String preChars = getCharStrAt(oldText_, charPos - 1);
            String postChars = getCharStrAt(oldText_, charPos);

            oldExamineText_ = preChars + postChars;
            newExamineText_ = preChars + changedText_ + postChars;

        } else {
            // get position of start of removed text
            int charPos = this.pos_;

            // get string surrounding removed character offsets
            String preChars = getCharStrAt(oldText_, this.pos_ - 1);
            // The following character comes after the removed text, at pos_ plus its length in the
            // old text.
            String postChars = getCharStrAt(oldText_, this.pos_ + len);

            oldExamineText_ = preChars + changedText_ + postChars;
            newExamineText_ = preChars + postChars;
        }
    }

    // gets the single character at pos
    private String getCharStrAt(String str, int pos) {
        // Out-of-range positions at the text edges go through getSubstringSafe instead of
        // substring.
        return StrHelper.getSubstringSafe(str, pos, pos + 1);
    }

    /**
     * Initialize the word, line and multiline scanners.
     * @param keywordScanner one keyword scanner for user definable keywords, appear in Keyword Style group.
     */
    private void initScanners(ISingleWordScanner keywordScanner) {
        // A null keyword scanner leaves just the numeric word scanner.
        if (keywordScanner != null) {
            // user definable keywords list
            wordScanners_.add(keywordScanner);
        }

        // number word scanner
        wordScanners_.add(NumericScanner.instance());

        // double and single quoted string and comment scanners
        lineScanners_.add(new EncloseScanner("Literal", "\""));
        lineScanners_.add(new EncloseScanner("Literal", "\'"));
        lineScanners_.add(new EolScanner("Comment", "--"));
        lineScanners_.add(new EolScanner("Comment", "//"));

        // c/c++ style multiline comment
        multilineCommentScanner_ = new BasicMultilineScanner("Comment", "/*", "*/");
    }

    /**
     * Initialize the styles of words.
     */
    private void initStyles() {
        // Every style is set to the same monospaced family so character widths do not change when
        // a style changes.
        String fontFamily = "Monospaced";

        // majority of text
        Style defaultStyle = textPane_.getStyle("default");
        styles_.put("default", defaultStyle);
        StyleConstants.setFontFamily(defaultStyle, fontFamily);

        // keyword style
        Style style = textPane_.addStyle("Keyword", null);
        StyleConstants.setForeground(style, Colors.getBlueKeyword());
        StyleConstants.setBold(style, true);
        StyleConstants.setFontFamily(style, fontFamily);
        styles_.put("Keyword", style);

        // comment style
        style = textPane_.addStyle("Comment", null);
        StyleConstants.setForeground(style, Colors.getGreenComment());
        StyleConstants.setItalic(style, true);
        StyleConstants.setFontFamily(style, fontFamily);
        styles_.put("Comment", style);

        // literal style
        style = textPane_.addStyle("Literal", null);
        StyleConstants.setForeground(style, Colors.getPurpleLiteral());
        StyleConstants.setFontFamily(style, fontFamily);
        styles_.put("Literal", style);

        // number style
        style = textPane_.addStyle("Number", null);
        StyleConstants.setForeground(style, Colors.getBlueNumber());
        StyleConstants.setFontFamily(style, fontFamily);
        styles_.put("Number", style);

        // error style
        style = textPane_.addStyle("Error", null);
        StyleConstants.setForeground(style, Color.RED);
        StyleConstants.setBold(style, true);
        StyleConstants.setFontFamily(style, fontFamily);
        styles_.put("Error", style);
    }

}
