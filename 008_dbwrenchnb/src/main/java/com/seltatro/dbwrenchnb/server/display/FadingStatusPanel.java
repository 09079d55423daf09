package com.seltatro.dbwrenchnb.server.display;

import com.seltatro.coregui.display.Animator;
import com.seltatro.coregui.display.status.IStatusDisplayer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * Status line of a server window: spins while work runs, and a message left standing fades out a
 * few seconds after the work stops.
 */
public class FadingStatusPanel extends JPanel implements IStatusDisplayer, ActionListener {
    /**
     * A message stays fully visible for 4000 ms, then fades 25 alpha every 100 ms. That is 255,
     * 230, ... 5, then 0: 11 steps, about 1.1 s.
     */
    private static final int FADE_DELAY = 4000;
    private static final int FADE_STEP_DELAY = 100;
    private static final int ALPHA_STEP = 25;

    private JLabel lblStatus_ = new JLabel(" ");
    private Animator animator_ = new Animator();
    /**
     * A Swing timer fires on the event thread, so each fade step can change the label directly.
     */
    private Timer fadeTimer_ = new Timer(FADE_STEP_DELAY, this);
    private boolean animating_ = false;
    private int alpha_ = 255;

    /**
     * @param leftInset pixels before the message, so it lines up with the fields above it.
     */
    public FadingStatusPanel(int leftInset) {
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(2, leftInset, 2, 2));
        add(lblStatus_, BorderLayout.CENTER);
        animator_.setIconLabel(lblStatus_);
        // restart() waits this initial delay before the first fade step, so every restart gives
        // the full 4 s of visibility.
        fadeTimer_.setInitialDelay(FADE_DELAY);
    }

    public void startAnimation() {
        animating_ = true;
        // The fade is stopped and alpha reset so the spinner and any message stay opaque while
        // work runs.
        fadeTimer_.stop();
        setAlpha(255);
        animator_.start();
    }

    public void stopAnimation() {
        animating_ = false;
        animator_.stop();
        // Starts the countdown to fading whatever text is left when the work ends.
        fadeTimer_.restart();
    }

    public void setStatusMsg(String msg) {
        lblStatus_.setText(msg);
        setAlpha(255);
        // While animating, the message does not fade; stopAnimation starts the fade later.
        if (!animating_) {
            fadeTimer_.restart();
        }
    }

    // one fade step of the fade timer
    public void actionPerformed(ActionEvent e) {
        // Clamped at 0 because 255 is not a multiple of 25; a Color alpha below 0 throws.
        setAlpha(Math.max(0, alpha_ - ALPHA_STEP));
        if (alpha_ == 0) {
            fadeTimer_.stop();
        }
    }

    private void setAlpha(int alpha) {
        alpha_ = alpha;
        // The colour comes from the panel, not the label. The label's colour already carries the
        // current alpha, so reading it would fade from a faded base.
        Color color = getForeground();
        lblStatus_.setForeground(new Color(color.getRed(), color.getGreen(), color.getBlue(), alpha_));
    }
}
