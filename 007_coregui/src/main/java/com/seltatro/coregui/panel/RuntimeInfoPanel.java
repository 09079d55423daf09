/*
 * Dialog body that shows application, user, Java VM, operating-system and memory details under a
 * header, as a fixed grid of labels with read-only text fields, and places Refresh and Close
 * buttons below. The constructor rejects a null name or version, builds the grid and buttons, and
 * fills the rows once. Refresh fills them again, re-reading system properties and current memory
 * figures. The Close button and the container's cancel action work only after setParentContainer
 * supplies the hosting window.
 */
package com.seltatro.coregui.panel;

import com.seltatro.coreclasses.dataEntry.IChildComponent;
import com.seltatro.coreclasses.dataEntry.ISized;
import com.seltatro.coreclasses.display.Colors;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.interfaces.ITitled;
import com.seltatro.coregui.Icons;
import com.seltatro.coregui.display.SwingThemeCtrl;
import com.seltatro.coregui.helper.GuiHelper;
import com.seltatro.util.FileHelper;
import com.seltatro.util.LogUtil;
import com.seltatro.util.ResMgr;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.RootPaneContainer;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

public final class RuntimeInfoPanel extends JPanel implements ISized, IChildComponent, ITitled
{
  private String appName_;
  private String appVersion_;
  private ImageIcon appIcon_;

  private JPanel infoPanel_;
  private JPanel iconPanel_;
  private XpHeaderPanel header_;
  private JPanel btnPanel_;

  private RootPaneContainer parentContainer_;
  /**
   * Parallel arrays where row i pairs lblStatic_[i] with txtValues_[i]; refresh writes every index
   * from 0 to LABEL_COUNT - 1.
   */
  private JLabel[] lblStatic_ = new JLabel[LABEL_COUNT];
  private JTextField[] txtValues_ = new JTextField[LABEL_COUNT];
  private SwingThemeCtrl ctrl_;

  private Runtime runtime_ = Runtime.getRuntime();
  private JButton btnRefresh_ = new JButton(ResMgr.getRes("refresh.label"));
  private JButton btnClose_ = new JButton(ResMgr.getRes("close"));
  private ActionListener lisRefresh_, lisClose_;

  /**
   * Prefix that indents the value rows under the section subtitles, which are set without it.
   */
  private String spacing_ = "       ";

  /**
   * Must match the rows written in refresh: 4 subtitles plus 12 value rows make 16. Adding a row
   * without raising this makes refresh throw ArrayIndexOutOfBoundsException.
   */
  private static final int LABEL_COUNT = 16;

  public static final String TITLE = "Runtime Information";

  public RuntimeInfoPanel(String appName, String appVersion, ImageIcon appIcon)
  {
	// Checked before anything is built, so a null name or version never reaches the labels.
	checkInputs(appName, appVersion);

	ctrl_ = SwingThemeCtrl.getDefaultCtrlInstance();

	appName_ = appName;
	appVersion_ = appVersion;
	
	appIcon_ = appIcon;

	this.buildPanel();
	this.addListeners();
	this.setNames();
	this.setCosmetics();
	refresh();
  }

  private void buildPanel()
  {
	header_ = new XpHeaderPanel(TITLE, null);
	buildInfoPanel();
	buildBtnPanel();
	
	// Leaves gaps of 12 pixels horizontally and 4 pixels vertically between the header, the grid
	// and the button area.
	this.setLayout(new BorderLayout(12, 4));
	ctrl_.process(this);
	
	add(header_, BorderLayout.NORTH);
	add(infoPanel_, BorderLayout.CENTER);
	add(getSouthPanel(), BorderLayout.SOUTH);
  }

  private void buildInfoPanel()
  {
	GridBagLayout gbl = new GridBagLayout();
	GridBagConstraints c = new GridBagConstraints();

	infoPanel_ = new JPanel();
	infoPanel_.setLayout(gbl);
	GuiHelper.addBodyPanelBorder(infoPanel_);
	ctrl_.process(infoPanel_);

	for (int i = 0; i < LABEL_COUNT; i++)
	{
	  lblStatic_[i] = new JLabel();
	  ctrl_.process(lblStatic_[i]);
	  txtValues_[i] = new JTextField();
	  txtValues_[i].setEditable(false);
	  // Read-only fields take the theme's uneditable background so they do not look like inputs.
	  txtValues_[i].setBackground(ctrl_.getUneditColumnBackground());
	  GuiHelper.addGridbagPair(lblStatic_[i], txtValues_[i], c, infoPanel_, i);
	}
  }

  private JPanel getSouthPanel()
  {
	JPanel panel = new JPanel();
	panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

	panel.add(new JSeparator());
	panel.add(btnPanel_);
	return panel;
  }

  private void buildBtnPanel()
  {
	btnPanel_ = new JPanel();
	btnPanel_.setLayout(new BoxLayout(btnPanel_, BoxLayout.X_AXIS));

	btnPanel_.add(Box.createGlue());
	btnPanel_.add(btnRefresh_);
	btnPanel_.add(Box.createHorizontalStrut(5));
	btnPanel_.add(btnClose_);
	Border border = BorderFactory.createEmptyBorder(10, 10, 10, 10);
	btnPanel_.setBorder(border);
  }

