/*
 * A static toolbox of Swing helpers covering GridBag rows, borders, dialog placement and closing,
 * table column lookup, sizing and selection, table and list models, text documents, cursors,
 * colours, stock buttons and look-and-feel setup. No instances are made; callers pass in the
 * components they own, and every method works on them and returns at once, except the two delay
 * helpers. Shared static state is small: a hidden panel used only to obtain font metrics, the last
 * metrics it produced, one blank table model, and two hand cursors created on first use. Some
 * helpers build on each other. Column width optimisation measures text through the shared panel.
 * Row removal shows a confirmation prompt before it gathers values. Attribute styling first reads
 * the document's whole text.
 */
package com.seltatro.coregui.helper;

import com.seltatro.coreclasses.display.Colors;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.obdadex.system.JvmUtil;
import com.seltatro.coregui.Icons;
import com.seltatro.coregui.command.Command;
import com.seltatro.coregui.dialog.CancelAction;
import com.seltatro.coregui.dialog.ParentFrameSvr;
import com.seltatro.coregui.listener.BasicFocusListener;
import com.seltatro.coregui.table.TableModelBasic;
import com.seltatro.util.LogUtil;
import com.seltatro.util.ResMgr;
import com.jgoodies.looks.plastic.PlasticXPLookAndFeel;
import com.jgoodies.looks.plastic.theme.ExperienceBlue;

import foxtrot.Job;
import foxtrot.Worker;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * Some common gui related methods.  
 */
public final class GuiHelper {
  /**
   * Never placed in a window; it exists only so getSwingStringLength, getSwingStringHeight and
   * getFontMetrics can ask a component for font metrics.
   */
  private static final javax.swing.JPanel panel__ = new javax.swing.JPanel();
  /**
   * Holds the metrics from the latest string measurement and is overwritten by each call to
   * getSwingStringLength or getSwingStringHeight.
   */
  private static FontMetrics fontMetrics__;

  public static final String BTN_CLOSE_NM = "btnClose";
  public static final int EMPTY_BORDER_THICK = 5;    
  /**
   * Adds 20% to the font size for line spacing; getVertFontStep scales by the whole rate, and
   * getVertTextMargin uses only the 0.20 excess.
   */
  public static final double TEXT_LINE_VERT_MARGIN_RATE = 1.20;
  public static final int INSET_DEFAULT = 2;
  public static final int TABLE_COLUMN_PAD =  25; //pixel extra width to table columns
  /**
   * Passed as the action command of the synthetic event that pushButton sends, so a listener can
   * tell a programmatic press from a user click.
   */
  public static final String EVENT_SOURCE = "From GuiHelper";

  /**
   * One shared border instance with five pixels on each side; getEmptyBorder hands out this same
   * object rather than a new one each time.
   */
  private static final Border emptyBorder__ = BorderFactory.createEmptyBorder(EMPTY_BORDER_THICK, 
                                                                              EMPTY_BORDER_THICK, 
                                                                              EMPTY_BORDER_THICK, 
                                                                              EMPTY_BORDER_THICK);
  
  private static final Border smallBorder__ = BorderFactory.createEmptyBorder(INSET_DEFAULT,
                                                                              INSET_DEFAULT,
                                                                              INSET_DEFAULT,
                                                                              INSET_DEFAULT);

  /**
   * The text that getTableModel treats as a null cell, just like a real null reference.
   */
  private static final String NULL_STR_UC = StrHelper.NULL_STR_UC;
  /**
   * Has one column headed by a single space and no rows, and the same instance is returned on
   * every getBlankTableModel call, so rows or columns added by one caller are seen by all.
   */
  private static DefaultTableModel blankTableModel__
    = new DefaultTableModel(new String[]{" "}, 0);
  
  public static final Cursor BUSY_CURSOR = new Cursor(Cursor.WAIT_CURSOR);
  public static final Cursor DEFAULT_CURSOR = new Cursor(Cursor.DEFAULT_CURSOR);
  public static final Cursor CURSOR_MOVE = new Cursor(Cursor.MOVE_CURSOR);
  public static final Cursor CURSOR_NW_RESIZE = new Cursor(Cursor.NW_RESIZE_CURSOR); 
  public static final Cursor CURSOR_N_RESIZE = new Cursor(Cursor.N_RESIZE_CURSOR); 
  public static final Cursor CURSOR_NE_RESIZE = new Cursor(Cursor.NE_RESIZE_CURSOR);
  public static final Cursor CURSOR_E_RESIZE = new Cursor(Cursor.E_RESIZE_CURSOR);
  public static final Cursor CURSOR_SE_RESIZE = new Cursor(Cursor.SE_RESIZE_CURSOR);
  public static final Cursor CURSOR_S_RESIZE = new Cursor(Cursor.S_RESIZE_CURSOR);
  public static final Cursor CURSOR_SW_RESIZE = new Cursor(Cursor.SW_RESIZE_CURSOR);
  public static final Cursor CURSOR_W_RESIZE = new Cursor(Cursor.W_RESIZE_CURSOR);
  
  /**
   * Created lazily by setClosedHandCursor and setOpenHandCursor and then reused; both are public
   * and writable, so a value assigned from outside replaces the lazy one.
   */
  public static Cursor closeHandCursor__ = null; 
  public static Cursor openHandCursor__ = null; 
  
  /**
   * Overwrites position, span, weights and insets on the caller's constraints object but leaves
   * fill and anchor untouched, so callers set those after this call. GridBagLayout copies the
   * constraints when a component is added, so one object can be reused for every cell.
   */
  public static void buildGridBagConstraints(GridBagConstraints constraint_, int col, int row,
                                      int width, int height, double weightx, double weighty)
   {
   constraint_.gridx = col;
   constraint_.gridy = row;
   constraint_.gridwidth = width;
   constraint_.gridheight = height;
   constraint_.weightx = weightx;
   constraint_.weighty = weighty;
   // Builds a fresh Insets on each call, so later edits to one component's insets cannot change
   // another's.
   constraint_.insets = new java.awt.Insets(INSET_DEFAULT,INSET_DEFAULT,INSET_DEFAULT,INSET_DEFAULT);
   }
   
  /**
   * Puts a label in column 0 and its field in column 1 of the given row. Weights of 10 and 90
   * share any spare width 1:9, and the field fills its cell horizontally while the label keeps its
   * preferred size.
   */
  public static void addGridbagPair(javax.swing.JComponent label_, 
                                    javax.swing.JComponent field_,
                                    GridBagConstraints constraints_, 
                                    javax.swing.JPanel panel_, 
                                    int row_)
   {
   int label_anchor = GridBagConstraints.WEST;
   // A scroll pane is usually several lines tall, so its label is pinned to the top-left and lines
   // up with the first line instead of sitting halfway down.
   if (field_ instanceof javax.swing.JScrollPane)
     {
     label_anchor = GridBagConstraints.NORTHWEST;
     }
   buildGridBagConstraints(constraints_, 0, row_, 1, 1, 10.0, 0.0);
   constraints_.fill = GridBagConstraints.NONE;
   constraints_.anchor = label_anchor;
   panel_.add(label_, constraints_);
   buildGridBagConstraints(constraints_, 1, row_, 1, 1, 90.0, 0.0);
   constraints_.fill = GridBagConstraints.HORIZONTAL;
   constraints_.anchor = GridBagConstraints.WEST;
   panel_.add(field_, constraints_);
   }

