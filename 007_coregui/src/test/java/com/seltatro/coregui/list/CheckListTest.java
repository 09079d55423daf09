/*
 * Checks that a mouse press below the last row of a CheckList toggles no box, while a press inside
 * the last row toggles that box alone. press builds a left-button MOUSE_PRESSED event at the given
 * point and hands it straight to each of the list's mouse listeners, with no window or event queue
 * involved.
 */
package com.seltatro.coregui.list;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JCheckBox;

import org.junit.jupiter.api.Test;

import static org.hamcrest.CoreMatchers.is;
import static org.hamcrest.MatcherAssert.assertThat;

/**
 * Toggling the boxes of a check list with the mouse.
 */
public class CheckListTest {
    private static void press(CheckList list, int x, int y) {
        MouseEvent e = new MouseEvent(list, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false, MouseEvent.BUTTON1);
        for (MouseListener l : list.getMouseListeners()) {
            l.mousePressed(e);
        }
    }

    @Test
    public void pressBelowTheLastRowTogglesNothing() {
        JCheckBox first = new JCheckBox("Id: PK, Integer");
        JCheckBox last = new JCheckBox("UpdateTime: TimeStamp");
        CheckList list = new CheckList();
        list.setListData(new JCheckBox[]{first, last});
        list.setSize(300, 200);
        // 30 pixels past the bottom edge of row 1, the last row.
        int below = list.getCellBounds(1, 1).y + list.getCellBounds(1, 1).height + 30;
        press(list, 10, below);
        assertThat(last.isSelected(), is(false));
        // 2 pixels into row 1, so the press lands on the last box.
        press(list, 10, list.getCellBounds(1, 1).y + 2);
        assertThat(last.isSelected(), is(true));
        // The press toggled only its own row.
        assertThat(first.isSelected(), is(false));
    }
}
