/*
 * Single-method callback for running a statement; implementations decide which statement and how.
 */
package com.obdadex.editor.fx;

public interface StatementExecutor {
    void executeStatement();
}
