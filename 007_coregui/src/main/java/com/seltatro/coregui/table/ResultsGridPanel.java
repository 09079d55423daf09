package com.seltatro.coregui.table;

import com.seltatro.coreclasses.dataEntry.ISized;
import com.seltatro.coreclasses.db.SqlResult;
import com.seltatro.coreclasses.display.Colors;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.notification.IObservable;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coreclasses.option.IOptionMgr;
import com.seltatro.coreclasses.option.IOptionMgrSvr;
import com.seltatro.coreclasses.text.QuickTimeFormat;
import com.seltatro.coregui.Icons;
import com.seltatro.coregui.helper.GuiHelper;
import com.seltatro.coregui.helper.GuiMessageHelper;
import com.seltatro.coregui.label.StatusLabel;
import com.seltatro.coregui.panel.StatusPanel;
import com.seltatro.util.FileHelper;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.table.DefaultTableModel;

/**
 * Contains a JTable and a JTextArea.  Shows table data in one
 * and text in the other, only one can be visible at a time.
 * <br>A SqlResult can be set, and results displayed in the controls.
 * <br>Observes an IOptionMgr and updates options.
 */
public class ResultsGridPanel extends JPanel implements IObserver, ISized {
	private JToggleButton btnAsText_, btnAsGrid_;
	private JToggleButton btnMsg_ = new JToggleButton( "..." );
	private JTable table_;
	private SqlResult sqlResult_ = null; // current resultset.
	private JScrollPane scrTable_, scrText_, scrMsg_; // each one is shown in its own card.
	private DefaultTableModel blankTableModel_; // used when table is reset.
	private JTextArea txtData_ = new JTextArea( "" );
	private JTextArea txtMsg_ = new JTextArea( "" );
	private JTextField txtCommand_ = new JTextField();
	private JPanel panCards_ = new JPanel( new CardLayout()  ); // the single panel regardless of which mode table/text is in.
	private List statusPanels_; // a list of components that will be shown on statusPanel.
	private StatusLabel rowStatusLabel_, elapsedStatusLabel_; // the row count as x row(s)..
	private IOptionMgrSvr mgrSvr_ = null;
	private IOptionMgr resultOptionMgr_ = null; // option about the resultSet display.
	private ImageIcon icon_; // the icon to show for a sqlResult, set from the sqlResult.
	private Color msgTextDefaultColor_ = Color.BLACK,
	msgTextErrorColor_ = Colors.getFireBrick(); // color for the message / command panel text
	
	// option fields
	private boolean gridDefault_, nullAsBlank_;
	private int msgMaxLength_, gridColWidthMax_, textColWidthMax_;
	private int[] colPixels_, colChars_; // calculated widths of each col based on longest item in that column.  pixel =gui  char=txt
	
	private final static int TABLE_COLUMN_PAD_PX = 20,
	CHAR_COLUMN_PAD = 4; // x space between column
	private static final String GRID_KEY = "TableKey",
	TEXT_KEY = "TextKey",
	MSG_KEY = "MsgKey",
	NULL_STR = "NULL";

	//-- standard methods
	/**
	 * Make a ResultsGridPanel with option manager and the result to display.
	 */
	public ResultsGridPanel( IOptionMgrSvr mgrSvr, SqlResult sqlResult ){
		super();
		this.setOptionMgrSvr( mgrSvr );
		// Options are read again here although setOptionMgrSvr already read them; both run before
		// buildPanel, so they must only set fields and never touch Swing components.
		this.updateOptions();
		// The controls must exist before setSqlResult and refresh, because refresh writes to the
		// table, the text areas and the status labels.
		this.buildPanel();
		this.setSqlResult( sqlResult );
		this.refresh();
	}

	//-- getters/setters
	public void setSqlResult( SqlResult sqlResult ){
		sqlResult_ = sqlResult;
	}
	public SqlResult getSqlResult(){ return sqlResult_; }
	/**
	 * The icon to show as the icon for this sqlResult.
	 * @return ImageIcon to use.
	 */
	public ImageIcon getIcon(){ return icon_; }

