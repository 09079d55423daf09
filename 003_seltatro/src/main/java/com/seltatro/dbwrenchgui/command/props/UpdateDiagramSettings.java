package com.seltatro.dbwrenchgui.command.props;

import com.seltatro.coregui.EditDialog;
import com.seltatro.coregui.Icons;
import com.seltatro.coregui.command.Command;
import com.seltatro.coregui.command.CommandChainMgr;
import com.seltatro.coregui.dialog.ParentFrameSvr;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.LookupUtil;
import com.seltatro.dbwrenchgui.diagram.DiagramEditPanel;
import com.seltatro.sketch.core.Diagram;
import com.seltatro.sketch.core.RenderConfig;
import com.seltatro.sketch.xml.DiagramProps;

import java.awt.Frame;
import java.awt.event.KeyEvent;

import javax.swing.Action;

/**
 This class represents the "update diagram settings" action.
 For more info on command design pattern implementation,
 see com.seltatro.coregui.command.Command
 */

public class UpdateDiagramSettings extends Command {

  private Diagram diagram_;
  private RenderConfig newRc_;
  private DiagramProps newProps_;
  private RenderConfig oldRc_;
  private DiagramProps oldProps_;

  private String cmdName_;

  //------------------------------------------------------
  /*
   * Constructor
   * @param m the diagram to edit
   */
  public UpdateDiagramSettings(Diagram m) {
    // Old values are read before any editing; new values stay null until showDlg captures them on
    // OK.
    init(m,
        m.getRenderConfig(), m.getDiagramProps(),
        null, null);
    // init already calls buildObject, so the name and properties are built twice for this
    // constructor.
    buildObject();
  }

  //------------------------------------------------------
  /*
   * Constructor
   * Only called internally from duplicate()
   * @param m the diagram to edit
   */
  private UpdateDiagramSettings(Diagram m,
          RenderConfig oldRc, DiagramProps oldProps,
            RenderConfig newRc, DiagramProps newProps) {
    init(m, oldRc, oldProps, newRc, newProps);
  }

  //------------------------------------------------------
  /*
   * Delegate method for constructors
   * @param m the diagram to edit
   */
  private void init(Diagram m,
          RenderConfig oldRc, DiagramProps oldProps,
            RenderConfig newRc, DiagramProps newProps) {
    diagram_ = m;
    newRc_ = newRc;
    newProps_ = newProps;
    oldRc_ = oldRc;
    oldProps_ = oldProps;
    buildObject();
  }

  //------------------------------------------------------
  /*
   * Build the command object
   */
  private void buildObject() {
    cmdName_ = "Update Diagram Setting: " + diagram_.getName();
    setProps();
  }

  //------------------------------------------------------
  /**
   * Execute the command.
   * @see Command
   */
  protected void execute() {
    // The Do pass is interactive and captures the new settings; Redo replays the captured values
    // without showing a dialog.
    if (getState() == getStateDo()) {
      showDlg();
    }

    else if (getState() == getStateRedo()) {
      diagram_.setRenderConfig(newRc_);
      diagram_.setDiagramProps(newProps_);
    }
  }

  //------------------------------------------------------
  /*
   * Present a dialog to query changes to the diagram settings.
   */
  private void showDlg() {

    String oldNm = diagram_.getName();
    Database db = LookupUtil.getLookupDb();
    DiagramEditPanel panel = new DiagramEditPanel(diagram_, db);
    Frame parentFrm = ParentFrameSvr.instance().getParentFrame();
    EditDialog dlg = new EditDialog(parentFrm, true, panel);

    //--- Display dialog
    panel.setSyncOnEdit(true);
    dlg.setVisible(true);

    if (dlg.getOkHit()) {
      String newNm = panel.getDiagramAsIs().getName();
      boolean isRename = !oldNm.equals(newNm);

      /*
       * no name change, capture new settings
       */
      if (!isRename) {
        // The edit panel syncs into diagram_ while the dialog is open, so after OK the diagram
        // itself already holds the new settings.
        newRc_ = diagram_.getRenderConfig();
        newProps_ = diagram_.getDiagramProps();
        // A rename leaves the command chain unset here, so only a settings change without a rename
        // is given the shared chain.
        setCommandChain(CommandChainMgr.getInstance().getCommandChain());
      }
    }
    else {
      // Cancel clears the chain so this command is not recorded.
      setCommandChain(null);
    }
  }

  //------------------------------------------------------
  /**
   * Undo the action.
   * @see Command
   */
  protected void undo() {
    // Restores the references captured at construction; this relies on editing not mutating those
    // same objects in place.
    diagram_.setRenderConfig(oldRc_);
    diagram_.setDiagramProps(oldProps_);
  }

  //------------------------------------------------------
  /**
   * Duplicate the command.
   * @see Command
   */
  public Command duplicate() {
    // The copy carries the captured old and new settings, so it can redo and undo without a
    // dialog.
    Command cmdNew =
        new UpdateDiagramSettings(diagram_, oldRc_,
          oldProps_, newRc_, newProps_);
    cloneCommon(cmdNew);
    return cmdNew;
  }

  //-----------------------------------------------------
  /**
   * Set the action properties.
   * @see Command
   */
  protected void setProps() {
    // The description carries the do prefix and the diagram name as they were when this was built,
    // so a later rename is not reflected.
    String display = getDoPrefix() + cmdName_;
    putValue(Action.NAME, "Diagram Properties");
    putValue(Action.SHORT_DESCRIPTION, display);
    putValue(Action.LONG_DESCRIPTION, display);
    putValue(Action.SMALL_ICON, Icons.PROPS);
    putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_P));
  }
}
