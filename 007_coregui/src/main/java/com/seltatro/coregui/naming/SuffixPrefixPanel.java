/*
 * Edits a prefix, separator and suffix in three text fields and reports each edit to observers.
 * The constructor copies the given properties into the fields; after every key release in any
 * field, syncData builds a new NameProps from the three texts and replaces props_ with it, and
 * observers are then notified with an update chain that starts from those properties and ends with
 * this panel. The properties object given to the constructor is never modified, so callers read
 * the current values through getNameProps.
 */
package com.seltatro.coregui.naming;

import com.seltatro.coreclasses.naming.INameProps;
import com.seltatro.coreclasses.naming.NameProps;
import com.seltatro.coreclasses.notification.BasicObservable;
import com.seltatro.coreclasses.notification.IObservable;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coregui.display.SwingThemeCtrl;
import com.seltatro.coregui.helper.GuiHelper;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * This is a component for editing a NameProps.
 */

@SuppressWarnings("serial")
public final class SuffixPrefixPanel extends JPanel implements IObservable {
    /**
     * Null is allowed: loadData then shows empty fields, and the first key release or getNameProps
     * call replaces it with a NameProps built from the fields.
     */
    private INameProps props_ = null;

    /**
     * Holds the observer list; every IObservable method below delegates to it.
     */
    private BasicObservable observable_ = new BasicObservable();

    /**
     * The column counts 5, 2 and 5 only set the preferred widths of the fields; they do not limit
     * how much text can be entered.
     */
    private JTextField txtSuffix_ = new JTextField(5);
    private JTextField txtSeparator_ = new JTextField(2);
    private JTextField txtPrefix_ = new JTextField(5);
    private JLabel lblPrefix_;
    private JLabel lblSeparator_;
    private JLabel lblSuffix_;

    private SwingThemeCtrl themeCtrl_;

    public SuffixPrefixPanel(INameProps props) {
        this.props_ = props;

        // The theme controller must be set before setupGui, because layoutComponents uses it.
        this.themeCtrl_ = SwingThemeCtrl.getDefaultCtrlInstance();
        setupGui();
        loadData();
    }

    private void setupGui() {
        // Labels are created first because the layout places them next to their fields.
        buildControls();
        layoutComponents();
        setCosmetics();
        setNames();
        addListeners();
    }

    private void buildControls() {
        String req = "";
        lblPrefix_  = new JLabel("Prefix" + req);
        lblSeparator_  = new JLabel("Separator" + req);
        lblSuffix_  = new JLabel("Suffix" + req);
    }

    private void setCosmetics() {
    }

    private void loadData() {
        // With no properties, all three fields are blanked.
        if (this.props_ != null) {
            this.txtPrefix_.setText(this.props_.getPrefix());
            this.txtSeparator_.setText(this.props_.getSeparator());
            this.txtSuffix_.setText(this.props_.getSuffix());
        } else {
            this.txtPrefix_.setText("");
            this.txtSeparator_.setText("");
            this.txtSuffix_.setText("");
        }
    }

    private void layoutComponents() {
        JPanel panelNorth = this.getNorthPanel();
        // Themed before it is added, then placed at the north so the rows keep their preferred
        // height at the top of the panel.
        this.themeCtrl_.process(panelNorth);

        this.setLayout(new BorderLayout(0, 0));
        this.add(panelNorth, BorderLayout.NORTH);
    }

    private JPanel getNorthPanel() {
        JPanel panel = new JPanel();
        GridBagLayout gbLayout = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        int row = 0;

        panel.setLayout(gbLayout);

        // Rows 0, 1 and 2 hold prefix, separator and suffix.
        GuiHelper.addGridbagPairFixed(
            this.lblPrefix_, this.txtPrefix_,
            gbc,
            panel, row++);

        GuiHelper.addGridbagPairFixed(
            this.lblSeparator_, this.txtSeparator_,
            gbc,
            panel, row++);

        GuiHelper.addGridbagPairFixed(
        this.lblSuffix_, this.txtSuffix_,
        gbc,
        panel, row++);

        return panel;
    }

    private void setNames() {
        this.lblPrefix_.setName("lblPrefix");
        this.txtPrefix_.setName("txtPrefix");
        this.txtSeparator_.setName("txtSeparator");
        this.lblSuffix_.setName("lblSuffix");
        this.txtSuffix_.setName("txtSuffix");
    }

    private void addListeners() {
        addListenersGetFocus();
        addKeyListeners();
    }

    private void addListenersGetFocus() {
        // Selecting the whole text on focus lets typing replace the current value instead of
        // appending to it.
        this.txtPrefix_.addFocusListener( new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                txtPrefix_.selectAll();
            }
        });

        this.txtSeparator_.addFocusListener( new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                txtSeparator_.selectAll();
            }
        });

        this.txtSuffix_.addFocusListener( new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                txtSuffix_.selectAll();
            }
        });
    }

    private void addKeyListeners() {
        KeyListener list = new KeyListener() {
            public void keyPressed(KeyEvent e) {
            }

            // keyReleased runs after the keystroke has changed the field, so syncData reads the
            // updated text; any key release, including navigation keys, rebuilds the properties
            // and notifies observers.
            public void keyReleased(KeyEvent e) {
                syncData();
                // notifyObservers appends this panel to the chain after the properties.
                notifyObservers(new UpdateChain(props_));
            }

            public void keyTyped(KeyEvent e) {
            }
        };

        this.txtPrefix_.addKeyListener(list);
        this.txtSeparator_.addKeyListener(list);
        this.txtSuffix_.addKeyListener(list);
    }


    //============================================
    // Utility methods
    //============================================

    public INameProps getNameProps() {
        // Syncing first makes the result match the fields as they stand, even if no key has been
        // released since construction; each call returns a newly built NameProps.
        syncData();
        return this.props_;
    }

    /**
     * Answer the preferred bounds.
     * @return  Rectangle   preferred bounds.
     */
    public Rectangle getPreferredBounds() {
        // Preferred placement at 500,50 with a size of 350 by 160.
        return new Rectangle(500, 50, 350, 160);
    }

    /**
     * Transfer the form-based data into the name props.
     */
    private void syncData() {
        String prefix = this.txtPrefix_.getText();
        String sep = this.txtSeparator_.getText();
        String suffix = this.txtSuffix_.getText();

        // A new object replaces props_ instead of the old one being updated.
        this.props_ = new NameProps(prefix, sep, suffix);
    }

/** Interface implementations */

    //============================================================
    // IObservable Interface
    //============================================================

    /**
     * Answer the number of observers.
     *
     * @return  int number of observers.
     */
    public int getObserverCount( ) {
        return this.observable_.getObserverCount(  );
    }


    /**
     * Remove all observers.
     */
    public void removeAllObservers( ) {
        this.observable_.removeAllObservers(  );
    }

    /**
     * Add an observer.
     * @param obs observer to add.
     */
    public void addObserver( IObserver obs ) {
        this.observable_.addObserver( obs );
    }

    /**
     * Notify all observers.
     * @param chain unique chain of observables, lists each
     *              observable.
     */
    public void notifyObservers( UpdateChain chain ) {
        // A null chain is replaced by an empty one so this panel can still be added before the
        // observers are told.
        if (chain == null) {
            chain = new UpdateChain();
        }
        chain.add(this);
        this.observable_.notifyObservers( chain );
    }

    /**
     * Remove an observer.
     * @param obs observer to remove.
     */
    public void removeObserver(IObserver obs) {
        this.observable_.removeObserver( obs );
    }
}