  /**
   * Same placement as addGridbagPair, except the field keeps its preferred width (fill NONE) and
   * the label is always anchored west, even beside a scroll pane.
   */
  public static void addGridbagPairFixed(javax.swing.JComponent label_, 
                                    javax.swing.JComponent field_,
                                    GridBagConstraints constraints_, 
                                    javax.swing.JPanel panel_, 
                                    int row_)
   {
   buildGridBagConstraints(constraints_, 0, row_, 1, 1, 10.0, 0.0);
   constraints_.fill = GridBagConstraints.NONE;
   constraints_.anchor = GridBagConstraints.WEST;
   panel_.add(label_, constraints_);
   buildGridBagConstraints(constraints_, 1, row_, 1, 1, 90.0, 0.0);
   constraints_.fill = GridBagConstraints.NONE;
   constraints_.anchor = GridBagConstraints.WEST;
   panel_.add(field_, constraints_);
   }

  /**
   * Splits the row into three columns weighted 10, 50 and 40. The field stretches within its 50%
   * share, and an empty label in column 2 takes the rest, which leaves a gap on the right.
   */
  public static void addGridbagPairPadded(javax.swing.JComponent label_, 
                                    javax.swing.JComponent field_,
                                    GridBagConstraints constraints_, 
                                    javax.swing.JPanel panel_, 
                                    int row_)
   {
   buildGridBagConstraints(constraints_, 0, row_, 1, 1, 10.0, 0.0);
   constraints_.fill = GridBagConstraints.NONE;
   constraints_.anchor = GridBagConstraints.WEST;
   panel_.add(label_, constraints_);
   buildGridBagConstraints(constraints_, 1, row_, 1, 1, 50.0, 0.0);
   constraints_.fill = GridBagConstraints.HORIZONTAL;
   constraints_.anchor = GridBagConstraints.WEST;
   panel_.add(field_, constraints_);
   // The blank JLabel has no content and serves only to claim the 40% weight, so the field cannot
   // grow across the full width.
   buildGridBagConstraints(constraints_, 2, row_, 1, 1, 40.0, 0.0);
   constraints_.fill = GridBagConstraints.NONE;
   constraints_.anchor = GridBagConstraints.WEST;
   panel_.add(new javax.swing.JLabel(), constraints_);
   }
   
   /**
    * Lays out three components side by side in equal cells, with an empty fourth cell after them.
    */
   public static javax.swing.JPanel getTriItemPanel(javax.swing.JComponent comp1_, 
                                                  javax.swing.JComponent comp2_,
                                                  javax.swing.JComponent comp3_)
    {
    javax.swing.JPanel panel_ = new javax.swing.JPanel();
    // With a non-zero row count GridLayout ignores the column argument and makes as many columns
    // as there are components. The four children therefore get four equal cells with 5-pixel gaps,
    // and the three real components fill three quarters of the width.
    panel_.setLayout(new GridLayout(1,5,5,0));
    panel_.add(comp1_);
    panel_.add(comp2_);
    panel_.add(comp3_);
    panel_.add(new javax.swing.JLabel());
    return panel_;
    }
    
   /**
    * Keeps the label's default font family and size but makes it bold and uses the blue title
    * colour from Colors.
    */
   public static javax.swing.JLabel getTitleLabel(String title_)
    {
    javax.swing.JLabel titleLbl_ 
      = new javax.swing.JLabel(title_);
    String font_nm = titleLbl_.getFont().getName();
    int font_sz = titleLbl_.getFont().getSize();
    titleLbl_.setForeground(Colors.getBlueXpTitle());                   
    titleLbl_.setFont(new Font(font_nm, Font.BOLD, font_sz));
    return titleLbl_;
    }
    
  /** Set the JLabel's font bold. */
   public static void setBoldFont(javax.swing.JLabel label_)
    {
    Font old_font = label_.getFont();
    label_.setFont(new Font(old_font.getFontName(), Font.BOLD, old_font.getSize()));
    }
   
  /** Return the estimated space a text line should take vertically with an
      appropriate margin for a given font size. */
   public static int getVertFontStep(Font font_)
    {
    // Truncates rather than rounds. A 12-point font gives 1.20 * 12 = 14.4, so the result is 14.
    return (int)(TEXT_LINE_VERT_MARGIN_RATE * font_.getSize());    
    }
    
   /**
    * Rounds the 20% excess only. For size 12 that is 12 * 0.2 = 2.4, which rounds to 2; for size
    * 18 it is 3.6, which rounds to 4.
    */
   public static int getVertTextMargin(int font_sz_)
    {
    return (int)Math.round( (font_sz_ * (TEXT_LINE_VERT_MARGIN_RATE - 1.0)) );
    }
   
   public static Border getEmptyBorder()
    {
    return emptyBorder__;
    }
    
   /**
    * The titled border is outermost. Inside it an empty border adds 2 pixels at the top, just
    * under the title, and 5 pixels on the other sides before the content starts.
    */
   public static void setTitledBorderBuffered(javax.swing.JComponent component_, String title_)
    {
    Border buff_border_ = BorderFactory.createEmptyBorder(INSET_DEFAULT,
                                                          EMPTY_BORDER_THICK,
                                                          EMPTY_BORDER_THICK,
                                                          EMPTY_BORDER_THICK);
                                                          
    TitledBorder titled_border_ = BorderFactory.createTitledBorder(title_);
                                                            
    CompoundBorder compound_border_ 
      = BorderFactory.createCompoundBorder(titled_border_,
                                           buff_border_);
   component_.setBorder(compound_border_);
   }
   
  /** Position the (splash) window passed in the middle of the screen. */
  public static void centerWindow(javax.swing.JWindow window_, Dimension dialogSize_)
   {
   Toolkit tk_ = window_.getToolkit();
   Dimension screenSize_ = tk_.getScreenSize();
   double scr_wid_ = screenSize_.getWidth();
   double scr_hit_ = screenSize_.getHeight();
   // Subtracts half the window size from the screen midpoint. On a 1920x1080 screen a 400x300
   // window lands at (760, 390). The window's own bounds are ignored; only dialogSize_ counts.
   window_.setLocation((int)((scr_wid_ / 2.0) - (dialogSize_.getWidth() / 2.0)),
                   (int)((scr_hit_ / 2.0) - (dialogSize_.getHeight() / 2.0)));
   }
   
