/*
 * Shows a choice between displaying all columns and displaying only primary key and/or foreign key
 * columns, with the two checkboxes usable only when the second radio button is picked. The
 * controls start from the DiagramProps given to the constructor, can be overwritten from the
 * user's saved diagram options through loadOptMgrSettings, and are read back as a new DiagramProps
 * by getDiagramProps.
 */
package com.seltatro.dbwrenchgui.diagram;

import com.seltatro.coreclasses.option.IOptionMgr;
import com.seltatro.obdadex.security.App;
import com.seltatro.obdadex.security.DbUser;
import com.seltatro.sketch.xml.DiagramProps;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class DisplayColumnsPanel extends JPanel {
  /**
   * Read only once, by loadData during construction; later selections are never written back into
   * this object.
   */
  private DiagramProps diagramProps_;

  /**
   * Keeps the two radio buttons mutually exclusive.
   */
  private ButtonGroup columnGrp_ = new ButtonGroup();

  private JRadioButton radAllColumns_ 
			= new JRadioButton("Display All Columns");
  
  private JRadioButton radOnlyColumns_ 
			= new JRadioButton("Display Only the Following:");

  private JCheckBox chkPkCols_ = new JCheckBox("Primary Key Columns");

  private JCheckBox chkFkCols_ = new JCheckBox("Foreign Key Columns");

  private ActionListener radioLis_;
  private ActionListener checkLis_;

  public DisplayColumnsPanel(final DiagramProps diagramProps) {
    diagramProps_ = diagramProps;
    setupGui();
  }

  public DiagramProps getDiagramProps() {
    // Checkbox states are copied even while the checkboxes are disabled, so with "Display All
    // Columns" chosen and the primary key box ticked, showPkColumns is still true.
    final DiagramProps diagramProps = new DiagramProps();
    diagramProps.setShowAllColumns(radAllColumns_.isSelected());
    diagramProps.setShowPkColumns(chkPkCols_.isSelected());
    diagramProps.setShowFkColumns(chkFkCols_.isSelected());
    return diagramProps;
  }

  /**
   * Both radio buttons are set from the one stored flag. setSelected fires no action event, so the
   * radio listener never runs and checkEnabled must be called by hand afterwards.
   */
  public void loadOptMgrSettings() {
    final DbUser user = App.getUser();
    final IOptionMgr optMgr = user.getOptionMgr("diagram.option.mgr");
    radAllColumns_.setSelected(optMgr.getBoolValue(
          "diagram.show.all.cols"));
    radOnlyColumns_.setSelected(!optMgr.getBoolValue(
          "diagram.show.all.cols"));
    chkPkCols_.setSelected(optMgr.getBoolValue(
          "diagram.show.pk.cols"));
    chkFkCols_.setSelected(optMgr.getBoolValue(
          "diagram.show.fk.cols"));
          
    checkEnabled();  // enable / disable checkboxes
  }

  private void buildBtnGrp() {
    columnGrp_.add(radAllColumns_);
    columnGrp_.add(radOnlyColumns_);
  }

  private void loadData() {
    chkPkCols_.setSelected(diagramProps_.getShowPkColumns());
    chkFkCols_.setSelected(diagramProps_.getShowFkColumns());
    radAllColumns_.setSelected(diagramProps_.getShowAllColumns());
    radOnlyColumns_.setSelected(!diagramProps_.getShowAllColumns());
  }

  private void setCosmetics() {
    setBorder(BorderFactory.createTitledBorder("Display Columns"));
  }

  private void setMnemonics() {
    radAllColumns_.setMnemonic('a');
    radOnlyColumns_.setMnemonic('w');
    chkFkCols_.setMnemonic('f');
    chkPkCols_.setMnemonic('p');
  }

  /**
   * The group must exist before loadData so the two radio selections stay exclusive, and
   * checkEnabled runs after loadData because loading the values does not trigger the listener.
   */
  private void setupGui() {
    buildBtnGrp();
    layoutComponents();
    setCosmetics();
    addListeners();
    loadData();
    checkEnabled();
    setMnemonics();
  }

  private void addListeners() {
    radioLis_ = new ActionListener() {
      public void actionPerformed(final ActionEvent event) {
        checkEnabled();
      }
    };
    radAllColumns_.addActionListener(radioLis_);
    radOnlyColumns_.addActionListener(radioLis_);
  }

  private void checkEnabled() {
    // Disabling leaves the ticks in place, so they return as they were when "Display Only the
    // Following:" is picked again.
    final boolean enableChkBoxes = radOnlyColumns_.isSelected();
    chkFkCols_.setEnabled(enableChkBoxes);
    chkPkCols_.setEnabled(enableChkBoxes);
  }

  private void layoutComponents() {
    setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));

    add(getLeftAlignedPanel(radAllColumns_));
    add(Box.createVerticalStrut(4));
    add(getLeftAlignedPanel(radOnlyColumns_));
    add(Box.createVerticalStrut(4));
    add(getCheckBoxPanel());
    add(Box.createVerticalGlue());
  }

  private JPanel getCheckBoxPanel() {
    final JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.LINE_AXIS));
    // Indents the checkboxes by 25 pixels so they sit under the second radio button.
    panel.add(Box.createHorizontalStrut(25));
    panel.add(chkPkCols_);
    panel.add(Box.createHorizontalStrut(4));
    panel.add(chkFkCols_);
    panel.add(Box.createHorizontalGlue());
    return panel;
  }

  private JPanel getLeftAlignedPanel(JComponent comp) {
    final JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.LINE_AXIS));
    panel.add(comp);
    // The trailing glue pushes the component to the left edge of its row.
    panel.add(Box.createHorizontalGlue());
    return panel;
  }
  
}
