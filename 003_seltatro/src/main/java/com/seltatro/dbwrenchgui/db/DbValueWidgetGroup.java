package com.seltatro.dbwrenchgui.db;

import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coregui.text.FloatOnlyDoc;
import com.seltatro.coregui.text.FloatTextBoxValidator;
import com.seltatro.coregui.text.IntegerOnlyDoc;
import com.seltatro.obdadex.db.BasicDbValue;
import com.seltatro.obdadex.db.FkDataItem;
import com.seltatro.obdadex.db.IDbValue;
import com.seltatro.obdadex.jdbc.BasicTypesSvr;
import com.seltatro.obdadex.jdbc.IDataType;
import com.seltatro.obdadex.object.Column;
import com.seltatro.util.LogUtil;
import com.seltatro.util.ResMgr;

import java.awt.Font;
import java.text.DateFormat;
import java.util.List;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;

/**
 * This class stores information appropriate for display,
 * and is intended to be used as a single display row.
 * The current value can be set and retrieved. It is used
 * for both numeric and string-like values as well as
 * database fk values.
 */
public final class DbValueWidgetGroup
{
	int widgetTypeId_ = -1;
	private IDbValue dbValue_ = null;
	private Column column_;
	private List domainVaues_ = null;
	
	//Create at least the label for the field.
	private JLabel lblName_;
	private JLabel lblToolTip_;
	
	//Create only the component defined by widgetTypeId_.
	private JTextField txtField_ = null;
	private JComboBox combo_ = null;
	private JCheckBox checkBox_ = null;
	private JTextArea txtArea_ = null;
	private JTextPane txtPane_ = null;
	
	private FloatTextBoxValidator fltValidator_;
	
    public static final int INT_TXT_COLUMNS = 10;
    public static final int FLT_TXT_COLUMNS = 10;
    public static final int CHAR_LEN_TEXT_AREA = 75;
    public static final int TXT_AREA_LINES = 4;
    public static final int TEXT_FIELD_ID = 0;
    public static final int INT_FIELD_ID = 1;
    public static final int FLOAT_FIELD_ID = 2;
    public static final int TEXT_AREA_ID = 3;
    public static final int CHECK_BOX_ID = 4;
    public static final int COMBO_BOX_ID = 5;
    public static final int DATE_FIELD_ID = 6;     
    /**
     * Most components are expected to have a single horizontal line.
     */
	public static final int LINE_HEIGHT_PIXELS_DEFAULT = 25;	//Default for 11pt
    /**
     * Font size for which LINE_HEIGHT_PIXELS_DEFAULT applies. Used for
     * calculating the line height for components based on the font size.
     */ 
    public static final int FONT_SZ_EXPECTED = 11; 
	
	/**
	 * Create a new DbValueWidgetGroup
	 */
	public DbValueWidgetGroup(IDbValue dbValue, List domainValues) 
	{
		// Column is read from dbValue before the null check, so a null dbValue fails here with a
		// NullPointerException rather than the intended message.
		dbValue_ = dbValue;
		domainVaues_ = domainValues;
		column_ = dbValue_.getColumn();
		if(dbValue_ == null)
		{
			StrHelper.throwProgExcept("dbValue can not be null.");			
		}
		buildControls();
	}
	
	/**
	 * Returns the Component to use for display
	 * of the title or label or dbWidget.
	 */
	public JLabel getNameLabel()
	{
		return lblName_;
	}
	
	/**
	 * Returns the Component to use for display
	 * of the additional database item metadata.
	 */
	public JLabel getTooltipLabel()
	{
		return lblToolTip_;
	}
	
