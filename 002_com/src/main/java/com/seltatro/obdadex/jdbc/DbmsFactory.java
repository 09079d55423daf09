/*
 * Builds one Dbms per DbmsType once, in a static initializer, from the legacy name constants, and
 * serves those instances to every caller.
 */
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
		temp.put( DbmsType.ACCESS, Dbms.getDbms( Dbms.MS_ACCESS ) );
		temp.put( DbmsType.MYSQL, Dbms.getDbms( Dbms.MYSQL ) );
		temp.put( DbmsType.ORACLE, Dbms.getDbms( Dbms.ORACLE ) );
		temp.put( DbmsType.POSTGRESQL, Dbms.getDbms( Dbms.POSTGRESQL ) );
		temp.put( DbmsType.SQL_SERVER, Dbms.getDbms( Dbms.MS_SQL_SERVER ) );
		
		// Read-only view, so callers cannot swap out the shared instances.
		DBMS_MAP = Collections.unmodifiableMap( temp );
	}
	
	public static final Dbms fromDbmsType( final DbmsType type ) {
		return DBMS_MAP.get( type );
	}
	
	public static final List<Dbms> getDbmsValues() {
		// A fresh copy per call; its order follows HashMap iteration, not enum order.
		return new ArrayList<Dbms>( DBMS_MAP.values() );
	}
	
}
