/*
 * Defines a constructor that only sets a local variable to null.
 */
package com.seltatro.coregui;

public class TestFile{
    public TestFile(){
        Object placeholder = null;
    }


}
