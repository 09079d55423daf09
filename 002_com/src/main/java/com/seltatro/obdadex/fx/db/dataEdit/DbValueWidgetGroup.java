/*
 * Builds one JavaFX edit widget for a single column value and reads the edited value back. The
 * constructor picks the widget in buildWidget by a fixed priority: array override text field,
 * column-not-on-server label, combo box when domain values exist, check box, integer field or
 * autonumber label, date field, number field, text area, then a plain text field. Each branch
 * creates at most one widget, and getEditWidget, reset, validateCurrentValue and getCurrentValue
 * dispatch on whichever widget field is non-null. In unit-test mode most branches record the
 * widget type and return before creating controls.
 */
package com.seltatro.obdadex.fx.db.dataEdit;

import com.google.common.base.Strings;
import com.seltatro.obdadex.dataentry.DataEntryResult;
import com.seltatro.obdadex.db.DbValue;
import com.seltatro.obdadex.db.FkDataItem;
import com.seltatro.obdadex.element.db.Column;
import com.seltatro.obdadex.element.test.ITestResult;
import com.seltatro.obdadex.fx.db.WidgetTextExtractor;
import com.seltatro.obdadex.javafx.utils.FxTextFieldUtils;
import com.seltatro.obdadex.jdbc.BasicTypesSvr;
import com.seltatro.obdadex.jdbc.IDataType;
import com.seltatro.obdadex.system.DatabaseLookup;
import com.seltatro.obdadex.util.LogUtil;
import com.seltatro.obdadex.util.StrHelper;

import java.sql.Types;
import java.text.DateFormat;
import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;

public final class DbValueWidgetGroup {

    /**
     * Numeric mirror of widgetType using the *_FIELD_ID constants; stays -1 when no branch of
     * buildWidget sets it, as for the not-on-server label.
     */
    @Deprecated
    int widgetTypeId_ = -1;

    /**
     * Decides whether column attributes other than the data type force a plain text field;
     * consulted both when building the widget and when validating.
     */
    private final WidgetOverrideCtrl widgetOverrideCtrl = new WidgetOverrideCtrl();

   private final DbValue dbValue;

    private final Column column;

    /**
     * Combo box choices; a non-empty list makes the column a combo box unless an earlier rule
     * applies, and items are cast to FkDataItem when read.
     */
    private final List domainValues;

    /**
     * Set by buildWidget; stays null for the not-on-server label.
     */
    private WidgetType widgetType;

    private Label nameLabel;

    private Label toolTipLabel;

    private TextField textField;

    private Label lblField;

    private ComboBox comboBox;

    private CheckBox checkBox;

    private TextArea textArea;

    /**
     * Only stored here; the focus controller reads it to find the group that asked for focus.
     */
    private boolean wantsFocus;

    /**
     * TOP_LEFT for text areas so the name sits at the top of the taller widget, CENTER_LEFT
     * otherwise; stays null in unit-test mode.
     */
    private Pos labelAlignment;

    private static final int LABEL_MIN_WIDTH = 120;

    public static final int LABEL_PREF_HEIGHT = 24;

    public static final int INT_TXT_COLUMNS = 10;

    public static final int FLT_TXT_COLUMNS = INT_TXT_COLUMNS;

    /**
     * Character columns with a declared length of at least this many characters, or with no
     * length, get a text area; for example length 50 gives a text field and 75 gives a text area.
     */
    public static final int CHAR_LEN_TEXT_AREA = 75;

    public  static final int TXT_AREA_LINES = 4;

    /**
     * Deprecated numeric ids stored in widgetTypeId_, one per WidgetType kind.
     */
    public static final int TEXT_FIELD_ID = 0;

    public static final int INT_FIELD_ID = 1;

    public static final int FLOAT_FIELD_ID = 2;

    public static final int TEXT_AREA_ID = 3;

    public static final int CHECK_BOX_ID = 4;

    public static final int COMBO_BOX_ID = 5;

    public static final int DATE_FIELD_ID = 6;

    /**
     * Shown instead of an empty value for autonumber integer columns.
     */
    final static String AUTONUMBER_TEXT = "(autonumber)";