   /**
    * Defers the reset to scroll position 0 until the event queue reaches it, which lets content
    * added just before this call be laid out first.
    */
   public static void scrollUpInvokeLater(final javax.swing.JScrollPane scroll_)
    {
    Runnable base_runner_ = new Runnable() 
      {
      public void run()
        {
        scroll_.getVerticalScrollBar().setValue(0);
        }
      };
    LogUtil.logMsg("GuiHelper.later.about to invokelater()");
    // invokeLater returns at once, so the second log line is written before the scroll actually
    // happens.
    SwingUtilities.invokeLater(base_runner_);
    LogUtil.logMsg("GuiHelper.later.back from invokelater()");
    }
    
   /**
    * Centres the dialog over the application's parent frame and falls back to the whole screen
    * when ParentFrameSvr has no frame. Only the width and height of bounds are used; its x and y
    * are ignored.
    */
   public static void locateDialog(JDialog dlgWindow, Rectangle bounds)
    {
    java.awt.Frame parent_frame_ = ParentFrameSvr.instance().getParentFrame();
    Rectangle2D parentRect = null;
    if (parent_frame_ != null)  
      {
      parentRect = parent_frame_.getBounds();
      }
    else
      {
      Toolkit tk_ = dlgWindow.getToolkit();
      Dimension screenSize_ = tk_.getScreenSize();
      double scr_wid_ = screenSize_.getWidth();
      double scr_hit_ = screenSize_.getHeight();
      parentRect = new Rectangle2D.Double(0, 0, scr_wid_, scr_hit_);
      }  
    
    // Parent at (100, 50) with size 800x600 and a 400x300 dialog gives (100 + 400 - 200, 50 + 300
    // - 150) = (300, 200). On a multi-monitor setup the parent's own x and y keep the dialog on
    // the parent's screen.
    dlgWindow.setLocation((int)(parentRect.getX() + (parentRect.getWidth() / 2.0) - bounds.getWidth() / 2.0), 
                          (int)(parentRect.getY() + (parentRect.getHeight() / 2.0) - bounds.getHeight() / 2.0));
    // The size is applied after the location, and both come from the same bounds, so the centring
    // arithmetic matches the final dialog size.
    dlgWindow.setSize(bounds.getSize());  
    }
     
  /** Delay for milliSec_ milliseconds prior to proceeding.
      <strong>NOTE:</strong> Introduces delay to our swing thread!! Really
      bad for performance-sensitive threads, ie when swing thread 
      is used. */
  public static void delayRobot(int milliSec_)
   {
   try
     {
     // Robot.delay blocks whichever thread calls it. Creating a Robot can fail in a headless
     // environment, and delay rejects values outside 0 to 60000 ms. Both failures land in the
     // catch and are only logged, so the method then returns without waiting.
     java.awt.Robot swing_robot_ = new java.awt.Robot();
     swing_robot_.delay(milliSec_);
     }
   catch (Exception a)
     {
     LogUtil.logErr("GuiHelper.delayRobot.err: " + a.getMessage());
     }
   }
   
  /** Delay for milliSec_ milliseconds prior to proceeding. */ 
  public static void delayFoxTrot(final int milliSec_)
   {
   // Foxtrot's Worker.post runs the job on a worker thread while the calling event-dispatch thread
   // keeps pumping events. The caller waits for the sleep to end, but the GUI still repaints and
   // responds meanwhile.
   Job job_ = new Job()
    {
    public Object run() 
      {
      try 
        {
        Thread.currentThread();
        Thread.sleep(milliSec_);
        } 
      catch (Exception a) 
        {        
        LogUtil.printStackTrace(a);
        }
      return null;
      }
    };
    // The job's return value is null and is discarded. An interrupted sleep is logged and simply
    // ends the wait early.
    Worker.post(job_);
   }
   
   public static void setIcon(javax.swing.JDialog dialog_, javax.swing.ImageIcon icon_)
    {
    // The icon is set on the frame that owns the dialog, not on the dialog itself, so every window
    // sharing that frame shows the same icon.
    Frame frame_ = javax.swing.JOptionPane.getFrameForComponent(dialog_);
    if (icon_ != null)
      {
      if (frame_ != null)
        {
        frame_.setIconImage(icon_.getImage());
        }
      }
     else
      {
      // A null icon goes to StrHelper.throwProgExcept instead of being ignored. A null frame is
      // skipped quietly, but a null icon is not.
      StrHelper.throwProgExcept("icon can not be null.");
      }
    }
    
  /** Standard junk to exert an icon on the left side of an on-screen form. */
  public static javax.swing.JPanel getIconSidePanel(javax.swing.Icon icon_)
    {
    javax.swing.JPanel icon_panel_ = new javax.swing.JPanel();
    icon_panel_.setLayout(new BoxLayout(icon_panel_, BoxLayout.PAGE_AXIS));
    icon_panel_.add(Box.createVerticalStrut(10));

    javax.swing.JLabel icon_label_ = new javax.swing.JLabel(icon_);
    icon_panel_.add(icon_label_);

    int BIG_BORDER = 4;
    // 4 pixels top and bottom, none on the left and 12 on the right, so the icon sits flush left
    // with clear space before the form content. The 10-pixel strut above pushes the icon further
    // down.
    icon_panel_.setBorder(BorderFactory.createEmptyBorder(BIG_BORDER, 0, 
                                                          BIG_BORDER, 3 * BIG_BORDER));
    return icon_panel_;
    }
     
  /** Make the textfield select all text once focus is gained, so they can
      just type over it if they wish. */  
  public static void addFocusListener(javax.swing.JTextField field_)
    {
    BasicFocusListener listener_ 
      = new BasicFocusListener(field_);
    field_.addFocusListener(listener_);
    }

   public static JInternalFrame getFrame(javax.swing.JDesktopPane desk_pane_, String title_)
    {
    javax.swing.JInternalFrame mat_frame_ = null;
    javax.swing.JInternalFrame[] frames_ = desk_pane_.getAllFrames();
    for (int i = 0; i < frames_.length; i++)
      {
      javax.swing.JInternalFrame frame_ = frames_[i];
      // Does not stop at the first hit, so when several internal frames share the title, the last
      // one in getAllFrames order is returned. The result is null when none match.
      if (title_.equals(frame_.getTitle()))
        {
        mat_frame_ = frame_;
        }
      }
    return mat_frame_;
    }
    
