package com.seltatro.coregui.display;

import com.seltatro.coreclasses.dataEntry.ISized;
import com.seltatro.coreclasses.interfaces.ITitled;
import com.seltatro.coregui.Icons;
import com.seltatro.coregui.helper.GuiHelper;
import com.seltatro.util.LogUtil;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**panel to set the look and feel
 */
public class LafPanel
    extends JPanel
    implements ITitled, ISized{


    //DATA MEMBERS_________________
    private JLabel lblAvailableLafs_ = new JLabel("Available Look and Feels:");

            /**selects the available LAFs*/
    private JComboBox cboLaf_;

    /**an interface to set the LAF*/
    private ILafSettable lafSettable_;

    /**button to set the LAF*/
    private JButton btnSetLaf_ = new JButton("Set As Look and Feel");

    //CONSTANTS___________________________

    /**the panel title*/
    public static final String TITLE = "Set Look and Feel";

    //CONSTRUCTOR___________________
    public LafPanel( ILafSettable lafSettable){
        this.lafSettable_ = lafSettable;
        setItems();
        layoutPanel();
        addListeners();
    }//end constructor

    //METHODS_______________________
    //KICKOFF SET UP METHODS______________
    /**sets the look and feels available to the GUI*/
    private void setItems(){
        // Only installed look and feels are listed, plus one extra entry added below.
        UIManager.LookAndFeelInfo[] lookAndFeels =
            UIManager.getInstalledLookAndFeels();
        //get all the LAFs
        Vector lafsVec = new Vector();
        for(int i=0; i<lookAndFeels.length; i++){
            String readableName = lookAndFeels[i].getName();
            String className = lookAndFeels[i].getClassName();
            // The class name is stored, not the readable name, because setLaf receives the
            // selected item directly.
            lafsVec.add(className);
            LogUtil.logMsg("lafPanel.readableName: " + readableName);
            LogUtil.logMsg("lafPanel.className: " +   className);
        }//end for()

        //add JGoodies
       String jgoodies = "com.jgoodies.plaf.plastic.PlasticXPLookAndFeel";
        // This entry is always offered even when it is not installed; choosing it then depends on
        // how setLaf handles a missing class.
        lafsVec.add(jgoodies);
        //create the combo box
        cboLaf_ = new JComboBox(lafsVec);
    }//end

    /**sets up the panel's components*/
    private void layoutPanel(){
        this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        this.add(Box.createVerticalStrut(5));
        this.add(getCboPanel()); //@see getCboPanel()
        this.add(Box.createVerticalStrut(5));
        this.add(getButtonPanel()); //@see  private JPanel getButtonPanel()
        this.add(Box.createGlue());
        GuiHelper.addEmptyBorder(this);// @see GuiHelper.addEmptyBorder(..)
    }//end m()

    /**gets the combo box panel.
     *
     */
    private JPanel getCboPanel(){
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();

                JPanel panel = new JPanel();
        panel.setLayout(gridbag);

        GuiHelper.addGridbagPair( lblAvailableLafs_,
                         cboLaf_,
                         c,
                                     panel,
                         0);

        return panel;

    }//end m()

    private JPanel getButtonPanel(){
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        panel.add(Box.createGlue());
        panel.add(btnSetLaf_);
        return panel;
    }//end m()

    private void addListeners(){
        btnSetLaf_.addActionListener( new ActionListener(){
            public void actionPerformed(ActionEvent actionEvent){
                  // The combo holds only strings, so the cast holds while setItems adds only class
                  // names.
                  String laf = (String)cboLaf_.getSelectedItem();
                  lafSettable_.setLaf(laf);
            }
        });
    }//end m()

    //INTERFACE METHODS______________________


    /**@see ITitled
     */
    public String getTitle(){
        return TITLE;
    }//end m()

    /**@see ITitled
     */
    public String getToolTip(){
        return TITLE;
    }//end m()

    /**@see ITitled
     */
    public ImageIcon getIcon(){
        return Icons.NULL_ICON;
    }//end m()

    public Rectangle getPreferredBounds(){
        // Only width and height are used by FrameDisplayCtrl, which adds its fudge factors and
        // cascades the position.
        return new Rectangle(50,50,450,100);
    }//end m()

}//end class
