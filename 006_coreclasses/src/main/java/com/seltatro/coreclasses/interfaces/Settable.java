package com.seltatro.coreclasses.interfaces;

/**
 * Holds Identifiables looked up by their client id.
 */
public interface Settable
{
	Identifiable get(String clientId);

	void set(Identifiable idf);
}