   public static javax.swing.JDialog createDialog(String title_, 
                                                  boolean modal_, 
                                                  javax.swing.JPanel panel_)
    {
    // The dialog is owned by the application's parent frame, so it stays above that frame and is
    // centred relative to it by locateDialog.
    javax.swing.JDialog dialog_ = new JDialog(ParentFrameSvr.instance().getParentFrame());
	  dialog_.setModal(modal_);
	  dialog_.setTitle(title_); 
	  dialog_.getContentPane().add(panel_);
	  return dialog_;
	  }

  public static void addContainerCancelAction(RootPaneContainer container_)
   {
   if (container_ != null)
     {
     javax.swing.KeyStroke stroke_ = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
     // WHEN_IN_FOCUSED_WINDOW makes Escape fire whichever child has focus. The key name "ESCAPE"
     // is the same one addCancelStroke uses, so calling either replaces the other's binding.
     container_.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(stroke_, "ESCAPE");
     container_.getRootPane().getActionMap().put("ESCAPE", new CancelAction(container_)); 
     } 
   else
     {
     System.out.println("GuiHelper.addContainerCancelAction: container is NULL");
     }  
   }
    
  /** Hide the dialog and free as many resources as possible. */
  public static void closeDlg(javax.swing.JDialog dlg_)
    {
    JvmUtil.isJava17(JvmUtil.getVersionStr());
    // Hiding before dispose removes the dialog from the screen at once. After dispose the native
    // resources are released, and the dialog can still be shown again later, which rebuilds them.
    dlg_.setVisible(false); //never hurts to hide as well
    dlg_.dispose();
    dlg_ = null;
    }
 
  public static void closeParent(javax.swing.RootPaneContainer dlg_)
    {
    if (dlg_ instanceof JDialog)
      {
      JDialog parent_dlg_ = (JDialog)dlg_;
      closeDlg(parent_dlg_);
      }
    if (dlg_ instanceof JInternalFrame)
      {
      try
    	{
    	JInternalFrame parent_frame_ = (JInternalFrame)dlg_;
        // A registered listener may veto the close. The exception is then caught and printed, and
        // the frame stays open. Containers that are neither a JDialog nor a JInternalFrame are
        // left as they are.
        parent_frame_.setClosed(true);
    	}
      catch (Exception _vetoException)
        {
        System.out.println("GuiHelper.closeParent err: " + _vetoException.getMessage());
        }  
      }
    }
    
   public static String getClipboardContents()
    {
    String result = "";
    Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
    // Returns an empty string when the clipboard is empty, holds no plain-text flavor, or the
    // transfer fails. Callers therefore cannot tell "no text" from an empty text.
    Transferable contents = clipboard.getContents(null);
    boolean hasTransferableText = (contents != null) && contents.isDataFlavorSupported(DataFlavor.stringFlavor);
    if ( hasTransferableText )
      {
      try
        {
        result = (String)contents.getTransferData(DataFlavor.stringFlavor);
        }
      catch (UnsupportedFlavorException ex)
        {
        System.out.println(ex);
        }
      catch (IOException ex)
        {
        System.out.println(ex);
        }
    }
    return result;
    }
   
   public static void addBodyPanelBorder(javax.swing.JPanel panel_)
	{
// apply standard margin top/bottom and left/right
	panel_.setBorder(BorderFactory.createEmptyBorder(10, 20, 10, 20));
	}

   /** Half the standard body margin, for panels that are short of space. */
   public static void addReducedBodyPanelBorder(javax.swing.JPanel panel_)
	{
	panel_.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
	}

  public static void addEmptyBorder(javax.swing.JPanel panel_)
    {
    // Builds a new 5-pixel border on each call, which equals the shared emptyBorder__ in size but
    // is a separate object.
    int SIZE = 5;
    panel_.setBorder(BorderFactory.createEmptyBorder(SIZE, SIZE, SIZE, SIZE));
    }

  public static void addSmallBorder(javax.swing.JPanel panel_)
    {
    panel_.setBorder(smallBorder__);
    }
    
    public static void addMedBorder(javax.swing.JPanel panel_)
    {
    int SIZE = 10;
    panel_.setBorder(BorderFactory.createEmptyBorder(SIZE, SIZE, SIZE, SIZE));
    }
   
 /** Margins on jPanel top and bottom only. */
  public static void addTopBottomBorder(javax.swing.JPanel panel_)
    {
    int SIZE = 5;
    panel_.setBorder(BorderFactory.createEmptyBorder(SIZE, 0, SIZE, 0));
    }
  
   /** CompoundBorder using a titled border and an empty border. */   
  public static void addTitledEmptyBorder(javax.swing.JPanel panel_, String title_)
    {
    int SIZE = 5;
    javax.swing.border.Border mat_border_ =
    BorderFactory.createEmptyBorder(0, SIZE, SIZE, SIZE);
    javax.swing.border.TitledBorder mat_title_ =
    BorderFactory.createTitledBorder(title_);
    
    // The inner empty border leaves the top edge at 0, because the title already provides space
    // there, and pads the other three sides by 5 pixels.
    panel_.setBorder(new CompoundBorder(mat_title_, mat_border_));
    }

  /** Return the table column index, or -1 if not found.  */
   public static int getColumnIndex(JTable table_, String column_nm_)
    {
    int result = -1;
    try
      {
      TableColumnModel column_model_ = table_.getColumnModel();
      // TableColumnModel.getColumnIndex matches the column identifier with equals rather than the
      // header text, and throws when nothing matches. That exception is swallowed here, so the
      // method returns -1.
      result = column_model_.getColumnIndex(column_nm_);
      }
    catch (Exception no_index_)
      {
      //tableColumn not found - ignore
      }
    return result;
    }
    
   public static int getTableModelColIdx(DefaultTableModel table_model_, String column_nm_)
    {
    // Searches the model's column names, not the view's. The index it returns is a model index,
    // which can differ from the view index once columns are moved, and it is -1 when the name is
    // absent.
    return table_model_.findColumn(column_nm_);
    }
  /** Return the index of the column with the given name, or -1 if not found. 
      Comparison is case insensitive. */
   public static int getColumnIndexInsensitive(JTable table_, String column_nm_)
    {
    int result = -1;
    
    table_.getTableHeader();
    TableColumnModel column_model_ = table_.getColumnModel();

    // Compares against each column's header value without regard to case and keeps looping after a
    // hit, so the last matching view column wins. A null header value would fail in toString.
    for (int i = 0; i < column_model_.getColumnCount(); i++)
      {
      TableColumn column_ = column_model_.getColumn(i);
      if (column_nm_.equalsIgnoreCase(column_.getHeaderValue().toString()))
        {
        result = i;  //set the index
        }
      }
    return result;
    }

