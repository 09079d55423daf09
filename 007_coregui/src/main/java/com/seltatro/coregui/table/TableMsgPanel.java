package com.seltatro.coregui.table;

import com.seltatro.coreclasses.dataEntry.ISized;
import com.seltatro.coreclasses.display.Colors;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.notification.IObservable;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coreclasses.option.IOptionMgr;
import com.seltatro.coreclasses.option.IOptionMgrSvr;
import com.seltatro.coreclasses.text.QuickTimeFormat;
import com.seltatro.coregui.Icons;
import com.seltatro.coregui.display.SwingThemeCtrl;
import com.seltatro.coregui.helper.GuiHelper;
import com.seltatro.coregui.helper.GuiMessageHelper;
import com.seltatro.coregui.label.StatusLabel;
import com.seltatro.coregui.panel.HeaderPanel;
import com.seltatro.coregui.panel.StatusPanel;
import com.seltatro.util.FileHelper;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.table.DefaultTableModel;

/**
 Panel which displays query results.
 The result area shows the data either in a grid (JTable) or in a
 text area, with a toolbar to toggle between them.
 Below it are a message area with a title bar and a status bar
 with the row count and the elapsed time.
 */
public final class TableMsgPanel extends JPanel implements IObserver, ISized {

    /** Data rows and table headers. */
    private Object[][] headersAndData_;
    /** Result message. */
    private String msg_;
    /** Query success flag. */
    private boolean successFlag_;
    /** Query elapsed time in milliseconds, or -1. */
    private long elapsedMilliSec_;

    // Controls
    private JToggleButton btnAsText_;
    private JToggleButton btnAsGrid_;
    private JTable table_;
    private JScrollPane scrTable_;
    private JScrollPane scrText_;
    private JScrollPane scrMsg_;
    private DefaultTableModel blankTableModel_;
    private JTextArea dataTextBox_ = new JTextArea("");
    private JTextArea msgTextBox_ = new JTextArea("");
    private JPanel panCards_ = new JPanel(new CardLayout());

    /** Panels for status label. */
    private List statusPanels_;
    private StatusLabel rowStatusLabel_;
    private StatusLabel elapsedStatusLabel_;

    /** Option manager server. */
    private IOptionMgrSvr mgrSvr_ = null;
    /** Result option manager. */
    private IOptionMgr resultOptionMgr_ = null;
    /** Default message text color. */
    private Color msgTextDefaultColor_ = Colors.getBlueKeyword();
    /** Message textarea error color. */
    private Color msgTextErrorColor_ = Color.RED;

    private boolean gridDefault_;
    private boolean nullAsBlank_;
    private int msgMaxLength_;
    private int gridColWidthMax_;
    private int textColWidthMax_;

    /** Theme controller. */
    private SwingThemeCtrl themeCtrl_ = SwingThemeCtrl.getDefaultCtrlInstance();
    /** Column width in pixels (size of longest string in column). */
    private int[] colPixels_;
    /** Column width in characters (longest string in column). */
    private int[] colChars_;
    /** Rows for text box (collapsed). */
    private static final int DEFAULT_TEXT_ROWS = 3;
    /** Rows for text box (expanded). */
    private static final int EXPANDED_TEXT_ROWS = 4;
    /** Pad column width in pixels. */
    private static final int TABLE_COLUMN_PAD_PX = 20;
    /** Pad text column width to provide space column separation. */
    private static final int CHAR_COLUMN_PAD = 4;
    /** Card name. */
    private static final String GRID_KEY = "TableKey";
    /** Card name. */
    private static final String TEXT_KEY = "TextKey";
    /** Text when data is null. */
    private static final String NULL_STR = "NULL";


    @Deprecated
    public TableMsgPanel(IOptionMgrSvr mgrSvr, Object[][] headersAndData, String msg, boolean successFlag, long elapsedMilliSec) {
        // setOptionMgrSvr already calls updateOptions, so the next call repeats the same reads.
        setOptionMgrSvr(mgrSvr);
        updateOptions();
        buildPanel();
        // setData must follow buildPanel, because refresh uses the components built there.
        setData(headersAndData, msg, successFlag, elapsedMilliSec);
    }

    /** Build, layout, and wire up the panel. */
    private void buildPanel() {
        buildControls();
        layoutComponents();
        setCosmetics();
        setNames();
        addListeners();
        addObservers();
    }

    /** Sets the option manager. */
    public void setOptionMgrSvr(IOptionMgrSvr mgrSvr) {
        if (mgrSvr == null) {
            System.out.println("TableMsgPanel.mgrSvr is null");
        }
        // A null mgrSvr is only logged here, and the next line then dereferences it.
        mgrSvr_ = mgrSvr;
        // Options must be loaded before buildPanel, which reads them during refresh.
        resultOptionMgr_ = mgrSvr_.getOptionMgr("result.option.mgr");
        updateOptions();
        // addObservers runs here and again from buildPanel, so the panel may be registered twice
        // as an observer.
        addObservers();
    }