	/**
	 * Returns the Component to use for edit
	 * of the database field.
	 */
	public JComponent getEditWidget()
	{
		if(combo_ != null)
		{
			return combo_;
		}
		else if(txtField_ != null)
		{
			return txtField_;
		}
		else if(txtArea_ != null)
		{
			return txtArea_;
		}
		else if(checkBox_ != null)
		{
			return checkBox_;
		}
		else if(txtPane_ != null)
		{
			return txtPane_;
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * Set the field back to a default value.
	 */
	public void reset()
	{
		if(combo_ != null)
		{
			combo_.setSelectedIndex(0);
		}
		else if(txtField_ != null)
		{
			txtField_.setText("");
		}
		else if(txtArea_ != null)
		{
			txtArea_.setText("");
		}
		else if(checkBox_ != null)
		{
			checkBox_.setSelected(false);
		}
	}

    /**
     * Validate the current contents of edit fields related to the current
     * database value.
     * @return ITestResult with details related to a validation
     * 		exception, or a simple test result coded for "passes" for no errors.
     */
	public ITestResult validateCurrentValue()
	{
		ITestResult result = new DataEntryResult(true);
		String newStr = null;
		if(txtField_ != null && txtField_.getText().length() > 0)
		{
			newStr = txtField_.getText();
		}
		if(txtArea_ != null && txtArea_.getText().length() > 0)
		{
			newStr = txtArea_.getText();
		}
		if(txtField_ != null || txtArea_ != null)
		{
			// An empty text field counts as null; string-like columns turn it into "" so that
			// empty text is validated as an empty string.
			boolean isStrType = column_.getDataType().isStringLikeType();
			if(isStrType && newStr == null)
			{
				//Allow null to be converted to empty string for use in validation.
				newStr = "";
			}
			result = dbValue_.validateValue(newStr);
		}
		return result;
	}
	
	/**
	 * Return a BasicDbValue object for the newly entered values in the GUI.
	 * Its value is null if no value has been selected or the entered
	 * text fails validation.
	 */
	public IDbValue getCurrentDbValue()
	{
		// Defaults to a null value so that an unselected combo, a failed text field, or the
		// absent-widget case still returns an object.
		IDbValue newDbValue = new BasicDbValue(column_, null, false);
		if(checkBox_ != null)
		{
			Boolean boolObj = new Boolean(checkBox_.isSelected());
			newDbValue = new BasicDbValue(column_, boolObj, false);
		}
		else if(combo_ != null)
		{
			//If nothing is selected or the first (empty)
			//option is selected, then keep the new value
			//as NULL.
			if(combo_.getSelectedIndex() > 0) 
			{
				FkDataItem fkItem = (FkDataItem)combo_.getSelectedItem();
				newDbValue = new BasicDbValue(column_,
					fkItem.getStrId(), false);
			}
		}
		else if(txtArea_ != null)
		{
			//No validation at this point.
			String str = txtArea_.getText();
			newDbValue = new BasicDbValue(column_,
				str, false);
		}
		else if(txtField_ != null)
		{
			ITestResult result = validateCurrentValue();
			if(result.getPassed())
			{
				// Only text that passes validation is kept; the two-argument constructor is used
				// here, unlike in the other branches.
				String str = txtField_.getText();
				newDbValue = new BasicDbValue(column_,
					str);				
			}
		}
		else
		{
			System.out.println("DbValueWidgetGroup.no widget initialized");
		}

		return newDbValue;
	}
	
	public String getName()
	{
		return column_.getName();
	}
	
	public int getHeight()
	{
		int lineHeight = getLineHeightPixels();
		int height = lineHeight;	//One line.
		if(getWidgetTypeId() == TEXT_AREA_ID)
		{
			// A text area is counted as three lines even though it is created with TXT_AREA_LINES
			// rows.
			height = 3 * lineHeight;
		}
		return height;
	}
	
	private void setWidgetTypeId(int id)
	{
		widgetTypeId_ = id;
	}

	public int getWidgetTypeId()
	{
		return widgetTypeId_;
	}
	
	private void buildControls()
	{
		lblName_ = new JLabel(column_.getName());
		lblName_.setVerticalTextPosition(SwingConstants.TOP);
		lblName_.setVerticalAlignment(SwingConstants.TOP);
		//Display meta-data desc as a tool tip.
		lblToolTip_ = new JLabel(column_.getMetaDataDesc());
		buildWidget();
	}
	
	private void buildWidget()
	{
		//Select the appropriate 
		//widget builder based on data type.
		IDataType dataType = column_.getDataType();
		int dataTypeId = dataType.getId();
		Object valueObj = dbValue_.getValueObject();
		boolean hasValue = (valueObj != null);
		String strValue = "";
		if(hasValue) 
		{ 
			strValue = valueObj.toString(); 
			//Handle chars here
			if(dataTypeId == BasicTypesSvr.CHAR)
			{
				strValue = valueObj.toString().trim();
			}
		}
		// Domain values take priority over the data type, so a boolean or numeric column that has
		// domain values still gets a combo box.
		if(domainVaues_ != null && !domainVaues_.isEmpty())
		{
			setWidgetTypeId(COMBO_BOX_ID);
			//Add the null item as the first
			//element in the vector.
			Vector vector = new Vector(domainVaues_);
			// Added first so that reset and an unselected combo map to NULL; the original list is
			// left unchanged.
			FkDataItem nullItem = new FkDataItem("null", "");
			vector.add(0, nullItem);
			combo_ = new JComboBox(new Vector(vector));
			combo_.setPrototypeDisplayValue("xxxxxxxxxxxxxxxxxxxxxxxx");
			if(hasValue)
			{
				selectCurrentComboValue();
			}
		}
		else if(dataType.isBooleanLikeType())
		{
			setWidgetTypeId(CHECK_BOX_ID);
			checkBox_ = new JCheckBox(column_.getName());
			// The check box shows the column name itself, so the label is blanked to avoid showing
			// it twice.
			lblName_.setText("");	//Use check box text instead.
			if(hasValue)
			{			
				if(valueObj instanceof Boolean)
				{
					Boolean boolObj = (Boolean)valueObj;
					checkBox_.setSelected(boolObj.booleanValue());
				}
				else if(valueObj instanceof String)
				{
					String boolStr = (String)valueObj;
					checkBox_.setSelected(StrHelper.getPsqlBoolean(boolStr));
				}
				else
				{
					LogUtil.logErr("DbValueWidgetGroup.could not match boolean type.");
				}				
			}
		}
		else if(column_.isIntegerColumn())
		{
			setWidgetTypeId(INT_FIELD_ID);
			IntegerOnlyDoc doc = new IntegerOnlyDoc();
			txtField_ = new JTextField();
			txtField_.setDocument(doc);	//Integer only.
			txtField_.setText(strValue);
			// Auto-number values are shown but cannot be changed by the user.
			if(dbValue_.getColumn().getAutoNumber())
			{
				txtField_.setEditable(false);
				txtField_.setToolTipText(
					ResMgr.getRes("autonumber.value.not.editable.msg"));
			}
		}
		else if(dataType.isDateLikeType())
		{
			setWidgetTypeId(DATE_FIELD_ID);
			if(hasValue)
			{
				DateFormat formatter = dataType.getFormmatter();
				strValue = formatter.format(valueObj);
			}
			txtField_ = new JTextField(strValue, 10);
		}
		else if(dataType.isNumberLikeType())
		{
			setWidgetTypeId(FLOAT_FIELD_ID);
			FloatOnlyDoc doc = new FloatOnlyDoc();
			txtField_ = new JTextField(doc, strValue, FLT_TXT_COLUMNS);
		} 
		else if(dataTypeId == BasicTypesSvr.TEXT ||
				dataTypeId == BasicTypesSvr.NTEXT ||
				dataTypeId == BasicTypesSvr.TINY_TEXT ||
				dataTypeId == BasicTypesSvr.MED_TEXT ||
				dataTypeId == BasicTypesSvr.LONG_TEXT
			)
		{
			setWidgetTypeId(TEXT_AREA_ID);
			txtArea_ = getTextArea(strValue);
		}
		else if((dataTypeId == BasicTypesSvr.VARCHAR || 
					dataTypeId == BasicTypesSvr.CHAR ||
					dataTypeId == BasicTypesSvr.NVARCHAR ||
					dataTypeId == BasicTypesSvr.NCHAR
			   ) &&
				isLongText())
		{
			setWidgetTypeId(TEXT_AREA_ID);
			txtArea_ = getTextArea(strValue);
		}
		else if(dataType.isBlobLikeType())
		{
			setWidgetTypeId(TEXT_AREA_ID);
			txtArea_ = getTextArea(strValue);
		}
		else
		{
			setWidgetTypeId(TEXT_FIELD_ID);
			txtField_ = new JTextField(strValue);
		}
	}
	
	private boolean isLongText()
	{
		boolean isLong = true;
		Integer lengthInt = column_.getLength();
		boolean nullLength = (lengthInt == null);
		// A missing length counts as long, so an unbounded column gets a text area.
		if(!nullLength && lengthInt.intValue() < CHAR_LEN_TEXT_AREA) 
		{
			isLong = false;
		}
		return isLong;
	}
	
	private JTextArea getTextArea(String text)
	{
		JTextArea txtArea = new JTextArea(text);
		txtArea.setRows(TXT_AREA_LINES);
		txtArea.setLineWrap(true);
		//wrap at word boundaries.
		txtArea.setWrapStyleWord(true);
		//Make the font the same as the label.
		Font font = lblName_.getFont();
		txtArea.setFont(font);
		return txtArea;
	}
	
	private void selectCurrentComboValue()
	{
		if(column_.getDataTypeId() == BasicTypesSvr.ENUM)	//Enum.
		{
			selectCurrentComboValueEnum();
		}
		else	//Expecting FK.
		{
			selectCurrentComboValueFk();
		}
	}

	private void selectCurrentComboValueFk()
	{
		//If the current value matches the
		//FK id, then select that fk.
		String strId = "";
		Object valueObj = dbValue_.getValueObject();
		if(valueObj instanceof Integer)
		{
			Integer idWrapper = (Integer)valueObj;
			strId = idWrapper.toString();
		}
		else
		{
			// Non-Integer values are compared by their toString form; for example the Long value 5
			// matches the id "5".
			strId = valueObj.toString();
		}
		int itemCount = combo_.getItemCount();
		for(int i = 0; i < itemCount; i++)
		{
			FkDataItem fkDataItem = (FkDataItem)combo_.getItemAt(i);
			if(strId.equals(fkDataItem.getStrId()))
			{
				// The loop does not stop at the first match, so when ids repeat the last matching
				// item is selected.
				combo_.setSelectedIndex(i);
			}
		}
	}
	
	private void selectCurrentComboValueEnum()
	{
		// Assumes the enum value is a String; any other type throws ClassCastException.
		String currentDesc = (String)dbValue_.getValueObject();
		int itemCount = combo_.getItemCount();
		for(int i = 0; i < itemCount; i++)
		{
			FkDataItem fkDataItem = (FkDataItem)combo_.getItemAt(i);
			String itemDesc = fkDataItem.getDesc();
			if(currentDesc.equals(itemDesc))
			{
				combo_.setSelectedIndex(i);
			}		
		}		
	}

    /**
     * Returns the preferred height for each row for this group given the font size. Intended to
     * allow proper padding between rows.
     * The height is 2(fontSize - FONT_SZ_EXPECTED) + LINE_HEIGHT_PIXELS_DEFAULT
     * for font sizes larger than FONT_SZ_EXPECTED.
     * @return int Preferred height used for padding rows to prevent overlap.
     */
	public int getLineHeightPixels()
	{
		// For example, a 14pt font gives 25 + 2*(14-11) = 31 pixels; fonts of 11pt or smaller stay
		// at 25.
		int fontSz = lblName_.getFont().getSize();
		int lineHeight = LINE_HEIGHT_PIXELS_DEFAULT;
		if(fontSz > FONT_SZ_EXPECTED)
		{
			int diffSz = fontSz - FONT_SZ_EXPECTED;
			lineHeight += 2 * diffSz;
		}
		return lineHeight;
	}
	

}
