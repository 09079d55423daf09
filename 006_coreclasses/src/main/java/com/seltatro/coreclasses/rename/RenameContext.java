package com.seltatro.coreclasses.rename;

import com.seltatro.util.LogUtil;
import com.seltatro.util.MathUtil;
import com.seltatro.util.Validator;

/**
 * This class contains information about an object to which a rename belongs 
 * For a Rename that applies to a Db Object, we need to know what exactly the Object is. For example, knowing just the parent name is not enough, take:
 * 
 * Table {
 *  ......
 *  columns {
 *   Column {
 *    name = "shipper"
 *    renames ->.......
 *   }
 *  }
 * }
 * 
 * The renames here are supposed to refer to the a Shipper; however, there could possibly be two or more columns with the same 
 * name across all different tables. This class contains information such as the Parent name, Parent class etc to refer to the column 
 * referred by a rename. The parent names can be null if there are no parents.
 * 
 * This class is used for renames where such information is required. For example, the rename class itself is used for Db Schemas,
 *  while the rename context would be user for a Table, since the table belongs to a superordinate Schema.
 */
public class RenameContext {
	
	private String objClassNm_ = "";
	private String parentNm_ = null;
	private String parentClassNm_ = null;
	private String superCollectorClassNm_ = null;
	private String superCollectorNm_ = null;
	
	
	
	
	public RenameContext(String objClassNm, String parentNm, String parentClassNm, String superCollectorNm, String superCollectorClassNm) {
		objClassNm_ = objClassNm;
		parentNm_ = parentNm;
		parentClassNm_ = parentClassNm;
		superCollectorClassNm_ = superCollectorClassNm;
		superCollectorNm_ = superCollectorNm;
		validateInput();
	}
	
	
	
	@Override
	public boolean equals(Object other) {
		if(other == null)
			return false;
		if(other == this)
			return true;
		if(! (other instanceof RenameContext) )
			return false;
		
		RenameContext argCtx = (RenameContext)other;
		
		if(! ( argCtx.getObjClassNm().equals(getObjClassNm()) ))
			return false;

		if(! (MathUtil.compareNullables(argCtx.getParentNm(), getParentNm()) == 0))
			return false;
		
		if(! (MathUtil.compareNullables(argCtx.getParentClassNm(), getParentClassNm()) == 0))
			return false;
		
		if(! (MathUtil.compareNullables(argCtx.getSuperCollectorNm(), getSuperCollectorNm()) == 0))
			return false;
		
		if(! (MathUtil.compareNullables(argCtx.getSuperCollectorClass(), getSuperCollectorClass()) == 0))
			return false;
		
		return true;
	}



	/**
	 * With no super collector this gives just the parent name, and the text "null" when the parent
	 * name is null.
	 */
	public String getParentDisplayNm() {
		StringBuffer strBuff = new StringBuffer();
		if(superCollectorNm_ != null)
			strBuff.append(superCollectorNm_ + ".");
		strBuff.append(getParentNm());
		return strBuff.toString();
	}
	
	/**
	 * Changing the parent name changes equals, so the chain stops matching contexts built with the
	 * old parent name.
	 */
	public void setParentNm(String newName) {
		parentNm_ = newName;
	}
	
	public String getObjClassNm() {
		return objClassNm_;
	}
	
	public String getParentNm() {
		return parentNm_;
	}
	
	public String getParentClassNm() {
		return parentClassNm_; 
	}
	
	public String getSuperCollectorNm() {
		return superCollectorNm_;
	}
	
	public String getSuperCollectorClass() {
		return superCollectorClassNm_;
	}
	
	/**
	 * Supplying only one of parent name and parent class is logged as an error but still builds
	 * the object.
	 */
	private void validateInput() {
		//parent name and parent class go together
		if(Validator.isStringValid(parentNm_) != Validator.isStringValid(parentClassNm_)) {
			LogUtil.logErr("RenameContext. Both the parent name and the parentclass must be provided or neither.");
		}
	}
	
	@Override
	public String toString() {
		String parClsDisplayNm = getParentClassNm() != null ? getParentClassNm() : "null";
		String parNmDisplayNm = getParentNm() != null ? getParentNm() : "null";
		return "RenameCtx: ObjCls: " + getObjClassNm() + ", parCls:" + parClsDisplayNm + ", parNm:" + parNmDisplayNm;
	}
}