    /** Gets the option manager. */
    public IOptionMgrSvr getOptionMgrSvr() {
        return mgrSvr_;
    }

    /** Builds controls. */
    private void buildControls() {
        btnAsText_ = new JToggleButton(Icons.TEXT);
        btnAsGrid_ = new JToggleButton(Icons.TABLE);
        msgTextBox_.setRows(DEFAULT_TEXT_ROWS);

        // blank column name so the header is shown
        blankTableModel_ = new DefaultTableModel(new String[]{ " " }, 0);
        table_ = new JTable(blankTableModel_);
        scrTable_ = new JScrollPane(table_);
        scrText_ = new JScrollPane(dataTextBox_);
        // Built before the table has a model with data, so it shows a count of zero.
        rowStatusLabel_ = new StatusLabel(50, getRowCountText(), null);
        // -1 means no elapsed time, which shows as an empty string.
        elapsedStatusLabel_ = new StatusLabel(50, getElapseTimeText(-1), Icons.CLOCK);
        statusPanels_ = new ArrayList();
        statusPanels_.add(rowStatusLabel_);
        statusPanels_.add(elapsedStatusLabel_);
    }

    /** Layout components. */
    private void layoutComponents() {
        final JPanel pan1 = new JPanel(new BorderLayout());
        final JPanel panToolbar1 = new JPanel();
        panToolbar1.setLayout(new BoxLayout(panToolbar1, BoxLayout.Y_AXIS));    // vertical
        final JPanel panData = new JPanel(new BorderLayout());
        final JPanel panTableContainer = new JPanel(new BorderLayout());
        final JPanel panTextContainer = new JPanel(new BorderLayout());
        final JPanel panStatus1 = new StatusPanel(statusPanels_, false);

        // msg title and content
        pan1.add(new HeaderPanel("Messages"), BorderLayout.NORTH);
        scrMsg_ = new JScrollPane(msgTextBox_);
        pan1.add(scrMsg_, BorderLayout.CENTER);

        // data toolbar
        panToolbar1.add(btnAsGrid_);
        panToolbar1.add(btnAsText_);

        // data content
        final ButtonGroup group = new ButtonGroup();
        group.add(btnAsGrid_);
        group.add(btnAsText_);
        panTableContainer.add(scrTable_, BorderLayout.CENTER);
        panTextContainer.add(scrText_, BorderLayout.CENTER);
        // Card keys must match those passed to showDataAs.
        panCards_.add(panTableContainer, GRID_KEY);
        panCards_.add(panTextContainer, TEXT_KEY);
        panData.add(panCards_, BorderLayout.CENTER);
        panData.add(panToolbar1, BorderLayout.EAST);
        panData.add(new HeaderPanel("Results"), BorderLayout.NORTH);

        // process all panes
        themeCtrl_.process(pan1);
        themeCtrl_.process(panData);
        themeCtrl_.process(panCards_);
        themeCtrl_.process(panToolbar1);
        themeCtrl_.process(panTableContainer);
        themeCtrl_.process(panTextContainer);
        themeCtrl_.process(this);

        // top level comp and org
        this.setLayout(new BorderLayout(0, 0));
        this.add(panData, BorderLayout.CENTER);
        final JPanel panTop = new JPanel(new BorderLayout());
        panTop.add(pan1, BorderLayout.NORTH);
        panTop.add(panStatus1, BorderLayout.SOUTH);
        this.add(panTop, BorderLayout.SOUTH);
    }

    /** Sets component names. */
    private void setNames() {
        btnAsGrid_.setName("btnAsGrid");
        btnAsText_.setName("btnAsText");
        table_.setName("table");
        msgTextBox_.setName("msgTextBox");
        dataTextBox_.setName("dataTextBox");
        rowStatusLabel_.setName("rowStatusLabel");
        setName("tableMsgPanel");
    }

    /** Sets cosmetic properties. */
    private void setCosmetics() {
        // width modeled after data-as-grid
        btnAsText_.setMaximumSize(btnAsGrid_.getMinimumSize());
        btnAsText_.setToolTipText(FileHelper.getRes("show.data.as.text.tooltip"));
        btnAsGrid_.setToolTipText(FileHelper.getRes("show.data.in.grid.tooltip"));

        msgTextBox_.setForeground(msgTextDefaultColor_);
        msgTextBox_.setBackground(Colors.getGrayUltraLight());
        msgTextBox_.setFont(new Font("monospaced", Font.PLAIN, 11));
        msgTextBox_.setWrapStyleWord(true);
        msgTextBox_.setEditable(false);
        msgTextBox_.setLineWrap(true);

        dataTextBox_.setFont(new Font("monospaced", Font.PLAIN, 11));
        dataTextBox_.setBackground(Colors.getGrayUltraLight());
        // Auto-resize is off so the preferred widths from colPixels_ are kept and wide tables
        // scroll horizontally.
        table_.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        // theme controller
        themeCtrl_.process(btnAsGrid_);
        themeCtrl_.process(btnAsText_);
        themeCtrl_.process(table_);
        themeCtrl_.process(scrTable_);
    }

