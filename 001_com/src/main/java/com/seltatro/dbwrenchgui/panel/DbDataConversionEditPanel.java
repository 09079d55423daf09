/*
 * Edits a database data conversion: a combo array picks a table and a column, and a text field
 * holds the conversion value. It can be built from an existing conversion, whose selections and
 * value are loaded, or from a database, which starts blank. init sets the class-name keys, builds
 * the panel and then loads data; validateData and getDataObject rebuild a new conversion from the
 * current selections.
 */
package com.seltatro.dbwrenchgui.panel;

import com.seltatro.coreclasses.dataEntry.DataEditor;
import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.interfaces.Collector;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coregui.display.SwingThemeCtrl;
import com.seltatro.coregui.list.ComboArrayPanel;
import com.seltatro.coregui.text.TextEditPanel;
import com.seltatro.obdadex.dataConversion.DbConversionComboArrayCtrl;
import com.seltatro.obdadex.dataConversion.DbDataConversion;
import com.seltatro.obdadex.object.Column;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.security.App;
import com.seltatro.util.FileHelper;
import com.seltatro.util.LogUtil;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.util.HashMap;

import javax.swing.JPanel;

@SuppressWarnings("serial")
public final class DbDataConversionEditPanel extends JPanel implements DataEditor{
    private ComboArrayPanel comboArrayPanel_;
    private TextEditPanel textEditPanel_;
    /**
     * The database used to fill the combos and passed into each new conversion.
     */
    private Collector db_;
    private DbDataConversion conversion_;
    /**
     * Class names act as keys into the combo panel and are appended to error messages.
     */
    private String collectorClassName_;
    private String converteeClassName_;
    private SwingThemeCtrl themeCtrl_;
    
    public DbDataConversionEditPanel(DbDataConversion dataConv){
        super();
        conversion_ = dataConv;
                // The conversion's parent must be a Schema, or the cast throws ClassCastException.
                if(conversion_ != null){
        	db_ = ((Schema)conversion_.getParent()).getDb();
        }
        else{
        	LogUtil.logMsg("DbDataConvEditPanel.conversion is NULL!!");
        }
        init();
    }

    public DbDataConversionEditPanel(Database db) {
        super();
        conversion_ = null;
        db_ = db;
        init();
    }
    
    private void init(){
        themeCtrl_ = App.getThemeCtrl();
        // These keys must be set before buildPanel and loadData, which select combo items by them.
        converteeClassName_ = Column.getClassName();
        collectorClassName_ = Table.getClassName();
        
        buildPanel();
        loadData();
    }
    
    private void buildPanel(){
        buildComboArrayPanel();
        textEditPanel_ = new TextEditPanel(null, App.getResource("conversion.value.label") + ": ", "");
        
        setLayout(new BorderLayout());
        add(comboArrayPanel_, BorderLayout.NORTH);
        add(textEditPanel_, BorderLayout.SOUTH);
        themeCtrl_.process(this);
    }
    
    private void buildComboArrayPanel(){
        // The combo controller gets the database and a new, empty map.
        DbConversionComboArrayCtrl ctrl = new DbConversionComboArrayCtrl(db_, new HashMap<>());
        comboArrayPanel_ = new ComboArrayPanel(ctrl);
    }
    
    private void loadData(){
        if (conversion_ != null){
            comboArrayPanel_.setSelectedItem(collectorClassName_, conversion_.getCollector());
            comboArrayPanel_.setSelectedItem(converteeClassName_, conversion_.getConvertedObject());
            textEditPanel_.setText(conversion_.getConversionValue().toString());
        }
        else{
            textEditPanel_.setText("");//set empty for convenience
        }
    }
    
    /**
     * On success, conversion_ is replaced by a newly built object. On failure, the exception
     * message goes into the result and conversion_ is cleared, so getDataObject then returns null.
     */
    public ITestResult validateData() {
        DataEntryResult result;
        try{
            syncData();
            result = new DataEntryResult(true);
        }
        catch(Exception e){
            result = new DataEntryResult(false, e.getMessage());
            conversion_ = null;
        }
        
        return result;
    }
    
    /**
     * Checks the column first, then the table, then the value, so only the first missing input is
     * reported. An empty value is rejected, but whitespace-only text passes.
     */
    private void syncData() throws Exception{
        Column convertee 
                = (Column)comboArrayPanel_.getSelectedItem(converteeClassName_);
        Table clctr 
                = (Table)comboArrayPanel_.getSelectedItem(collectorClassName_);
        String conversionValue = textEditPanel_.getText();
        
        if(convertee == null){
            throw new IllegalArgumentException(FileHelper.getResource("err.combo.not.selected") + converteeClassName_);
        }
        
        if(clctr == null){
            throw new IllegalArgumentException( FileHelper.getResource("err.combo.not.selected") + collectorClassName_);
        }
        
        if(conversionValue.length() == 0){
            throw new IllegalArgumentException( FileHelper.getResource("err.text.empty") + converteeClassName_);
        }
        
        // Always creates a new object rather than updating the loaded one.
        conversion_ = new DbDataConversion(convertee, clctr, db_, textEditPanel_.getText());
    }
 
    public Identifiable getDataObject(){
        // Validation runs here as well, so callers get either a newly synced conversion or null.
        validateData();
        return conversion_;
    }

    public Rectangle getPreferredBounds() {
        // A fixed box: x 500, y 50, width 325, height 155.
        return new Rectangle(500, 50, 325, 155);
    }

    public String getTitle() {
        return App.getResource("display.name.DbDataConversion");
    }

    public Collector getCollector() {
       return db_;
    }

    public void setSyncOnEdit(boolean syncOnEdit) {
    }
}
