/*
 * Shows a list whose model items are themselves JCheckBox objects, drawn directly as the cells and
 * ticked or unticked by a mouse press or the space key. The renderer restyles each stored checkbox
 * with the list's colours, font and enabled state and returns it, so flipping an item's selected
 * state and repainting is all that changes what is shown. The checked state therefore lives in the
 * model items, apart from the list's own selection, and single selection keeps the space key
 * acting on one row.
 */
package com.seltatro.coregui.list;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public class CheckList extends JList
{
	/**
	 * Shared by every CheckList; a cell that is not selected gets this one-pixel empty border in
	 * place of the highlight border a selected cell shows.
	 */
	protected static Border noFocusBorder =
			new EmptyBorder(1, 1, 1, 1);

	public CheckList()
	{
		setCellRenderer(new CheckBoxCellRenderer());
		addListeners();
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	}

	private void addListeners()
	{
		addMouseListener(new MouseAdapter()
		{
			@Override
			public void mousePressed(MouseEvent e)
			{
				int index = locationToIndex(e.getPoint());
				// locationToIndex gives the nearest row, so a press on empty space below the last row
				// falls outside that row's bounds and toggles nothing; otherwise the pressed row toggles.
				if(index != -1 && getCellBounds(index, index).contains(e.getPoint()))
				{
					// Any model element that is not a JCheckBox makes this cast throw
					// ClassCastException.
					JCheckBox cb = (JCheckBox) getModel().getElementAt(index);
					cb.setSelected(!cb.isSelected());
					repaint();
				}
			}
		});

		addKeyListener(new KeyAdapter()
		{
			@Override
			public void keyPressed(KeyEvent e)
			{
				if(e.getKeyCode() == KeyEvent.VK_SPACE)
				{
					// Toggles the selected row, not the row under the mouse; with nothing selected
					// the key does nothing.
					int index = getSelectedIndex();
					if(index != -1)
					{
						JCheckBox cb = (JCheckBox) getModel().
								getElementAt(index);
						cb.setSelected(!cb.isSelected());
						repaint();
					}
				}
			}
		});
	}

	protected class CheckBoxCellRenderer
			implements ListCellRenderer
	{
		@Override
		public Component getListCellRendererComponent(JList list,
													  Object value, int index, boolean isSelected, boolean cellHasFocus)
		{
			// The value is the model's own checkbox, reused as the cell component, so the tick
			// drawn is the state stored in the item.
			JCheckBox checkbox = (JCheckBox) value;
			checkbox.setBackground(isSelected ? getSelectionBackground()
					: getBackground());
			checkbox.setForeground(isSelected ? getSelectionForeground()
					: getForeground());
			checkbox.setEnabled(isEnabled());
			checkbox.setFont(getFont());
			checkbox.setFocusPainted(false);
			checkbox.setBorderPainted(true);
			checkbox.setBorder(isSelected ?
					UIManager.getBorder(
							"List.focusCellHighlightBorder") : noFocusBorder);
			return checkbox;
		}
	}
}
