package com.seltatro.obdadex.element;

import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.interfaces.INamed;
import com.seltatro.obdadex.object.Schema;

/**
 * Description:
 * This core superclass provides properties and functionality that all of the
 * child objects in the hierarchy have.
 *
 * It provides functionality for keeping a reference to the owning Schema.
 */
public class BaseSchemaObj implements ISchemaObj {

	/////  PROPERTIES  ////

	private Schema schema_      = null;
  // objs    - properties referencing other objects
  public Schema     getSchema() { return schema_; }


  /**
   * called by the Schema method which creates this child element.
   * @param schema  is a reference to our Schema object
   */
	public void  setSchema(Schema schema) { schema_ = schema; }



	/////////////////////////////////////////////////////////////////////////////////////////////////
	/////////////////////////////////  public core util methods  ///////////////////////////////////
	/////////////////////////////////////////////////////////////////////////////////////////////////


  public int getDbSchemaCount() {
    int ret = 0;
    // With no owning Schema the count stays 0, so callers never qualify names with a schema
    // prefix.
    if (schema_ != null) ret = schema_.getDbSchemaCount();
    return ret;
  }



  public String getForEngNm(String forEngNm, boolean add2sql, boolean forUse) {
    // When forUse is true the name is quoted so it can appear in SQL; otherwise it is returned as
    // given.
    String ret = (forUse) ? dblEnquote(forEngNm) : forEngNm;
    if (schema_ != null && add2sql) {
      // The schema prefix is added only when more than one schema exists; with one schema, names
      // stay unqualified, e.g. "orders" rather than "sales"."orders".
      if (getDbSchemaCount() > 1) {
        String schemaNm = getSchema().getName();
        schemaNm = (forUse) ? dblEnquote(schemaNm) : schemaNm;
        ret = schemaNm + "." + ret;
      }
    }
    return ret;
  }



  private String dblEnquote(String strWithBadChars) {
    String ret = StrHelper.encloseDblQuotes(strWithBadChars);
    return ret;
	}



  /**
   * Builds "schema.name"; a missing schema or unnamed object gives an empty part, so the result is
   * at least ".".
   */
  public String getDotNote(ISchemaObj objIn) {
    Schema schema = getSchema();
    String schemaNm = (schema != null) ? schema.getName() : "";
    String objName  = (objIn instanceof INamed) ? ((INamed)objIn).getName() : "";
    String ret      = schemaNm  +  '.' + objName;
    return ret;
  }


  /**
   * The copy has no Schema set; callers must call setSchema before relying on schema-based naming.
   */
  public ISchemaObj getDupSchemaNull() { return new BaseSchemaObj(); }


}
