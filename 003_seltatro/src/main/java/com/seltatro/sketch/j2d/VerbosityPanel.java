/*
 * Lets the user edit which fields are shown, with one checkbox per show key of a VerbosityConfig.
 * The panel works on the object returned by duplicate() of the config it is given, keeps one
 * checkbox per key in a TreeMap, and every checkbox click runs validateData, which copies all
 * checkbox states back into that config. getDataObject syncs the same way and returns the config.
 * Construction order matters: the theme control and title must exist before buildPanel, and the
 * listener must be built before the checkboxes are created because each box gets it when made.
 */
package com.seltatro.sketch.j2d;

import com.seltatro.coreclasses.dataEntry.DataEditor;
import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.interfaces.Collector;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coregui.display.SwingThemeCtrl;
import com.seltatro.coregui.panel.HeaderPanel;
import com.seltatro.sketch.core.VerbosityConfig;

import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * provides the presentation for each connectionlinks verbosity
 */

public final class VerbosityPanel extends JPanel implements DataEditor {

    //settings
    private VerbosityConfig verbosity_;

    //gui
    private Map showBoxes_ = new TreeMap();
    /**
     * Created in setCosmetics and named in setNames, which must run afterwards or hdrTitle_ is
     * null there.
     */
    private HeaderPanel hdrTitle_;

    //listeners
    private ActionListener lisShowFlag_;

    //utils
    private SwingThemeCtrl themeCtrl_;
    private String title_;

    //constructor

    public VerbosityPanel(VerbosityConfig verbosity) {
        // This call is repeated inside buildPanel; both set a null layout that layoutComponents
        // later replaces.
        initComponents();

        themeCtrl_ = SwingThemeCtrl.getDefaultCtrlInstance();

        // At this point showBoxes_ is still empty, so the refresh inside only stores the config;
        // buildPanel's final refresh sets the boxes.
        setVerbosityConfig(verbosity);
        // Set before buildPanel because setCosmetics passes it to the HeaderPanel.
        title_ = "Verbosity Config";

        buildPanel();
    }

    private void buildPanel() {
        initComponents();
        // Must precede layoutComponents, which creates the checkboxes and attaches lisShowFlag_ to
        // each.
        buildListeners();
        layoutComponents();
        setCosmetics();
        setNames();
        refresh();
    }

    //----------------
    //gui
    //----------------

    /**
     * list of checkboxes for show information.
     */
    private void layoutComponents() {
        setShowBoxes();
        int columns = 3;
        int rows;
        // Assumes two of the keys are titles; e.g. 8 keys give 6 fields, 6 / 3 = 2 rows, plus one
        // for the exact fit and one extra, 4 rows; 9 keys give 7 fields and 3 rows.
        int fieldCount = showBoxes_.size() - 2;//remove the two titles

        rows = fieldCount / columns;
        if ((fieldCount % columns) == 0) {
            rows++;
        }

        //one extra row
        rows++;

        setLayout(new GridLayout(rows, columns));

        addShowBoxes();
    }

    private void setMnemonics() {
        String name;

        Iterator iter = showBoxes_.values().iterator();
        while (iter.hasNext()) {
            JCheckBox jcb = (JCheckBox) iter.next();

            name = jcb.getText();

            // Mnemonics are matched on the case-insensitive label, so boxes whose labels are not
            // in this list get none.
            if (name.equalsIgnoreCase("auto number")) {
                jcb.setMnemonic('u');
            }
            if (name.equalsIgnoreCase("data type")) {
                jcb.setMnemonic('d');
            }
            if (name.equalsIgnoreCase("enum values")) {
                jcb.setMnemonic('v');
            }
            if (name.equalsIgnoreCase("name")) {
                jcb.setMnemonic('n');
            }
            if (name.equalsIgnoreCase("schema name")) {
                jcb.setMnemonic('h');
            }
            if (name.equalsIgnoreCase("comment")) {
                jcb.setMnemonic('m');
            }
            if (name.equalsIgnoreCase("default")) {
                jcb.setMnemonic('t');
            }
            if (name.equalsIgnoreCase("length")) {
                jcb.setMnemonic('l');
            }
            if (name.equalsIgnoreCase("nullable")) {
                jcb.setMnemonic('b');
            }
            if (name.equalsIgnoreCase("signed")) {
                jcb.setMnemonic('g');
            }
        }
    }