  /**
   * Sets each column's preferred width from the widest text among its header and cells, measured
   * in the table font, plus TABLE_COLUMN_PAD, and never above max_width_. The work is proportional
   * to rows times columns, and each measurement goes through getSwingStringLength.
   */
  public static void optimizeTableColumnWidths(JTable table_, int max_width_)
    {
  // To view the columns, you can use the getColumnCount() method of 
  // TableModel to determine the total column count, and then use the JTable's
  // method getColumnModel().getColumn() to get the TableColumn object.
  // Such columns can then be sized, etc.    
    int row_count_ = table_.getRowCount();
    int col_count_ = table_.getColumnCount();
    int[] pixelwidths_array_ = new int[col_count_];
    Font font_ = table_.getFont();
    for (int i = 0; i < col_count_; i++) 
      {
      TableColumn column_ = table_.getColumnModel().getColumn(i);
      // The header width seeds the maximum, so a column whose cells are all null or shorter is
      // still wide enough for its title.
      int column_width_ = GuiHelper.getSwingStringLength(column_.getHeaderValue().toString(), font_) + TABLE_COLUMN_PAD;   //pad column by extra pixels
      pixelwidths_array_[i] = column_width_;
      // check all the cells in this column
      for (int j=0; j < row_count_; j++) 
        {
        Object obj_ = table_.getValueAt(j, i);
        if (obj_ != null)
          {
          String value_ = obj_.toString();
          column_width_ = GuiHelper.getSwingStringLength(value_, font_) + TABLE_COLUMN_PAD;  //pad column by extra pixels
          pixelwidths_array_[i] = Math.max(pixelwidths_array_[i], column_width_);
          }
        }
      // For a 40-pixel header and a widest cell of 180 pixels the column needs max(65, 205) = 205;
      // with max_width_ 150 the preferred width becomes 150.
      column_width_ = Math.min(pixelwidths_array_[i], max_width_);  //limit the max width
      column_.setPreferredWidth(column_width_);
      }
    }
   
  public static void hideColumn(final JTable table_, final String column_nm_)
	{
	if (table_ != null)
	  {
	  try
	    {
		TableColumn removed_column_ = table_.getColumn(column_nm_);
	    // The column stays in the table and its model with all its data. Only its widths are
	    // forced to 0, so model and view indexes stay the same. An unknown identifier throws from
	    // getColumn and ends in an error message box instead.
	    removed_column_.setMaxWidth(0);
	    removed_column_.setMinWidth(0);
	    removed_column_.setWidth(0);
	    removed_column_.setPreferredWidth(0);
	    }
	  catch (Exception ex)
	    {
		GuiMessageHelper.showGeneralAppErrMsg(null, ex.getMessage());
	    }
	  }
	}
   
   /** Return the rendered width of the table column header. */
   public static int getColumnHeaderWidth(JTable table_, TableColumn column_)
    {
    Object value_ = column_.getHeaderValue();
    // Measures the header value with the column's cell renderer for row 0, not with the header
    // renderer, and returns the preferred width of the rendered component.
    TableCellRenderer rend_ = table_.getCellRenderer(0, column_.getModelIndex());
    Component string_renderer_ = rend_.getTableCellRendererComponent(table_, value_, false, false, 0, column_.getModelIndex());
    return string_renderer_.getPreferredSize().width;
    }

  /** Return the rendered width of the widest cell in the table column. */
  public static int getColumnWidestCellWidth(JTable table_, TableColumn column_)
    {
    int result = 0;
    int model_idx_ = column_.getModelIndex();
    int row_count_ = table_.getRowCount();
    // Renders every row so that renderer-specific formatting and padding are counted. The result
    // is 0 for a table with no rows.
    for (int i = 0; i < row_count_; i++)
      {
      TableCellRenderer rend_ = table_.getCellRenderer(i, model_idx_);
      Object value_ = table_.getValueAt(i, model_idx_);
      Component string_renderer_ = rend_.getTableCellRendererComponent(table_, value_, false, false, i, model_idx_);
      int width_ = string_renderer_.getPreferredSize().width;
      if (width_ > result)
        {
        result = width_;
        }
      }
    return result;
    }   
   
   /** After confirmation, return the column_nm_ values of the selected rows.
       An empty list is returned if nothing is selected or the user declines. */
   public static ArrayList getSelectedRowsToRemoveDisp(JTable table_, String column_nm_,
                                                       String prompt_existing_element_)
    {
    ArrayList result_list_ = new ArrayList(0);

    // Nothing is read from the table until the user confirms. With no selection an input error is
    // shown, and an empty list comes back either way when there is nothing to remove.
    int selected_row_count_ = table_.getSelectedRowCount();
    if (selected_row_count_ > 0)
      {
      final String title_text_ = "Confirm Remove";
      
      String confirm_detail_ = GuiMessageHelper.getTableConfirmationMsg(table_, prompt_existing_element_, column_nm_);
      if (GuiMessageHelper.showYesNoMsg(null, title_text_, confirm_detail_))
        {
        result_list_ = getSelectedRowsToRemove(table_, column_nm_, prompt_existing_element_);
        }
      }
     else
      {
      GuiMessageHelper.showInputErrMsg(null, 
                                       "Invalid Selection", 
                                       "At least 1 table row must be selected.");
      }
    return result_list_;
    }
    
   /**
    * Gathers the column_nm_ cell of every selected row. The column is looked up by identifier, and
    * a missing one throws IllegalArgumentException from the column model.
    */
   private static ArrayList getSelectedRowsToRemove(JTable table_, 
                                                    String column_nm_,
                                                    String prompt_existing_element_)
    {
    ArrayList result_list_ = new ArrayList(0);
    int column_index_ = table_.getColumnModel().getColumnIndex(column_nm_);
      
    int row_count_ = table_.getRowCount();

    String cell_val_as_key_;
    // Walks from the bottom row upward, so the list holds values in descending row order.
    for (int i = row_count_; i >= 0; i--)                          
      {
      boolean marked_ = table_.isRowSelected(i);
      if (marked_)
        {
        // Each cell is cast to String, so a selected row whose cell holds another type throws
        // ClassCastException.
        cell_val_as_key_ = (String)table_.getValueAt(i, column_index_);
        result_list_.add(cell_val_as_key_);
        }
      }
    return result_list_;
    }
   
   public static void selectTableRow(JTable table_, String column_nm_,
                                  String prompt_elem_)
    {
    int column_index_ = GuiHelper.getColumnIndex(table_, column_nm_);    
    int row_count_ = table_.getRowCount();
    String cell_element_;
    for (int i = 0; i < row_count_; i++)
      {
      Object obj_ = table_.getValueAt(i, column_index_);
      if (obj_ instanceof String)
        {
        cell_element_ = (String)obj_;
        if (cell_element_ != null)
          {
          if (cell_element_.equalsIgnoreCase(prompt_elem_))
            {
            // setRowSelectionInterval replaces the selection rather than adding to it. If several
            // rows match prompt_elem_ ignoring case, only the last one stays selected. Non-String
            // cells never match.
            table_.setRowSelectionInterval(i, i);
            }
          }
        } 
      } 
    }
   
