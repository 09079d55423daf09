/*
 * Sets the given foreground color on every span of a styled document that the finder matches in
 * that document's own text. colorText casts its target to StyledDocument, so any other kind of
 * object throws ClassCastException.
 */
package com.seltatro.coregui.text;

import com.seltatro.coreclasses.text.abstractions.ITextColorer;
import com.seltatro.coreclasses.text.abstractions.ITextFinder;
import com.seltatro.coreclasses.text.abstractions.ITextMatch;
import com.seltatro.coregui.helper.GuiHelper;

import java.awt.Color;
import java.util.Iterator;
import java.util.List;

import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

public final class SwingTextColorer implements ITextColorer {

  private ITextFinder finder_;
  private Color color_;

  public SwingTextColorer(ITextFinder finder, Color color) {
    finder_ = finder;
    color_ = color;
  }

  public void colorText(Object target) {

    StyledDocument doc = (StyledDocument) target;

    SimpleAttributeSet sas = new SimpleAttributeSet();
    StyleConstants.setForeground(sas, color_);

    List matches = finder_.getMatches(GuiHelper.getTextDocumentText(doc));

    Iterator it = matches.iterator();
    ITextMatch tm;
    while (it.hasNext()) {
      tm = (ITextMatch) it.next();
      // With replace false, the color is merged into the existing attributes and other styling is
      // kept.
      doc.setCharacterAttributes(tm.getStart(), tm.getLength(), sas, false);
    }
  }
}