    /** Add listeners. */
    private void addListeners() {
        btnAsGrid_.addActionListener(
            new ActionListener(){
                public void actionPerformed(ActionEvent event) {
                    showDataAs(GRID_KEY);
                }
            });

        btnAsText_.addActionListener(
            new ActionListener(){
                public void actionPerformed(ActionEvent event) {
                    showDataAs(TEXT_KEY);
                }
            });
    }

    /** Add observers. */
    private void addObservers() {
        // option manager for results panel
        if (resultOptionMgr_ instanceof IObservable) {
            ((IObservable)resultOptionMgr_).addObserver(this);
        }
    }

    /** Set properties from option manager. */
    private void updateOptions() {
        gridDefault_ = resultOptionMgr_.getBoolValue("results.grid.default");
        nullAsBlank_ = resultOptionMgr_.getBoolValue("results.null.as.blank");
        msgMaxLength_ = resultOptionMgr_.getIntValue("results.msg.max.length");
        gridColWidthMax_ = resultOptionMgr_.getIntValue("results.grid.col.max.width");
        textColWidthMax_ = resultOptionMgr_.getIntValue("results.text.col.max.width");
    }

    /** Toggle the view between the grid and text box. */
    private void showDataAs(String key) {
        final CardLayout cl = (CardLayout)(panCards_.getLayout());
        cl.show(panCards_, key);
    }

    /**
     * Set data.
     * @param headersAndData 2D array of objects (table rows)
     * @param msg result message
     * @param successFlag true if the query succeeded
     * @param elapsedMilliSec elapsed time in milliseconds, or -1
     */
    public void setData(Object[][] headersAndData, String msg, boolean successFlag, long elapsedMilliSec) {
        headersAndData_ = headersAndData;
        msg_ = msg;
        successFlag_ = successFlag;
        elapsedMilliSec_ = elapsedMilliSec;
        refresh();
    }

    /** Refresh components with data. */
    private void refresh() {
        // clear() swaps in the blank model first, so the row count it shows is zero until
        // refreshStatus runs.
        clear();
        refreshData();
        refreshMsg();
        refreshStatus();
        // invalidate plus revalidate relays out the panel after component sizes change, such as
        // the message row count.
        this.invalidate();
        this.revalidate();
    }

    /** Refresh data. */
    private void refreshData() {
        calcColumnWidths(headersAndData_);
        TableModelBasic model = GuiHelper.getTableModel(headersAndData_, nullAsBlank_);
        // The model replaces the blank one set by clear(); column widths can only be set after
        // this, because the columns come from the new model.
        table_.setModel(model);
        setTableColumnWidths();
        dataTextBox_.setText(buildText(headersAndData_));
        // Caret goes to the start so the text view opens scrolled to the top.
        dataTextBox_.setCaretPosition(0);
        try {
            // Each refresh reselects the default view from options, dropping any toggle the user
            // made.
            if (gridDefault_) {
                GuiHelper.pushButton(btnAsGrid_);
                btnAsGrid_.setSelected(true);
            } else {
                GuiHelper.pushButton(btnAsText_);
                btnAsText_.setSelected(true);
            }
        } catch (Exception ex) {
            GuiMessageHelper.showGeneralAppErrMsg(null, ex.getMessage());
        }
    }

    /** Refresh message. */
    private void refreshMsg() {
        // More than three rows keeps the message box small; with fewer rows it gets one extra
        // line.
        if (table_.getRowCount() > DEFAULT_TEXT_ROWS) {
            msgTextBox_.setRows(DEFAULT_TEXT_ROWS);
        } else {
            msgTextBox_.setRows(EXPANDED_TEXT_ROWS);
        }
        if (successFlag_) {
            msgTextBox_.setForeground(msgTextDefaultColor_);
        } else {
            msgTextBox_.setForeground(msgTextErrorColor_);
        }
        String msg;
        // Messages longer than the option limit are truncated.
        if (msg_.length() <= msgMaxLength_) {
            msg = msg_;
        } else {
            msg = StrHelper.truncateString(msg_, msgMaxLength_);
        }
        msgTextBox_.setText(msg);
        msgTextBox_.setCaretPosition(0);
    }

    /** Refresh row count and elapsed. */
    private void refreshStatus() {
        rowStatusLabel_.setText(getRowCountText());
        elapsedStatusLabel_.setText(getElapseTimeText(elapsedMilliSec_));
    }

