/*
 * Shows one SqlResult in a Swing panel with three switchable cards: a grid table, a fixed-width
 * text rendering and the server message text. Above the cards are a read-only command line and the
 * card toggles, and below them a status strip with the row count and elapsed time. Display options
 * are read from the "result.option.mgr" option manager. refresh then rebuilds every view from the
 * current result in a fixed order, ending with error checks that can switch to the message card
 * and choose the icon. Column widths computed during each refresh are kept in colPixels_ and
 * colChars_ and shared by grid sizing, text padding and the separator line. The panel registers as
 * an observer of that manager when it is observable, and each option change rereads the options
 * and refreshes.
 */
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
import javax.swing.table.TableColumn;

/**
 * Implements IObserver so option changes arrive through update, and ISized so callers get fixed
 * preferred bounds.
 */
public class ResultsGridPanel extends JPanel implements IObserver, ISized
{
    /**
     * btnMsg_ is created with the field, while the grid and text toggles are created in
     * buildControls, so only btnMsg_ exists before buildPanel runs.
     */
    private JToggleButton btnAsText_, btnAsGrid_, btnMsg_ = new JToggleButton("...");
    private JTable table_;
    private SqlResult sqlResult_ = null;
    private JScrollPane scrTable_, scrText_, scrMsg_;
    /**
     * One column titled with a single space and no rows; clear puts it back so the grid is empty
     * and the row count reads zero.
     */
    private DefaultTableModel blankTableModel_;
    private JTextArea txtData_ = new JTextArea(""),
            txtMsg_ = new JTextArea("");
    private JTextField txtCommand_ = new JTextField();
    private JPanel panCards_ = new JPanel(new CardLayout());
    /**
     * Status labels in display order for StatusPanel: row count first, elapsed time second.
     */
    private List statusPanels_;
    private StatusLabel rowStatusLabel_, elapsedStatusLabel_;
    private IOptionMgrSvr mgrSvr_ = null;
    private IOptionMgr resultOptionMgr_ = null;
    private ImageIcon icon_;
    private Color msgTextDefaultColor_ = Color.BLACK;
    private Color msgTextErrorColor_ = Colors.getFireBrick();

    /**
     * Copies of option values made by updateOptions; they change only when updateOptions runs, and
     * a refresh must follow to show them.
     */
    private boolean gridDefault_, nullAsBlank_;
    private int msgMaxLength_, gridColWidthMax_, textColWidthMax_;
    /**
     * Per-column widths from the latest calcColumnWidths, in pixels for the grid and in characters
     * for the text view, indexed like the columns of the headers-and-data array.
     */
    private int[] colPixels_, colChars_;

    /**
     * Padding added to measured widths: 20 pixels per grid column and 4 spaces after each text
     * column.
     */
    private final static int TABLE_COLUMN_PAD_PX = 20, CHAR_COLUMN_PAD = 4;
    /**
     * The first three are CardLayout names for the grid, text and message cards; NULL_STR is
     * printed for null cells in text unless nullAsBlank_ is set.
     */
    private final static String GRID_KEY = "TableKey",
            TEXT_KEY = "TextKey",
            MSG_KEY = "MsgKey",
            NULL_STR = "NULL";

    /**
     * Constructor
     */
    public ResultsGridPanel(IOptionMgrSvr mgrSvr, SqlResult sqlResult)
    {
        // Options must be loaded before buildPanel and refresh, which read nullAsBlank_, the width
        // caps and gridDefault_; setOptionMgrSvr already runs updateOptions, so the next line
        // reads them a second time.
        setOptionMgrSvr(mgrSvr);
        updateOptions();
        buildPanel();
        setSqlResult(sqlResult);
        // refresh needs a non-null sqlResult_ whose headers-and-data array has at least one row,
        // because calcColumnWidths and buildText read row 0.
        refresh();
    }

    /**
     * Set a new state
     */
    public void setSqlResult(SqlResult sqlResult)
    {
        sqlResult_ = sqlResult;
    }

    /**
     * Get the current state.
     */
    public SqlResult getSqlResult()
    {
        return sqlResult_;
    }

    /**
     * Returns icon related to the result.
     */
    public ImageIcon getIcon()
    {
        return icon_;
    }

    /**
     * Set up the panel.
     */
    private void buildPanel()
    {
        // Controls must exist before layout, cosmetics, names and listeners use them. The
        // addObservers call repeats the registration made by setOptionMgrSvr, but it removes the
        // panel first, so only one registration remains.
        buildControls();
        layoutComponents();
        setCosmetics();
        setNames();
        addListeners();
        addObservers();
    }

