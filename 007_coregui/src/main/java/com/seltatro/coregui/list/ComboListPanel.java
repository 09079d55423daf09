/*
 * Lays out a labelled combo above a labelled scrolling list, with the two labels and the combo
 * stacked in a three-row header. Both components are backed by default models held in fields, so
 * setComboItems and setListItems replace contents by clearing and refilling those models. Callers
 * attach an ActionListener to the combo to react to a choice, typically by calling setListItems,
 * and forceListReload runs that listener again for the current choice. Fixed component names are
 * set last so each part can be looked up by name.
 */
package com.seltatro.coregui.list;

import com.seltatro.coregui.display.SwingThemeCtrl;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * This class provides a generic solution for when you just want to have
 * a labelled combo with a labelled list underneath. A listener can be added
 * to the combo, e.g. to fill the list with entries belonging to the
 * selected combo item.
 */
public final class ComboListPanel extends JPanel
{
  private JLabel comboLabel_ = new JLabel();
  private JLabel listLabel_ = new JLabel();
  
  private DefaultListModel listModel_ = new DefaultListModel();
  private DefaultComboBoxModel comboModel_ = new DefaultComboBoxModel();

  private JComboBox combo_ = new JComboBox();
  private JList list_ = new JList();
  
  private SwingThemeCtrl ctrl_;

  public ComboListPanel(String comboLabel, String listLabel, List comboItems)
  {
    comboLabel_.setText(comboLabel);
    listLabel_.setText(listLabel);
    // Not editable, so a choice can only be one of the supplied items.
    combo_.setEditable(false);
    
    ctrl_ = SwingThemeCtrl.getDefaultCtrlInstance();
    
    initComponents();
    setModels();
    setComboItems(comboItems);
    addComponents();
    setCosmetics();
    setNames();
  }
  
  private void setModels()
  {
    list_.setModel(listModel_);
    combo_.setModel(comboModel_);
  }

  public void setComboListener(final ActionListener actionListener)
  {
    combo_.addActionListener(actionListener);
  }

  public void forceListReload()
  {
    // Selecting the current index again still fires the combo's action event, so the listener
    // reruns for the same choice; with nothing selected the index passed is -1.
    combo_.setSelectedIndex(combo_.getSelectedIndex());
  }

  public void lockComboBox()
  {
    // Only the combo is disabled; the list stays usable.
    combo_.setEnabled(false);
  }
  
  private void addComponents()
  {
    // Three rows in one column, each of equal height: combo label, combo, list label.
    JPanel header = new JPanel(new GridLayout(3,1));

    header.add(comboLabel_);
    header.add(combo_);
    header.add(listLabel_);

    // Replaces the null layout that initComponents set, which the constructor runs first.
    setLayout(new BorderLayout());
    
    ctrl_.process(header);

    add(header, BorderLayout.NORTH);
    add(new JScrollPane(list_), BorderLayout.CENTER);
  }
  
  private void setCosmetics()
  {
    ctrl_.process(this);
    
    ctrl_.process(comboLabel_);
    ctrl_.process(listLabel_);
    ctrl_.process(combo_);
    ctrl_.process(list_);
  }
  
  private void setNames()
  {
    combo_.setName("combo");
    list_.setName("list");

    listLabel_.setName("lblList");
    comboLabel_.setName("lblCombo");
  }

  public void setComboItems(List items)
  {
    comboModel_.removeAllElements();

    if(items != null)
    {
      // Sorts the caller's list in place, so its order changes too; elements must be Strings or
      // ClassCastException follows, and an unmodifiable list throws after the model has already
      // been cleared, leaving the combo empty.
      Collections.sort(items, String.CASE_INSENSITIVE_ORDER);

      for(Iterator iter = items.iterator(); iter.hasNext();)
      {
        comboModel_.addElement(iter.next());
      }
    }
  }
  
  public void setListItems(List items)
  {
    // Unlike the combo, list items keep the order given, and a null list just leaves the list
    // empty.
    listModel_.removeAllElements();

    if(items != null)
    {
      for(Iterator iter = items.iterator(); iter.hasNext();)
      {
        listModel_.addElement(iter.next());
      }
    }
  }
  
  public JComboBox getCombo()
  {
    return combo_;
  }
  
  public JList getList()
  {
    return list_;
  }

  private void initComponents()
  {
     setLayout(null);
  }
}
