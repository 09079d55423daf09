package com.seltatro.coregui;

import com.seltatro.coreclasses.dataEntry.DataEditor;
import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.dataEntry.IMultipleAddCtrl;
import com.seltatro.coreclasses.interfaces.ICloseVerify;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coreclasses.interfaces.ITitled;
import com.seltatro.coregui.dataEntry.IFocusable;
import com.seltatro.coregui.display.ISizeStorable;
import com.seltatro.coregui.display.SwingThemeCtrl;
import com.seltatro.coregui.helper.GuiHelper;
import com.seltatro.coregui.helper.GuiMessageHelper;
import com.seltatro.coregui.panel.OkCancelPanel;
import com.seltatro.coregui.panel.XpHeaderPanel;
import com.seltatro.util.LogUtil;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.border.Border;

/**
 * Data edit dialog containing a header, data edit panel,
 * and OK/Cancel/(Add Another) panel.
 */
public class EditDialog extends JDialog implements ComponentListener
{
    private Container contentPane;
    private XpHeaderPanel headerPanel_;
    private OkCancelPanel okCancelPanel_;
    private JPanel mainPanel_;

    private IMultipleAddCtrl multipleAddCtrl_;

    private Rectangle bounds_;
    private Image oldIcon_;
    private boolean okHit_;
    private SwingThemeCtrl themeCtrl_;
    private CancelAction cancelAction_;

    // string data for title/desc
    private String dlgTitle_;
    private String headerTitle_;
    private String headerDesc_;

    /**
     * Dialog appears for data edit and closes when OK hit.
     * @param frame
     * @param modal
     * @param editPanel panel to be hosted. Header for this
     * container is derived from the data edit panel's title.
     */
    public EditDialog(Frame frame, boolean modal, DataEditor editPanel)

    {
        // editPanel must be both a DataEditor and a JPanel, or the cast fails. The dialog title
        // and the header title are both taken from it.
        this(frame, modal, (JPanel)editPanel, editPanel.getPreferredBounds(), editPanel.getTitle());
    }


    public EditDialog(Frame frame, boolean modal, JPanel editPanel, Rectangle bounds, String title)
    {
        this(frame, modal, editPanel, bounds, title, title, null);
    }

    /**
     * Dialog appears for data edit and closes when OK hit.
     * @param frame
     * @param modal
     * @param mainPanel panel to be hosted.
     * @param bounds preferred position of dialog.
     * @param dlgTitle title for dialog.
     * @param headerTitle title for header.
     * @param headerDesc description for header.
     */
    public EditDialog(Frame frame, boolean modal, JPanel mainPanel, Rectangle bounds,
                      String dlgTitle, String headerTitle, String headerDesc)
    {
        // The fields below must all be set before setupGui, because it builds the panels from
        // them.
        super(frame, modal);

        okCancelPanel_ = new OkCancelPanel();
        okHit_ = false;
        cancelAction_ = new CancelAction();
        multipleAddCtrl_ = null;

        mainPanel_ = mainPanel;
        bounds_ = bounds;
        dlgTitle_ = dlgTitle;
        headerTitle_ = headerTitle;
        headerDesc_ = headerDesc;

        // apply theming to all other custom GUI components in dialog.
        themeCtrl_ = SwingThemeCtrl.getDefaultCtrlInstance();

        setupGui();
    }