   /** Generate a table model for display; the first row holds the column names.
       If requested, masks null values with empty string. */
   public static TableModelBasic getTableModel(Object[][] data_, boolean mask_nulls_)
    {
    // Row 0 of data_ supplies the column names and rows 1 onward the data, so an n-row array gives
    // n - 1 table rows. An empty data_ fails on data_[0], and a header-only array gives an empty
    // model.
    int col_count_ = data_[0].length;
    int row_count_ = data_.length;
    final Object[][] table_data_ = new Object[row_count_ - 1][col_count_];
    
    for (int i = 1; i < row_count_; i++)
      {
      // Shares the caller's row array instead of copying it, replacing the empty row allocated
      // above. The null masking below therefore also writes into data_.
      table_data_[i - 1] = data_[i]; 
      for (int j = 0; j < col_count_; j++)
        {
        Object test_obj_ = data_[i][j];
        // A null cell, or one whose text equals NULL_STR_UC, is normalised. With masking
        // {{"A","B"},{1,null}} becomes one row {1,""}; without it the null becomes NULL_STR_UC.
        if (test_obj_ == null || test_obj_.toString().equals(NULL_STR_UC))
          {
          if (mask_nulls_)
            {
            table_data_[i - 1][j] = "";
            }
           else
            {
            table_data_[i - 1][j] = NULL_STR_UC;
            }
          }
        }  
      }
    
    // The header row is passed as it stands, so its values become the column names even when they
    // are not strings.
    Object[] column_names_ = data_[0];
    return new TableModelBasic(table_data_, column_names_);
    }
    
   public static DefaultTableModel getBlankTableModel()
    {
    return blankTableModel__;
    }

  /** Return the tabset.tabIndex related to title_. Returns -1 if not found. */
  public static int getTabIndex(JTabbedPane tabset_, String title_)
   {
   int result = -1;
   // Matching is exact and case-sensitive, and the loop breaks at the first tab with that title.
   for (int i = 0; i < tabset_.getTabCount(); i++)
     {
     String tab_title_ = tabset_.getTitleAt(i);
     if (title_.equals(tab_title_))
       {
       result = i;
       break;
       }  
     }
   return result;  
   }
    
  /** Delete all the tabset tabs. */
  public static void clearTabs(JTabbedPane tabset_)
   {
   int tabCount_ = tabset_.getTabCount();
   // Always removes the current last tab, so indexes of the remaining tabs do not shift during the
   // loop. An empty tabset skips the loop.
   while (tabset_.getTabCount() > 0)
     {
     tabCount_ = tabset_.getTabCount();
     tabset_.removeTabAt(tabCount_ - 1);
     } 
   }
    
   /** Return ie "Rows: 24" etc, for display on form. If null, no count is shown. */
   public static String getRowCountText(JTable table_)
    {
    String row_count_;
    if (table_ != null)
      {
      row_count_ = Integer.toString(table_.getRowCount());
      }
     else
      {
      row_count_ = "";
      }
    // The label comes from the "row.label.plural" resource. A table with 24 rows yields "<label>:
    // 24", and a null table yields the label and ": " with nothing after.
    return ResMgr.getRes("row.label.plural") + ": " + row_count_;
    }

   public static void loadComboBox(JComboBox combo_, Object[] list_)
    {
    int selected_idx_ = -1;
    Object selected_obj_ = combo_.getSelectedItem();
    selected_idx_ = combo_.getSelectedIndex();
    int col_count_ = combo_.getItemCount(); 
    javax.swing.DefaultComboBoxModel combo_model_
      = new DefaultComboBoxModel(list_);
    combo_.setModel(combo_model_); 
    // Keeps the previous selection across the model swap. When the item count changed it
    // re-selects the same object, which works only if that object is in the new list. When the
    // count is unchanged it re-selects the same index instead. For example, 3 old items with index
    // 1 selected and a new 3-item list selects index 1 again.
    if( (selected_obj_ != null) && (list_.length != col_count_) )
      {
      combo_.setSelectedItem(selected_obj_);
      }
    else if( (selected_idx_ >= 0) && (list_.length == col_count_) )
      {
      combo_.setSelectedIndex(selected_idx_);
      }  
    }
    
   /**
    * Clears the list first and then adds elements in the collection's iteration order, so the
    * model ends up holding exactly the collection's contents. A null collection fails after the
    * clear.
    */
   public static void loadListModel(DefaultListModel control_, Collection collection_)
    {
    control_.clear();
    for (Object obj_ : collection_)
      {
      control_.addElement(obj_);
      }
    }
   
  public static javax.swing.JMenuItem getMenuItemFromCmd(Command cmd_)
    {
    String label_text_ = (String)cmd_.getValue(Action.SHORT_DESCRIPTION); 
    String tool_tip_ = (String)cmd_.getValue(Action.LONG_DESCRIPTION);
    Integer mnemonic_ = (Integer)cmd_.getValue(Action.MNEMONIC_KEY);
    javax.swing.ImageIcon icon_ = (javax.swing.ImageIcon)cmd_.getValue(Action.SMALL_ICON);
    
    // The JMenuItem(Action) constructor already takes text, icon and enabled state from the
    // command. The checks below then override the text with SHORT_DESCRIPTION and the tooltip with
    // LONG_DESCRIPTION, and a missing value leaves the Action-derived setting in place.
    javax.swing.JMenuItem item_ = new javax.swing.JMenuItem(cmd_);
    
    if (label_text_ != null)
      {
      item_.setText(label_text_);
      }
    if (tool_tip_ != null)
      {
      item_.setToolTipText(tool_tip_);
      }  
    if (mnemonic_ != null)
      {
      item_.setMnemonic(mnemonic_.intValue());
      }
    if (icon_ != null)
        {
        item_.setIcon(icon_);
        }  
    return item_;
    }
   
  public static void insertString(Document document_, String str_, int pos_)
    {
    try
      {
      // Inserts with an empty attribute set, so the text gets no extra styling. An out-of-range
      // position is logged and leaves the document unchanged.
      document_.insertString(pos_, str_, new SimpleAttributeSet());
      }
    catch (BadLocationException ble_)
      {
      LogUtil.printStackTrace(ble_);
      }
    }

  /** Return the text component value as an Integer, or null if it is empty. */
  public static Integer getNullableTextBoxInteger(JTextComponent txt_comp_)
    { 
    Integer result = null;
    String txt_ = txt_comp_.getText();
    // Only the exact empty string yields null. Text with spaces, such as " ", goes on to the
    // numeric check.
    if (!txt_.equals(""))
      {
      if (StrHelper.isNumeric(txt_))
        {
        result = new Integer(txt_);
        }
       else
        {
        StrHelper.throwProgExcept("TextComponent: " + txt_comp_.getName() + " value of: '" + txt_ + "' is not numeric as expected.");
        }
      }
    return result;
    }