    /**
     * Base line height at the expected font size; getLineHeightPixels adds two pixels per point
     * above FONT_SZ_EXPECTED.
     */
    public static final int LINE_HEIGHT_PIXELS_DEFAULT = 25;

    public static final int FONT_SZ_EXPECTED = 11;

    public DbValueWidgetGroup(DbValue dbValue, List domainValues){
        this.dbValue = dbValue;
        this.domainValues = domainValues;
        this.column = this.dbValue.getColumn();
        if(this.dbValue == null) {
            StrHelper.throwProgExcept("dbValue can not be null.");
        }
        // Runs last because the widget choice reads column, dbValue and domainValues, which must
        // be assigned first.
        buildControls();
    }

    /**
     * @return the current widget, with the value of the current field.
     */
    public Node getEditWidget(){
        // Checks the widget fields in a fixed order and returns the first one built, or null when
        // none was, as in unit-test mode.
        if(comboBox != null) {
            return comboBox;
        }
        if(textField != null) {
            return textField;
        }
        if(textArea != null) {
            return textArea;
        }
        if(checkBox != null) {
            return checkBox;
        }
        if(lblField != null) {
            return lblField;
        }
        return null;
    }

    /**
     * clears the widget values.
     */
    public void reset(){
        // Index 0 is treated as the empty choice, matching getCurrentValue, which ignores index 0;
        // a label widget is left as it is.
        if(comboBox != null ) {
            comboBox.getSelectionModel().select(0);
        }
        else if(textField != null ) {
            textField.setText("");
        }
        else if(textArea != null ) {
            textArea.setText("");
        }
        else if(checkBox != null ) {
            checkBox.setSelected(false);
        }
    }

    /**
     * validates the current text of the text widget against the column.
     * @return an ITestResult.
     */
    public ITestResult validateCurrentValue() {
        // Starts as a pass, so groups without a text widget (combo box, check box, label) always
        // validate.
        ITestResult result = new DataEntryResult(true);
        String newStr = null;
        if(textField != null){
            // Empty text leaves newStr null.
            if(textField.getText().length() > 0){
                newStr = textField.getText();
            }
        }
        if(textArea != null){
            if(textArea.getText().length() > 0){
                newStr = textArea.getText();
            }
        }
        if((textField != null) || (textArea != null)) {
            // String-like and array columns turn empty input into an empty string so validation
            // sees that rather than null; other types, such as an empty integer field, validate
            // null.
            boolean isStrType = column.getDataType().isStringLikeType();
            boolean useDefaultTextWidget = widgetOverrideCtrl.useDefaultTextWidget(column);
            boolean treatAsStr = isStrType || useDefaultTextWidget;
            if ((treatAsStr) && (newStr == null)) {
                newStr = "";
            }
            result = dbValue.validateValue(newStr);
        }
        return result;
    }

    public DbValue getCurrentValue(){
        // Default result: a null value for the column, kept when the combo box has no real
        // selection or the text field fails validation.
        DbValue newDbValue = new DbValue(column, null, false);

        if(checkBox != null){
            Boolean boolObj = checkBox.isSelected();
            newDbValue = new DbValue(column, boolObj, false);
        }
        else if(comboBox != null){
            // Index 0 counts as no selection; a later item supplies its string id as the value.
            if(comboBox.getSelectionModel().getSelectedIndex() > 0) {
                FkDataItem fkItem = (FkDataItem) comboBox.getSelectionModel().getSelectedItem();
                newDbValue = new DbValue(column, fkItem.getStrId(), false);
            }
        }
        else if(textArea != null){
            new WidgetTextExtractor();
            // Empty text becomes null and two single quotes become an empty string before the
            // value is built.
            String strValue = WidgetTextExtractor.extractText(textArea.getText());
            newDbValue = new DbValue(column, strValue, false);
        }
        else if(textField != null){
            // Text fields are validated first; on failure the null default is returned instead of
            // the rejected text. This branch uses the two-argument DbValue constructor, unlike the
            // others.
            ITestResult result = validateCurrentValue();
            if(result.getPassed()){
                String strValue = WidgetTextExtractor.extractText(textField.getText());
                newDbValue = new DbValue(column, strValue);
            }
        }
        else if(lblField != null){
            new WidgetTextExtractor();
            String strValue = WidgetTextExtractor.extractText(lblField.getText());
            newDbValue = new DbValue(column, strValue, false);
        }
        else{
            System.out.println("DbValueWidgetGroup.no widget initialized");
        }
        // Copies the not-on-server flag so the new value keeps that state whichever branch built
        // it.
        newDbValue.setIsNotOnServer(dbValue.getIsNotOnServer());
        return newDbValue;
    }

