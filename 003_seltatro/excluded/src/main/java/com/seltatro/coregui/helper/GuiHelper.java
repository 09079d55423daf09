/*
 * Static Swing helpers for building and arranging panels, borders, dialogs, tables, combo boxes,
 * text documents, cursors, colors and painting. No instance is ever created; every method is
 * static and works on the components passed in. Some state is shared: one hidden panel and a
 * metrics field serve all string measuring, the two hand cursors are created on first use and then
 * kept, and one blank table model is handed to every caller. The grid-bag helpers fill in the
 * caller's constraints object in place before each add, so the values left in it after a call
 * describe the last cell added.
 */
package com.seltatro.coregui.helper;

import com.seltatro.coreclasses.display.Colors;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.system.JvmUtil;
import com.seltatro.coregui.Icons;
import com.seltatro.coregui.command.Command;
import com.seltatro.coregui.dialog.CancelAction;
import com.seltatro.coregui.dialog.ParentFrameSvr;
import com.seltatro.coregui.listener.BasicFocusListener;
import com.seltatro.coregui.table.TableModelBasic;
import com.seltatro.util.LogUtil;
import com.seltatro.util.ResMgr;

import foxtrot.Job;
import foxtrot.Worker;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JWindow;
import javax.swing.KeyStroke;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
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

public final class GuiHelper {
	/**
	 * Never shown on screen; it exists only so the string-measuring methods have a component to
	 * ask for FontMetrics.
	 */
	private static final JPanel panel__ = new JPanel();

	/**
	 * Overwritten by each call to getSwingStringLength or getSwingStringHeight, so it holds the
	 * metrics of whichever font was measured last.
	 */
	private static FontMetrics fontMetrics__;
	
	public static final String BTN_CLOSE_NM = "btnClose";
	
	/**
	 * thickness for BorderFactory.createEmptyBorder
	 */
	public static final int EMPTY_BORDER_THICK = 5;
	
	/**
	 * TextArea or ScrollPane to header text line height
	 */
	public static final double TEXT_LINE_VERT_MARGIN_RATE = 1.2;
	
	/**
	 * Default Insets in pixels.
	 */
	public static final int INSET_DEFAULT = 2;
	
	/**
	 * Default extra column padding in pixels.
	 */
	public static final int TABLE_COLUMN_PAD = 25;	
	
	/**
	 * Used to claim event source when simulating button push.
	 */
	public static final String EVENT_SOURCE = "From GuiHelper";
	
	/**
	 * A single shared instance is handed out by getEmptyBorder, so every component that uses it
	 * gets the same 5-pixel padding on all sides.
	 */
	private static final Border emptyBorder__ =	BorderFactory.createEmptyBorder(EMPTY_BORDER_THICK, EMPTY_BORDER_THICK,EMPTY_BORDER_THICK, EMPTY_BORDER_THICK);
	private static final Border smallBorder__ = BorderFactory.createEmptyBorder(INSET_DEFAULT, INSET_DEFAULT, INSET_DEFAULT, INSET_DEFAULT);
	
	private static final String NULL_STR_UC = StrHelper.NULL_STR_UC;

	/**
	 * One shared model with a single blank header and no rows; any rows or columns a caller adds
	 * show up for every other user of getBlankTableModel.
	 */
	private static DefaultTableModel blankTableModel__ = new DefaultTableModel(new String[] { " " }, 0);
	
	public static final Cursor BUSY_CURSOR = new Cursor(Cursor.WAIT_CURSOR);
	
	public static final Cursor DEFAULT_CURSOR = new Cursor(Cursor.DEFAULT_CURSOR);
      
	public static final Cursor HAND_CURSOR = new Cursor(Cursor.HAND_CURSOR);
	  
	/**
	 *  Cursor resize cursor - north west.
	 */
	public static final Cursor CURSOR_NW_RESIZE = new Cursor(Cursor.NW_RESIZE_CURSOR);
	
	/**
	 *  Cursor resize cursor - north.
	 */
	public static final Cursor CURSOR_N_RESIZE = new Cursor(Cursor.N_RESIZE_CURSOR);
	
	/**
	 *  Cursor resize cursor - north east.
	 */
	public static final Cursor CURSOR_NE_RESIZE = new Cursor(Cursor.NE_RESIZE_CURSOR);
	
	/**
	 *  Cursor resize cursor - east.
	 */
	public static final Cursor CURSOR_E_RESIZE = new Cursor(Cursor.E_RESIZE_CURSOR);
	
	/**
	 *  Cursor resize cursor - south east.
	 */
	public static final Cursor CURSOR_SE_RESIZE = new Cursor(Cursor.SE_RESIZE_CURSOR);
	
	/**
	 *  Cursor resize cursor - south.
	 */
	public static final Cursor CURSOR_S_RESIZE = new Cursor(Cursor.S_RESIZE_CURSOR);
	
	/**
	 *  Cursor resize cursor - south west.
	 */
	public static final Cursor CURSOR_SW_RESIZE = new Cursor(Cursor.SW_RESIZE_CURSOR);
	
	/**
	 *  Cursor resize cursor - west.
	 */
	public static final Cursor CURSOR_W_RESIZE = new Cursor(Cursor.W_RESIZE_CURSOR);
	
	/**
	 *  Cursor move cursor - for panning.
	 */
	public static final Cursor CURSOR_MOVE =  new Cursor(Cursor.MOVE_CURSOR);
	
	/**
	 *  Used for pan horizontally
	 */
    public static Cursor closeHandCursor__ = null;
    
	/**
	 *  Used for pan horizontally
	 */
    public static Cursor openHandCursor__ = null;
	

	/**
	 * Sets position, span and weights, and always replaces insets with a fresh 2-pixel Insets.
	 * Fill and anchor are left unchanged, so each caller sets them after this call.
	 */
	public static void buildGridBagConstraints(GridBagConstraints gbc,
                                               int gx, int gy, int gw, int gh,
                                               double wx, double wy) {
		gbc.gridx = gx;
		gbc.gridy = gy;
		gbc.gridwidth = gw;
		gbc.gridheight = gh;
		gbc.weightx = wx;
		gbc.weighty = wy;
		gbc.insets = new Insets(INSET_DEFAULT, INSET_DEFAULT,INSET_DEFAULT, INSET_DEFAULT);
	}

