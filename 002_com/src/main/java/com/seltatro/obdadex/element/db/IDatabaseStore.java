package com.seltatro.obdadex.element.db;

/**
 * Something that belongs to a database and can be told to mark itself for saving.
 */
public interface IDatabaseStore
{
   /**
    * returns the database item for this domain item.
    */
   public Database getDatabase();

   /**
    * Set the database for this domain item.
    * @param db
    */
   public void setDatabase(Database db);

   /**
    * Do we need to put a save marker on anything in repository?
    */
   public void checkSave();
}