    public int getHeight(){
        int lineHeight = getLineHeightPixels();
        int height = lineHeight;
        if(getWidgetType() == WidgetType.TEXT_AREA){
            // A text area takes three lines; for example at font size 13 a line is 25 + 2 * 2 = 29
            // pixels, so the height is 87.
            height = 3 * lineHeight;
        }
        return height;
    }

    /**
     * Records TEXT_FIELD and, outside unit-test mode, builds a field holding the value text.
     */
    private void setDefaultTextWidget(String strValue){
        setWidgetType(WidgetType.TEXT_FIELD);
        setWidgetTypeId(TEXT_FIELD_ID);
        if(isUnitTest()){
            return;
        }
        textField = new TextField(strValue);
    }

    private void buildControls(){

        // Labels exist before buildWidget runs because the check box branch blanks nameLabel's
        // text.
        if(! isUnitTest()){
            nameLabel = new Label(column.getName());
            nameLabel.setMinWidth(LABEL_MIN_WIDTH);
            toolTipLabel = new Label(column.getMetaDataDesc());
        }
        buildWidget();
        if(isUnitTest()){
            return;
        }
        // Alignment is chosen only after buildWidget, since it depends on the widget type just
        // picked.
        labelAlignment = Pos.CENTER_LEFT;
        if(widgetType == WidgetType.TEXT_AREA) {
            labelAlignment = Pos.TOP_LEFT;
        }
        configureLabel(nameLabel);
    }