  private void addListeners()
  {
	lisRefresh_ = new ActionListener()
	{
	  @Override
	  public void actionPerformed(ActionEvent e)
	  {
		refresh();
	  }
	};

	lisClose_ = new ActionListener()
	{
	  @Override
	  public void actionPerformed(ActionEvent e)
	  {
		// Until setParentContainer is called there is no window to close, so Close does nothing.
		if (parentContainer_ != null)
		{
		  GuiHelper.closeParent(parentContainer_);
		}
	  }
	};

	btnRefresh_.addActionListener(lisRefresh_);
	btnClose_.addActionListener(lisClose_);
  }

  private void addParentListeners()
  {
	if (parentContainer_ != null)
	{
	  GuiHelper.addContainerCancelAction(parentContainer_);
	}
  }

  private void setNames()
  {
	setName(TITLE);
	btnRefresh_.setName("btnRefresh");
	btnClose_.setName("btnClose");
  }

  private void setCosmetics()
  {
	btnRefresh_.setMnemonic('R');
	btnClose_.setMnemonic('C');
  }

  public void refresh()
  {
	String unit = " " + FileHelper.getRes("memory.bytes.msg");
	String unitMB = " " + ResMgr.getRes("memory.bytes.mega.abbr");

	// Starts at -1 so that each ++i yields the next row. The application subtitle is row 0,
	// version 1, user 2, then the VM subtitle 3 through class version 6, the OS subtitle 7 through
	// OS version 10, and the memory subtitle 11 followed by the four memory rows 12 to 15.
	int i = -1;

	refreshSubTitlePair(++i, "application.label");

	lblStatic_[++i].setText(spacing_ + appName_ + " " + FileHelper.getRes("version.label") + ": ");
	txtValues_[i].setText(appVersion_);

	refreshLabelPair(++i, "user.name.label", "user.name");

	refreshSubTitlePair(++i, "java.vm.label");

	refreshLabelPair(++i, "java.version.label", "java.version");
	refreshLabelPair(++i, "java.home.label", "java.home");
	refreshLabelPair(++i, "java.class.version.label", "java.class.version");

	refreshSubTitlePair(++i, "os.label");

	refreshLabelPair(++i, "os.name.label", "os.name");
	refreshLabelPair(++i, "os.arch.label", "os.arch");
	refreshLabelPair(++i, "os.version.label", "os.version");

	refreshSubTitlePair(++i, "memory.label");

	lblStatic_[++i].setText(spacing_ + ResMgr.getRes("memory.used.label") + ": ");
	// Used memory is the heap the VM has reserved minus its free part; for example, 256 MB total
	// and 200 MB free show as 56 MB.
	txtValues_[i].setText(getMegaBytesFormatted(runtime_.totalMemory() - runtime_.freeMemory()) + unitMB);

	lblStatic_[++i].setText(spacing_ + ResMgr.getRes("memory.free.label") + ": ");
	txtValues_[i].setText(getMegaBytesFormatted(runtime_.freeMemory()) + unitMB);

	lblStatic_[++i].setText(spacing_ + ResMgr.getRes("memory.total.label") + ": ");
	txtValues_[i].setText(getMegaBytesFormatted(runtime_.totalMemory()) + unitMB);

	lblStatic_[++i].setText(spacing_ + ResMgr.getRes("memory.max.label") + ": ");
	// Max is the most the VM will try to use, which can be larger than the total it has reserved
	// so far.
	txtValues_[i].setText(getMegaBytesFormatted(runtime_.maxMemory()) + unitMB);
  }

  private String getMegaBytesFormatted(long bytes)
  {
	return StrHelper.getMegaBytesFormatted(bytes);
  }

  /**
   * Subtitle rows reuse a grid row but hide its text field, showing a blue, left-aligned,
   * unindented caption instead.
   */
  private void refreshSubTitlePair(int index, String propName)
  {
	Font fInit = lblStatic_[index].getFont();
	Font font = new Font(fInit.getName(), fInit.getStyle(), fInit.getSize());
	lblStatic_[index].setFont(font);
	Color fg = Colors.getBlueKeyword();
	lblStatic_[index].setForeground(fg);
	lblStatic_[index].setHorizontalAlignment(SwingConstants.LEFT);

	lblStatic_[index].setText(FileHelper.getRes(propName));
	txtValues_[index].setVisible(false);
  }

  private void refreshLabelPair(int index, String propLabel, String propName)
  {
	String val = "";
	try
	{
	  // System.getProperty can throw SecurityException under a security manager; its message is
	  // then shown in the field and logged.
	  val = System.getProperty(propName);
	}
	catch (Exception excp)
	{
	  val = excp.getMessage();
	  LogUtil.logErr(excp.getMessage());
	}

	lblStatic_[index].setText(spacing_ + FileHelper.getRes(propLabel) + ": ");
	txtValues_[index].setText(val);
  }

  @Override
  public Rectangle getPreferredBounds()
  {
	// Width 375 and height 520, located at the origin.
	return new Rectangle(375, 520);
  }

  private void checkInputs(String appName, String appVersion)
  {
	if (appName == null)
	{
	  StrHelper.throwProgrammingException("RuntimeInfoPanel - appName can not be null.");
	}

	if (appVersion == null)
	{
	  StrHelper.throwProgrammingException("RuntimeInfoPanel - appVersion can not be null.");
	}
  }

  @Override
  public void setParentContainer(RootPaneContainer container)
  {
	// Keeps the window for the Close button and hands it to GuiHelper to install a cancel action.
	parentContainer_ = container;
	addParentListeners();
  }

  @Override
  public ImageIcon getIcon()
  {
	return Icons.QUESTION;
  }

  @Override
  public String getTitle()
  {
	return TITLE;
  }

  @Override
  public String getToolTip()
  {
	// The tool tip repeats the title.
	return getTitle();
  }
}