	/**
	 * Set the gui and add listeners.
	 */
	private void buildPanel(){
		this.buildControls();
		this.layoutComponents();
		this.setCosmetics();
		this.setNames();
		this.addListeners();
		this.addObservers();
	}

	/**
	 * When the options change to a new manager.
	 */
	public void setOptionMgrSvr( IOptionMgrSvr mgr ){
		if( mgr == null ) System.out.println( "TableMsgPanel.mgrSvr is null" );
		mgrSvr_ = mgr;
		// The display options come from the manager registered under "result.option.mgr"; every
		// later getBoolValue and getIntValue call goes through it.
		resultOptionMgr_ = mgrSvr_.getOptionMgr( "result.option.mgr" );
		this.updateOptions();
		// This runs again on each call, so switching managers adds this panel as an observer of
		// the new one and leaves it on any earlier manager.
		this.addObservers();
	}
	/**
	 * The option manager for options, used internally for notifications.
	 */
	public IOptionMgrSvr getOptionMgrSvr(){
		return mgrSvr_;
	}

	/**
	 * Build the Swing objects for the query toolbar.
	 */
	private void buildControls(){
		btnAsText_ = new JToggleButton( Icons.TEXT );
		btnAsGrid_ = new JToggleButton( Icons.TABLE );
		//btnMsg_ is already created
		blankTableModel_ = new DefaultTableModel( new String[]{ " " },  0 );
		table_ = new JTable( blankTableModel_  );
		scrTable_ = new JScrollPane( table_ );
		scrText_ = new JScrollPane( txtData_ );
		scrMsg_ = new JScrollPane( txtMsg_ );
		rowStatusLabel_ = new StatusLabel( 50, this.getRowCountText(), null );
		elapsedStatusLabel_ = new StatusLabel( 50, this.getElapseTimeText( -1 ), Icons.CLOCK );
		statusPanels_ = new ArrayList();
		statusPanels_.add( rowStatusLabel_ );
		statusPanels_.add( elapsedStatusLabel_ );
	}

	/**
	 * If the result has found errors, switch to msg tab
	 */
	private void checkErrors(){
		// The icon starts at the running icon, becomes a caution icon on failure, and becomes a
		// small check only when status id is SUCCEEDED_STATUS and the result has not failed.
		icon_ = Icons.EXECUTE; // default to running icon.
		if( sqlResult_.getHasFailed() ){
			// On failure the message also replaces the grid text, so the text card shows the
			// message and no data.
			txtData_.setText( sqlResult_.getMsg() );
			this.showDataAs( MSG_KEY ); // msg card will be visible
			btnMsg_.setSelected( true );
			icon_ = Icons.CAUTION;
		}
		else if( sqlResult_.getStatusId() == SqlResult.SUCCEEDED_STATUS ) icon_ = Icons.CHECK_SM;
		
		// A null result set moves the view to the message card even when the query succeeded,
		// because the grid has nothing to show.
		if( sqlResult_.getHadNullResultSet() ){
			this.showDataAs( MSG_KEY ); // msg card will be visible
			btnMsg_.setSelected( true );
		}
	}