	public static void addGridbagPair(JComponent firstItem, 
                                      JComponent secondItem, 
                                      GridBagConstraints gbc,
			                          JPanel panel, 
                                      int row) {

		// If second comp is a scrollpane, then top anchor is 
		// better than center anchor
		int firstAnchor = (secondItem instanceof JScrollPane) ? 
							GridBagConstraints.NORTHWEST : 
							GridBagConstraints.WEST;

		// The first column gets weight 10 and the second 90, so about nine tenths of any extra
		// width goes to the second component, which fills horizontally.
		buildGridBagConstraints(gbc, 0, row, 1, 1, 10.0, 0);
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = firstAnchor;
		panel.add(firstItem, gbc);
		buildGridBagConstraints(gbc, 1, row, 1, 1, 90.0, 0);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.WEST;
		panel.add(secondItem, gbc);
	}

	public static void addGridbagPairFixed(JComponent firstItem, 
    			                           JComponent secondItem,
	                                       GridBagConstraints gbc, 
	                                       JPanel panel, 
	                                       int row) {
		
		// Same 10/90 split as addGridbagPair, but neither component fills, so both keep their
		// preferred size and sit at the west edge of their cell.
		buildGridBagConstraints(gbc, 0, row, 1, 1, 10.0, 0);
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.WEST;
		panel.add(firstItem, gbc);
		buildGridBagConstraints(gbc, 1, row, 1, 1, 90.0, 0);
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.WEST;
		panel.add(secondItem, gbc);
	}

	/**
	 * Pair 2 items in a 3-cell grid bag layout pair: Label, Object, Gap
	 */
	public static void addGridbagPairPadded(JComponent firstItem, 
                                            JComponent secondItem,
	                                        GridBagConstraints gbc, 
	                                        JPanel panel, 
	                                        int row) {

		// Weights 10/50/40 across three cells; the empty label in column 2 takes up much of the
		// extra width, so the field stretches less than in the two-cell form.
		buildGridBagConstraints(gbc, 0, row, 1, 1, 10.0, 0);
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.WEST;
		panel.add(firstItem, gbc);
		buildGridBagConstraints(gbc, 1, row, 1, 1, 50.0, 0);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.WEST;
		panel.add(secondItem, gbc);
		buildGridBagConstraints(gbc, 2, row, 1, 1, 40.0, 0);
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.WEST;
		panel.add(new JLabel(), gbc);
	}

	public static JPanel getTriItemPanel(JComponent itemA, 
                                         JComponent itemB, 
                                         JComponent itemC) {
		JPanel panel = new JPanel();
		// Because the row count is non-zero, GridLayout works out the column count from the four
		// components added, giving four equal cells with 5-pixel gaps; the trailing blank label
		// takes up the fourth.
		panel.setLayout(new GridLayout(1, 5, 5, 0));
		panel.add(itemA);
		panel.add(itemB);
		panel.add(itemC);
		panel.add(new JLabel());
		return panel;
	}
	
	public static JPanel getRightGluedPanel(JComponent comp) {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.add(comp);
		// The glue soaks up any extra horizontal space, which keeps the component pinned to the
		// left edge.
		panel.add(Box.createGlue());
		return panel;
	}

	public static void setWidthRestrictions(JComponent comp) {
		// Width is held at 100 pixels; the height of 1000 is large enough that a BoxLayout will
		// hardly ever limit the height.
		comp.setMaximumSize(new Dimension(100, 1000));
		comp.setPreferredSize(new Dimension(100, 1000));
	}

	/**
	 * Arrange in 3 horizontal partitions, but only use the 1st partition.
	 */
	public static JPanel getOneThirdPanel(JComponent comp) {
		// Three equal cells; the two empty labels take up two thirds of the width, so the
		// component gets a third.
		JPanel panel = new JPanel(new GridLayout(1, 3));
		panel.add(comp);
		panel.add(new JLabel());
		panel.add(new JLabel());
		return panel;
	}

    /**
     * Get a title to be displayed in blue bold font.
     */
    public static JLabel getTitleLabel(String title) {
        JLabel lblTitle = new JLabel(title);
    	String defFontNm = lblTitle.getFont().getName();
    	int defFontSz = lblTitle.getFont().getSize();
    	// Only the color and the style change; the label's own font name and size are kept.
    	lblTitle.setForeground(Colors.getBlueXpTitle());
    	// make it bold.
    	lblTitle.setFont(new Font(defFontNm, Font.BOLD, defFontSz));
    	return lblTitle;
    }
	
    public static void setBoldFont(JLabel lbl) {
    	Font oldFont = lbl.getFont();
    	lbl.setFont(new Font(oldFont.getFontName(), Font.BOLD, oldFont.getSize()));
    }

    /**
     * Determine the distance between consecutive lines for a font size.
     */
    public static int getVertFontStep(Font font) {
    	// Line spacing is 1.2 times the point size, truncated; a 12-point font gives (int) 14.4 =
    	// 14 pixels.
    	int vertStep = (int) (TEXT_LINE_VERT_MARGIN_RATE * font.getSize());
    	return vertStep;
    }

    /**
     * Apply a vertical empty space margin to the top of a text.
     */
    public static int getVertTextMargin(int lineHeight) {
       	// Half of the 0.2 extra line spacing goes above the text; a line height of 20 gives
       	// round(2.0) = 2 pixels.
       	double rate = (TEXT_LINE_VERT_MARGIN_RATE - 1.0) / 2.0;    // i.e. 0.1
       	double dblValue = lineHeight * rate;
       	int vertMargin =(int) Math.round(dblValue);
    	return vertMargin;
    }
    
    public static Border getEmptyBorder() {
    	return emptyBorder__;
    }

