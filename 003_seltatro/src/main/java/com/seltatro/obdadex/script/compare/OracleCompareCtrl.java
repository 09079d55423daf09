/*
 * Oracle-specific versions of the column, foreign key and trigger comparisons of
 * BasicDbmsCompareCtrl, which this class builds with the JdbcConfig and a false flag. Each
 * override casts both sides of the pair and feeds labelled attribute values into compare with one
 * shared StringBuffer. It then hands that buffer to buildResult for the CompareResult.
 */
package com.seltatro.obdadex.script.compare;

import com.seltatro.coreclasses.dataEntry.CompareResult;
import com.seltatro.coreclasses.element.ICollPair;
import com.seltatro.coreclasses.element.IIdfPair;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.object.Column;
import com.seltatro.obdadex.object.ForeignKey;
import com.seltatro.obdadex.object.Trigger;

public class OracleCompareCtrl extends BasicDbmsCompareCtrl {

	public OracleCompareCtrl(JdbcConfig jdbcCfg) {
		super(jdbcCfg, false);
	}

	/**
	 * Length is compared only when the server column's data type is standard, while scale,
	 * nullability, uniqueness, default and enum values always are. The comment is compared only
	 * when not running for forward engineering. Both columns are dereferenced, so the pair must
	 * have both sides.
	 */
	@Override
	protected CompareResult isColumnEquiv(IIdfPair colPair, ICollPair collPair) {
		StringBuffer sb = new StringBuffer();
		Column colSrv = (Column)colPair.getSvrIdf();
		Column colDesign = (Column)colPair.getDesignIdf();
		
		compare(sb, NAME, colSrv.getName(), colDesign.getName());
		compare(sb, COL_DATA_TYPE, colSrv.getDataTypeDesc(), colDesign.getDataTypeDesc());
		boolean isStandardType = colSrv.getDataType().isStandardType();
		if (isStandardType) 
			compare(sb, COL_LENGTH, colSrv.getLengthStr(), colDesign.getLengthStr());
		compare(sb, COL_SCALE, colSrv.getScaleStr(), colDesign.getScaleStr());
		compare(sb, COL_NULLABLE, colSrv.getIsNullableDesc(), colDesign.getIsNullableDesc());
		compare(sb, COL_UNIQUE, colSrv.getUnique(), colDesign.getUnique());
		compareColDefault(sb, colSrv.getDefault(), colDesign.getDefault());
		compare(sb, COL_ENUM_VALUES, colSrv.getEnumCsv(), colDesign.getEnumCsv());

		if (!getForForwardEngineer())
			compare(sb, COMM, colSrv.getComment(), colDesign.getComment());
		
		return buildResult(colPair, collPair, sb);		
	}

	/**
	* Compares foreign keys; the update action is not compared.
	*/
	@Override
	protected CompareResult isFkEquiv(IIdfPair idfPair, ICollPair collPair) {
		StringBuffer sb = new StringBuffer();
		ForeignKey fkSrv = (ForeignKey)idfPair.getSvrIdf();
		ForeignKey fkDesign = (ForeignKey)idfPair.getDesignIdf();
		
		// Parent and child tables are compared by name only, not as objects.
		compare(sb, FK_PAR_TBL, fkSrv.getParTbl().getName(), fkDesign.getParTbl().getName());
		compare(sb, FK_CHD_TBL, fkSrv.getChdTbl().getName(), fkDesign.getChdTbl().getName());
		compare(sb, FK_PAR_COL, fkSrv.getParentColumnsCsv(), fkDesign.getParentColumnsCsv());
		compare(sb, FK_CHD_COL, fkSrv.getChildColumnsCsv(), fkDesign.getChildColumnsCsv());
		compare(sb, FK_DEL_ACT, fkSrv.getDeleteActionStr(), fkDesign.getDeleteActionStr());
		
		return buildResult(idfPair, collPair, sb);		
	}

	/**
	* Compares triggers by their SQL only.
	*/
	@Override
	protected CompareResult isTriggerEquiv(IIdfPair idfPair, ICollPair collPair) {
		StringBuffer sb = new StringBuffer();
		Trigger trgSrv = (Trigger)idfPair.getSvrIdf();
		Trigger trgDesign = (Trigger)idfPair.getDesignIdf();
		// The event, timing and for-each-row labels declared in IDbmsCompareCtrl are not checked
		// by this override.
		compare(sb, TRG_SQL, trgSrv.getSql(), trgDesign.getSql());
		
		return buildResult(idfPair, collPair, sb);		
	}
	
}
