/*
 * Shows the type of the stored license code in a read-only field and lets the user replace the
 * code through a modal edit dialog. The constructor registers the panel with the code manager when
 * that manager is observable, builds the widgets, then calls refresh. refresh reads the code from
 * the store and asks the manager for its validation id and description. promptUpdate validates a
 * non-empty new code, stores it only if validation passes, then notifies observers and refreshes.
 * update refreshes whenever a chain naming the Code class arrives, and setParentContainer wires
 * the close button and cancel keystroke and lays the panel out again.
 */
package com.seltatro.coregui.security;

import com.seltatro.coreclasses.dataEntry.IChildComponent;
import com.seltatro.coreclasses.dataEntry.ISized;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coreclasses.interfaces.ITitled;
import com.seltatro.coreclasses.notification.IObservable;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coreclasses.security.Code;
import com.seltatro.coreclasses.security.ICodeMgr;
import com.seltatro.coreclasses.security.ICodeStore;
import com.seltatro.coregui.EditDialog;
import com.seltatro.coregui.Icons;
import com.seltatro.coregui.dialog.ParentFrameSvr;
import com.seltatro.coregui.display.SwingThemeCtrl;
import com.seltatro.coregui.helper.GuiHelper;
import com.seltatro.coregui.helper.GuiMessageHelper;
import com.seltatro.coregui.panel.XpHeaderPanel;
import com.seltatro.coregui.text.TextEditPanel;
import com.seltatro.util.ResMgr;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.RootPaneContainer;
import javax.swing.SwingConstants;

public final class CodeInfoPanel extends JPanel implements ITitled, ISized, IChildComponent, IObserver
{
    /**
     * largeBorder picks 50 instead of 20 pixels of top padding and drops the close button from the
     * button row.
     */
    public CodeInfoPanel(ICodeMgr codeMgr, ICodeStore codeStore, boolean largeBorder)
    {
        codeMgr_ = codeMgr;
        codeStore_ = codeStore;
        themeCtrl_ = SwingThemeCtrl.getDefaultCtrlInstance();
        useLargeBorder_ = largeBorder;
        addObserver();
        setupGui();
        refresh();
    }

    private void addObserver()
    {
        // A manager that is not an IObservable gets no registration, so the panel then refreshes
        // only through its own update dialog or setParentContainer.
        if (codeMgr_ instanceof IObservable)
        {
            ((IObservable)codeMgr_).addObserver(this);
        }
    }

    private void notifyNewCode(Code code)
    {
        // Broadcasts to every observer of the manager, which includes this panel once addObserver
        // has registered it.
        if (codeMgr_ instanceof IObservable)
        {
            ((IObservable)codeMgr_).notifyObservers(new UpdateChain(code));
        }
    }

    private void setupGui()
    {
        layoutPanel();
        addListeners();
        setCosmetics();
        setNames();
    }

    private void layoutPanel()
    {
        XpHeaderPanel headerPanel = new XpHeaderPanel("Licensing", "Update User License Information");
        setLayout(new BorderLayout());
        add(headerPanel, BorderLayout.NORTH);
        add(getCenterPanel(), BorderLayout.CENTER);
    }

