package com.seltatro.obdadex.jdbc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DbmsFactory {

	// a single cached Dbms instance per type
	private static final Map<DbmsType, Dbms> DBMS_MAP;
	static {
		Map<DbmsType, Dbms> temp = new HashMap<>();
		temp.put( DbmsType.ACCESS, new Dbms( DbmsType.ACCESS ) );
		temp.put( DbmsType.MYSQL, new Dbms( DbmsType.MYSQL ) );
		temp.put( DbmsType.ORACLE, new Dbms( DbmsType.ORACLE ) );
		temp.put( DbmsType.POSTGRESQL, new Dbms( DbmsType.POSTGRESQL ) );
		temp.put( DbmsType.SQL_SERVER, new Dbms( DbmsType.SQL_SERVER ) );
		
		DBMS_MAP = Collections.unmodifiableMap( temp );
	}
	
	public static final Dbms fromDbmsType( final DbmsType type ) {
		return DBMS_MAP.get( type );
	}
	
	public static final List<Dbms> getDbmsValues() {
		return new ArrayList<Dbms>( DBMS_MAP.values() );
	}
	
}
