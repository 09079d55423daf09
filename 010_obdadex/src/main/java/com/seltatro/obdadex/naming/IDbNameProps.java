package com.seltatro.obdadex.naming;

/**
 * Naming settings for names formed from a table and its columns: prefix, separator and suffix,
 * and whether the table name and the column names become parts of the name.
 */
public interface IDbNameProps
{
   public String getPrefix();

   public String getSeparator();

   public String getSuffix();

   public boolean getUseTableName();

   public boolean getUseColumnNames();
}
