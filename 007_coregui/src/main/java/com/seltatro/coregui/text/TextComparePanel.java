package com.seltatro.coregui.text;

import com.seltatro.coreclasses.dataEntry.ISized;
import com.seltatro.coreclasses.interfaces.ITitled;
import com.seltatro.coreclasses.text.scanner.ISingleWordScanner;
import com.seltatro.coregui.Icons;
import com.seltatro.coregui.display.BasicSizeStorable;
import com.seltatro.coregui.display.ISizeStorable;
import com.seltatro.coregui.helper.GuiHelper;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Rectangle;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Side-by-side read-only view of two texts, each under its own heading, sharing one static
 * preferred size across every instance.
 */
public class TextComparePanel extends JPanel implements ISized, ISizeStorable, ITitled
{
	private JLabel lblA_;
	private JLabel lblB_;
	private TextPanel textPanelA_;
	private TextPanel textPanelB_;
	private JScrollPane scrA_;
	private JScrollPane scrB_;

	private String title_ = "Reverse Synchronize Details";

	/**
	 * Static, so a size set on any instance through setSize becomes the size reported by every
	 * TextComparePanel.
	 */
	private static ISizeStorable basicSizeStorable__ = new BasicSizeStorable(new Dimension(750, 450));

	/**
	 * Construct a TextComparePanel to accept the title for each panel and the text
	 * @param strTextA content for Text Panel A
	 * @param strTextB content for Text Panel B
	 * @param strTitleA title for Text Panel A
	 * @param strTitleB title for Text Panel B
	 */
	public TextComparePanel(String strTextA, String strTextB, String strTitleA, String strTitleB)
	{
		// initialise all the guts		
		lblA_ = new JLabel(strTitleA);
		lblB_ = new JLabel(strTitleB);
		// Each side gets its own TextPanel, so undo history, style controller and dirty state are
		// kept apart for A and B.
		textPanelA_ = new TextPanel(strTextA);
		textPanelB_ = new TextPanel(strTextB);
		scrA_ = new JScrollPane(textPanelA_);
		scrB_ = new JScrollPane(textPanelB_);

		// Prepare for business
		this.setupGui();
	}

	/**
	 * Sets the same keyword scanner for both text panels.
	 * @param scanner The scanner to apply
	 */
	public void setKeywordScanner(ISingleWordScanner scanner)
	{
		// The same scanner instance goes to both panels, and each panel rebuilds its style
		// controller and restyles its whole text.
		this.textPanelA_.setKeywordScanner(scanner);
		this.textPanelB_.setKeywordScanner(scanner);
	}

	/**
	 * Set the main tiled window title
	 * @param strTitle
	 */
	public void setTitle(String strTitle)
	{
		title_ = strTitle;
	}

	/**
	 * This routine controls all the gui setup. We have some sub-routines to make life nice and easy
	 */
	private void setupGui()
	{
		// Perform the layout
		this.layoutComponents();

		// Set the "cosmetics"
		this.setCosmetics();

		// Set the names of the components so that our test script system can work
		this.setNames();
	}

	/**
	 * We want it to look like
	 * <pre>
	 * -------------------------------------------
	 * | Heading for panelA  | Heading for panelB |
	 * -------------------------------------------
	 * | Text content       |  Text content       |
     * | for panel A        |  for panel B        |
     * | .                  |  .                  |
     * | .                  |  .                  |
     * | .                  |  .                  |
     * -------------------------------------------
     * </pre>
	 */
	private void layoutComponents()
	{
		// One row, two columns, so both sides always get equal width; 8 is the horizontal gap and
		// 4 the vertical gap in pixels.
		this.setLayout(new GridLayout(1, 2, 8, 4));
		this.add(this.getPanelA());
		this.add(this.getPanelB());
	}

	/**
	 * 
	 * @return A JPanel featuring a heading for panel A and the main scrollable text pane
	 */
	private JPanel getPanelA()
	{
		JPanel jpnlMain = new JPanel(new BorderLayout(4, 4));

		// Add the stuff
		jpnlMain.add(this.lblA_, BorderLayout.NORTH);
		jpnlMain.add(this.scrA_, BorderLayout.CENTER);
	
		return jpnlMain;
	}
	
	/**
	 * 
	 * @return A JPanel featuring a title and the main scrollable text pane for the B text
	 */
	private JPanel getPanelB()
	{
		JPanel jpnlMain = new JPanel(new BorderLayout(4, 4));

		// Add the stuff
		jpnlMain.add(this.lblB_, BorderLayout.NORTH);
		jpnlMain.add(this.scrB_, BorderLayout.CENTER);
	
		return jpnlMain;
	}

	/**
	 * Tweak the look of the gui and set the borders and stuff
	 */
	private void setCosmetics()
	{
		// Set the border of this panel to just a little padding		
		GuiHelper.addEmptyBorder(this);

		// Disable text component editing to disallow user modifications
		this.textPanelA_.setEditable(false);
		this.textPanelB_.setEditable(false);
	}

	/**
	 * make sure all components have names assigned for identification
	 */
	private void setNames()
	{
		this.textPanelA_.setName("textPanelA");
		this.textPanelB_.setName("textPanelB");
		this.lblA_.setName("lblA");
		this.lblB_.setName("lblB");
	}

	/**
	 * Get our nice big juicy dimensions
	 * @return The preferred boundaries
	 */
	public Rectangle getPreferredBounds()
	{
		// Width and height come from the shared size store and the origin is (0,0), so the default
		// gives 0,0,750,450.
		return new Rectangle(basicSizeStorable__.getSize());
	}

	/**
	 * Overrides the Swing size accessor, so callers get the stored preferred size rather than the
	 * panel's current on-screen size.
	 */
	@Override
	public Dimension getSize()
	{
		return basicSizeStorable__.getSize();
	}

	/**
	 * Changes the shared static size for all instances and does not call the Swing setSize, so the
	 * panel's actual bounds are left unchanged.
	 */
	@Override
	public void setSize(Dimension d)
	{
		basicSizeStorable__.setSize(d);
	}

	/**
	 * Define the various properties for a TitledComponent
	 */
	public ImageIcon getIcon()
	{
		return Icons.REV_SYNC;
	}

	public String getTitle()
	{
		return title_;
	}

	public String getToolTip()
	{
		return "View Details";
	}

}
