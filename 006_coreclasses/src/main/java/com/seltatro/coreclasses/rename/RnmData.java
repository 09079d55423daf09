package com.seltatro.coreclasses.rename;

/**
 * This class holds data for Rename tests
 *
 */
public class RnmData {
	//renamable
	public static final int RNM_A_ID = 14;
	/**
	 * Rename A is kept separate from the example hierarchy below.
	 */
	public static final String RNM_A_OLD_NM = "oldNameA";
	public static final String RNM_A_NEW_NM = "newNameA";
	
	//EXAMPLE 1: Tracking Rename Chains across the DB object Hierachy level as follows :
	//LEVEL       NAME        INTERNAL ID
	//
	//Database    myDb
	//Schema      schPublic    320 (newest)
	//Schema      schPublic    319 
	//Schema      schpubliz    318 (oldest)
	//TABLE	      CarPart	    120 (newest)
	//TABLE	      carPart	    119
	//TABLE	      carpart	    118
	//TABLE	      carparts	    117 (oldest)
	//COLUMN	  VendorNames	241 (newest) also note that chains will not overlap since these are different tables
	// COLUMN	   VendorName	240
	// COLUMN      VendorNm     234 
	// COLUMN      Vendormm     232
	//COLUMN		ShipperName	350
	
	public static final String DB_CLS = "Database";
	public static final String SCH_CLS = "Schema";
	public static final String TBL_CLS = "Table";
	public static final String COL_CLS = "Column";
	
	//Db name used for RenameContexts :
	public static final String CTX_PAR_DB_NM = "myDb"; // Database has no parent
	
	//Schema names (test data for parent contexts)
	public static final String CTX_PAR_SCH_NM = "schDefault";
	public static final String CTX_PAR_A_NM = "tableA";
	public static final String CTX_PAR_B_NM = "tableB";
	public static final String CTX_PAR_C_NM = "tableC";
	
	public static final String SCH_NM_0 = "schPublic";
	public static final String SCH_NM_1 = "schPublic";
	public static final String SCH_NM_2 = "schpubliz";
	public static final String SCH_NM_3 = "schpublitz"; //test data if neeeded
	
	public static final int SCH_ID_0 = 320;
	public static final int SCH_ID_1 = 319;
	public static final int SCH_ID_2 = 318;
	
	//TABLES and their IDs
	public static final String TBL_NM_0 = "CarPart";
	public static final String TBL_NM_1 = "carPart";
	public static final String TBL_NM_2 = "carpart";
	public static final String TBL_NM_3 = "carparts";
	public static final String TBL_NM_4 = "carPartz";
	
	public static final int TBL_ID_0 = 120; //newest
	public static final int TBL_ID_1 = 119;
	public static final int TBL_ID_2 = 118;
	public static final int TBL_ID_3 = 117; //oldest
	
	//Columns
	public static final String COLA_NM_NEW = "VendorNames";
	public static final String COLA_NM_0 = "VendorName";
	public static final String COLA_NM_1 = "VendorNm";
	public static final String COLA_NM_2 = "Vendormm";
	public static final String COLA_NM_3 = "Vdnm";
	public static final int COLA_ID_0 = 240; //newest id
	public static final int COLA_ID_1 = 234;
	public static final int COLA_ID_2 = 232;
	
	public static final String COLC_NM_0 = "ShipperName";
	public static final String COLC_NM_1 = "shpNm";
	
	public static final int COLC_ID_0 = 350;
	
	
	
	public static Rename getRenameA() {
		return new Rename(RNM_A_ID, RNM_A_OLD_NM, RNM_A_NEW_NM);
	}
	
	//get the chain for Example 1
	
	
	//RENAME CHAIN SCH
	public static RenameChain getRenameChainSch() {
		//easy context
		RenameContext ctx = getCtxSch();
		RenameChain chain = new RenameChain(ctx);
		// Renames are added oldest first, so the newest one ends up at index 0.
		chain.addRename(getRnmSch2());
		chain.addRename(getRnmSch1());
		chain.addRename(getRnmSch0());
		return chain;
	}
	
	//RENAME CHAIN TBL
		public static RenameChain getRenameChainTbl() {
			//easy context
			RenameContext ctx = getCtxTbl();
			RenameChain chain = new RenameChain(ctx);
			chain.addRename(getRnmTbl3());
			chain.addRename(getRnmTbl2());
			chain.addRename(getRnmTbl1());
			chain.addRename(getRnmTbl0());
			return chain;
		}
		
