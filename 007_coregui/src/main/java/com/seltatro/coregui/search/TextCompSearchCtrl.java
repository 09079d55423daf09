/*
 * Finds, highlights and replaces occurrences of a search string in a Swing text component, with
 * whole-word, match-case and wrap options read from an option manager. Each public search call
 * first runs setTexts, which clears earlier search highlights and takes a snapshot of the document
 * text, the search origin and the options. findPositions then scans that snapshot and returns
 * match offsets ordered from the start point onward, with wrapped ones last. Find calls paint
 * every match and mark the first, while replace calls hand the offsets to an undoable edit. The
 * last find and replace strings persist between calls, so repeating the same request moves past
 * the current match instead of finding it again.
 */
package com.seltatro.coregui.search;

import com.seltatro.coreclasses.display.Colors;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.option.IOptionMgr;
import com.seltatro.coreclasses.search.ISearchCtrl;
import com.seltatro.coregui.helper.GuiHelper;
import com.seltatro.coregui.helper.GuiMessageHelper;
import com.seltatro.coregui.text.SeltatroHighlightPainter;
import com.seltatro.coregui.undo.BasicUndoEditListener;
import com.seltatro.coregui.undo.ReplaceTextUndoableEdit;
import com.seltatro.util.FileHelper;
import com.seltatro.util.LogUtil;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.text.Document;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

public final class TextCompSearchCtrl implements ISearchCtrl
{
    /**
     * The document and highlighter are captured once here; every later search reads text through
     * doc_ and paints through highlighter_.
     */
    public TextCompSearchCtrl(JTextComponent textComp, BasicUndoEditListener undoableEditListener)
    {
        textComp_ = textComp;
        doc_ = textComp_.getDocument();
        undoableEditListener_ = undoableEditListener;
        highlighter_ = textComp_.getHighlighter();
    }

    /**
     * Must run at the start of every public search method, because findPositions, checkWholeWord
     * and highlightFind all read the fields it sets. When match case is off, both the find and
     * source text are lowercased, so indexOf compares them without regard to case.
     */
    private void setTexts(String findText, IOptionMgr optMgr)
    {
        removeHighlights();
        findText_ = new String(findText);
        sourceText_ = new String(GuiHelper.getTextDocumentText(doc_));

        // The caret offset is adjusted by getCursorWordStart on the snapshot text before it
        // becomes originalPos_, the origin that findNext and replaceNext offset from.
        originalPos_ = textComp_.getCaretPosition();
        originalPos_ = StrHelper.getCursorWordStart(sourceText_, originalPos_);

        findLength_ = findText_.length();
        sourceLength_ = sourceText_.length();

        wholeWordOnly_ = optMgr.getBoolValue("search.whole.word.only");
        matchCase_ = optMgr.getBoolValue("search.match.case");
        wrapSearch_ = optMgr.getBoolValue("search.wrap.search");
        if (!matchCase_)
        {
            findText_ = findText_.toLowerCase();
            sourceText_ = sourceText_.toLowerCase();
        }
    }

    /**
     * Compares the possibly lowercased find text with the one saved by the last findNext; after
     * clear resets it to "", a non-empty search is not a repeat.
     */
    private boolean isRepeatFind()
    {
        return findText_.equals(lastFindText_);
    }

    private boolean isRepeatReplace(String repString)
    {
        return isRepeatFind() && repString.equals(lastReplaceText_);
    }

    /**
     * Resets repeat tracking, so the next findNext or replaceNext starts at the origin again
     * instead of skipping one match.
     */
    public void clear()
    {
        removeHighlights();
        lastFindText_ = "";
        lastReplaceText_ = "";
    }

    public void findAll(String text, IOptionMgr optMgr)
    {
        setTexts(text, optMgr);

        // Starting at 0 leaves the wrap pass nothing to add, so each match is listed once in
        // document order.
        List posList = findPositions(0);
        if (checkTextFound(posList))
        {
            highlightAll(posList);
        }
    }

    public void findNext(String text, IOptionMgr optMgr)
    {
        setTexts(text, optMgr);

        // Example: with an origin of 40 and find text "cat", a repeated search starts at 43, past
        // the match at 40, while a new search string starts at 40 itself.
        int startPos = (isRepeatFind() ? originalPos_ + findLength_ : originalPos_);
        List posList = findPositions(startPos);

        if (checkTextFound(posList))
        {
            int pos = ((Integer)posList.get(0)).intValue();
            // The first offset is the nearest match at or after the start point, or else the first
            // wrapped one; it gets the current-match colour before every match gets the general
            // colour.
            highlightFind(pos, highlightPainterCurrent_);
            highlightAll(posList);
            textComp_.setCaretPosition(pos);
        }
        // Saved after the search, so it holds the lowercased text when match case is off; the next
        // setTexts lowercases again, which keeps the repeat comparison consistent.
        lastFindText_ = findText_;
    }

    public String getWordAtCursor()
    {
        String text = new String(GuiHelper.getTextDocumentText(doc_));
        int pos = textComp_.getCaretPosition();
        return StrHelper.getWordAtPos(text, pos);
    }

    public void replaceAll(String text, String repString, IOptionMgr optMgr)
    {
        setTexts(text, optMgr);

        List posList = findPositions(0);
        if (checkTextFound(posList))
        {
            doReplaceEdit(repString, posList);
        }
    }