  /** Return the text component value as a Double, or null if it is empty. */
  public static Double getNullableTextBoxDouble(JTextComponent txt_comp_)
    { 
    Double result = null;
    String txt_ = txt_comp_.getText();
    // Same empty-or-numeric rule as getNullableTextBoxInteger, except the text is parsed as a
    // Double. A non-numeric value goes to StrHelper.throwProgExcept with the component's name in
    // the message.
    if (!txt_.equals(""))
      {
      if (StrHelper.isNumeric(txt_))
        {
        result = new Double(txt_);
        }
       else
        {
        StrHelper.throwProgExcept("TextComponent: " + txt_comp_.getName() + " value of: '" + txt_ + "' is not numeric as expected.");
        }
      }
    return result;
    }
    
  /** Return all the text from JTextPane document_. */
  public static String getTextDocumentText(Document document_)
   {
   String result_txt_ = new String();
   try
     {
     // Reads from offset 0 to the full length, which is always in range. If it still fails, the
     // empty string from above is returned.
     result_txt_ = document_.getText(0, document_.getLength());
     }
   catch (BadLocationException ble_)
     {
     LogUtil.printStackTrace(ble_);
     }
   return result_txt_;  
   }
   
  /** Get text style name at text position pos_. */
  public static String getStyleNameAtPos(StyledDocument document_, int pos_)
	{
	String result = null;
	// Takes the style name from the leaf character element that contains pos_. The result is null
	// when that run carries no NameAttribute.
	result = (String)document_.getCharacterElement(pos_).getAttributes().getAttribute(StyleConstants.NameAttribute); 
	return result;
	}
   
  public static void applyAttributes(StyledDocument document_,
  		                             SimpleAttributeSet at_set_,
  		                             String match_text_)
  	{
  // make all occurences of match_text_ the appropiate style  	
  	String full_txt_ = getTextDocumentText(document_);
  	ArrayList str_starts_ = StrHelper.getStringStarts(full_txt_, match_text_);
  	
  	int length_ = match_text_.length();
  	for (Iterator iter = str_starts_.iterator(); iter.hasNext();)
      {
      Integer start_pos = (Integer)iter.next();
      // The final false merges at_set_ into the existing attributes instead of replacing them. For
      // text "ab ab" and match "ab" the starts are [0, 3], so two 2-character runs are restyled.
      // Matching uses the text captured before the loop, so the document must not change length
      // while it runs.
      document_.setCharacterAttributes(start_pos, length_, at_set_, false);
      }
    }
   
  public static void setBusyCursor(Component comp_)
   {
   comp_.setCursor(BUSY_CURSOR);
   }
   
  public static void setDefaultCursor(Component comp_)
   {
   comp_.setCursor(DEFAULT_CURSOR);
   }
     
  public static void setOpenHandCursor(Component comp_)
    {
    // The cursor is built from the icon once, with its hotspot at pixel (8, 8), and then cached in
    // openHandCursor__ for later calls.
    if (openHandCursor__ == null)
      {
      // Get the default toolkit
      Toolkit toolkit = Toolkit.getDefaultToolkit();
      openHandCursor__ = toolkit.createCustomCursor(Icons.OPEN_HAND.getImage(), new Point(8,8), "OpenHand");
      }
    comp_.setCursor( openHandCursor__); 
    } 
    
    public static void setClosedHandCursor(Component comp_)
    {
    if (closeHandCursor__ == null)
      {
      // Get the default toolkit
      Toolkit toolkit = Toolkit.getDefaultToolkit();
      closeHandCursor__ = toolkit.createCustomCursor(Icons.CLOSED_HAND.getImage(), new Point(8,8), "ClosedHand");
      }
    comp_.setCursor( closeHandCursor__); 
    } 
     
  /** Return a blank ARGB buffered image of the size passed in. */
  public static BufferedImage getBufferedImage(int width_, int depth_, boolean transparent_)
    {
    // The image type is fixed at TYPE_INT_ARGB, so pixels start fully transparent. A width or
    // depth of 0 or less makes the BufferedImage constructor throw.
    return new BufferedImage(width_, depth_,
                                             BufferedImage.TYPE_INT_ARGB
                                             );
    }
   
   public static void setBackColor(Graphics2D g2_, Color back_color_, int width_, int depth_)
    {
    // Fills a rectangle at the origin of the current transform with the given size.
    Paint old_paint_ = g2_.getPaint();
    g2_.setPaint(back_color_);
    g2_.fill(new Rectangle(width_, depth_));
    // Restores the caller's previous paint so later drawing with g2_ is not tinted by back_color_.
    g2_.setPaint(old_paint_);
    }
   
   /** Percent = 100, use 1.0f.  */
   public static AlphaComposite getTransparentComposite(float percent_)
    {
    // percent_ is an alpha from 0.0 to 1.0, drawn with SRC_OVER. For example 0.5f draws at half
    // opacity over what is already there, and values outside that range throw.
    return AlphaComposite.getInstance(AlphaComposite.SRC_OVER, percent_);
    }

  /** Swing - Get the length of a string in pixels. */
   public static int getSwingStringLength(String string_text_, Font font_)
    {
    // Returns the pixel advance of the whole string in font_. Setting the font on the panel is not
    // required for getFontMetrics(font_), which uses its argument.
    panel__.setFont(font_);
    fontMetrics__ = panel__.getFontMetrics(font_);
    return fontMetrics__.stringWidth(string_text_); 
    }  

  public static int getSwingStringHeight(Font font_)
     {
     panel__.setFont(font_);
     fontMetrics__ = panel__.getFontMetrics(font_);
     return fontMetrics__.getHeight(); 
     }  

  /** Return the width of the widest string in the list. */
  public static int getMaxStringWidth(Font font_, List list_)
    {
    int result = 0;    
    // Fetches the metrics once and reuses them for every entry, without touching the shared
    // fontMetrics__ field.
    FontMetrics font_metrics_ = getFontMetrics(font_);
    for (Iterator iter = list_.iterator(); iter.hasNext();)
      { 
      Object obj_ = iter.next();
      // Entries that are not Strings are skipped, and an empty list gives 0.
      if (obj_ instanceof String)
        {
        String txt_ = (String)obj_;
        int width_ = font_metrics_.stringWidth(txt_);
        result = Math.max(result, width_);
        }
      }  
    return result;
    }
    
  /** Return the shared panel's font metrics. */
  public static FontMetrics getFontMetrics(Font font_)
    {
    return panel__.getFontMetrics(font_);
    }  

