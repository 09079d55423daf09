package com.seltatro.obdadex.object;

/**
 * Holds the Database being edited, so a panel can hand a new one to its owner.
 */
public interface IDatabaseStore {

   public Database getDatabase();

   public void setDatabase(Database db);

   /** Gives the user the chance to save the current database before it is replaced. */
   public void checkSave();
}
