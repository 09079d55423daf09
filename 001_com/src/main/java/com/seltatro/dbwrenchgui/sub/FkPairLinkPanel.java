package com.seltatro.dbwrenchgui.sub;

import com.seltatro.coreclasses.notification.BasicObservable;
import com.seltatro.coreclasses.notification.IObservable;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coregui.helper.GuiHelper;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;

/**
 *  
 * Panel to allow user to indicate which column pair of a foreign key to use
 * to draw the link on the diagram, when the foreign key has multiple column
 * pairs.
 * 
 */

public class FkPairLinkPanel extends JPanel implements IObservable {
    private List                pairs_;
    private String              lastParentLinkColNm_;
    private JLabel              lblPrompt_      = new JLabel("Draw Link Using");
    private JComboBox           cboLinkPair_;
    private JTextPane           txtHelp_        = new JTextPane();
    private BasicObservable     observable_     = new BasicObservable();
    private ActionListener      lisCombo_;
    
    public static final String CLAZZ            = "FkPairLinkPanel";

    /**
     * Items of pairs are strings whose second "/"-separated part is the parent link column name;
     * an item without a "/" makes selection and lookup throw.
     */
    public FkPairLinkPanel(final List pairs, final String lastParentLinkColNm) {
        super();
        pairs_ = pairs;
        buildControls();
        setupGui();
        // Runs after addListeners, and since that method detaches the listener, building the panel
        // never notifies observers.
        setSelectedParentLinkColNm(lastParentLinkColNm);
        lastParentLinkColNm_ = lastParentLinkColNm;
    }

    public void setPairs(final List pairs) {
        // Save currently selected parent link column name and temporarily 
        // remove listener from combo box.
        String selPairTemp = (String)cboLinkPair_.getSelectedItem();
        // Without detaching, removeAllItems and addItem fire action events that would notify
        // observers while the list is rebuilt.
        cboLinkPair_.removeActionListener(lisCombo_);
        
        // Remove all items from combo and add pairs.
        cboLinkPair_.removeAllItems();
        Iterator it = pairs.iterator();
        while (it.hasNext()) {
            String pairNm = (String)it.next();
            cboLinkPair_.addItem(pairNm);
        }
        
        // Attempt to select the previously selected link pair name.
        if (selPairTemp != null) {
            // If the old name is not among the new pairs, the combo keeps whatever selection
            // removeAllItems and addItem left, possibly none.
            cboLinkPair_.setSelectedItem(selPairTemp);
        }
        
        // Stop pack from shrinking combo to 0 if no pairs left.
        if (pairs.size() == 0) {
            // An empty combo has no content to size from, so a nine-character prototype keeps it
            // visible after the panel is packed.
            cboLinkPair_
                .setPrototypeDisplayValue("xxxxxxxxx");
        } else {
            // With items present the prototype is cleared so the combo sizes to its real entries.
            cboLinkPair_.setPrototypeDisplayValue(null);
        }
        
        // Restore listener on combo.
        cboLinkPair_.addActionListener(lisCombo_);
    }
    
    public void setSelectedParentLinkColNm(final String parentLinkColNm) {
        // Prevent notification if this selection is changed programatically.
        cboLinkPair_.removeActionListener(lisCombo_);
        
        // Iterate through pairs and select the one the needs to be selected
        // based on its parent link column name.
        int size = cboLinkPair_.getItemCount();
        for (int i = 0; i < size; i++) {
            // Get parent link column name from text stored in current combo item.
            String pairNm = (String)cboLinkPair_.getItemAt(i);
            // Item text "A/B" yields "B"; the match is case-insensitive, so "b" selects it too.
            String test = (pairNm.split("/"))[1];
            // A name matching no item leaves the current selection unchanged; a null name matches
            // nothing, as equalsIgnoreCase returns false for null.
            if (test.equalsIgnoreCase(parentLinkColNm)) {
                // Found the combo item we're looking for, select it.
                cboLinkPair_.setSelectedIndex(i);
                break;
            }
        }
        
        // Reattached only after the loop, so a programmatic selection never reaches notifyChanged.
        cboLinkPair_.addActionListener(lisCombo_);        
        lastParentLinkColNm_ = parentLinkColNm;
    }
    