    public void replaceNext(String text, String repString, IOptionMgr optMgr)
    {
        setTexts(text, optMgr);

        // A repeat of the same find and replace pair skips the length of the replacement, stepping
        // past text just inserted at the origin.
        int startPos = (isRepeatReplace(repString) ? originalPos_ + repString.length() : originalPos_);
        List posList = findPositions(startPos);
        if (checkTextFound(posList))
        {
            int pos = ((Integer)posList.get(0)).intValue();
            replace(pos, repString);
            textComp_.setCaretPosition(pos);
            if (posList.size() > 1)
            {
                // Replacing changes the text length after pos, so later offsets shift by the
                // length difference, while a next match that wrapped to before pos keeps its
                // offset. Example: replacing "cat" with "tiger" at 10 gives posDiff 2, so a
                // following match found at 20 is highlighted at 22.
                int posDiff = repString.length() - findLength_;
                int nextPos = ((Integer)posList.get(1)).intValue();
                pos = (nextPos > pos) ? nextPos + posDiff : nextPos;
                highlightFind(pos, highlightPainterCurrent_);
                textComp_.setCaretPosition(pos);
            }
        }
        // Only the replace text is saved here; lastFindText_ is set by findNext. Once the caret has
        // moved on to the next match, there is no replacement to skip.
        lastReplaceText_ = (posList.size() > 1) ? "" : repString;
    }

    /**
     * Returns -1 when there is no further match; String.indexOf treats a negative start as 0,
     * which the wrap pass relies on.
     */
    private int findNextPosition(int startPos)
    {
        return sourceText_.indexOf(findText_, startPos);
    }

    private boolean checkWholeWord(int pos)
    {
        if (wholeWordOnly_)
        {
            return StrHelper.isWholeWord(pos, findLength_, sourceText_);
        }
        return true;
    }

    /**
     * The forward pass covers startPos to the end, and the wrap pass rescans from 0 and stops at
     * the first match at or beyond startPos, so no offset is listed twice. Overlapping matches are
     * not reported, because each scan resumes findLength_ past the previous hit, and whole-word
     * rejects still advance the scan.
     */
    private List findPositions(int startPos)
    {
        List rv = new ArrayList();
        int pos = startPos;

        while ( (pos = findNextPosition(pos)) >= 0)
        {
            if (checkWholeWord(pos))
            {
                rv.add(new Integer(pos));
            }
            pos += findLength_;
        }

        if (wrapSearch_)
        {
            // pos is -1 here, so the search restarts from the beginning of the text
            pos = findNextPosition(pos);
            while ( (pos >= 0) && (pos < startPos))
            {
                if (checkWholeWord(pos))
                {
                    rv.add(new Integer(pos));
                }
                pos = findNextPosition(pos + findLength_);
            }
        }
        return rv;
    }

    /**
     * Shows the not-found message itself, so callers only branch on the result.
     */
    private boolean checkTextFound(List posList)
    {
        if (posList.isEmpty())
        {
            showNotFoundMsg();
            return false;
        }
        return true;
    }

    private void replace(int pos, String repString)
    {
        List posList = new ArrayList();
        posList.add(new Integer(pos));
        doReplaceEdit(repString, posList);
    }

    private void doReplaceEdit(String repString, List posList)
    {
        // All offsets go into a single edit object, which exec applies; replaceAll passes every
        // match together, and replaceNext passes a one-element list.
        ReplaceTextUndoableEdit edit = new ReplaceTextUndoableEdit(textComp_, undoableEditListener_, findText_, repString, posList);
        edit.exec();
    }

    private void showNotFoundMsg()
    {
        String title =  FileHelper.getRes("search.title");
        String msg = FileHelper.getRes("search.text.not.found") + ": " + findText_;
        GuiMessageHelper.showOptionPaneMsg(null, title, msg, JOptionPane.ERROR_MESSAGE);
    }

    private void highlightAll(List posList)
    {
        Iterator posIter = posList.iterator();
        while (posIter.hasNext())
        {
            int pos = ((Integer)posIter.next()).intValue();
            highlightFind(pos, highlightPainterAll_);
        }
    }

    private void highlightFind(int pos, Highlighter.HighlightPainter highlightPainter)
    {
        try
        {
            // Each highlight spans findLength_ characters from the offset; addHighlight throws
            // BadLocationException for offsets outside the document, which is logged instead of
            // propagated.
            highlighter_.addHighlight(pos, pos + findLength_, highlightPainter);
        }
        catch (Exception x)
        {
            LogUtil.printStackTrace(x);
        }
    }

    private void removeHighlights()
    {
        Highlighter.Highlight[] highlights = highlighter_.getHighlights();
        int size = highlights.length;
        for(int i = 0; i < size; i++)
        {
            // Only highlights drawn by SeltatroHighlightPainter are removed; other highlights, such
            // as the selection, are kept.
            if (highlights[i].getPainter() instanceof SeltatroHighlightPainter)
            {
                highlighter_.removeHighlight(highlights[i]);
            }
        }
    }

    private JTextComponent textComp_;
    private Highlighter highlighter_;
    /**
     * Pink marks every match and a mild blue-green marks the current one; removeHighlights clears
     * both because of their painter type.
     */
    private Highlighter.HighlightPainter highlightPainterAll_ = new SeltatroHighlightPainter(Color.PINK);
    private Highlighter.HighlightPainter highlightPainterCurrent_ = new SeltatroHighlightPainter(Colors.getBlueGreenMild());
    private Document doc_;
    private BasicUndoEditListener undoableEditListener_;
    private String findText_;
    /**
     * Snapshot of the document text from the last setTexts, lowercased when match case is off;
     * offsets computed on it are applied directly to the live document.
     */
    private String sourceText_;
    private String lastFindText_ = "";
    private String lastReplaceText_ = "";

    private int findLength_;
    private int sourceLength_;
    private int originalPos_;

    private boolean wrapSearch_;
    private boolean wholeWordOnly_;
    private boolean matchCase_;
}
