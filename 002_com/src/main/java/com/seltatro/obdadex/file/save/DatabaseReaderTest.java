/*
 * Declares an empty test class in the save package; it holds no members.
 */
package com.seltatro.obdadex.file.save;

public class DatabaseReaderTest {
}
