package com.seltatro.obdadex.jdbc;

import java.util.stream.Stream;

/**
 * Display names differ from the legacy names handled by fromOldName, for example "MySQL" against
 * "MySql", so the two lookups cannot be swapped.
 */
public enum DbmsType {

	ACCESS( "Access", false ),
	MYSQL( "MySQL", true ),
	ORACLE( "Oracle", false ),
	POSTGRESQL( "PostgreSQL", true ),
	SQL_SERVER( "SQL Server", false );
	
	private final String displayName;
	private final boolean isCurrentlySupported;
	
	DbmsType( final String displayName, final boolean isCurrentlySupported ) {
		this.displayName = displayName;
		this.isCurrentlySupported = isCurrentlySupported;
	}
	
	public static DbmsType fromDisplayName( final String displayName ) {
		// Exact, case-sensitive match on the display name. Returns null when nothing matches,
		// including for null input.
		return Stream.of(  values() )
						.filter( dbmsType -> dbmsType.getDisplayName().equals( displayName ) )
						.findAny()
						.orElse( null );
	}
	
	public static DbmsType fromOldName( final String oldName ) {
		// A null oldName throws NullPointerException from the String switch. Unknown names return
		// null.
		switch( oldName ) {
		
			case "MS Access":
				return ACCESS;
				
			case "MySql":
				return MYSQL;
				
			case "Oracle":
				return ORACLE;
				
			case "PostgreSql":
				return POSTGRESQL;
				
			case "MS SQL Server":
				return SQL_SERVER;
				
			default:
				return null;
		}
	}
	
	/**
	 * Get the display name for the instance.
	 * 
	 * @return Display name for the dbms type
	 */
	public String getDisplayName() {
		return this.displayName;
	}
	
	/**
	 * Indicates whether the application currently supports the DBMS.
	 * 
	 * @return <b>true</b> if the application currently supports the DBMS, <b>false</b> otherwise
	 */
	public boolean isCurrentlySupported() {
		return this.isCurrentlySupported;
	}
}