    public static void setTitledBorderBuffered(JComponent comp, String title) {
        // The titled border is on the outside and the empty border sits inside it, adding 2 pixels
        // at the top and 5 on the other sides between the title frame and the content.
        Border emptyBorder = BorderFactory.createEmptyBorder(2, 5, 5, 5); 
        Border titledBorder  = BorderFactory.createTitledBorder(title); 
        Border compBorder = BorderFactory.createCompoundBorder(titledBorder, emptyBorder);
        comp.setBorder(compBorder);
    }

	/**
	 * Center the window on the screen. The dimension argument is the size
	 * of the window to be centered.
	 */
	public static void centerWindow(JWindow window, Dimension dimension) {
		// The window's own size is not read; the caller supplies it. With a 1920x1080 screen and a
		// 400x300 window the top-left corner lands at (760, 390).
		Dimension screenSize = window.getToolkit().getScreenSize();
		double startX = screenSize.getWidth() / 2
				- dimension.getWidth() / 2;
		double startY = screenSize.getHeight() / 2
				- dimension.getHeight() / 2;
		window.setLocation((int) startX, (int) startY);

	}
	
	public static void scrollUpInvokeLater(final JScrollPane scroll) {
		Runnable setVBar = new Runnable() {
			public void run() {
				JScrollBar vbar = scroll.getVerticalScrollBar();
				vbar.setValue(0);
			}
		};
		// Deferred to the event queue so it runs after updates already queued there, such as new
		// content and layout, which would otherwise be able to move the scroll bar again.
		SwingUtilities.invokeLater(setVBar);
	}

	/**
	 * Center the dialog on its parent frame (or the screen if there is none)
	 * and apply the size of the given bounds.
	 */
	public static void locateDialog(JDialog dlg, Rectangle bounds) {
		// The shared parent frame is used as the reference rectangle; when none is set, the whole
		// screen is used instead.
		Frame frame =  ParentFrameSvr.instance().getParentFrame();
		Rectangle2D parentBounds;
		
		if (frame != null) {
			parentBounds = frame.getBounds();
		} 
		else {
			Dimension screenSize = dlg.getToolkit().getScreenSize();
			parentBounds = 
				new Rectangle2D.Double(0., 0., screenSize.getWidth(), 	
								       		   screenSize.getHeight());
		}
		// Only the width and height of bounds are used, not its position. A parent at (100, 50)
		// sized 800x600 and bounds of 400x300 put the dialog at (300, 200).
		double startX = parentBounds.getX() + parentBounds.getWidth() / 2 - bounds.getWidth() / 2;
		double startY = parentBounds.getY() + parentBounds.getHeight() / 2 - bounds.getHeight() / 2;
		dlg.setLocation((int) startX, (int) startY);
		dlg.setSize(bounds.getSize());
	}

	/**
	 * Causes a temporary delay in the running of the current thread.
	 * 
	 * @param milliSec - number of milli seconds to delay
	 */
	public static void delayRobot(int milliSec) {
		try {
			// Robot.delay sleeps the calling thread, so calling this on the event thread freezes
			// painting for that time. Creating a Robot can fail, for example in a headless
			// environment; the error is logged and no delay happens.
			Robot robot = new Robot();
			robot.delay(milliSec);
		} catch (Exception e) {
			LogUtil.logErr("GuiHelper.delayRobot.err: " + e.getMessage());
		}
	}

	public static void delayFoxTrot(final int milliSec) {
		// Foxtrot's Worker.post runs the job on a worker thread and returns only when it ends,
		// while the event thread keeps dispatching events, so the GUI stays responsive during the
		// sleep.
		Worker.post(new Job() {
			@Override
			public Object run() {
					try {
						Thread.currentThread();
						Thread.sleep(milliSec);       
					} catch (Exception e) {
						LogUtil.printStackTrace(e); 
					}
					return null;
			}
		});		
	}	
	
	/**
	 * For JOptionPane dialogs
	 */
	public static void setIcon(JDialog dlg, ImageIcon icon) {
		// getFrameForComponent returns the nearest Frame ancestor of the dialog, or JOptionPane's
		// shared root frame when there is none; the icon is set on that frame.
		Frame f = JOptionPane.getFrameForComponent(dlg); // from parent
		if (icon != null) {
			if(f != null) {
				f.setIconImage(icon.getImage());
			}
		} 
		else {
			// A null icon is passed to StrHelper.throwProgExcept instead of being ignored.
			StrHelper.throwProgExcept("icon can not be null.");
		}
	}

	public static JPanel getIconSidePanel(Icon icon) {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
		// A 10-pixel strut above the icon; the border then adds 4 pixels top and bottom and 12 on
		// the right, which separates the icon from content placed to its right.
		panel.add(Box.createVerticalStrut(10));
		panel.add(new JLabel(icon));
		int pad = 4;
		Border border = BorderFactory.createEmptyBorder(pad, 0, pad, 3 * pad);
		panel.setBorder(border);
		return panel;
	}

	public static void addFocusListener(JTextField txtField) {
		txtField.addFocusListener(new BasicFocusListener(txtField));
	}

	public static JInternalFrame getFrame(JDesktopPane desktopPane, String title) {
		JInternalFrame frmFound = null;
		JInternalFrame[] frames = desktopPane.getAllFrames();
		// There is no break, so when several internal frames share the title, the last one in
		// getAllFrames order is returned; null means none matched. A null title throws
		// NullPointerException.
		for (int i = 0; i < frames.length; i++) {
			JInternalFrame frame = frames[i];
			if (title.equals(frame.getTitle())) {
				frmFound = frame;
			}
		}
		return frmFound;
	}

	public static JDialog createDialog(String title, boolean modal, JPanel mainPanel) {
		// Owned by the shared parent frame, which may be null, and not packed or sized here;
		// callers size it, for example with locateDialog, before showing it.
		JDialog dlg = new JDialog(ParentFrameSvr.instance().getParentFrame());
		dlg.setModal(modal);
		dlg.setTitle(title);
		dlg.getContentPane().add(mainPanel);
		return dlg;
	}
	
