/*
 * Builds a two-column grid of labels and linked combo boxes, one pair per name the controller
 * supplies, in the controller's order. Only the first combo is filled at construction. Choosing an
 * item in any combo asks the controller for the items of the combo directly after it and empties
 * all combos further down, so choices cascade through the chain one step at a time. The controller
 * is always queried with this panel as the display, and the combos collection is shared by that
 * listener and the lookups by name.
 */
package com.seltatro.coregui.list;

import com.seltatro.coreclasses.interfaces.IOrderedMap;
import com.seltatro.coreclasses.interfaces.ISortable;
import com.seltatro.coreclasses.interfaces.implementation.BasicOrderedMap;
import com.seltatro.coreclasses.list.abstraction.IComboArrayCtrl;
import com.seltatro.coreclasses.list.abstraction.IComboArrayDisplay;
import com.seltatro.coregui.display.SwingThemeCtrl;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * An array of linked combo boxes.
 */
public final class ComboArrayPanel extends JPanel implements IComboArrayDisplay
{
  private IOrderedMap combos_ = new BasicOrderedMap();
  private IComboArrayCtrl ctrl_;
  private SwingThemeCtrl themeCtrl_;
  
  public ComboArrayPanel(IComboArrayCtrl ctrl) 
  {
    ctrl_ = ctrl;

    themeCtrl_ = SwingThemeCtrl.getDefaultCtrlInstance();

    buildPanel();
  }
  
  private void buildPanel()
  {
    // combos_ is still empty here, so this is GridLayout(0, 2): rows grow as needed while the
    // columns stay at two, a label then its combo.
    setLayout(new GridLayout(combos_.size(), 2));

    layoutCombos();

    setCosmetics();
  }

  private void setCosmetics()
  {
    themeCtrl_.process(this);
  }
 
  private void layoutCombos()
  {
    SortableCombo combo;
    JLabel label;
    String text;

    // Position in the chain, passed to each combo's constructor and used as the suffix of its
    // label name, e.g. Label0, Label1.
    int currComboPos = 0;

    ctrl_.getPreSelectedItems();
    
    //first, instantiate all the combos and their labels
    Iterator iter = ctrl_.getComboNames().values().iterator();
    
    while(iter.hasNext())
    {
      ISortable name = (ISortable) iter.next();
      text = name.getName();

      if(currComboPos == 0)
      {
        //the first one is the only one that we'll fully populate with items

        combo = new SortableCombo(text, currComboPos, ctrl_.getComboItems(text, this).toArray());
      }
      else
      {
        combo = new SortableCombo(text, currComboPos);
      }

      combos_.add(combo);

      label = new JLabel(text + ":");
      label.setName("Label" + Integer.toString(currComboPos));
      themeCtrl_.process(label);
      themeCtrl_.process(combo);
      
      addComboListener(combo);
   
      add(label);
      add(combo);

      currComboPos++;
    }
  }
  
  public void addComboListener(final JComboBox combo)
  {
    combo.addActionListener(
      new ActionListener()
      {
        public void actionPerformed(ActionEvent ae)
        {
          // Example with combos ordered 0 to 3: a change in combo 1 reloads combo 2 from the
          // controller and clears combo 3, while combos 0 and 1 keep their contents.
          int index = ((SortableCombo) ae.getSource()).getSortOrder();

          Iterator iter = combos_.values().iterator();

          while(iter.hasNext())
          {
            SortableCombo currCombo = (SortableCombo) iter.next();

            if(currCombo.getSortOrder() == index + 1)
            {
              List items = ctrl_.getComboItems(currCombo.getName(), ComboArrayPanel.this);
              // A fresh model replaces the old contents entirely instead of adding to them.
              currCombo.setModel(new DefaultComboBoxModel(items.toArray()));
            }
            else if(currCombo.getSortOrder() >= index + 2)
            {
              // Clearing these keeps them from showing choices that depended on an earlier
              // selection further up the chain.
              currCombo.removeAllItems();
            }
          }
        }
      }
    );
  }

  public Object getSelectedItem(String name)
  {
   // A name with no matching combo ends in an exception here rather than a null result, since the
   // lookup is cast and used directly.
   return ((JComboBox) combos_.get(name)).getSelectedItem();
  }

  public void setSelectedItem(String name, Object object)
  {
   ((JComboBox) combos_.get(name)).setSelectedItem(object);
  }
}