    private void buildWidget(){

        IDataType dataType = column.getDataType();
        int dataTypeId = dataType.getId();

        //use the value directly because it preserves what was originally in the text field.
        Object valueObj = dbValue.getValueObject();
        boolean hasValue = valueObj != null;
        String strValue = "";
        if(hasValue){
            // Non-null values are shown through toString; a null value shows as an empty string.
            strValue = valueObj.toString();
            if(dataTypeId == Types.CHAR){
                //has to trim or not equal check in unit tests doesnt work.
                strValue = valueObj.toString().trim();
            }
        }

        // The order of these branches is the priority: an array column gets a text field even when
        // it has domain values or a boolean type.
        if(widgetOverrideCtrl.useDefaultTextWidget(column)){
            setDefaultTextWidget(strValue);
        }else if(dbValue.getIsNotOnServer()){
            // Columns missing on the server get a read-only label; widgetType and the numeric id
            // stay unset.
            createLabelField("(column not on server)");

        }else if( (domainValues != null) && (!domainValues.isEmpty())){

            setWidgetType(WidgetType.COMBO_BOX);
            setWidgetTypeId(COMBO_BOX_ID);
            if(isUnitTest()){
                return;
            }
            comboBox = new ComboBox();
            comboBox.getItems().addAll(domainValues);
            if (hasValue) {
                // Only a non-null value is looked up among the items; with no value nothing is
                // selected here.
                selectCurrentComboValue();
            }

        }else if(dataType.isBooleanLikeType()){
            setWidgetType(WidgetType.CHECK_BOX);
            setWidgetTypeId(CHECK_BOX_ID);
            if(isUnitTest()){
                return;
            }
            checkBox = new CheckBox(column.getName());
            // The check box carries the column name itself, so the separate name label is blanked
            // to avoid showing it twice.
            nameLabel.setText("");
            if(hasValue){
                if(valueObj instanceof Boolean){
                    Boolean boolObj = (Boolean) valueObj;
                    checkBox.setSelected(boolObj);
                }
                else if (valueObj instanceof String){
                    String boolStr = (String) valueObj;
                    // String values are converted by StrHelper.getPsqlBoolean; any other value
                    // type is logged and leaves the box unchecked.
                    checkBox.setSelected(StrHelper.getPsqlBoolean(boolStr));
                }
                else{
                    LogUtil.logErr("DbValueWidgetGroup.could not match boolean type.");
                }
            }

        }
       else if(column.isIntegerColumn()) {
            setWidgetType(WidgetType.INT_FIELD);
            setWidgetTypeId(INT_FIELD_ID);
            if (isUnitTest()) {
                return;
            }
            // Autonumber columns are not typed into: they show the stored id, or the autonumber
            // text when it is empty, as a label.
            boolean isAutoNumberId = dbValue.getColumn().getAutoNumber();
            if (!isAutoNumberId) {
                if (isUnitTest()) {
                    return;
                }
                textField = new TextField();
                // Set up to accept integers only, then given the current value.
                FxTextFieldUtils.configureAsIntegerOnly(textField);
                textField.setText(strValue);
                setTextWidgetTooltip(textField);
            } else {
                String text = AUTONUMBER_TEXT;
                if(!Strings.isNullOrEmpty(strValue)){
                    text = strValue;
                }
                createLabelField(text);

            }
        }
        else if(dataType.isDateLikeType()){
            setWidgetType(WidgetType.DATE_FIELD);
            setWidgetTypeId(DATE_FIELD_ID);

            if(isUnitTest()){
                return;
            }
            if(hasValue) {
                // Dates are formatted with the data type's formatter rather than toString; a null
                // value keeps the empty string.
                DateFormat formatter = dataType.getFormmatter();
                strValue = formatter.format(valueObj);
            }
            textField = new TextField(strValue);
            setTextWidgetTooltip(textField);
        }
        else if(dataType.isNumberLikeType()) {
            setWidgetType(WidgetType.FLOAT_FIELD);
            setWidgetTypeId(FLOAT_FIELD_ID);
            if(isUnitTest()){
                return;
            }
            textField = new TextField(strValue);
            setTextWidgetTooltip(textField);
        }
        else if((dataTypeId == BasicTypesSvr.TEXT) || (dataTypeId == BasicTypesSvr.NTEXT) || (dataTypeId == BasicTypesSvr.TINY_TEXT) || (dataTypeId == BasicTypesSvr.MED_TEXT) || (dataTypeId == BasicTypesSvr.LONG_TEXT)){
            //these types are always edited in a text area.
            setWidgetType(WidgetType.TEXT_AREA);
            setWidgetTypeId(TEXT_AREA_ID);
            if(isUnitTest()){
                return;
            }
            textArea = getTextArea(strValue);
        }
        else if(((dataTypeId == Types.VARCHAR) || (dataTypeId == Types.CHAR) || (dataTypeId == BasicTypesSvr.NVARCHAR) || (dataTypeId == BasicTypesSvr.NCHAR)) && isLongText()){
            setWidgetType(WidgetType.TEXT_AREA);
            setWidgetTypeId(TEXT_AREA_ID);
            if(isUnitTest()){
                return;
            }
            textArea = getTextArea(strValue);
        }
       else if(dataType.isBlobLikeType()) {
            // Blob-like values are shown as their toString text in a text area.
            setWidgetType(WidgetType.TEXT_AREA);
            setWidgetTypeId(TEXT_AREA_ID);
            if(isUnitTest()){
                return;
            }
            textArea = getTextArea(strValue);
        }
        else{
            // Any type not matched above gets a plain text field.
            setDefaultTextWidget(strValue);
        }
    }

    /**
     * Builds a read-only label and sizes and aligns it through configureLabel.
     */
    private void createLabelField(String text) {
        lblField = new Label(text);
        configureLabel(lblField);
    }

    /**
     * Gives a label the fixed preferred height and the group's label alignment as it stands at
     * this call.
     */
    public void configureLabel(Label label){
        label.setPrefHeight(LABEL_PREF_HEIGHT);
        Pos alignment = getLabelAlignment();
        label.setAlignment(alignment);
    }

    private boolean isLongText() {
        // A missing length counts as long; for example length 50 is short (text field) while 75 or
        // 255 is long (text area).
        boolean isLong = true;
        Integer lengthInt = column.getLength();
        boolean nullLength = lengthInt == null;
        if( !nullLength && (lengthInt < CHAR_LEN_TEXT_AREA)) {
            isLong = false;
        }
        return isLong;
    }