    /**
     * Set the mgrSvr
     */
    public void setOptionMgrSvr(IOptionMgrSvr mgrSvr)
    {
        if ( mgrSvr == null )
        {
            System.out.println("TableMsgPanel.mgrSvr is null");
        }
        mgrSvr_ = mgrSvr;
        resultOptionMgr_ = mgrSvr_.getOptionMgr("result.option.mgr");
        updateOptions();
        addObservers();
    }

    /**
     * Get the mgrSvr
     */
    public IOptionMgrSvr getOptionMgrSvr()
    {
        return mgrSvr_;
    }

    /**
     * Initialize components.
     */
    private void buildControls()
    {
        btnAsText_ = new JToggleButton(Icons.TEXT);
        btnAsGrid_ = new JToggleButton(Icons.TABLE);
        blankTableModel_ = new DefaultTableModel(new String[]{" "}, 0);
        table_ = new JTable(blankTableModel_);
        scrTable_ = new JScrollPane(table_);
        scrText_ = new JScrollPane(txtData_);
        scrMsg_ = new JScrollPane(txtMsg_);
        // getRowCountText reads table_, so table_ is built before this label; at this point table_
        // holds the blank model and the label reads zero rows.
        rowStatusLabel_ = new StatusLabel(50, getRowCountText(), null);
        // -1 gives empty elapsed text until a result's time is shown.
        elapsedStatusLabel_ = new StatusLabel(50, getElapseTimeText(-1), Icons.CLOCK);
        statusPanels_ = new ArrayList();
        statusPanels_.add(rowStatusLabel_);
        statusPanels_.add(elapsedStatusLabel_);
    }

    /**
     * Runs last in refresh, so its card choice overrides the grid or text card picked by
     * refreshData. The icon is EXECUTE by default, CAUTION on failure and CHECK_SM when the status
     * id is 2. A failed result, or one with a null result set, opens the message card and selects
     * btnMsg_.
     */
    private void checkErrors()
    {
        icon_ = Icons.EXECUTE;
        if ( sqlResult_.getHasFailed() )
        {
            // On failure the message also replaces the text rendering built by refreshData, so the
            // text card shows the error instead of columns.
            txtData_.setText(sqlResult_.getMsg());
            showDataAs(MSG_KEY);
            btnMsg_.setSelected(true);
            icon_ = Icons.CAUTION;
        }
        else if ( sqlResult_.getStatusId() == 2 )
        {
            icon_ = Icons.CHECK_SM;
        }

        if (sqlResult_.getHadNullResultSet())
        {
            showDataAs(MSG_KEY);
            btnMsg_.setSelected(true);
        }
    }

    /**
     * Layout the components.
     */
    private void layoutComponents()
    {
        JPanel panData = new JPanel(new BorderLayout());
        JPanel panGridData = new JPanel(new BorderLayout());
        JPanel panTextData = new JPanel(new BorderLayout());
        JPanel panMessage = new JPanel( new BorderLayout());

        // StatusPanel takes the labels created in buildControls, so buildControls must run first.
        StatusPanel statusPanel = new StatusPanel(statusPanels_, false);

        // Adding ButtonGroup makes them mutually exclusive.
        ButtonGroup group = new ButtonGroup();
        group.add(btnAsGrid_);
        group.add(btnAsText_);
        group.add(btnMsg_);

        panGridData.add(scrTable_, BorderLayout.CENTER);
        panTextData.add(scrText_, BorderLayout.CENTER);
        panMessage.add(scrMsg_, BorderLayout.CENTER);

        // Each card's name is the key showDataAs passes to CardLayout.show; until a key is chosen,
        // the first card added, the grid, is visible.
        panCards_.add(panGridData, GRID_KEY);
        panCards_.add(panTextData, TEXT_KEY);
        panCards_.add(panMessage, MSG_KEY);

        panData.add(panCards_, BorderLayout.CENTER);

        // The main panel.
        setLayout(new BorderLayout(0, 0));
        add(getNorthPanel(), BorderLayout.NORTH);
        add(panData, BorderLayout.CENTER);
        add(statusPanel, BorderLayout.SOUTH);
    }

