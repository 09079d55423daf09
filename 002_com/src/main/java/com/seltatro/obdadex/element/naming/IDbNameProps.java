package com.seltatro.obdadex.element.naming;

/**
 * POJO containing properties required by database objects to generate common names.
 * Defines some properties common to different databases e.g Tables.
 */

public interface IDbNameProps extends INameProps {

    /**
     * Whether the table name is included in a formed name.
     */
    boolean getUseTableName();

    boolean getUseColumnNames();

    void setUseTableName(boolean use);

    void setUseColumnNames(boolean use);
}