		public static RenameChain getRenameChainColA() {
			//easy context
			RenameContext ctx = getCtxColTblA();
			RenameChain chain = new RenameChain(ctx);
			chain.addRename(getRnmColA2());
			chain.addRename(getRnmColA1());
			chain.addRename(getRnmColA0());
			return chain;
		}
		
		/**
		 * The column and table renames are interleaved to show that each rename still joins the
		 * chain for its own context.
		 */
		public static RenameMgr getRenameMgrA() {
			RenameMgr mgr = new RenameMgr();
			RenameContext ctx = getCtxTbl();
			RenameContext ctxColTblA = getCtxColTblA();
			mgr.addRename(getRnmColA2(), ctxColTblA);
			mgr.addRename(getRnmColA1(), ctxColTblA);
			// The table context has schema "schDefault" as its parent, not "tableA", so this does
			// not rename the column chain's parent.
			mgr.addRename(getRnmTbl3(), ctx);
			mgr.addRename(getRnmTbl2(), ctx);
			mgr.addRename(getRnmTbl1(), ctx);
			mgr.addRename(getRnmColA0(), ctxColTblA);
			mgr.addRename(getRnmTbl0(), ctx);
			return mgr;
		}
		
	public static Rename getRnmSch0() {
		return new Rename(SCH_ID_0, SCH_NM_0, SCH_NM_1);
	}
	
	public static Rename getRnmSch1() {
		return new Rename(SCH_ID_1, SCH_NM_2, SCH_NM_1);
	}
	
	public static Rename getRnmSch2() {
		return new Rename(SCH_ID_2, SCH_NM_3, SCH_NM_2);
	}
	
	public static Rename getRnmTbl0() {
		return new Rename(TBL_ID_0, TBL_NM_1, TBL_NM_0);
	}
	
	public static Rename getRnmTbl1() {
		return new Rename(TBL_ID_1, TBL_NM_2, TBL_NM_1);
	}
	
	public static Rename getRnmTbl2() {
		return new Rename(TBL_ID_2, TBL_NM_3, TBL_NM_2);
	}
	
	public static Rename getRnmTbl3() {
		return new Rename(TBL_ID_3, TBL_NM_4, TBL_NM_3);
	}
	
	public static Rename getRnmColA_New() {
		// One past the newest column id, extending "VendorName" to "VendorNames".
		Rename rename = new Rename(COLA_ID_0+1, COLA_NM_0, COLA_NM_NEW);
		return rename;
	}
	
	public static Rename getRnmColA0() {
		return new Rename(COLA_ID_0, COLA_NM_1, COLA_NM_0);
	}
	
	public static Rename getRnmColA1() {
		return new Rename(COLA_ID_1, COLA_NM_2, COLA_NM_1);
	}
	
	public static Rename getRnmColA2() {
		return new Rename(COLA_ID_2, COLA_NM_3, COLA_NM_2);
	}
	
	public static RenameContext getCtxSch() {
		return new RenameContext(SCH_CLS, CTX_PAR_DB_NM, DB_CLS, null, null);
	}
	
	public static RenameContext getCtxTbl() {
		RenameContext ctx = new RenameContext(TBL_CLS, CTX_PAR_SCH_NM, SCH_CLS, null, null);
		return ctx; //no super class or name
	}
	
	public static RenameContext getCtxColTblA() {
		return new RenameContext(COL_CLS, CTX_PAR_A_NM, TBL_CLS, CTX_PAR_SCH_NM, SCH_CLS);
	}
	
	public static RenameContext getCtxColTblB() {
		return new RenameContext(COL_CLS, CTX_PAR_B_NM, TBL_CLS, CTX_PAR_SCH_NM, SCH_CLS);
	}
	
	public static RenameContext getCtxColTblC() {
		return new RenameContext(COL_CLS, CTX_PAR_C_NM, TBL_CLS, CTX_PAR_SCH_NM, SCH_CLS);
	}
	
	/**
	 * this context contains 'schPublic' as the superschema for tableC
	 * @return
	 */
	public static RenameContext getCtxColTblC_public() {
		// This differs from getCtxColTblC only in its super collector name, so the two contexts
		// are not equal.
		RenameContext ctx = new RenameContext(COL_CLS, CTX_PAR_C_NM, TBL_CLS, SCH_NM_0, SCH_CLS);
		return ctx;
	}
	
	public static Rename getRnmColC0() {
		return new Rename(COLC_ID_0, COLC_NM_1, COLC_NM_0);
	}
	
	

}