    private JPanel getNorthPanel_OLD()
    {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.LINE_AXIS));
        panel.add(txtCommand_);          // on far left
        panel.add(Box.createHorizontalStrut(15));
        panel.add(getButtonPanel());     // on far right
        GuiHelper.addSmallBorder(panel);
        return panel;
    }

    private JPanel getNorthPanel()
    {
        JPanel panel = new JPanel();
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        panel.setLayout(gbl);

        // Text panel.
        int row = 0;
        // One row: the command field gets weight 90 and the button panel weight 10 of the extra
        // width, and both fill horizontally.
        GuiHelper.buildGridBagConstraints(gbc, 0, row, 1 , 1, 90, 0);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.WEST;
        panel.add(txtCommand_, gbc );

        GuiHelper.buildGridBagConstraints(gbc, 1, row, 1, 1, 10, 0);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(getButtonPanel(), gbc);

        return panel;
    }

    /**
     * Get the panel of buttons.
     */
    private JPanel getButtonPanel()
    {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.LINE_AXIS));
        panel.add(btnMsg_);
        panel.add(Box.createHorizontalStrut(5));
        panel.add(btnAsGrid_);
        panel.add(Box.createHorizontalStrut(5));
        panel.add(btnAsText_);
        return panel;
    }

    private void refreshCmdText()
    {
        txtCommand_.setText(sqlResult_.getCmdString());
        txtCommand_.setCaretPosition(0);
    }

    private void refreshElapsed()
    {
        elapsedStatusLabel_.setText(getElapseTimeText(sqlResult_.getElapsedMilliSec()));
    }

    private void setNames()
    {
        btnAsGrid_.setName("btnAsGrid");
        btnAsText_.setName("btnAsText");
        table_.setName("table");
        txtData_.setName("dataTextBox");
        rowStatusLabel_.setName("rowStatusLabel");
        setName("tableMsgPanel");
    }

    /**
     * Aesthetics
     */
    private void setCosmetics()
    {
        // Make buttons the same size.
        btnAsText_.setMaximumSize(btnAsGrid_.getMinimumSize());
        // Capping at the grid button's minimum size keeps BoxLayout from stretching the text and
        // message buttons wider than the icon button.
        btnMsg_.setMaximumSize(btnAsGrid_.getMinimumSize());

        btnAsText_.setToolTipText(FileHelper.getRes("show.data.as.text.tooltip"));
        btnAsGrid_.setToolTipText(FileHelper.getRes("show.data.in.grid.tooltip"));
        btnMsg_.setToolTipText("DB Server Messages");

        // btnMsg uses a plain font
        Font boldFont = btnMsg_.getFont();
        // Only the style changes to plain; the name and size of the button's current font are
        // kept.
        Font newFont = new Font(boldFont.getName(), Font.PLAIN, boldFont.getSize());
        btnMsg_.setFont(newFont);

        // Text box for command.
        txtCommand_.setEditable(false);
        txtCommand_.setBackground(Colors.getGrayUltraLight());

        // Table.
        table_.setRowSelectionAllowed(true);
        table_.setColumnSelectionAllowed(true);

        // Text box for msg.
        txtMsg_.setEditable(false);

        // Update data text box.
        Font monoFont = new Font("monospaced", Font.PLAIN, 11);
        // The monospaced font keeps text columns aligned, since padding counts characters;
        // calcColumnWidths also measures grid pixel widths with this font.
        txtData_.setFont(monoFont);
        txtData_.setBackground(Color.white);
        txtData_.setEditable(false);

        // Set message font.
        txtMsg_.setFont(monoFont);

        // Table resize mode.
        table_.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        // Opaque needed for table to take effect.
        table_.setOpaque(true);
        table_.setBackground(Color.WHITE);
        scrTable_.setOpaque(true);
        scrTable_.setBackground(Color.WHITE);
    }

    private void addListeners()
    {
        // Each toggle only switches the visible card; refresh has already built the content of
        // every card, so switching recomputes nothing.
        btnAsGrid_.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                showDataAs(GRID_KEY);
            }
        });

        btnAsText_.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                showDataAs(TEXT_KEY);
            }
        });

        btnMsg_.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                showDataAs(MSG_KEY);
            }
        });
    }

    private void addObservers()
    {
        // The panel is registered only when the manager is observable. Otherwise option changes
        // never reach update. An earlier registration is dropped first, so the panel is
        // registered once however often this runs.
        if ( resultOptionMgr_ instanceof IObservable)
        {
            ((IObservable) resultOptionMgr_).removeObserver(this);
            ((IObservable) resultOptionMgr_).addObserver(this);
        }
    }

    /**
     * Observe the result options again when the panel is shown again.
     */
    public void addNotify()
    {
        super.addNotify();
        addObservers();
    }

    /**
     * A closed or replaced panel stops observing the result option manager, which would otherwise
     * keep the panel and its result alive and refresh it on every option change.
     */
    public void removeNotify()
    {
        if ( resultOptionMgr_ instanceof IObservable)
        {
            ((IObservable) resultOptionMgr_).removeObserver(this);
        }
        super.removeNotify();
    }

    private void updateOptions()
    {
        // Values are read by key; the integer caps limit pixel widths in calcColumnWidths and
        // character widths in both calcColumnWidths and buildText.
        gridDefault_ = resultOptionMgr_.getBoolValue("results.grid.default");
        nullAsBlank_ = resultOptionMgr_.getBoolValue("results.null.as.blank");
        msgMaxLength_ = resultOptionMgr_.getIntValue("results.msg.max.length");
        gridColWidthMax_ = resultOptionMgr_.getIntValue("results.grid.col.max.width");
        textColWidthMax_ = resultOptionMgr_.getIntValue("results.text.col.max.width");
    }

    /**
     * Show the panel associated with the given data format.
     */
    private void showDataAs( String key )
    {
        // The cast holds because panCards_ is created with a CardLayout; a key that names no card
        // leaves the current card showing.
        CardLayout cl = (CardLayout) panCards_.getLayout();
        cl.show(panCards_, key);
    }

    /**
     * Update the data and status.
     */
    public void refresh()
    {
        // clear resets the row count, and refreshData installs the new model before refreshStatus
        // counts its rows. checkErrors comes after both so that a failure can override the chosen
        // card and the text; invalidate and revalidate then lay the panel out again for the new
        // column sizes.
        clear();
        refreshData();
        refreshMsg();
        refreshCmdText();
        refreshElapsed();
        refreshStatus();
        checkErrors();
        invalidate();
        revalidate();
    }

    private void refreshData()
    {
        // Widths come first because setTableColumnWidths and buildText read colPixels_ and
        // colChars_.
        calcColumnWidths(sqlResult_.getHeadersAndData());

        TableModelBasic tableModel = GuiHelper.getTableModel(sqlResult_.getHeadersAndData(), nullAsBlank_);
        tableModel.setEditable(false);
        // Setting a model rebuilds the table's columns, so the widths can only be applied after
        // this line.
        table_.setModel(tableModel);
        setTableColumnWidths();

        txtData_.setText(buildText(sqlResult_.getHeadersAndData()));
        txtData_.setCaretPosition(0);
        try
        {
        	// gridDefault_ picks whether the grid or the text toggle is pushed and selected; any
        	// exception is reported in a general error dialog with no parent, and the rest of
        	// refresh still runs.
        	if ( gridDefault_ )
        	{
            	GuiHelper.pushButton(btnAsGrid_);
                btnAsGrid_.setSelected(true);
        	}
        	else 
        	{
            	GuiHelper.pushButton(btnAsText_);
                btnAsText_.setSelected(true);
        	}
        	
        }
        catch ( Exception e )
        {
            GuiMessageHelper.showGeneralAppErrMsg(null, e.getMessage());
        }
        
    }

    /**
     * Move error msg into the message field.
     */
    private void refreshMsg()
    {
        // The color is set on every refresh, so a later successful result does not keep the error
        // color from an earlier failure.
        if ( sqlResult_.getHasFailed() )
        {
            txtMsg_.setForeground(msgTextErrorColor_);
        }
        else
        {
            txtMsg_.setForeground(msgTextDefaultColor_);
        }

        String msg = sqlResult_.getMsg();
        txtMsg_.setText(msg);
        txtMsg_.setCaretPosition(0);
    }

    private void refreshStatus()
    {
        rowStatusLabel_.setText(getRowCountText());
        elapsedStatusLabel_.setText(getElapseTimeText(sqlResult_.getElapsedMilliSec()));
    }

    /**
     * Clear the data text, the table and the row count.
     */
    public void clear()
    {
        // Only the data text, table and row count are reset; the message, command and elapsed text
        // stay until refresh rewrites them.
        txtData_.setText("");
        table_.setModel(blankTableModel_);
        rowStatusLabel_.setText(getRowCountText());
    }

    /**
     * Set the char width and pixel width of each column.
     */
    private void calcColumnWidths( Object[][] data )
    {
        // Row 0 holds the headers and is measured like the data, so a column is never narrower
        // than its header unless a cap cuts it. The column count comes from row 0. Example: cells
        // "id" and "12345" give colChars 5, which becomes 3 if textColWidthMax_ is 3.
        int rowCount = data.length;
        int colCount = data[ 0 ].length ;
        colPixels_ = new int[ colCount ];
        colChars_ = new int[ colCount ];
        Font font = txtData_.getFont();
        String str;
        int currentPixels;
        for ( int col = 0; col<colCount; col++ )
        {
            for ( int row = 0; row < rowCount; row++ )
            {
                Object obj = data[ row ][ col ];
                // Null cells add no width, so a column holding only nulls keeps zero pixels and
                // zero characters.
                if ( obj != null )          // Skip null cells
                {
                    str = data[ row ][ col ].toString();
                    // For example, a string measured at 37 pixels becomes 57 with padding and is
                    // later capped at gridColWidthMax_.
                    currentPixels = GuiHelper.getSwingStringLength(str, font) + TABLE_COLUMN_PAD_PX;
                    colPixels_[ col ] = Math.max( colPixels_[col], currentPixels );
                    colChars_[ col ] = Math.max(colChars_[ col ], str.length() );
                }
            }

            // Set upper limits.
            colPixels_[ col ] = Math.min(colPixels_[col], gridColWidthMax_);
            colChars_[ col ] = Math.min(colChars_[ col ], textColWidthMax_);
        }
    }

	private void setTableColumnWidths()
    {
        // Loops over colPixels_, which matches the table's column count because both come from the
        // same array during refreshData.
        for ( int col=0; col<colPixels_.length; col++ )
        {
            TableColumn tableColumn = table_.getColumnModel().getColumn( col );
            tableColumn.setPreferredWidth(colPixels_[col]);
        }
    }

    private String buildText( Object[][] data )
    {
        StringBuffer sb = new StringBuffer( 500 );
        String str;

        // Blank substitutes null value.
        String nullStr = nullAsBlank_ ? "" : NULL_STR;

        // Every row is read with row 0's length, as in calcColumnWidths.
        int colCount = data[ 0 ].length ;
        int rowCount = data.length;
        int padChars ;
        for ( int row=0; row<rowCount; row++ )
        {
            for ( int col=0; col<colCount; col++ )
            {
                Object obj = data[row][col];
                // A real null and a cell whose text equals NULL_STR both print as nullStr, so with
                // nullAsBlank_ set such strings also become blank.
                if ( obj == null || obj.toString().equals(NULL_STR) )
                {
                    obj = nullStr;
                }

                str = obj.toString();

                // Truncate to max
                if ( str.length() > textColWidthMax_ )
                {
                    // A 10-character value with textColWidthMax_ 8 goes through
                    // StrHelper.truncateString; shorter values are left untouched.
                    str = StrHelper.truncateString(str, textColWidthMax_);
                }
                sb.append(str);

                // Pad with extra chars.
                padChars = colChars_[col] + CHAR_COLUMN_PAD - str.length();
                for ( int i=0; i<padChars; i++ )
                {
                    sb.append(" ");
                }
            }
            sb.append("\n");
            // The separator follows only the header row and spans the full padded width of all
            // columns.
            if ( row == 0 )
            {
                // Add an underline below header row.
                sb.append( getSeperator() ).append("\n");
            }
        }
        return sb.toString();
    }

    private String getRowCountText()
    {
        String prefix = FileHelper.getResource("row.label.plural");
        // Counts the rows of the model currently in table_, so it reads zero after clear and the
        // result's row count after refreshData.
        return prefix + ": " + table_.getRowCount();
    }


    private String getElapseTimeText( long milliSec )
    {
        String str = "";
        // Negative values, such as the -1 used at construction, give empty text instead of a
        // formatted time.
        if ( milliSec >= 0 )
        {
            str = QuickTimeFormat.msToSecs( milliSec );
        }
        return str;
    }

    private String getSeperator()
    {
        // Each column adds its character width plus CHAR_COLUMN_PAD; widths 5 and 3 give 9 + 7 =
        // 16 dashes.
        int totalChars = 0;
        for ( int col=0; col<colChars_.length; col++ )
        {
            totalChars += colChars_[col] + CHAR_COLUMN_PAD;
        }

        StringBuffer sb = new StringBuffer();
        while ( sb.length() < totalChars )
        {
            sb.append("-");
        }
        return sb.toString();
    }

    /**
     * Called through the option manager's observer list; rereads the options and rebuilds every
     * view of the same result.
     */
    public void update(UpdateChain chain)
    {
        updateOptions();
        refresh();
    }

    public Rectangle getPreferredBounds()
    {
        // Fixed bounds of x 200, y 200, width 500 and height 350, regardless of the result.
        return new Rectangle(200, 200, 500, 350);
    }
}
