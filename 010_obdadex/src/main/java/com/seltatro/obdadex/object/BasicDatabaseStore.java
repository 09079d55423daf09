package com.seltatro.obdadex.object;

/**
 * A class that simply implements the IDatabaseStore interface and stores the Database for future use. 
 */
public final class BasicDatabaseStore implements IDatabaseStore {
   /**
    * Null until setDatabase is called.
    */
   private Database db_ = null;
      
   public Database getDatabase() {
      return db_;
   }
   
   public void setDatabase(Database db) {
      db_ = db;
   }  
   
   /** Used for external classes to test if there are unsaved objects. In this instance, it is meaningless. 
    * Nothing happens by default.*/
   public void checkSave() {}
}
