/*
 * Declares an empty public class with no fields or methods.
 */
package com.seltatro.dbwrenchnb.editor.completion;

public class SqlCodeCompleter {

}
