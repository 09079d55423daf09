/*
 * Builds a header with the title and program name, a grid of read-only version and licence-type
 * fields, and, when asked for, a scrolling HTML view of the licence agreement. The licence field
 * is filled by refresh, which asks the code manager to describe the code held in the code store;
 * calling refresh again updates it.
 */
package com.seltatro.dbwrenchgui.panel.help;

import com.seltatro.coreclasses.dataEntry.ISized;
import com.seltatro.coreclasses.interfaces.ITitled;
import com.seltatro.coreclasses.security.Code;
import com.seltatro.coreclasses.security.ICodeMgr;
import com.seltatro.coreclasses.security.ICodeStore;
import com.seltatro.coregui.Icons;
import com.seltatro.coregui.helper.GuiHelper;
import com.seltatro.coregui.panel.XpHeaderPanel;
import com.seltatro.obdadex.security.App;
import com.seltatro.util.ResMgr;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;

import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * The About box: program name and version, the licence type of the stored code and, when asked
 * for, the end user licence agreement.
 */
public final class AboutPanel extends JPanel implements ITitled, ISized {
  /**
   * Read once from the resources when the class loads, and used as header text, title, tool tip
   * and component name.
   */
  public static final String TITLE = ResMgr.getRes("about.label");

  private ICodeMgr codeMgr_;
  private ICodeStore codeStore_;
  private JTextField txtVersion_ = new JTextField();
  private JTextField txtLicense_ = new JTextField();

  public AboutPanel(ICodeMgr codeMgr, ICodeStore codeStore, String version, boolean showEula) {
    codeMgr_ = codeMgr;
    codeStore_ = codeStore;
    txtVersion_.setText(version);
    txtVersion_.setEditable(false);
    txtLicense_.setEditable(false);
    setLayout(new BorderLayout(12, 4));
    add(new XpHeaderPanel(TITLE, App.getAppName()), BorderLayout.NORTH);
    // With the agreement shown, the info grid goes to SOUTH and the agreement takes CENTER, where
    // it gets the spare space; without it, the grid fills CENTER.
    add(getInfoPanel(), showEula ? BorderLayout.SOUTH : BorderLayout.CENTER);
    if (showEula) {
      JEditorPane eulaPane = new JEditorPane("text/html", App.getEulaTextSvr().getEulaHtml());
      eulaPane.setEditable(false);
      add(new JScrollPane(eulaPane), BorderLayout.CENTER);
    }
    setName(TITLE);
    // refresh reads codeMgr_ and codeStore_, so it can only run after both are set above.
    refresh();
  }

  private JPanel getInfoPanel() {
    GridBagConstraints c = new GridBagConstraints();
    JPanel panel = new JPanel(new GridBagLayout());
    GuiHelper.addGridbagPair(new JLabel(ResMgr.getRes("version.label")), txtVersion_, c, panel, 0);
    GuiHelper.addGridbagPair(new JLabel(ResMgr.getRes("license.type.title")), txtLicense_, c, panel, 1);
    GuiHelper.addBodyPanelBorder(panel);
    return panel;
  }

  /**
   * Shows the description of the stored code, as the code manager validates it.
   */
  public void refresh() {
    Code code = codeStore_.getCode();
    // The licence type id is worked out first and then passed to the description call.
    txtLicense_.setText(codeMgr_.getValidateDesc(code, codeMgr_.getValidateId(code)));
  }

  public String getTitle() {
    return TITLE;
  }

  public String getToolTip() {
    return TITLE;
  }

  public ImageIcon getIcon() {
    return Icons.ABOUT;
  }

  public Rectangle getPreferredBounds() {
    return new Rectangle(50, 50, 500, 450);
  }
}