	/**
	 * Build the overall layout.
	 */
	private void layoutComponents(){
		// panCards
		JPanel pan = new JPanel( new BorderLayout() ); // the one added to cards
		JPanel panTable = new JPanel( new BorderLayout() ); // each card has a pan with a scrollpan
		JPanel panText = new JPanel( new BorderLayout() ); // each card has a pan with a scrollpan
		JPanel panMsg = new JPanel( new BorderLayout() ); // each card has a pan with a scrollpan
		// Bottom panel
		StatusPanel panStatus = new StatusPanel( statusPanels_, false );

		// All three toggles share one group, so exactly one view button stays selected, matching
		// the one visible card.
		ButtonGroup bg = new ButtonGroup();
		bg.add( btnAsGrid_ );
		bg.add( btnAsText_ );
		bg.add( btnMsg_ );

		// panTable, text
		panTable.add( scrTable_, BorderLayout.CENTER );
		panText.add( scrText_, BorderLayout.CENTER );
		panMsg.add( scrMsg_, BorderLayout.CENTER );
		// panCards
		panCards_.add( panTable, GRID_KEY );
		panCards_.add( panText, TEXT_KEY );
		panCards_.add( panMsg, MSG_KEY );
		pan.add( panCards_, BorderLayout.CENTER );

		// main panel
		this.setLayout( new BorderLayout( 0, 0 ) );
		this.add( getNorthPanel(), BorderLayout.NORTH );
		this.add( pan, BorderLayout.CENTER );
		this.add( panStatus, BorderLayout.SOUTH );
	}

	/**
	 * Top panel with textbox and 3 bottons.
	 */
	private JPanel getNorthPanel_OLD(){
		JPanel panel = new JPanel();
		panel.setLayout( new BoxLayout( panel, BoxLayout.X_AXIS ) );
		panel.add( txtCommand_ );
		panel.add( Box.createHorizontalStrut( 15 ) ); // space before buttons
		panel.add( this.getButtonPanel() );
		GuiHelper.addSmallBorder( panel );
		return panel;
	}

	/**
	 * Top panel with textbox and 3 bottons.
	 */
	private JPanel getNorthPanel(){
		JPanel panel = new JPanel();
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		panel.setLayout( layout );
		int row = 0;
		//control's grid pos, grid width, grid height, weight x, weight y
		GuiHelper.buildGridBagConstraints( c, 0, row, 1, 1, 90.0, 0.0 ); // fill
		// add the textbox
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;
		panel.add( txtCommand_, c );
		// button panel
		GuiHelper.buildGridBagConstraints( c, 1, row, 1, 1, 10.0, 0.0 );
		c.fill = c.HORIZONTAL;
		panel.add( this.getButtonPanel(), c );
		return panel;
	}

	/**
	 * Get the little button bar at the right.
	 */
	private JPanel getButtonPanel(){
		JPanel panel = new JPanel();
		panel.setLayout( new BoxLayout( panel, BoxLayout.X_AXIS ) );
		panel.add( btnMsg_ );
		panel.add( Box.createHorizontalStrut( 5 ) );
		panel.add( btnAsGrid_ );
		panel.add( Box.createHorizontalStrut( 5 ) );
		panel.add( btnAsText_ );
		return panel;
	}

	/**
	 * Display the sqlStatement used to build the result in the commandText box.
	 */
	private void refreshCmdText(){
		txtCommand_.setText( sqlResult_.getCmdString() );
		txtCommand_.setCaretPosition( 0 );
	}

	/**
	 * Display the elapsed time of the query.
	 */
	private void refreshElapsed(){
		// get text alone, shared with run.
		elapsedStatusLabel_.setText( this.getElapseTimeText( sqlResult_.getElapsedMilliSec() ) );
	}

	private void setNames(){
		btnAsGrid_.setName( "btnAsGrid" );
		btnAsText_.setName( "btnAsText" );
		table_.setName( "table" );
		txtData_.setName( "dataTextBox" );
		rowStatusLabel_.setName( "rowStatusLabel" );
		this.setName( "tableMsgPanel" );
	}

