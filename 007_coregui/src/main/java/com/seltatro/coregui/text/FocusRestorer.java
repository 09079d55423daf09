package com.seltatro.coregui.text;

import com.seltatro.coregui.dnd.DragTree;
import com.seltatro.util.LogUtil;

import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

/**
 * Watch for the focus events of a list of JComponents.  If
 * a FOCUS_LOST comes in, save its last known focus location.
 * If asked via a restoreFocus() method, revert to the last known
 * focus owner.
 * */
public class FocusRestorer {

  private List components_;

  private JComponent lastFocusComp_;
  /**
   * Stays -1 when the last focused component is not a text component, so restoreFocus leaves the
   * caret alone.
   */
  private int caretPos_ = -1;

  public FocusRestorer(List components) {
    init(components);
  }

  /**
   * Set focus to last owning component
   */
  public void restoreFocus() {
    if (lastFocusComp_ != null) {
      // Focus is requested first; the caret is set afterwards only for text components.
      lastFocusComp_.requestFocus();

      // Is a text comp?  See if set back to prev selection
      if (caretPos_ >= 0) {
        if (lastFocusComp_ instanceof JTextComponent) {
          JTextComponent txtComp = (JTextComponent) lastFocusComp_;
          txtComp.setCaretPosition(caretPos_);
        }
      }
    }
  }

  /**
   * Determine if the focus is affected
   */
  public boolean getInProcess(FocusEvent fe) {

    boolean isProcess = false;

    Component comp = fe.getOppositeComponent();

    boolean isButton = comp instanceof JButton;
    boolean isDragTree = comp instanceof DragTree;

    if (isButton || isDragTree) {
      // The other component is a button or drag tree
      isProcess = true;
    } else {
      isProcess = false;
    }

    return isProcess;
  }

  /**
   * Set member vars and call addFocusListeners()
   * @param comps List of components to check
   */
  private void init(List comps) {
    components_ = comps;
    addFocusListeners();
  }

  private void addFocusListeners() {

    FocusAdapter fa =
      new FocusAdapter() {
	// Every watched component shares this one listener, so only the most recent loser of focus is
	// remembered.
	public void focusLost(FocusEvent fe) {
	  Component comp = fe.getComponent();
	  if (comp instanceof JComponent) {
	    lastFocusComp_ = (JComponent) comp;
	    if (comp instanceof JTextComponent) {
	      JTextComponent txtComp = (JTextComponent) comp;
	      caretPos_ = txtComp.getCaretPosition();
	    } else {
	      caretPos_ = -1;
	    }
	  } else {
	    LogUtil.logErr("FocusRestorer.comp is not JComponent.");
	  }
	}
      };

    JComponent comp;
    // Each list element is assumed to be a JComponent; any other type fails with a
    // ClassCastException here.
    Iterator< JComponent > components = components_.iterator();

    while (components.hasNext()) {
      comp = components.next();

      comp.addFocusListener(fa);
    }
  }
}
