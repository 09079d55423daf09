package com.seltatro.obdadex.element.db;

import com.seltatro.obdadex.ui.text.IStrEscapeCtrl;

/**
 * Something that sits inside a schema and can build its name qualified for output.
 */
public interface ISchemaObj
{
   /**
    * set the schema containing this object.
    * 
    * @param schema
    */
   public void setSchema(Schema schema);

   /**
    * Get the schema containing this object.
    */
   public Schema getSchema();

   /**
    * Append schema and table names to object name as needed.
    * 
    * @param formName
    * @param forDisplay
    * @param forColumn
    * @param escapeCtrl
    */
   public String getForEngNm(String formName,
                             boolean forDisplay,
                             boolean forColumn,
                             IStrEscapeCtrl escapeCtrl);

   /**
    * Get duplicate schema object with null schema.
    */
   public ISchemaObj getDupSchemaNull();
}
