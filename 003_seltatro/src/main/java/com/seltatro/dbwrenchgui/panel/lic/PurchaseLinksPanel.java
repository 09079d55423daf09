package com.seltatro.dbwrenchgui.panel.lic;

import com.seltatro.coreclasses.auth.lic.License;
import com.seltatro.coreclasses.auth.lic.PurchaseOption;
import com.seltatro.coreclasses.display.Colors;
import com.seltatro.coregui.helper.GuiHelper;
import com.seltatro.coregui.helper.GuiMessageHelper;
import com.seltatro.util.SysUtil;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.RootPaneContainer;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * A panel which allows the user to bring up a web browser to a page which get license upgrades.
 *
 *
 */
public class PurchaseLinksPanel extends JPanel {
    private JButton btnPurchaseLink = new JButton("");
    private JButton btnClose = GuiHelper.getCloseBtn();
    private boolean showCloseBtn = false; // iff true, show a close button

    private JLabel lblOpening_ = new JLabel("");
    private JLabel lblThanks = new JLabel("Thank you for supporting ObdaDex!");

    // Top-level container of this container, if it exists.
    private RootPaneContainer parentContainer_;

    /**
     * Construct the panel.
     *
     */
    PurchaseLinksPanel()  {
        init();
        refresh();
    }

 //------------------------- Main Control Methods -------------------------

    /**
     * Sets the top-level container containing this container.
     *
     */
    void setParentContainer(RootPaneContainer parentContainer)  {
        parentContainer_ = parentContainer;
        // Makes Enter in the owning window trigger the purchase button; the container must not be
        // null here.
        parentContainer_.getRootPane().setDefaultButton(btnPurchaseLink);
    }

    /**
     * Refresh the panel to match current state.
     *
     */
    final void refresh()  {
        // The whole panel is rebuilt because the layout manager itself switches between BoxLayout
        // and BorderLayout depending on whether a purchase option exists.
        removeAll();
        layoutComponents();
        refreshBtns();
    }

    /**
     * Set whether to show a Close button.
     * <p>
     * Causes layout to be done again.
     *
     */
    void setShowCloseBtn(boolean showCloseBtn)  {
        // Refreshes at once so the close button is added or dropped without a separate call.
        this.showCloseBtn = showCloseBtn;
        refresh();
    }

 //------------------------- Initialization Methods -------------------------

    /**
     * Initialize panel.
     *
     */
    private void init()  {
        setupGui();
        buildListeners();
    }

 //------------------------- Misc Methods -------------------------

    /**
     * Refresh buttons to reflect current state.
     *
     */
    private void refreshBtns()  {
        // With no purchase option the button keeps its old text; it is not added to the layout in
        // that case anyway.
        if (hasPurchaseOption())  {
            btnPurchaseLink.setText(getPurchaseOption().getButtonText());
        }
    }

    /**
     * Does the current licensing state contain a purchase option?
     *
     */
    private boolean hasPurchaseOption()  {
        return getPurchaseOption() != null;
    }

    /**
     * Returns the purchase option for the current licensing state.
     * <p>
     * Returns null if none exists.
     *
     */
    private PurchaseOption getPurchaseOption()  {
        // Null means no purchase option, and the panel then shows the thank-you label instead of
        // the button.
        return License.getIntance().getLicenseType().getPurchaseOption();
    }

    /**
     * Attempt to open default web browser using PurchaseOption URL.
     *
     */
    private void openURL()  {
        // The URL only feeds the status label; the page opened below is a fixed address.
        String urlStr = getPurchaseOption().getURL();
        lblOpening_.setText("Opening Web Page: " + urlStr + " ...");
        openWebPage();
    }

    /**
     * Open default web browser to a URL indicating the user would like to buy.
     *
     */
    private void openWebPage()  {
        try {
            // Deferred to a later event so the status label can be painted before the browser
            // launch runs; the label is cleared on both success and failure.
            SwingUtilities.invokeLater(new Runnable()  {
                public void run()  {
                    try  {
                        SysUtil.openPurchasePage("http://shop.example/purchase/default.shtml");
                        lblOpening_.setText("");
                    }  catch (Exception e)  {
                        showBrowserFailedMsg();
                        lblOpening_.setText("");
                    }
                }
            });

        }  catch (Exception e)  {
            // This should never be encountered, but still being paranoid.
            showBrowserFailedMsg();
        }
    }

    /**
     * Display a message letting user know that a web browser could not be opened.
     *
     */
    private void showBrowserFailedMsg()  {
        GuiMessageHelper.showWarningMsg(null, "Web Browser Launch", "Could not open web browser on this system.");
    }

 //------------------------- GUI Initialization Methods -------------------------

    /**
     * Set up components, layout, fonts, colors for panel.
     *
     */
    private void setupGui()  {
        layoutComponents();
        setCosmetics();
    }

    /**
     * Lay out components in panel.
     *
     */
    private void layoutComponents()  {
        if (hasPurchaseOption())  {
            setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
            add(Box.createGlue());
            add(btnPurchaseLink);
            GuiHelper.addMedBorder(this);
        }  else  {
            setLayout(new BorderLayout());
            add(lblThanks, BorderLayout.CENTER);
            GuiHelper.addMedBorder(this);
        }
        // Added after either layout; under BorderLayout these adds use the default CENTER position
        // rather than a row.
        if (showCloseBtn)  {
            add(Box.createHorizontalStrut(5));
            add(btnClose);
        }
    }

    /**
     * Set colors, fonts, etc.
     *
     */
    private void setCosmetics()  {
        Font oldFont = lblThanks.getFont();
        lblThanks.setForeground(Colors.getGreenComment());
        lblThanks.setHorizontalAlignment(SwingConstants.CENTER);
        // Keeps the label's own font family and style and changes only the size to 14 points.
        lblThanks.setFont(new Font(oldFont.getName(), oldFont.getStyle(), 14));
    }

 //------------------------- Listener Building Methods -------------------------

    /**
     * Build listeners for components.
     *
     */
    private void buildListeners()  {
        btnPurchaseLink.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)  {
                openURL();
            }
        });

        btnClose.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)  {
                // Without a parent container set, the close button does nothing.
                if (parentContainer_ != null)  {
                    GuiHelper.closeParent(parentContainer_);
                }
            }
        });
    }
}