    private void setShowBoxes() {
        // Rebuilds every box from the config's keys; a key listed twice leaves only the later box
        // in the map.
        showBoxes_.clear();
        JCheckBox jcb;
        String showKey;

        ArrayList showList = verbosity_.getShowKeys();
        Iterator iter = showList.iterator();
        while (iter.hasNext()) {
            showKey = (String) iter.next();

            // Each box starts with the config's flag for its key and is named by that key.
            jcb = new JCheckBox(showKey, verbosity_.getShowFlag(showKey));
            themeCtrl_.process(jcb);
            jcb.setName(showKey);
            jcb.addActionListener(lisShowFlag_);

            showBoxes_.put(showKey, jcb);
        }
    }

    private void addShowBoxes() {
        JCheckBox jcb;

        // TreeMap iteration adds boxes in alphabetical order of their keys.
        Iterator iter = showBoxes_.values().iterator();
        while (iter.hasNext()) {
            jcb = (JCheckBox) iter.next();

            // Boxes whose label ends with Check are not shown but stay in the map, so syncData
            // still writes their states.
            if (!jcb.getText().endsWith("Check")) {
                this.add(jcb);
            }
        }
    }

    private void refresh() {
        String k;
        JCheckBox jcb;
        Iterator iter = showBoxes_.keySet().iterator();
        while (iter.hasNext()) {
            k = (String) iter.next();
            jcb = (JCheckBox) showBoxes_.get(k);

            // Pulls the config's flags into the boxes, the reverse direction of syncData.
            jcb.setSelected(verbosity_.getShowFlag(k));
        }
    }

    private void setCosmetics() {
        hdrTitle_ = new HeaderPanel(title_);
        themeCtrl_.process(this);
        setMnemonics();

        setBorder(BorderFactory.createTitledBorder("Display Fields"));
    }

    private void setNames() {
        hdrTitle_.setName("hdrTitle");
    }

    //----------------
    //listeners
    //----------------
    private void buildListeners() {
        lisShowFlag_ = new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Any click writes all boxes into the config, not only the one clicked.
                validateData();
            }
        };
    }

    //-----------------------
    //interface implementation
    //-----------------------

    /**
     * copies the checkbox states into the verbosity config.
     *
     * @return the result of the sync; on failure the config is cleared
     */
    public ITestResult validateData() {
        DataEntryResult vResult = null;

        try {
            syncData();

            vResult = new DataEntryResult(true);
        } catch (Exception x) {
            vResult = new DataEntryResult(false, x.getMessage());
            // After a failure the config is dropped, so getDataObject then returns null.
            verbosity_ = null;
        }

        return vResult;
    }

    //-----------------------
    //CTRL
    //-----------------------
    private void syncData() throws Exception {
        String k;
        JCheckBox jcb;
        Iterator iter = showBoxes_.keySet().iterator();
        while (iter.hasNext()) {
            k = (String) iter.next();
            jcb = (JCheckBox) showBoxes_.get(k);

            verbosity_.setShowFlag(k, jcb.isSelected());
        }
    }

    /**
     * @param vsb : cant be null
     */
    public void setVerbosityConfig(VerbosityConfig vsb) {
        // Holds the object returned by duplicate(), not vsb itself; a null vsb throws
        // NullPointerException here.
        verbosity_ = vsb.duplicate();

        refresh();
    }

    //-----------------------
    //interface implementation
    //-----------------------
    public Identifiable getDataObject() {
        // Syncs first so the returned config matches the current checkbox states.
        validateData();

        return (Identifiable) verbosity_;
    }

    //-----------------------
    //Form Data Generated
    //-----------------------
    private void initComponents() {
        this.setLayout(null);
    }

    //------------------------
    //Simple Access
    //------------------------
    public void setSyncOnEdit(boolean sync) {
        //doesnt do anything
    }

    public Collector getCollector() {
        return null;
    }

    //-------------------
    //ISIZED
    //-------------------
    public Rectangle getPreferredBounds() {
        // Preferred position 500,50 with size 170 by 250.
        return new Rectangle(500, 50, 170, 250);
    }

    //-------------------
    //ITitled
    //-------------------
    public String getTitle() {
        return title_;
    }
}
