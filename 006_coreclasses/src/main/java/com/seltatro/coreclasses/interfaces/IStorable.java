package com.seltatro.coreclasses.interfaces;

/**
 * A panel whose state is stored under its storage name.
 */
public interface IStorable
{
	String getStorageName();
}