    public void setMultipleAddCtrl(IMultipleAddCtrl addCtrl)
    {
        multipleAddCtrl_ = addCtrl;

        if(addCtrl != null)
        {
            // Add Another runs the same validation as OK but leaves the dialog open. Each call
            // adds another listener, so calling this more than once makes one click fire several
            // times.
            okCancelPanel_.btnAddAnother.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    // process ok
                    ITestResult result = processOkHit();

                    if(result.getPassed())
                    {
                        multipleAddCtrl_.addAndAddAnother();
                    }
                }
            });
        }
        else
        {
            LogUtil.logErr("EditDialog.warn: Attempting to set null IMultipleAddCtrl");
        }

        // The button is shown even when addCtrl is null. In that case it has no listener and does
        // nothing.
        okCancelPanel_.setShowAddAnotherBtn(true);
        okCancelPanel_.invalidate();
        okCancelPanel_.revalidate();
        okCancelPanel_.repaint();
    }

    public void setIsAddPanel(boolean isAdd)
    {
        okCancelPanel_.setIsAddPanel(isAdd);
    }

    private void setupGui()
    {
        initComponents();

        setTitle();

        setIcon();

        locateDialog();

        addPanels();

        addListeners();

        // Enter triggers OK, so validation runs before the dialog closes.
        getRootPane().setDefaultButton(okCancelPanel_.btnOk);
    }

    private void setTitle()
    {
        // The header is created here and not in addPanels, which depends on it already existing.
        headerPanel_ = new XpHeaderPanel(headerTitle_, headerDesc_);

        setTitle(dlgTitle_);
    }

    private void setIcon()
    {
        if(mainPanel_ instanceof ITitled)
        {
            ITitled titled = (ITitled) mainPanel_;
            Frame frame = JOptionPane.getFrameForComponent(this);
            // frame is dereferenced before the null check on the next line. The old icon is saved
            // so disposeDisp can restore it.
            oldIcon_ = frame.getIconImage();
            if(frame != null && titled.getIcon() != null)
            {
                frame.setIconImage(titled.getIcon().getImage());
            }
        }
    }

    private void locateDialog()
    {
        GuiHelper.locateDialog(this, bounds_);
    }

    private void addPanels()
    {
        // Display the content panels in the content panel
        contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout(4,4));

        // The content pane is themed before the three panels are added.
        themeCtrl_.process(contentPane);

        Border border = BorderFactory.createEmptyBorder(10,20,10,20);
        mainPanel_.setBorder(border);

        contentPane.add(BorderLayout.NORTH, headerPanel_);
        contentPane.add(BorderLayout.CENTER, mainPanel_);
        contentPane.add(BorderLayout.SOUTH, okCancelPanel_);

        okCancelPanel_.setName("okCancelPanel");
        headerPanel_.setName("headerPanel");
    }

    private void addListeners()
    {
        addOkCancelListeners();

        setKeyStrokeMap();

        // listen for the dialog being shown to pass focus to the main panel.
        addComponentListener(this);
    }


    private void setKeyStrokeMap()
    {
        KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
        // WHEN_IN_FOCUSED_WINDOW makes Escape cancel no matter which child has focus.
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(stroke, "ESCAPE");
        getRootPane().getActionMap().put("ESCAPE", cancelAction_);
    }

    private void addOkCancelListeners()
    {
        okCancelPanel_.btnOk.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                ITestResult result = processOkHit();
                // A failed validation sets okHit_ to false and keeps the dialog open so the user
                // can correct the data.
                okHit_ = result.getPassed();
                if(result.getPassed())
                {
                    // close dialog
                    disposeDisp();
                }
            }
        });

        okCancelPanel_.btnCancel.addActionListener(cancelAction_);
    }

    private ITestResult processOkHit()
    {
        ITestResult result = new DataEntryResult(true);
        if(mainPanel_ instanceof DataEditor)
        {
            DataEditor dataEditor = (DataEditor)mainPanel_;

            // Only a DataEditor is validated. Any other panel always passes.
            result = dataEditor.validateData();
            if(!result.getPassed())
            {
                // show invalid data message
                GuiMessageHelper.showInputErrMsg(null,
                                                 result.getSummary(), result.getDetail());
            }
        }

        return result;
    }

    /**
     * Every close path goes through here. The frame icon is restored only when the parent is a
     * Frame. An ISizeStorable panel has the dialog's current size stored before the dialog is
     * disposed.
     */
    private void disposeDisp()
    {
        // reset icon
        if(oldIcon_ != null)
        {
            Container parent = getParent();
            if (parent instanceof Frame)
                 ((Frame) parent).setIconImage(oldIcon_);
        }
        if(mainPanel_ instanceof ISizeStorable)
            ((ISizeStorable)mainPanel_).setSize(getSize());
        // dispose dialog.
        dispose();
    }

    // ComponentListener##################
    @Override
    public void componentHidden(ComponentEvent cevent)
    {

    }

    @Override
    public void componentMoved(ComponentEvent cevent)
    {

    }

    @Override
    public void componentResized(ComponentEvent cevent)
    {

    }

    /**
     * Focus is handed to the panel only once the dialog is shown, since a component that is not
     * yet visible can't take focus.
     */
    @Override
    public void componentShown(ComponentEvent cevent)
    {
        if(mainPanel_ instanceof IFocusable)
            ((IFocusable)mainPanel_).transferFocus();
    }
    //#####################################

    /**
     * @return JPanel hosted as the main panel for dialog.
     */
    public JPanel getMainEditPanel()
    {
        return mainPanel_;
    }

    /**
     * @return True if users hits ok button for data entry (when the user perform no change
     * but hits save, this indicates ok hit response.)
     */
    public boolean getOkHit()
    {
        return okHit_;
    }
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents()
    {

        // A null layout is set here, then replaced with a BorderLayout in addPanels. pack() at
        // this point therefore sizes an empty pane, and locateDialog applies the bounds
        // afterwards.
        getContentPane().setLayout(null);

        // closeDialog hides the dialog, so the close box itself must not, or a veto is ignored.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosing(WindowEvent evt)
            {
                closeDialog(evt);
            }
        });

        pack();
    }

    /**
     * An ICloseVerify panel can veto the window close box. Cancel and Escape skip that check.
     */
    private void closeDialog(WindowEvent evt)
    {
        boolean allowClose = true;

        // check for close verification.
        if(mainPanel_ instanceof ICloseVerify)
            allowClose = ((ICloseVerify)mainPanel_).allowClose();

        if(allowClose)
        {
            setVisible(false);
            disposeDisp();
        }
    }

    class CancelAction extends AbstractAction
    {
        public CancelAction()
        {
            super();
        }

        public void actionPerformed(ActionEvent ae)
        {
            okHit_ = false;
            disposeDisp();
        }
    }

    public static void main(String[] args)
    {
        System.out.println("Shouldn't really run this on it's own!!!!");
    }
}