    /**
     * Clears all data and results.
     */
    public void clear() {
        msgTextBox_.setText("");
        dataTextBox_.setText("");
        table_.setModel(blankTableModel_);
        rowStatusLabel_.setText(getRowCountText());
    }

    /** Gets the column widths using the text box font. */
    private void calcColumnWidths(Object[][] data) {
        // Row 0 holds the column headers, so widths also cover header text. Throws on an empty
        // array, since row 0 must exist for the column count.
        int rowCount = data.length;
        int colCount = data[0].length;
        colPixels_ = new int[colCount];
        colChars_ = new int[colCount];
        Font font = dataTextBox_.getFont();
        for (int colInx = 0; colInx < colCount; colInx++) {
            for (int rowInx = 0; rowInx < rowCount; rowInx++) {
                if (data[rowInx][colInx] != null) {
                    String str = data[rowInx][colInx].toString();
                    int length = GuiHelper.getSwingStringLength(str, font);
                    // Pad is added before the cap, so a capped column's total width, pad included,
                    // equals the max.
                    length += TABLE_COLUMN_PAD_PX;
                    colPixels_[colInx] = Math.max(colPixels_[colInx], length);
                    colChars_[colInx] = Math.max(colChars_[colInx], str.length());
                }
            }
            // Caps apply after the scan, so one long cell can never widen a column past the option
            // limits. Example: a 900 px cell with a max of 300 gives 300.
            colPixels_[colInx] = Math.min(colPixels_[colInx], gridColWidthMax_);
            colChars_[colInx] = Math.min(colChars_[colInx], textColWidthMax_);
        }
    }

    /** Sets the widths of columns to the width sized calc'ed above. */
    private void setTableColumnWidths() {
        for (int inx = 0; inx < colPixels_.length; inx++) {
            // Assumes the model has as many columns as row 0 of the data.
            table_.getColumnModel().getColumn(inx).setPreferredWidth(colPixels_[inx]);
        }
    }

    /** Builds text content to insert into text window. */
    private String buildText(Object[][] data) {
        StringBuffer buffer = new StringBuffer(500);
        String nullStr = "";
        if (!nullAsBlank_) {
            nullStr = NULL_STR;
        }
        int colCount = data[0].length;
        int rowCount = data.length;
        for (int rowInx = 0; rowInx < rowCount; rowInx++) {
            for (int colInx = 0; colInx < colCount; colInx++) {
                Object datum = data[rowInx][colInx];
                // A cell whose text is "NULL" is treated like a real null, so both show as blank
                // when nullAsBlank_ is set.
                if (datum == null || datum.toString().equals(NULL_STR)) {
                    datum = nullStr;
                }
                String s = datum.toString();
                if (s.length() > textColWidthMax_) {
                    s = StrHelper.truncateString(s, textColWidthMax_);
                }
                buffer.append(s);
                // Pad uses the capped char width, so a truncated cell still gets CHAR_COLUMN_PAD
                // spaces. Example: width 10, cell "abc" gives 10 + 4 - 3 = 11 spaces. A negative
                // pad appends nothing.
                int pad = colChars_[colInx] + CHAR_COLUMN_PAD - s.length();
                // cell pad
                for (int j = 0; j < pad; j++) {
                    buffer.append(" ");
                }
            }
            buffer.append("\n");
            // The dashed separator follows row 0, the header row, only.
            if (rowInx == 0) {
                buffer.append(getSeperator()).append("\n");
            }
        }
        return buffer.toString();
    }

    /** Returns the row count display. */
    private String getRowCountText() {
        String name = FileHelper.getResource("row.label.plural");
        return name + ": " + table_.getRowCount();
    }

    /** Returns the elapsed time display. */
    private String getElapseTimeText(long milliSecs) {
        String secs = "";
        // Negative values, such as the -1 sentinel, show as blank.
        if (milliSecs >= 0) {
            secs = QuickTimeFormat.msToSecs(milliSecs);
        }
        return secs;
    }

    /** Dashes seperator, based on col widths. */
    private String getSeperator() {
        // Width matches the padded row layout of buildText: each column adds its char width plus
        // CHAR_COLUMN_PAD.
        int width = 0;
        for (int ii = 0; ii < colChars_.length; ii++) {
            width += colChars_[ii];
            width += CHAR_COLUMN_PAD;
        }
        StringBuffer buffer = new StringBuffer();
        while (buffer.length() < width) {
            buffer.append("-");
        }
        return buffer.toString();
    }

    /** Callback for notification of updates from observables. */
    public void update(UpdateChain chain) {
        // Any option change re-reads all options and redraws the current data with them.
        updateOptions();
        refresh();
    }

    /** Returns preferred size. */
    public Rectangle getPreferredBounds() {
        return new Rectangle(200, 200, 500, 350);
    }
}
