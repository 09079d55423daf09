/*
 * Holds one finished query as a numeric id, the SQL text, its parameters and a description, and
 * exposes them through the IQuery getters. The constants below give the meta queries distinct ids
 * from 1 to 18.
 */
package com.seltatro.obdadex.sql.translate;

import com.seltatro.obdadex.translate.IQuery;

import java.util.ArrayList;
import java.util.List;

/** Object that contains the final version of the query.
 */
public final class SqlQuery implements IQuery {
	
	/**
	 * Stores the given list reference as is, so later changes the caller makes to that list show
	 * up in getParams.
	 */
	public SqlQuery(int id, String sql, List params, String commandDesc) {
		id_ = id;
		sql_ = sql;
		params_ = params;
		commandDesc_ = commandDesc;
	}
	
	//IQuery
    public String getCommandDesc() {
        return commandDesc_;
    }
    public int getId() {
        return id_;
    }
    public List getParams() {
        // Returns a fresh copy on each call, so callers can add or remove entries without touching
        // the stored list; the elements themselves are shared, and a null list makes this throw
        // NullPointerException.
        return new ArrayList(params_);
    }
    public String getQueryText() {
        return sql_;
    }
    
    private int id_;
    private String commandDesc_;
    private String sql_;
    private List params_;
    
    //===== Ids of the SQL meta queries ======
    public static final int LIST_DATABASES          = 1;
    public static final int LIST_TABLES             = 2;
    public static final int DESCRIBE_TABLE          = 3;
    
    public static final int LIST_TABLE_COLUMNS      = 4;
    public static final int LIST_TABLE_INDEXES      = 5;
    public static final int LIST_TABLE_PKS          = 6;
    public static final int LIST_TABLE_FKS          = 7;
    public static final int LIST_TABLE_TRIGGERS     = 8;
    
    public static final int LIST_USERS              = 9;
    
    public static final int LIST_VIEWS              = 10;
    
    public static final int LIST_DATA_TYPES         = 11;
    public static final int LIST_OPERATORS          = 12; //Operators and their functions
    public static final int LIST_SEQUENCES          = 13;
    
    public static final int LIST_AGGREGATE_FUNCTIONS = 14;
    public static final int LIST_FUNCTIONS          = 15;
    public static final int LIST_DOMAINS            = 16;
    public static final int LIST_INDEXES            = 17;
    public static final int LIST_PKS                = 18;
    
    
    

}