	private void setCosmetics(){
		// The text and message buttons are capped at the grid button's minimum size so the three
		// toggles stay close to one width.
		btnAsText_.setMaximumSize( btnAsGrid_.getMinimumSize() );
		btnMsg_.setMaximumSize( btnAsGrid_.getMinimumSize() );
		btnAsText_.setToolTipText( FileHelper.getRes("show.data.as.text.tooltip") );
		btnAsGrid_.setToolTipText( FileHelper.getRes("show.data.in.grid.tooltip") );
		btnMsg_.setToolTipText( "DB Server Messages" );
		Font theFont = btnMsg_.getFont();
		Font theFont2 = new Font( theFont.getName(), Font.PLAIN, theFont.getSize() );
		btnMsg_.setFont( theFont2 );
		txtCommand_.setEditable( false );
		txtCommand_.setBackground( Colors.getGrayUltraLight() );
		txtMsg_.setEditable( false );
		Font fontPlain = new Font( "monospaced", Font.PLAIN, 11 );
		txtData_.setFont( fontPlain );
		txtData_.setBackground( Color.white );
		txtData_.setEditable( false );
		txtMsg_.setFont( fontPlain );
		// table
		table_.setAutoResizeMode( table_.AUTO_RESIZE_OFF );
		table_.setOpaque( true );
		table_.setBackground( Color.WHITE );
		scrTable_.setOpaque( true );
		scrTable_.setBackground( Color.WHITE );
	}

	/**
	 * On click of any of the buttons, set cards to the correct card.
	 */
	private void addListeners(){
		btnAsGrid_.addActionListener( new ActionListener(){
			public void actionPerformed( ActionEvent e ){
				showDataAs( GRID_KEY );
			}
		} );
		btnAsText_.addActionListener( new ActionListener(){
			public void actionPerformed( ActionEvent e ){
				showDataAs( TEXT_KEY );
			}
		} );
		btnMsg_.addActionListener( new ActionListener(){
			public void actionPerformed( ActionEvent e ){
				showDataAs( MSG_KEY );
			}
		} );
	}

	/**
	 * Attach the panel as an observer for the result option manager.
	 * So if changes are made, the panel can behave accordingly.
	 */
	private void addObservers(){
		// Only managers that are observable can notify, so others never trigger update and option
		// changes show up only on the next refresh. An earlier registration is dropped first, so
		// the panel is registered once however often this runs.
		if( resultOptionMgr_ instanceof IObservable ){
			((IObservable)resultOptionMgr_).removeObserver( this );
			((IObservable)resultOptionMgr_).addObserver( this );
		}
	}

	/**
	 * Observe the result options again when the panel is shown again.
	 */
	public void addNotify(){
		super.addNotify();
		this.addObservers();
	}

	/**
	 * A closed or replaced panel stops observing the result option manager, which would otherwise
	 * keep the panel and its result alive and refresh it on every option change.
	 */
	public void removeNotify(){
		if( resultOptionMgr_ instanceof IObservable ) ((IObservable)resultOptionMgr_).removeObserver( this );
		super.removeNotify();
	}

	/**
	 * Read the display options from the result option manager.
	 */
	private void updateOptions(){
		gridDefault_ = resultOptionMgr_.getBoolValue( "results.grid.default" );
		nullAsBlank_ = resultOptionMgr_.getBoolValue( "results.null.as.blank" );
		msgMaxLength_ = resultOptionMgr_.getIntValue( "results.msg.max.length" );
		gridColWidthMax_ = resultOptionMgr_.getIntValue( "results.grid.col.max.width" );
		textColWidthMax_ = resultOptionMgr_.getIntValue( "results.text.col.max.width" );
	}

	//-- methods/core-functions
	/**
	 * Set cards panel viewer to correct card.
	 */
	private void showDataAs( String type ){
		CardLayout cl = (CardLayout)panCards_.getLayout();
		cl.show( panCards_, type );
	}

	/**
	 * Clear and redisplay everything from the current result.
	 */
	public void refresh(){
		// Clear runs first so the row count label and table briefly reflect an empty model before
		// the new data arrives.
		this.clear();
		this.refreshData();
		this.refreshMsg();
		this.refreshCmdText();
		this.refreshElapsed();
		// The row count is read again after refreshData, because clear set it from the blank
		// model.
		this.refreshStatus(); // note, clear can reset this.
		// Error checks run last so a failed or empty result overrides the default view that
		// refreshData selected.
		this.checkErrors();
		this.invalidate(); // update layout
		this.revalidate();
	}

