package com.seltatro.obdadex.element.db;

/**
 * Something that belongs to one table and can be copied without it.
 */
public interface ITableObj
{
   /**
    * Get duplicate table object with null table.
    */
   public ITableObj getDup();
   
   /**
    * Get the table for this object.
    */
   public Table getTable();

   /**
    * set the table for this object.
    * 
    * @param table
    */
   public void setTable(Table table);
}