    public String getSelectedParentLinkColNm() {
        String parentLinkColNm = null;
        // Returns null for an empty combo, which notifyChanged relies on to skip comparison.
        if (cboLinkPair_.getItemCount() > 0) {
            parentLinkColNm 
                = ((String)cboLinkPair_.getSelectedItem())
                    .split("/")[1];
        }
        return parentLinkColNm;
    }
    
    private void setupGui() {
        layoutComponents();
        setNames();
        addListeners();
    }
    
    private void buildControls() {
        txtHelp_.setText(
            "If this foreign key has multiple column pairs, specify which pair "
            + "to use to draw the link on the diagram."
        );
        
        // Get background color from panel and set text pane to same color.
        Color bgClrPnl = getBackground();
        // A fresh Color is built from the RGB parts, dropping alpha, so the text pane blends with
        // the panel background.
        Color bgClr = new Color(
            bgClrPnl.getRed(),
            bgClrPnl.getGreen(),
            bgClrPnl.getBlue()
        );
        txtHelp_.setBackground(bgClr);
        txtHelp_.setEditable(false);
        txtHelp_.setForeground(Color.BLACK);

        // The combo is built from a copy, so later changes to pairs_ do not reach it; setPairs
        // must be used instead.
        Vector pairsVec = new Vector(pairs_);
        cboLinkPair_ = new JComboBox(pairsVec);
    }
    
    private void layoutComponents() {
        GuiHelper.setTitledBorderBuffered(this, "Draw Link Pair");
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        setLayout(gridbag);
        int gridy = 0;

        GuiHelper.addGridbagPairFixed(
            lblPrompt_, 
            cboLinkPair_, 
            c, 
            this, 
            gridy++
        );
        // Blank label beside help to align help textbox with link pair combo.
        GuiHelper.addGridbagPair(new JLabel(), txtHelp_, c, this, gridy++); 

    }
    
    private void setNames() {
        this.setName(CLAZZ);
        cboLinkPair_.setName("cboLinkPair");
    }
    
    private void addListeners() {
        lisCombo_ 
            = new ActionListener() {
                public void actionPerformed(final ActionEvent e) {
                    notifyChanged();
                }
            };
        // lisCombo_ is kept in a field so the same instance can be removed and re-added around
        // programmatic changes.
        cboLinkPair_.addActionListener(lisCombo_);
    }
    
    /**
     *  
     * Only notify observers if current combo item is different from last combo
     * item.
     * 
     */
    private void notifyChanged() {
        // lastParentLinkColNm_ is set by setSelectedParentLinkColNm and updated on each
        // notification, so only a selection differing from the last set or notified one notifies;
        // a null name means the next selection notifies.
        if (    cboLinkPair_.getItemCount() > 0
            &&  !getSelectedParentLinkColNm().equals(lastParentLinkColNm_)
        ) {
            // Seeds the chain with this panel; notifyObservers adds this panel again before
            // passing it on.
            lastParentLinkColNm_ = getSelectedParentLinkColNm();
            notifyObservers(new UpdateChain(this));
        }
    }
    
    // Implement IObservable.
    public int getObserverCount() {
        return observable_.getObserverCount();
    }

    public void removeAllObservers() {
        observable_.removeAllObservers();
    }

    public void addObserver(IObserver observer) {
        observable_.addObserver(observer);
    }

    public void notifyObservers(UpdateChain updateChain) {
        if (updateChain == null) {
            updateChain = new UpdateChain();
        }
        // The panel is appended to the chain before handing it to the shared observable, so
        // observers can see which sources it passed through.
        updateChain.add(this);
        observable_.notifyObservers(updateChain);
    }

    public void removeObserver(IObserver observable) {
        observable_.removeObserver(observable);
    }


}
