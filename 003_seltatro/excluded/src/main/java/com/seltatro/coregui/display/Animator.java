/*
 * Animates a spinner on a label and on one tab of an IIconTabPane with a Swing Timer, and can show
 * elapsed time in a second label; every target is optional. start records the start time and saves
 * the tab's icon, each timer tick calls updateDisplay, and stop halts the timer and restores the
 * saved icons. The label's original icon is captured in setIconLabel, so targets should be set
 * before start.
 */
package com.seltatro.coregui.display;

import com.seltatro.coreclasses.text.QuickTimeFormat;
import com.seltatro.coregui.Icons;
import com.seltatro.coregui.image.IIconTabPane;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.Timer;

public class Animator implements ActionListener
{
    private Timer timer_;
    /**
     * -1 means no tab is set; isTabValid requires a pane and a non-negative position.
     */
    private int tabPos_ = -1;
    private long startTime_;
    private int iconIdx_;
    /**
     * Milliseconds between frames, fixed at DELAY_DEFAULT (110) when the timer is created.
     */
    private int delay_;
    private JLabel lblIcon_ = null, lblTime_ = null;
    private IIconTabPane iconTabPane_ = null;
    private ImageIcon[] icons_ = Icons.SPINNER;
    private Icon oldLabelIcon_ = null, oldTabIcon_ = null;
    public static final int DELAY_DEFAULT = 110;


    public Animator() {
        super();
        delay_ = DELAY_DEFAULT;
        timer_ = new Timer(delay_, this);
    }


    public void start() {
        // Resets the clock and restarts the cycle from the first spinner frame.
        startTime_ = System.currentTimeMillis();
        iconIdx_ = 0;
        if (isTabValid())
            oldTabIcon_ = iconTabPane_.getIconAt(tabPos_);
        timer_.start();
    }


    public void stop() {
        timer_.stop();
        if (lblIcon_ != null)
            lblIcon_.setIcon(oldLabelIcon_);
        if (isTabValid())
            iconTabPane_.setIconAt(tabPos_, oldTabIcon_);
    }


    public void actionPerformed(ActionEvent e) {
        updateDisplay();
    }


    public void setIconLabel(JLabel lblIcon) {
        lblIcon_ = lblIcon;
        // Saves the label's current icon so stop can put it back; lblIcon must not be null.
        oldLabelIcon_ = lblIcon_.getIcon();
    }


    public void setTimeLabel(JLabel lblTime) {
        lblTime_ = lblTime;
    }


    public void setIconTabPane(IIconTabPane iconTabPane, int tabPos) {
        iconTabPane_ = iconTabPane;
        tabPos_ = tabPos;
    }


    //***** Private Interface *****

    private void updateDisplay() {
        if (lblIcon_ != null)
            lblIcon_.setIcon(icons_[iconIdx_]);
        if (isTabValid())
            iconTabPane_.setIconAt(tabPos_, icons_[iconIdx_]);
        if (lblTime_ != null) {
            long currentTime = System.currentTimeMillis();
            // Elapsed milliseconds are wrapped in a Date, and the shown text depends on
            // QuickTimeFormat.formatterMinutes__.
            String elapsedStr = QuickTimeFormat.formatterMinutes__.format(new Date(currentTime - startTime_));
            lblTime_.setText(elapsedStr);
        }
        // Wraps the frame index, so with n frames it runs 0 to n-1 and back to 0.
        iconIdx_++;
        if (iconIdx_ >= icons_.length)
            iconIdx_ = 0;
    }


    private boolean isTabValid() {
        boolean valid = ((iconTabPane_ != null) && (tabPos_ >= 0));
        return valid;
    }
}
