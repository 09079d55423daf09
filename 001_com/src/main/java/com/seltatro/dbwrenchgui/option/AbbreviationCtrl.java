package com.seltatro.dbwrenchgui.option;

import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.option.IOptionMgr;
import com.seltatro.coreclasses.text.Abbreviation;
import com.seltatro.coreclasses.text.IAbbreviationSrv;
import com.seltatro.coregui.helper.GuiHelper;
import com.seltatro.coregui.undo.BasicUndoEditListener;
import com.seltatro.coregui.undo.InsertAbbrUndoableEdit;
import com.seltatro.obdadex.security.App;
import com.seltatro.obdadex.security.DbUser;

import java.awt.event.KeyEvent;

import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

/**
 * Expands abbreviations in a text component when a space is typed shortly
 * after the abbreviation.
 *
 */
public class AbbreviationCtrl
{
	private JTextComponent txtComp_;
	private DbUser user_ = App.getUser();
	private BasicUndoEditListener editListener_ = new BasicUndoEditListener();
 private IAbbreviationSrv abbreviationSvr_ = user_;
 private long lastKeyHitTime_; // the time of the the key hit checked last
 private long abbrDelay_;  // max time between keystrokes to accept as an abbr

	private IOptionMgr editOptMgr_;

	public AbbreviationCtrl(JTextComponent txtComp)
	{
		txtComp_ = txtComp;
		updateOptions();
	}

	/**
	 * Call once per key press. Each call stores the time, so the delay check measures the gap
	 * between this key and the one before it.
	 */
	public void checkAbbreviationHit(KeyEvent key)
	{
		displayIndentInfo();

		// get the word at the caret...
		if ((abbreviationSvr_ != null) &&   // no abbs available without a service
			(key.getKeyCode() == KeyEvent.VK_SPACE) &&   // if a space was just hit
			(System.currentTimeMillis() - lastKeyHitTime_ < abbrDelay_) ) // if the time between the last two
		{
			// keystrokes was too long then its not an abbreviation that
			// we were typing in
			int endPos = txtComp_.getCaretPosition() - 1;  // we don't care about the space
			String txt = getText();
			String wordAtPos = StrHelper.getWordAtPos(txt, endPos);

			Abbreviation abbreviation = abbreviationSvr_.getAbbreviation(wordAtPos);
			if (abbreviation != null)
			{
				// For example, with the caret at 5 the end is 4, and a three-letter short text
				// gives a start of 1.
				int startPos = endPos - abbreviation.getShortText().length(); // the pos where the text start
				InsertAbbrUndoableEdit insertAbbr = new InsertAbbrUndoableEdit(txtComp_, editListener_, abbreviation, startPos);
				insertAbbr.exec();
			}
		}

		// update the hit time...
		lastKeyHitTime_ = System.currentTimeMillis();
	}

	private void displayIndentInfo()
	{
		txtComp_.getDocument();
	}

	private void updateOptions()
	{
		// If the editor option manager is missing, the delay stays 0, so the time check never
		// passes and nothing expands.
		editOptMgr_ = user_.getOptionMgr("editor.option.mgr");
		if (editOptMgr_ == null)
			return;

		abbrDelay_ = editOptMgr_.getIntValue("abbr.time.delay");
	}

	private String getText()
	{
		Document doc = txtComp_.getDocument();
		return GuiHelper.getTextDocumentText(doc);
	}
}