  /**
   * Calls the first registered ActionListener directly on the current thread, bypassing the button
   * model. Pressed or armed state does not change, and later listeners are not notified.
   */
  public static void pushButton(AbstractButton btn_)
    throws Exception
    {
    ActionListener[] action_listeners_ = btn_.getActionListeners();
    int count_ = action_listeners_.length;
    if (count_ > 0)
      {
      //press the first registered listener only
      ActionListener btn_listener = action_listeners_[0];
      // Event id 0 together with EVENT_SOURCE as the action command marks the press as synthetic.
      ActionEvent evt_ = new ActionEvent(btn_, 0, EVENT_SOURCE);
      btn_listener.actionPerformed(evt_);
      }
     else
      {
      throw new Exception("No listeners have been added.");
      }
    }
    
  public static JButton getStartBtn()
  	{
  	return new JButton(ResMgr.getRes("start.button.label"), Icons.START);
  	}  
    
  public static JButton getSaveBtn()
  	{
  	JButton result = new JButton(ResMgr.getRes("save"));
    result.setMnemonic('S');
    // The component name gives the button a fixed identifier that does not depend on the
    // translated label.
    result.setName("btnSave");
    return result;	
  	}  

  public static JButton getCloseBtn()
  	{
  	JButton result = new JButton(ResMgr.getRes("close"));
    result.setMnemonic('C');
    result.setName(BTN_CLOSE_NM);
    return result;
  	}  

  public static JButton getSaveAndCloseBtn()
  	{
  	JButton result = new JButton("Save & Close");
    result.setMnemonic('A');
    result.setName("btnSaveClose");
    return result;
  	}  

  public static JButton getRefreshBtn()
  {
  	JButton result = new JButton("Refresh");
    result.setMnemonic('R');
    result.setName("btnRefresh");
    return result;
  } 
    
  public static JButton getUpdateBtn()
 	{
 	JButton result = new JButton("Update");
   result.setMnemonic('U');
   return result;
 	} 
  
 /** Restore the standard escape behavior: cancel the containing dialog. */
 public static void addCancelStroke(RootPaneContainer root_pane_container_)
    {
    Action cancel_action_ = new CancelAction(root_pane_container_);
    KeyStroke stroke_ = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
    // Shares the "ESCAPE" key with addContainerCancelAction, so the later call's CancelAction
    // wins. Unlike that method, this one has no null check on the container.
    root_pane_container_.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(stroke_, "ESCAPE");
    root_pane_container_.getRootPane().getActionMap().put("ESCAPE", cancel_action_); 
    } 
    
 /** Remove the default action binding on the input & action map params. */
 public static void nullifyKeystroke(InputMap imap_, KeyStroke stroke_)
   {
   Object obj_ = imap_.get(stroke_);
   if (obj_ != null)
     {
     // Only acts when a binding already exists, including one found through the map's parents.
     // "none" has no entry in the ActionMap, so the stroke then triggers nothing.
     imap_.put(stroke_, "none");
     }
   }
	
  public static Color getLighter(Color color_)
    {
    // Shifts every channel by 10: Color(250, 100, 5) becomes (255, 110, 15) here and (240, 90, 0)
    // in getDarker. The result is opaque because alpha is not copied.
    return getShiftedColor(color_, 10);
    }
     
  public static Color getDarker(Color color_)
    {
    return getShiftedColor(color_, -10);
    }
     
  public static Color getShiftedColor(Color color_, int shiftClr_)
    {
    return new Color(shiftColorIndexSafely(color_.getRed(), shiftClr_),
                             shiftColorIndexSafely(color_.getGreen(), shiftClr_),
                             shiftColorIndexSafely(color_.getBlue(), shiftClr_));
    }

  /** Shift RGB color index and keep within range of 0 -> 255. */                                                
  private static int shiftColorIndexSafely(int color_index_, int shift_)
    {
    // Clamps to the 0 to 255 range that the Color constructor accepts, so a shift that would
    // overflow never makes new Color throw.
    int result = color_index_ + shift_;
    if (result > 255)
      {
      result = 255;
      }
    if (result < 0)
      {
     result = 0;
      }
    return result;
    }
 
 public static void setJGoodiesXpLaf()
  {
  // The theme has to be set before the look and feel is installed, so that the new
  // PlasticXPLookAndFeel picks it up. A failed install is logged and the current look and feel
  // stays.
  PlasticXPLookAndFeel.setPlasticTheme(new ExperienceBlue());
  try
    {
    UIManager.setLookAndFeel(new PlasticXPLookAndFeel());
    }
  catch (Exception ex)
    {
    LogUtil.printStackTrace(ex);
    }  
  }
  
 public static void setWinXpLaf()
  {   
 // Win XP look-n-feel
  try 
    {
    // The look and feel is chosen by class name. On a platform that does not support it,
    // setLookAndFeel throws, and the exception is logged and swallowed.
    String lnf_ = "com.sun.java.swing.plaf.windows.WindowsLookAndFeel";
    // Set look and feel.
    UIManager.setLookAndFeel(lnf_);
    }
  catch (Exception lnf_exception_) 
    {
    LogUtil.printStackTrace(lnf_exception_);
    }  
  }
  
 /**
  * The glue after the component absorbs all spare width, so the component keeps its preferred size
  * at the left edge.
  */
 public static javax.swing.JPanel getRightGluedPanel(JComponent comp)
  {
  javax.swing.JPanel panel = new javax.swing.JPanel();
  panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
  panel.add(comp);
  panel.add(Box.createGlue());
  return panel;
  }

 public static java.awt.Stroke getThickStroke(int thickness)
  {
  // Butt caps end lines exactly at their endpoints, and bevel joins cut corners flat, so thick
  // lines do not spike at sharp angles.
  return (new java.awt.BasicStroke(thickness, java.awt.BasicStroke.CAP_BUTT, java.awt.BasicStroke.JOIN_BEVEL));
  }

 /** A horizontal gradient from white at the left edge to the colour at the right edge. */
 public static Paint getGradientPaint(final Rectangle bounds, final Color color)
  {
  // Both gradient points share the same y, so colour changes only along x. Past either end the
  // acyclic gradient stays solid white or solid color.
  float midY = (float)((bounds.getMaxY() - bounds.getMinY()) / 2.0);
  return new java.awt.GradientPaint((float)bounds.getMinX(), midY, Color.WHITE,
                                    (float)bounds.getMaxX(), midY, color);
  }

 public static void setTestingLaf()
  {
  setJGoodiesXpLaf();  
  }
  
  /** Darker than incoming color val of amount. */
  @Deprecated
  private static int getDarkerDisp(int val_, int amount_)
   {
   // Clamps at 0, so 20 darkened by 30 gives 0 rather than a negative channel.
   int darker_colour_ = val_ - amount_;
   if (darker_colour_ < 0)
     {
     darker_colour_ = 0;
     }
   return darker_colour_;    
   }
   
}