	/**
	 * Fill the table and text, set column widths, show the default view.
	 */
	private void refreshData(){
		// The widths must be computed before setTableColumnWidths and buildText, since both read
		// colPixels_ and colChars_.
		this.calcColumnWidths( sqlResult_.getHeadersAndData() ); // calc the column pixel width of each column.
		TableModelBasic model = GuiHelper.getTableModel( sqlResult_.getHeadersAndData(), nullAsBlank_ );
		model.setEditable( false );
		table_.setModel( model );
		this.setTableColumnWidths(); // set the pixel width of each column.
		txtData_.setText( this.buildText( sqlResult_.getHeadersAndData() ) );
		txtData_.setCaretPosition( 0 );
		// show whatever table is setup to show.
		try{
			if( gridDefault_ ){
				// Pushing the button fires its listener, which switches the card; setSelected then
				// keeps the toggle state in line.
				GuiHelper.pushButton( btnAsGrid_ );
				btnAsGrid_.setSelected( true );
			}
			else{
				GuiHelper.pushButton( btnAsText_ );
				btnAsText_.setSelected( true );
			}
		}
		catch( Exception e ){
			GuiMessageHelper.showGeneralAppErrMsg( null, e.getMessage() );
		}
	}

	/**
	 * Refresh the server message panel.
	 */
	private void refreshMsg(){
		// set font color based on error status
		if( sqlResult_.getHasFailed() ) txtMsg_.setForeground( msgTextErrorColor_ );
		else txtMsg_.setForeground( msgTextDefaultColor_ );
		String theMsg = sqlResult_.getMsg();
		txtMsg_.setText( theMsg );
		txtMsg_.setCaretPosition( 0 );
	}

	/**
	 * refresh all the status labels at the bottom.
	 */
	private void refreshStatus(){
		rowStatusLabel_.setText( this.getRowCountText() );
		elapsedStatusLabel_.setText( this.getElapseTimeText( sqlResult_.getElapsedMilliSec() ) );
	}

	/**
	 * Clear the current results.  Set model to a blank, clear the text box and rowcount,
	 * don't touch command string.
	 */
	public void clear(){
		txtData_.setText( "" );
		table_.setModel( blankTableModel_ );
		rowStatusLabel_.setText( this.getRowCountText() );
	}

	/**
	 * Run on every incoming result, before display the column widths are set,
	 * and the width of the text area is also knwon since both show the same info.
	 */
	private void calcColumnWidths( Object[][] data ){
		// Row 0 holds the headers, so data needs at least one row, or data[0] fails; the header
		// row also counts toward column widths.
		int numRows = data.length,
		numCols = data[0].length;
		colPixels_ = new int[ numCols ];
		colChars_ = new int[ numCols ];
		Font font = txtData_.getFont();
		int pxWidth;
		String val; // current cell's string value
		for( int thisCol = 0; thisCol < numCols; thisCol++ ){
			for( int thisRow = 0; thisRow < numRows; thisRow++ ){
				// Null cells are skipped when sizing, so a column of only nulls stays at width
				// zero in pixels and characters.
				if( data[ thisRow ][ thisCol ] == null ) continue;
				val = data[ thisRow ][ thisCol ].toString();
				// The pixel width is measured with the text area's monospaced font plus 20 px
				// padding, then used for the grid as well.
				pxWidth = GuiHelper.getSwingStringLength( val, font) + TABLE_COLUMN_PAD_PX;
				// PIXEL CALC
				// set to max of current colwidth and width of this cell
				colPixels_[ thisCol ] = Math.max( colPixels_[ thisCol ], pxWidth );
				// CHAR CALC
				colChars_[ thisCol ] = Math.max( colChars_[ thisCol ], val.length() );
			}
			// truncate
			colPixels_[ thisCol ] = Math.min( colPixels_[ thisCol ], gridColWidthMax_ );
			// Caps at the option maximum; a cell of 50 chars with a cap of 30 gives a column width
			// of 30.
			colChars_[ thisCol ] = Math.min( colChars_[ thisCol ], textColWidthMax_ );
		}
	}

