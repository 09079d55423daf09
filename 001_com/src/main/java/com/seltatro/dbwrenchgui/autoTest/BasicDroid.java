package com.seltatro.dbwrenchgui.autoTest;

import static com.seltatro.dbwrenchgui.autoTest.AutoTestPanel.KEY_STROKE_DELAY;
import static com.seltatro.dbwrenchgui.autoTest.AutoTestPanel.MOUSE_DOWN_DELAY;
import static com.seltatro.dbwrenchgui.autoTest.AutoTestPanel.MOUSE_STEPS;
import static com.seltatro.dbwrenchgui.autoTest.AutoTestPanel.MOUSE_STEP_DELAY;

import com.seltatro.coregui.helper.GuiHelper;

import foxtrot.Job;
import foxtrot.Worker;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.KeyEvent;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import junit.extensions.jfcunit.JFCTestHelper;
import junit.extensions.jfcunit.TestHelper;

/**
 * Base droid that drives the GUI through a java.awt.Robot.
 */

public class BasicDroid implements IDroid {

    private TestHelper jfcHelper_ = new JFCTestHelper();

    private Robot robot_ = null;

    private JComponent mouseBaseComp_ = null;

    public BasicDroid() {
        try {
            // If the robot cannot be created, the failure is only printed and the field stays
            // null, so every later mouse or key call will throw.
            robot_ = new Robot();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setMouseBaseComp(JComponent comp) { mouseBaseComp_ = comp; }
    public JComponent getMouseBaseComp() { return mouseBaseComp_; }

    /** Shorthand. */
    public Component findComponent(Container base, String compNm) {
        return jfcHelper_.findNamedComponent(compNm, base, 0);
    }

    /** Useful when you know you expectation is for only one dialog and want to cut down
     * on list processing.
     */
    public JDialog getShowingDialog(int index) {
       return (JDialog) jfcHelper_.getShowingDialogs().get(index);
    }

    public int getShowingDialogCount() { return jfcHelper_.getShowingDialogs().size(); }

    public void pushButton(AbstractButton btn) {
        try {
            GuiHelper.pushButton(btn);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void clickMouseInvokeLater(final int buttonMask) {
         // Queued on the event thread, so this returns before the click happens; callers wait with
         // a delay afterwards.
         SwingUtilities.invokeLater(new Runnable() {
           public void run() {
               clickMouse(buttonMask);
           }
         } );
    }

    public void pressKeyInvokeLater(final int keyCode, final boolean altCtrl, final boolean ctrl) {
         SwingUtilities.invokeLater(new Runnable() {
           public void run() {
               pressKey(keyCode, altCtrl, ctrl);
           }
         } );
    }

    /**
     The start and end coordinates are in terms of the entire virtual screen in terms of the Robot.
     */
     public void moveMouse(Point ptStrt, Point ptEnd) {
        try {
           // Each position is scaled from the whole distance, so the remainder is spread over the
           // steps and the pointer ends exactly on the end point.
           int xdist = ptEnd.x - ptStrt.x;
           int ydist = ptEnd.y - ptStrt.y;
           // Starts at step 1, so the first move is already one step away from the start point and
           // the last one is the end point.
           for (int i = 1; i <= MOUSE_STEPS; i++) {
              int x = ptStrt.x + i * xdist / MOUSE_STEPS;
              int y = ptStrt.y + i * ydist / MOUSE_STEPS;
              robot_.mouseMove(x, y);
              robot_.delay(MOUSE_STEP_DELAY);
           }
       } catch (Exception e) {
           e.printStackTrace();
       }
     }

    /**
     Moves the mouse from the center of one component to the center of the other.
     */
     public void moveMouse(JComponent start, JComponent end) {
        Point ptStart = start.getLocationOnScreen();
        // Half the width and height are added so the move starts and ends at component centres
        // rather than their upper left corners.
        ptStart.translate(start.getWidth() / 2, start.getHeight() / 2);
        Point ptEnd = end.getLocationOnScreen();
        ptEnd.translate( end.getWidth() / 2,  end.getHeight() / 2);
        moveMouse(ptStart, ptEnd);
     }

    public void clickMouse(int buttonMask) {
        robot_.mousePress(buttonMask);
        // A short hold between press and release so the application sees a distinct click.
        robot_.delay(MOUSE_DOWN_DELAY);
        robot_.mouseRelease(buttonMask);
    }

    /** Translate the string into key presses and submit them to the GUI widget. */
    public void pressKeys(String strKeys) {
        for (int i = 0; i < strKeys.length(); i++) {
           final char ch = strKeys.charAt(i);
           boolean isUpperCase = Character.isUpperCase(ch);
           // Letters are sent by their upper case code, which matches the virtual key code; shift
           // is held only for characters that were upper case. Characters whose upper case form is
           // not a key code are not translated.
           char uc = Character.toUpperCase(ch);
           if (isUpperCase) { robot_.keyPress(KeyEvent.VK_SHIFT); }  //shift key
           robot_.keyPress(uc);
           robot_.delay(KEY_STROKE_DELAY);
           robot_.keyRelease(uc);
           if (isUpperCase) { robot_.keyRelease(KeyEvent.VK_SHIFT); }
        }
    }

    public void pressKey(int keyCode) {
        pressKey(keyCode, false, false);
    }

    public void pressKey(int keyCode, boolean altCtrl, boolean ctrl) {
        if (altCtrl) { robot_.keyPress(KeyEvent.VK_ALT); }
        if (ctrl) { robot_.keyPress(KeyEvent.VK_CONTROL); }
        robot_.keyPress(keyCode);
        robot_.delay(KEY_STROKE_DELAY);
        robot_.keyRelease(keyCode);
        // Modifiers are pressed before the key and released after it, so the key is sent as a
        // combined stroke.
        if (altCtrl) { robot_.keyRelease(KeyEvent.VK_ALT); }
        if (ctrl) { robot_.keyRelease(KeyEvent.VK_CONTROL); }
    }

    public void delayRobot(int interval) {
        robot_.delay(interval);
    }

    public void delayFoxTrot(final int interval) {
        // The sleep runs on a worker thread while the event queue keeps being pumped, so the GUI
        // keeps painting during the wait instead of freezing.
        Worker.post(new Job() {
            public Object run() {
                try {
                    Thread.currentThread().sleep(interval);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
                return null;
            }
        });
   }
}