    private TextArea getTextArea(String text) {

        // Returns null in unit-test mode, otherwise a text area holding the value text.
        if(isUnitTest()){
            return null;
        }
        return new TextArea(text);
    }

    @Override
    public String toString( ) {
        String colDotNote;
        String valueStr;
        colDotNote = "null";
        if(column != null) {
            colDotNote = column.getDotNote();
        }
        valueStr = "null";
        if(dbValue != null) {
            valueStr = String.valueOf(dbValue.getValueObject());
        }
        return "DbValueWidgetGroup{ widgetType=" + widgetType
                + ", column=" + colDotNote
                + ", dbValue=" + valueStr
                + ", wantsFocus=" + wantsFocus+ "}";
    }

    /**
     * select the current value in the combobox
     */
    private void selectCurrentComboValue() {
        //enum column
        if(column.getDataTypeId() == BasicTypesSvr.ENUM){
            // Enum columns hold the description text, so they match on FkDataItem descriptions;
            // other columns match on string ids.
            selectCurrentComboValueEnum();
        }
        else{
            selectCurrentComboValueFk();
        }
    }

    private void selectCurrentComboValueFk() {
        String strId = "";
        Object valueObj = dbValue.getValueObject();
        // Integer and other values are compared by their string form; for example 7 becomes "7"
        // and matches an item whose string id is "7".
        if(valueObj instanceof Integer) {
            Integer valueObject = (Integer) valueObj;
            strId = valueObject.toString();
        }
        else {
            strId = valueObj.toString();
        }
        int itemCount = comboBox.getItems().size();
        // The loop does not stop at a match, so with several matches the last one stays selected;
        // with none the selection is untouched.
        for(int i = 0; i < itemCount; i++){
            FkDataItem fkDataItem = (FkDataItem) comboBox.getItems().get(i);
            if(strId.equals(fkDataItem.getStrId())){
                comboBox.getSelectionModel().select(i);
            }
        }
    }

    private void selectCurrentComboValueEnum() {

        // The cast expects enum values to be held as strings.
        String currentDesc = (String) dbValue.getValueObject();
        int itemCount = comboBox.getItems().size();
        for (int i = 0; i < itemCount; i++) {
            FkDataItem fkDataItem = (FkDataItem) comboBox.getItems().get(i);
            String itemDesc = fkDataItem.getDesc();
            if (currentDesc.equals(itemDesc)) {
                comboBox.getSelectionModel().select(i);
            }
        }
    }

    /**
     * @return line height based on the font size of the label.
     */
    public int getLineHeightPixels() {
        // Requires nameLabel, which exists only outside unit-test mode; the cast drops any
        // fraction of the font size. Sizes up to 11 give 25 pixels, size 14 gives 25 + 2 * 3 = 31.
        int fontSz = (int)nameLabel.getFont().getSize();
        int lineHeight = LINE_HEIGHT_PIXELS_DEFAULT;
        if(fontSz > FONT_SZ_EXPECTED ){
            int diffSz = fontSz - FONT_SZ_EXPECTED;
            lineHeight = lineHeight + (2 * diffSz);
        }
        return lineHeight;
    }

    private void setTextWidgetTooltip(Node component) {
    }

    private boolean isUnitTest() {
        // Global switch; when true, buildWidget records the widget type without building most
        // controls.
        return DatabaseLookup.isUnitTest();
    }

    public Pos getLabelAlignment() {
        return labelAlignment;
    }

    public WidgetType getWidgetType() {
        return widgetType;
    }

    public void setWidgetType(WidgetType widgetType) {
        this.widgetType = widgetType;
    }

    public void setWantsFocus(boolean wantsFocus) {
        // Only stored; WidgetFocusCtrl reads it through getWantsFocus.
        this.wantsFocus = wantsFocus;
    }

    public boolean getWantsFocus(){
        return wantsFocus;
    }

    public String getName(){
        return column.getName();
    }

    public Label getNameLabel() {
        return nameLabel;
    }

    public Label getTooltipLabel() {
        return toolTipLabel;
    }

    @Deprecated
    private void setWidgetTypeId(int id) {
        // Kept alongside widgetType; -1 means no branch set it.
        widgetTypeId_ = id;
    }

    @Deprecated
    public int getWidgetTypeId() {
        return widgetTypeId_;
    }
}