	/**
	 * Set the table gui column widths in pixels to the column widths in pixels.
	 */
	private void setTableColumnWidths(){
		// set each column width, colPixels and colChars have already been calculated.
		for( int i = 0; i < colPixels_.length; i++ ){
			// This assumes the model has one column per entry in colPixels_, which holds when the
			// same data built both.
			table_.getColumnModel().getColumn( i ).setPreferredWidth( colPixels_[i] );
		}
	}

	/**
	 * Build formatted text that can be displayed in a textarea.
	 * Includes header, and lines between header and data.
	 */
	private String buildText( Object[][] data ){
		StringBuffer sb = new StringBuffer( 500 );
		String nullStr = ( nullAsBlank_ ) ? "" : NULL_STR; // if null shows, replace with a std str.
		int numCols = data[0].length,
		numRows = data.length;
		Object val; // each datapoint in the 2d model array.
		// ci=column index, ri=row index
		String textVal, spaces;
		int spaceNum;
		for( int ri = 0; ri < numRows; ri++ ){
			for( int ci = 0; ci < numCols; ci++ ){
				val = data[ ri ][ ci ];
				// A cell whose text is already "NULL" is treated like a real null, so with blank
				// nulls it prints as empty.
				if( val == null || val.toString().equals( NULL_STR ) ) val = nullStr;
				textVal = val.toString();
				// truncate the string if too long, else it messes up the display.
				if( textVal.length() > textColWidthMax_ ) textVal = StrHelper.truncateString( textVal, textColWidthMax_ );
				// append the string, add spaces for space pad after string.
				sb.append( textVal );
				// Every cell is padded to column width plus 4; a value of 3 chars in a 10 char
				// column gets 11 spaces, and a longer value gets none.
				spaceNum = ( colChars_[ ci ] + CHAR_COLUMN_PAD ) - textVal.length();
				spaces = "";
				for( int x = 0; x < spaceNum; x++ ) spaces += " "; // build spaces str
				sb.append( spaces );
			}
			sb.append( "\n" );
			// The dash line goes right after the header row, which is row 0 of the data.
			if( ri == 0 ){
				sb.append( this.getSeperator() ).append( "\n" );
			}
		}
		return sb.toString();
	}

	/**
	 * Get the status text for number of rows.
	 */
	private String getRowCountText(){
		String rowLabel = FileHelper.getResource( "row.label.plural" );
		// The count comes from the table model, so it is 0 while the blank model from clear is in
		// place.
		return rowLabel + ": " + table_.getRowCount();
	}

	/**
	 * Get the status text for elapsed seconds.
	 * @param elapsed elapsed time (in milliseconds)
	 */
	private String getElapseTimeText( long elapsed ) {
		String s = "";
		// A negative elapsed time gives an empty label; the constructor passes -1 for that reason.
		if ( elapsed >= 0 ) s = QuickTimeFormat.msToSecs( elapsed );
		return s;
	}

	/**
	 * Build a seperator of dashes for table creation.
	 */
	private String getSeperator(){
		int totalChars = 0;
		// The dash line length is the sum of every padded column; two columns of 5 and 8 give 9 +
		// 12 = 21 dashes.
		for( int i = 0; i < colChars_.length; i++ ) totalChars += colChars_[i] + CHAR_COLUMN_PAD;
		StringBuffer sb = new StringBuffer();
		while( sb.length() < totalChars ) sb.append( "-" );
		return sb.toString();
	}

	//-- observer/observable methods
	public void update( UpdateChain uc ){
		this.updateOptions();
		// Options are read before refresh so the redraw uses the new limits and defaults.
		this.refresh();
	}

	/**
	 * @return Rectangle the preferred bounds of this panel, at 200,200 with size 500x350
	 */
	public Rectangle getPreferredBounds(){
		return new Rectangle( 200, 200, 500, 350 );
	}
}