    private JPanel getBtnPanel()
    {
        // Leading glue pushes the buttons to the right, 25 pixels in from the edge; the close
        // button appears only in the small-border layout.
        JPanel btnPanel = new JPanel();
        btnPanel.setLayout(new BoxLayout(btnPanel, BoxLayout.X_AXIS));
        btnPanel.add(Box.createGlue());
        btnPanel.add(btnUpdate_);
        if (!useLargeBorder_)
        {
            btnPanel.add(Box.createHorizontalStrut(5));
            btnPanel.add(btnClose_);
        }
        btnPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 25));
        return btnPanel;
    }

    private JPanel getTypePanel()
    {
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        JPanel panel = new JPanel();
        panel.setLayout(gridbag);

        GuiHelper.addGridbagPair(lblType_, txtType_, c, panel, 0);

        GuiHelper.addBodyPanelBorder(panel);
        return panel;
    }

    private JPanel getCenterPanel()
    {
        // The empty panel in CENTER takes up the extra height, so the top half keeps its preferred
        // size at NORTH.
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(getTopHalfPanel(), BorderLayout.NORTH);
        panel.add(new JPanel(), BorderLayout.CENTER);
        return panel;
    }

    private JPanel getTopHalfPanel()
    {
        // GridLayout gives the type row and the button row equal heights.
        JPanel panel = new JPanel(new GridLayout(2, 1));
        panel.add(getTypePanel());
        panel.add(getBtnPanel());
        int vertToppadding = (useLargeBorder_ ? 50 : 20);
        panel.setBorder(BorderFactory.createEmptyBorder(vertToppadding, 20, 0, 20));
        return panel;
    }

    private void setCosmetics()
    {
        lblType_.setHorizontalAlignment(SwingConstants.RIGHT);
        // The field is display-only; the license changes only through the update dialog.
        txtType_.setEditable(false);
        txtType_.setBackground(themeCtrl_.getUneditColumnBackground());
    }

    private void addListeners()
    {
        btnUpdate_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                promptUpdate();
            }
        });
        btnClose_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                GuiHelper.closeParent(parentContainer_);
            }
        });
    }

    private void setNames()
    {
        setName(TITLE);
        lblType_.setName("lblType");
        txtType_.setName("txtType");
        btnClose_.setName("btnClose");
        btnUpdate_.setName("btnUpdate");
    }

    private void refresh()
    {
        Code code = codeStore_.getCode();
        // The id from getValidateId is passed back into getValidateDesc, so the shown description
        // matches the stored code's validation result; validateId_ keeps that id between
        // refreshes.
        validateId_ = codeMgr_.getValidateId(code);
        txtType_.setText(codeMgr_.getValidateDesc(code, validateId_));
    }

    private void promptUpdate()
    {
        // The dialog is seeded with the current code's text, and afterwards getDataObject supplies
        // the edited value, cast to Code.
        TextEditPanel panel = new TextEditPanel(Code.clazz(),
                ResMgr.getRes("license.enter.prompt"),
                codeStore_.getCode().getText());
        panel.setTitle(ResMgr.getRes("license.update.label"));
        EditDialog dlg = new EditDialog(ParentFrameSvr.instance().getParentFrame(), true, panel);
        dlg.setVisible(true);
        if (dlg.getOkHit())
        {
            Code newCode = (Code)panel.getDataObject();
            // An empty entry skips validation and is stored as is. A non-empty entry is stored
            // only when validation passes, with the summary and detail shown as an information or
            // error message.
            if (!newCode.getText().equals(""))
            {
                ITestResult testResult = codeMgr_.validateCode(newCode);
                if (testResult.getPassed())
                {
                    codeStore_.setCode(newCode);
                    GuiMessageHelper.showOptionPaneMsg(null, testResult.getSummary(), testResult.getDetail(), JOptionPane.INFORMATION_MESSAGE);
                }
                else
                {
                    GuiMessageHelper.showOptionPaneMsg(null, testResult.getSummary(), testResult.getDetail(), JOptionPane.ERROR_MESSAGE);
                }
            }
            else
            {
                codeStore_.setCode(newCode);
            }
            // Reached after any OK, including a failed validation in which the store keeps its
            // previous code, so the field is always refreshed from the store.
            notifyNewCode(newCode);
            refresh();
        }
    }

    public String getTitle()
    {
        return TITLE;
    }

    public String getToolTip()
    {
        return ResMgr.getRes("license.info.title");
    }

    public ImageIcon getIcon()
    {
        return Icons.SECURITY;
    }

    /**
     * Fixed at 440 by 220 pixels, placed 50 pixels from the top-left corner.
     */
    public Rectangle getPreferredBounds()
    {
        return new Rectangle(50, 50, 440, 220);
    }

    /**
     * The container is kept for the close button, and the panel is laid out and refreshed again
     * after the container changes.
     */
    public void setParentContainer(RootPaneContainer container)
    {
        parentContainer_ = container;
        if (parentContainer_ != null)
        {
            GuiHelper.addCancelStroke(parentContainer_);
        }
        layoutPanel();
        refresh();
    }

    public void update(UpdateChain updateChain)
    {
        // Only chains naming the Code class trigger a refresh, so other notifications from the
        // manager are ignored.
        if (updateChain.hasClassName(Code.class.getName()))
        {
            refresh();
        }
    }

    private ICodeStore codeStore_;
    private ICodeMgr codeMgr_;
    private RootPaneContainer parentContainer_;
    /**
     * Holds 0 until the constructor's refresh replaces it.
     */
    private int validateId_ = 0;

    private JLabel lblType_ = new JLabel(ResMgr.getRes("license.type.title"));
    private JTextField txtType_ = new JTextField();

    private JButton btnUpdate_ = new JButton(ResMgr.getRes("license.update.label"));
    private JButton btnClose_ = GuiHelper.getCloseBtn();

    private SwingThemeCtrl themeCtrl_;
    /**
     * The constructor overwrites this default; false adds the close button and reduces the top
     * padding.
     */
    private boolean useLargeBorder_ = true;
    private boolean displayCancel_ = true;

    /**
     * Read from resources when the class loads; it also serves as the component name and shares
     * its resource key with the tooltip.
     */
    public final static String TITLE = ResMgr.getRes("license.info.title");
}