	public static void addContainerCancelAction(RootPaneContainer container) {
		if (container != null) {
			// Bound with WHEN_IN_FOCUSED_WINDOW so Escape works wherever focus is in the window;
			// putting the same "ESCAPE" key again replaces any earlier binding.
			KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
			container.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escapeKeyStroke, "ESCAPE");
			container.getRootPane().getActionMap().put("ESCAPE", new CancelAction(container));
		} else {
			System.out.println("GuiHelper.addContainerCancelAction: container is NULL");
		}
	}
	
	public static void closeDlg(JDialog dlg) {
		String javaStr = JvmUtil.getVersionStr();
		JvmUtil.isJava17(javaStr);
		// Hiding before dispose takes the dialog off screen first; dispose then releases its
		// native resources.
		dlg.setVisible(false);
		dlg.dispose();
		dlg = null;
	}
	
	public static void closeParent(RootPaneContainer parent) {
		// Only JDialog and JInternalFrame are handled; any other container passed in is left open.
		if (parent instanceof JDialog) {
			closeDlg((JDialog) parent);
		}
		if (parent instanceof JInternalFrame) {
			// setClosed can throw PropertyVetoException when a listener refuses the close; the
			// frame then stays open and the message is printed.
			try {
				((JInternalFrame) parent).setClosed(true);
			} catch (Exception e) {
				System.out.println("GuiHelper.closeParent err: " + e.getMessage());
			}
		}
	}

	public static String getClipboardContents() {
		String result = "";
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		//odd: the Object param of getContents is not currently used
		Transferable contents = clipboard.getContents(null);
		// Text is read only when the clipboard holds something offered as a string; otherwise, and
		// when reading fails, the result stays the empty string.
		boolean hasTransferableText =
				(contents != null) &&
				contents.isDataFlavorSupported(DataFlavor.stringFlavor)
				;
		if ( hasTransferableText ) {
			try {
				result = (String)contents.getTransferData(DataFlavor.stringFlavor);
			}
			catch (UnsupportedFlavorException ex) {
				//highly unlikely since we are using a standard DataFlavor
				System.out.println(ex);
			}
			catch (IOException ex) {
				System.out.println(ex);
			}
		}
		return result;
	}
	
	public static void addBodyPanelBorder(JPanel panel) {
		panel.setBorder(BorderFactory.createEmptyBorder(10, 20, 10, 20));
	}	
	
	public static void addEmptyBorder(JComponent comp) {
		int th = GuiHelper.EMPTY_BORDER_THICK;
		comp.setBorder(BorderFactory.createEmptyBorder(th, th, th, th));
	}	
	
	public static void addSmallBorder(JPanel panel) {
		// Shares one 2-pixel border instance among all callers instead of making a new one each
		// time.
		panel.setBorder(smallBorder__);
	}	
	
	public static void addMedBorder(JPanel panel) {
		// Twice the standard thickness, which is 10 pixels on every side.
		int th = 2 * GuiHelper.EMPTY_BORDER_THICK;
		panel.setBorder(BorderFactory.createEmptyBorder(th, th, th, th));
	}	

	public static void addTopBottomBorder(JPanel panel) {
		int th = GuiHelper.EMPTY_BORDER_THICK;
		panel.setBorder(BorderFactory.createEmptyBorder(th, 0, th, 0));
	}	

	
	/**
	 * Useful for separating panels.
	 */
	public static void addTitledEmptyBorder(JComponent comp, String title) {
		int th = GuiHelper.EMPTY_BORDER_THICK;
		// No top padding inside the title, because the titled border's caption already takes up
		// space there.
		Border emptyBorder = BorderFactory.createEmptyBorder(0, th, th, th);
		Border titleBorder = BorderFactory.createTitledBorder(title);
		CompoundBorder compoundBorder = new CompoundBorder(titleBorder, emptyBorder);
		comp.setBorder(compoundBorder);
	}	

	/**
	 * An IllegalArgument exception is raised if no column exists with the
	 * identifier. This is basically a null check which will return -1 instead of
	 * the exception, if the column is not found in the table.
	 */
	public static int getColumnIndex(JTable table, String columnIdentifier) {
		int index = -1;
		try {
			// TableColumnModel.getColumnIndex throws IllegalArgumentException for an unknown
			// identifier; any exception is turned into -1 here.
			index = table.getColumnModel().getColumnIndex(columnIdentifier);
		} catch (Exception e) {
		}
		return index;
	}
	
	
	public static int getTableModelColIdx(DefaultTableModel model, String colHeaderText) {		
		int index = -1;
		// findColumn compares model column names exactly, case included, and returns -1 itself
		// when none match.
		index = model.findColumn(colHeaderText);
		return index;
	}
	
	/**
	 * Get Column Index without case sensitivity. Return -1 if not found.
	 */
	public static int getColumnIndexInsensitive(JTable table, String findStr) {
		int index = -1;
		table.getTableHeader();
		TableColumnModel columnModel = table.getColumnModel();
		TableColumn column;

		// Compares the header values of view columns, ignoring case. With no break, the last
		// matching column wins, and the index is in view order. A null header value throws on
		// toString.
		for (int i = 0; i < columnModel.getColumnCount(); i++) {
			column = columnModel.getColumn(i);
			String headerStr = column.getHeaderValue().toString();
			if (findStr.equalsIgnoreCase(headerStr)) {
				index = i;
			}
		}
		return index;
	}

	/**
	 * Determine the optimal column width for table data.
	 */
	public static void optimizeTableColumnWidths(JTable table, 
			                                     int maxColWidth) {
		
		int rowCount = table.getRowCount();
		int colCount = table.getColumnCount();

		int[] colPixels_ = new int[colCount];

		// Calculate per column (the number of pixels wide needed).
		Font font = table.getFont();

		// Each column's preferred width is the widest of its header and all its cell strings,
		// measured in the table font plus 25 pixels of padding, then capped. A 40-pixel header
		// gives 65, a 180-pixel widest cell gives 205, and a cap of 150 makes the final width 150.
		for (int col = 0; col < colCount; col++) {
			
			TableColumn tableColumn = table.getColumnModel().getColumn(col);	

			// Start with the header length
			String headerValue = tableColumn.getHeaderValue().toString();
			colPixels_[col] = getSwingStringLength(headerValue, font)
											+ GuiHelper.TABLE_COLUMN_PAD;		
			for (int row = 0; row < rowCount; row++) {
				Object obj = table.getValueAt(row, col);
				// Null cells are skipped, so an empty column keeps the header-based width.
				if (obj != null) {
					String str = obj.toString();
					int currentPixels = getSwingStringLength(str,font) + GuiHelper.TABLE_COLUMN_PAD;
					colPixels_[col] = Math.max(colPixels_[col], currentPixels);
				}
			}
			
			int colWidth = Math.min(colPixels_[col], maxColWidth);
			tableColumn.setPreferredWidth(colWidth);
		}
	}

	/**
	 * Hide a table column by setting its width range to 0.
	 */
	public static void hideColumn(final JTable table, final String columnName) {
		if (table != null) {
			try {
				// JTable.getColumn throws IllegalArgumentException when no column has that
				// identifier; the message is shown in an error dialog instead of being passed on.
				TableColumn colHide = table.getColumn(columnName);
				colHide.setMaxWidth(0);
				colHide.setMinWidth(0);
				colHide.setWidth(0);
				colHide.setPreferredWidth(0);
			} catch (Exception e) {
				GuiMessageHelper.showGeneralAppErrMsg(null, e.getMessage());
			}
		}
	}

	/**
	 * Determine the preferred width of the column header value as drawn by the cell renderer.
	 */
	public static int getColumnHeaderWidth(JTable table, TableColumn col) {
		// Measures the header value through the cell renderer that row 0 uses, so the width
		// matches how a body cell would draw the same text.
		TableCellRenderer renderer = table.getCellRenderer(0, col.getModelIndex());
		Component comp = renderer.getTableCellRendererComponent(
				table, col.getHeaderValue(), false, false, 0, col.getModelIndex());

		return comp.getPreferredSize().width;
	}
	

	/**
	 * Determine the pixel width of the widest cell.
	 */
	public static int getColumnWidestCellWidth(JTable table, TableColumn col) {
		int c = col.getModelIndex();

		int width = 0;
		int maxw = 0;

		// Each cell is drawn through its own renderer to get a real pixel width; a table with no
		// rows returns 0.
		for (int r = 0; r < table.getRowCount(); r++) {
			TableCellRenderer renderer = table.getCellRenderer(r, c);
			Component comp = renderer.getTableCellRendererComponent(table,
					table.getValueAt(r, c), false, false, r, c);

			width = comp.getPreferredSize().width;

			maxw = width > maxw ? width : maxw;
		}

		return maxw;
	}

	/**
	 * Confirm remove one or more table selected rows using a
	 * GuiMessageHelper.showYesNoMsg popup message dialog.
	 */
	public static ArrayList getSelectedRowsToRemoveDisp(
			final JTable table, final String headerColumnName,
			final String className) {
		ArrayList toRemove = new ArrayList();
		// With no selection, an error dialog is shown and an empty list is returned; an empty list
		// also comes back when the user answers No.
		if (table.getSelectedRowCount() > 0) {
			String msg = GuiMessageHelper.getTableConfirmationMsg(table,
					className, headerColumnName);
			boolean result = GuiMessageHelper.showYesNoMsg(null,
					"Confirm Remove", msg);
			if (result) {
				toRemove = getSelectedRowsToRemove(table, headerColumnName, className);
			}
		} else {
			GuiMessageHelper.showInputErrMsg(null, "Invalid Selection",
					"At least 1 table row must be selected.");
		}
		return toRemove;
	}

	/**
	 * Get list of primary keys for selected table rows to be removed. Caution:
	 * This will not be accurate if the user does not allow the table to load
	 * completely first.
	 */
	private static ArrayList getSelectedRowsToRemove(final JTable table,
			final String headerColumnName, final String className) {
		ArrayList toRemove = new ArrayList();
		// Throws IllegalArgumentException when the header column is not in the column model.
		int nameColumnIndex = table.getColumnModel().getColumnIndex(
				headerColumnName);

		// Walks from the bottom row up, so the names come out from the highest selected row to the
		// lowest. Each cell is cast to String, so a non-String value in that column throws
		// ClassCastException.
		for (int i = table.getRowCount(); i >= 0; i--) {
			if (table.isRowSelected(i)) {
				String name = (String) table.getValueAt(i, nameColumnIndex);
				toRemove.add(name);
			}
		}
		return toRemove;
	}

	public static void selectTableRow(final JTable table, 
			                          final String columnName, 
			                          final String cellValue) {
		// Looks the column up by identifier and returns -1 when it is missing, before the rows are
		// scanned.
		int colIdx = getColumnIndex(table, columnName);
		int rowCount = table.getRowCount();
		for (int r = 0; r < rowCount; r++) {
			Object obj = table.getValueAt(r, colIdx);
			if (obj instanceof String) {
				String cellDbName = (String) obj;
				// Matching ignores case and only String cells are compared. Each match replaces
				// the selection with that single row, so with several matches only the last one
				// stays selected.
				if (cellDbName != null && cellDbName.equalsIgnoreCase(cellValue)) {
					table.setRowSelectionInterval(r, r);
				}
			}
		}
	}
	
	public static TableModelBasic getTableModel(Object[][] data, boolean nullAsBlank) {
		// Row 0 of data supplies the column headers and the remaining rows become the data, so
		// data must have at least one row; a header-only array gives a model with no rows.
		int colCount = data[0].length;
		int rowCount = data.length;
		
		Object[][] dataOnly = new Object[rowCount-1][colCount];
		
		for (int row = 1; row < rowCount; row++) { // 1st row is header
			// The data rows are the caller's own row arrays, not copies, so the null and
			// NULL_STR_UC replacements below are also written into the input.
			dataOnly[row-1] = data[row];
			for (int c = 0; c < colCount; c++) {
				Object obj = data[row][c];
				// A null cell and a cell whose text equals NULL_STR_UC are handled the same way:
				// both become "" when nullAsBlank is set and NULL_STR_UC otherwise.
				if ((obj == null) || (obj.toString().equals(NULL_STR_UC))) {
					if (nullAsBlank) {
						dataOnly[row-1][c] = "";
					}
					else {
						dataOnly[row-1][c] = NULL_STR_UC;
					}
				}
			}	
		}
		return new TableModelBasic(dataOnly, data[0]);		
	}
	
	
	/**
	 * Shared empty table model with a single blank column header.
	 */
	public static DefaultTableModel getBlankTableModel() {
		return blankTableModel__;
	}

	
	/**
	 * This will return -1 if no tab has the title
	 */
	public static int getTabIndex(JTabbedPane pane,String title)
    {
        int index=-1;
        // Stops at the first tab whose title matches exactly; a null tab title never matches, and
        // a null search title throws NullPointerException.
        for(int i=0;i<pane.getTabCount();i++)    {
            String currentTitle=pane.getTitleAt(i);
            if( title.equals(currentTitle))   {
                index=i;
                break;
            }
        }
        return index;
    }
	
	public static void clearTabs(final JTabbedPane tabPane) {
		// Removing from the end each time means no remaining tab index shifts during the loop.
		while (tabPane.getTabCount() > 0) {
			//remove the last tab
			tabPane.removeTabAt(tabPane.getTabCount() - 1);
		}
	}
	
	public static String getRowCountText(final JTable table) {
		// A null table still produces the label, followed by ": " and an empty count.
		String strCount = table != null ? Integer.toString(table.getRowCount()) : "";
		return ResMgr.getRes("row.label.plural") + ": " + strCount;
	}
	
	public static void loadComboBox(final JComboBox combo, 
			                        final Object[] items) {
		
	    // The old selection, index and size are captured before setModel replaces them.
	    Object oldSelection = combo.getSelectedItem();
	    int oldIndex = combo.getSelectedIndex();
	    int oldCount = combo.getItemCount();

	    combo.setModel(new DefaultComboBoxModel(items));
	    
        // When the item count changed, the old item is re-selected by value. When the count is the
        // same, the old position is restored, whatever item now sits there. For example, with 3
        // items and index 1 selected, loading 4 items re-selects the old object, while loading 3
        // new items selects index 1.
        if ((oldSelection != null) && (items.length != oldCount)) {
        	combo.setSelectedItem(oldSelection);
        }
        else if ((oldIndex >= 0) && (items.length == oldCount)) {
        	combo.setSelectedIndex(oldIndex);
        }
	}
	
	public static void loadListModel(final DefaultListModel model, final Collection coll) {
		// Replaces the contents rather than adding to them; the elements are added in the
		// collection's iteration order.
		model.clear();
		Iterator it = coll.iterator();
		while (it.hasNext()) {
			model.addElement(it.next());
		}
	}

	public static JMenuItem getMenuItemFromCmd(final Command cmd) {
		// Each value is cast to its expected type, so a Command holding a value of another type
		// under one of these keys throws ClassCastException.
		String shortDesc = (String)cmd.getValue(AbstractAction.SHORT_DESCRIPTION);
		String longDesc = (String)cmd.getValue(AbstractAction.LONG_DESCRIPTION);
		Integer mnemonic = (Integer)cmd.getValue(AbstractAction.MNEMONIC_KEY);
		ImageIcon icon = (ImageIcon)cmd.getValue(AbstractAction.SMALL_ICON);
		// The JMenuItem(Action) constructor already configures the item from the action; the
		// settings below override it only for values that are present, with the short description
		// used as the visible text.
		JMenuItem mni = new JMenuItem(cmd);

		if (shortDesc != null) {
			mni.setText(shortDesc);
		}
		if (longDesc != null) {
			mni.setToolTipText(longDesc);    	
		}
		if (mnemonic != null) {
			mni.setMnemonic(mnemonic.intValue());    	
		}
		if (icon != null) {
			mni.setIcon(icon);
		}
		return mni;
	}
	
	public static void insertString(final Document doc, final String str, final int offset)  {
		try {
			// An empty attribute set means the text is inserted unstyled. An offset outside 0 to
			// the document length raises BadLocationException, which is logged, and nothing is
			// inserted.
			doc.insertString(offset, str, new SimpleAttributeSet());
		} 
		catch (BadLocationException e) {
			LogUtil.printStackTrace(e);
		}
	}
	
	public static Integer getNullableTextBoxInteger(final JTextComponent component) {
			String textStr = component.getText();	
	        Integer intObj = null;
	        // An empty field gives null. Non-numeric text is handed to StrHelper.throwProgExcept,
	        // with the component name and value in the message.
	        if (!textStr.equals("")) {
		        if (StrHelper.isNumeric(textStr)) {
		            intObj = new Integer(textStr);        	
	            }
		        else {
		        	StrHelper.throwProgExcept("TextComponent: " + component.getName() + " value of: '" + textStr + "' is not numeric as expected.");
		        }
	        }
	        return intObj;	
	}

	public static Double getNullableTextBoxDouble(final JTextComponent component) {
		String textStr = component.getText();	
        Double dblObj = null;
        // Same rule as getNullableTextBoxInteger, but parsed with the Double constructor.
        if (!textStr.equals("")) {
	        if (StrHelper.isNumeric(textStr)) {
	        	dblObj = new Double(textStr);        	
            }
	        else {
	        	StrHelper.throwProgExcept("TextComponent: " + component.getName() + " value of: '" + textStr + "' is not numeric as expected.");
	        }
        }
        return dblObj;	
	}
	
	public static String getTextDocumentText(final Document doc)  {
		String str = new String();
		try {
			// Reads the whole document; when reading fails the error is logged and the empty
			// string is returned.
			str = doc.getText(0, doc.getLength());
		}
		catch(BadLocationException e){
			LogUtil.printStackTrace(e);
		}
		return str;
	}
    
    public static String getStyleNameAtPos(final StyledDocument doc, int pos) {
    	// The character element that covers pos holds the style attributes; its name attribute is
    	// cast to String.
    	String styleName =
    	    (String) doc.getCharacterElement(pos).
    	    getAttributes().getAttribute(StyleConstants.NameAttribute);
    	return styleName;
    }
    
    public static void applyAttributes(final StyledDocument doc, final SimpleAttributeSet attr, final String subString) {
    	String text = getTextDocumentText(doc);
    	// Finds every start offset of subString in the full document text. For the text "ab ab"
    	// and subString "ab", the starts are 0 and 3, and each run of length 2 gets the
    	// attributes.
    	ArrayList starts = StrHelper.getStringStarts(text, subString);
       	int length = subString.length();
       	
    	Iterator it = starts.iterator();
    	while (it.hasNext()) {
    		int start = ((Integer)it.next()).intValue();
    		// Passing false merges attr into the existing attributes instead of replacing them.
    		doc.setCharacterAttributes(start, length, attr, false);
    	}
    }

    public static boolean isMouseBtn1Down(final MouseEvent mouseEvt) {
    	// Mask indicating that mouse button 1 is down.
		int btn1Mask = InputEvent.BUTTON1_DOWN_MASK;
		
		// Button1 is left button on a 2-Button Mouse.
		boolean isBtnDown = (mouseEvt.getModifiersEx() & btn1Mask) == btn1Mask;
		return isBtnDown;
    }    
    
    public static void setBusyCursor(final Component comp) {
    	comp.setCursor(GuiHelper.BUSY_CURSOR);
    }    
    
    public static void setDefaultCursor(final Component comp) {
    	comp.setCursor(GuiHelper.DEFAULT_CURSOR);
    }

    public static void setFingerCursor(final Component comp) {
    	comp.setCursor(GuiHelper.HAND_CURSOR);
    }
    
    public static void setHandCursor(final Component comp) {
    	setFingerCursor(comp);
    }

    public static void setOpenHandCursor(final Component comp) {
        // Created on first use and cached in the public static field, with the hotspot at (8, 8)
        // of the icon image; later calls reuse it.
        if (GuiHelper.openHandCursor__ == null) {
           Toolkit tk = Toolkit.getDefaultToolkit();
           GuiHelper.openHandCursor__ = tk.createCustomCursor(Icons.OPEN_HAND.getImage(), 
        		                                               new Point(8, 8), 
        		                                               "OpenHand");
        }
        comp.setCursor(GuiHelper.openHandCursor__);
    }

    public static void setClosedHandCursor(final Component comp) {
        // Same lazy creation as the open hand, using the closed-hand image.
        if (GuiHelper.closeHandCursor__ == null) {
           Toolkit tk = Toolkit.getDefaultToolkit();
           GuiHelper.closeHandCursor__ = tk.createCustomCursor(Icons.CLOSED_HAND.getImage(), 
        		                                               new Point(8, 8), 
        		                                               "ClosedHand");
        }
        comp.setCursor(GuiHelper.closeHandCursor__);
    }

    public static BufferedImage getBufferedImage(int width, int height, boolean antiAlias) {
		// The image has an alpha channel, so anything not painted stays fully transparent.
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		return image;
    }
    
    public static void setBackColor(final Graphics2D g2, final Color color, int width, int height) {
		Paint oldPaint = g2.getPaint();
		g2.setPaint(color);
		// Fills from (0, 0) using the current transform, then restores the previous paint so later
		// drawing is not affected.
		g2.fill(new Rectangle(width, height));
		g2.setPaint(oldPaint);
    }

    public static AlphaComposite getTransparentComposite(float alpha) {
		int type = AlphaComposite.SRC_OVER;
		// SRC_OVER blends the source over what is already drawn, weighted by alpha; alpha must lie
		// between 0.0 and 1.0 or getInstance throws IllegalArgumentException.
		return (AlphaComposite.getInstance(type, alpha));
	  } 

	public static void drawCenteredText(final String s, int w, int h, Graphics g) {
	    FontMetrics fm = g.getFontMetrics();
	    // x centers the text width; y is the baseline, set so ascent plus descent is centered.
	    // With w=100 and a width of 40, x is 30; with h=20, ascent 12 and descent 4, y is 12 + (20
	    // - 16) / 2 = 14.
	    int x = (w - fm.stringWidth(s)) / 2;
	    int y = fm.getAscent() + (h - (fm.getAscent() + fm.getDescent())) / 2;
	    g.drawString(s, x, y);
	}
	
	public static Stroke getThickStroke(int thickness) {
		 // Butt caps and bevel joins keep thick lines from reaching past their end points or
		 // forming spikes at sharp corners.
		 return (new BasicStroke(thickness, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL));
	}

	public static Paint getGradientPaint(final Rectangle bounds, final Color color) {
		// Both points use the same y, so the color changes only along x: white at the left edge,
		// the given color at the right edge.
		float midY = (float)((bounds.getMaxY() - bounds.getMinY()) / 2.0);
		GradientPaint paint =
				new GradientPaint((float)bounds.getMinX(), 
						          midY, 
						          Color.WHITE, 
						          (float)bounds.getMaxX(), 
						          midY, 
						          color);
		return paint;
	}
    
    /**
     * Returns a Graphics2D for the purpose of using capabilities of the Graphics2D
     * object when Graphics2D is not available.
     */
    public static Graphics2D getGraphics2D() {
		// Uses a 10x10 image only as a source of a Graphics2D, for example for measuring; anything
		// drawn on it is not shown.
		return (Graphics2D) getBufferedImage(10, 10, false).getGraphics();
    }       

	/**
	 * Calculate the x-pixel size of string using the given font.
	 */			
	public static int getSwingStringLength(String msg, Font currentFont) {
		
		// Calculate how long msg is using font and panel override component (to
		// calculate Swing String Length)
		panel__.setFont(currentFont); // data for the panel object

		// Calculate how long msg is using font (to calculate String length)
		fontMetrics__ = panel__.getFontMetrics(currentFont);
		
		// Both the shared panel's font and the shared metrics field are replaced on each call; the
		// result is the width in pixels of msg in that font.
		int width = fontMetrics__.stringWidth(msg);

		return width;
	}
	
	/**
	 * Calculate the y-pixel size of string using the given font.
	 */			
	public static int getSwingStringHeight(Font currentFont) {
		
		panel__.setFont(currentFont); // data for the panel object

		// Calculate the line height using the font metrics
		fontMetrics__ = panel__.getFontMetrics(currentFont);
		
		// getHeight is ascent plus descent plus leading, which is the distance from one baseline
		// to the next.
		int height = fontMetrics__.getHeight();

		return height;
	} 
	
	public static int getMaxStringWidth(Font font, List strs) {
		int maxWidth = 0;
		FontMetrics metrics = getFontMetrics(font);
		Iterator it = strs.iterator();
		while (it.hasNext()) {
			Object obj = it.next();
			// Elements that are not Strings are skipped; an empty list gives 0.
			if (obj instanceof String) {
				String str = (String)obj;
				maxWidth = Math.max(maxWidth, metrics.stringWidth(str));
			}
		}
		return maxWidth;	
	}
	
	public static FontMetrics getFontMetrics(final Font font){
		return panel__.getFontMetrics(font);
	}
	
	/**
	 * The origin is bounded by the parameters size 
	 * and is centered.
	 */
	public static Dimension getCenteredTextOrigin(final Dimension rectSize, final Font font, final String msg) {
		int txtLength = GuiHelper.getSwingStringLength(msg, font);
		int txtHeight = GuiHelper.getSwingStringHeight(font);
		// The text is centered in the rectangle. y is meant as a baseline, half the text height
		// below the vertical center. A 200x40 rectangle with text 80 wide and 16 high gives (60,
		// 28).
		int x = (rectSize.width - txtLength) / 2;
    	int y = (rectSize.height + txtHeight) / 2;
    	Dimension origin = new Dimension(x,y);
    	return origin;
	}
	
	/**
	 * Simulate a button push by notifying the button's first action listener.
	 */
	public static void pushButton(final AbstractButton button) throws Exception {
		ActionListener[] listeners = button.getActionListeners();
		// Only the first listener is notified, with action command EVENT_SOURCE and event id 0, so
		// any other listeners on the button are not called.
		if (listeners.length > 0) {
		    ActionEvent e = 
		    	new ActionEvent(button, 0, EVENT_SOURCE);
		    listeners[0].actionPerformed(e);
		}
		else {
			// A button with no listeners throws a checked Exception, which callers must handle.
			throw new Exception("No listeners have been added.");
		}
	}
	
    public static JButton getStartBtn() {
    	JButton btn = new JButton(ResMgr.getRes("start.button.label"), Icons.START);
    	return btn;
    }
	
    public static JButton getSaveBtn() {
    	JButton btn = new JButton(ResMgr.getRes("save"));
    	// These mnemonics and names are fixed here; code that looks a button up by its component
    	// name depends on the names set by these factories.
    	btn.setMnemonic('S');
    	btn.setName("btnSave");
    	return btn;
    }
    
    /**
     * The close button is named BTN_CLOSE_NM.
     */
    public static JButton getCloseBtn() {
    	JButton btn = new JButton(ResMgr.getRes("close"));
    	btn.setMnemonic('C');
    	btn.setName(BTN_CLOSE_NM);
    	return btn;
    }
    
    public static JButton getSaveAndCloseBtn() {
    	JButton btn = new JButton("Save & Close");
    	btn.setMnemonic('A');
    	btn.setName("btnSaveClose");
    	return btn;
    }
	
    public static JButton getRefreshBtn() {
    	JButton btn = new JButton("Refresh");
    	btn.setMnemonic('R');
    	btn.setName("btnRefresh");
    	return btn;
    }
    
    public static JButton getUpdateBtn() {
    	JButton btn = new JButton("Update");
    	btn.setMnemonic('U');
    	return btn;
    }
    
	/**
	 * Use for Dialogs, Internal Frames and Frames.
	 */
	public static void addCancelStroke(RootPaneContainer rootPaneCont) {
		CancelAction cancelAction = new CancelAction(rootPaneCont);
		KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
		rootPaneCont.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escapeKeyStroke, "ESCAPE");
		// Same binding as addContainerCancelAction but with no null check, so a null container
		// throws NullPointerException.
		rootPaneCont.getRootPane().getActionMap().put("ESCAPE", cancelAction);
	}
	
	public static void nullifyKeystroke(InputMap im, KeyStroke ks) {
		// Only keystrokes this map already resolves are remapped, to the action key "none";
		// keystrokes with no binding are left unbound.
		Object key = im.get(ks);
		if (key != null) {
			im.put(ks, "none");
		}
	}
	
	public static Color getLighter(Color color) {
		return getShiftedColor(color, 10);
	}
	
	public static Color getDarker(Color color) {
		return getShiftedColor(color, -10);
	}
	
	public static Color getShiftedColor(Color color, int shift) {
		// The alpha channel is dropped, so the result is always opaque.
		Color newColor =
			new Color(shiftColorIndexSafely(color.getRed(), shift),
                      shiftColorIndexSafely(color.getGreen(), shift),
                      shiftColorIndexSafely(color.getBlue(), shift));
		return newColor;
	}
	
	private static int shiftColorIndexSafely(int index, int shift) {
		int newIndex = index + shift;
		// Clamps each channel to 0 to 255. Shifting (250, 5, 128) by +10 gives (255, 15, 138), and
		// by -10 gives (240, 0, 118).
		if (newIndex > 255)  newIndex = 255;
		if (newIndex < 0)  newIndex = 0;
		return newIndex;
	}
	
	@Deprecated
	private static int getDarkerDisp(int colorValue, int shift) {
		// Subtracts the shift and clamps only at zero; there is no upper clamp.
		int newValue = colorValue - shift;
		if (newValue < 0) newValue = 0;
		return newValue;
	}

    @Deprecated
    public static void setJGoodiesXpLaf() {
    }

    public static void setWinXpLaf() {
    	try {
    		String winXp = "com.sun.java.swing.plaf.windows.WindowsLookAndFeel";
    		// Selects the look and feel by class name. If the class is not there or not supported
    		// on this platform, the exception is logged and the current look and feel stays.
    		UIManager.setLookAndFeel(winXp);
    	} catch (Exception e) {
    		LogUtil.printStackTrace(e);
    	}
    }
    
    public static void setTestingLaf(){
    	setJGoodiesXpLaf();
    }
    
} // End GuiHelper class
