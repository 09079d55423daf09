package com.seltatro.obdadex.element;

/**
 * This super interface is for objects that appear in tables and can be duplicated.
 */
public interface ITableObj {
	
  /**
   * Returns a duplicate of this table object.
   */
  public ITableObj getDup();
  
}
