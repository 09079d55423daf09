package com.seltatro.obdadex.element;

import com.seltatro.obdadex.object.Schema;

/**
 * This super interface tells all of the child objects in the hierarchy
 * that they can keep a reference to their owning Schema
 */
public interface ISchemaObj {

  /**
   * Called by the Schema that creates this object, to record its owner.
   */
  public void        setSchema(Schema schema);
  public Schema      getSchema();
  public String      getForEngNm(String fieldNmEng, boolean addSchema, boolean forUseInSql);
  /**
   * Returns a copy that has no owning Schema set.
   */
  public ISchemaObj  getDupSchemaNull();

}
