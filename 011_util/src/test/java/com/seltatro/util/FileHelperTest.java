/*
 * Exercises FileHelper inside a temporary folder: saving and reading text, copying a stream,
 * deleting a tree and looking up resource texts. Save and copy create missing parent folders, a
 * missing file reads as an empty string, and a deleted tree leaves nothing behind.
 */
package com.seltatro.util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.hamcrest.CoreMatchers.is;
import static org.hamcrest.CoreMatchers.not;
import static org.hamcrest.MatcherAssert.assertThat;

/**
 * The file rules that saving designs, reports and settings rest on.
 */
public class FileHelperTest {
    @TempDir
    Path tmp;

    @Test
    public void saveCreatesFoldersAndReadsBack() {
        File file = tmp.resolve("a/b/out.sql").toFile();
        // The text holds line breaks, so the round trip also shows they come back unchanged.
        FileHelper.saveStringToFile("create table t (\n id int\n);", file);
        assertThat(FileHelper.readFileToString(file), is("create table t (\n id int\n);"));
    }

    @Test
    public void missingFileReadsAsEmpty() {
        // This overload takes a path string rather than a File.
        assertThat(FileHelper.readFileToString(tmp.resolve("none.txt").toString()), is(""));
    }

    @Test
    public void copyCreatesFoldersAndKeepsBytes() throws Exception {
        byte[] data = "x".repeat(3000).getBytes(StandardCharsets.UTF_8);
        File out = tmp.resolve("c/d/copy.bin").toFile();
        FileHelper.copy(new ByteArrayInputStream(data), out);
        assertThat(FileHelper.readBytes(out), is(data));
    }

    @Test
    public void deleteDirRemovesTheWholeTree() {
        File root = tmp.resolve("root").toFile();
        FileHelper.saveStringToFile("1", new File(root, "x/y/z.txt"));
        FileHelper.saveStringToFile("2", new File(root, "w.txt"));
        // The tree has a nested folder as well as a top-level file, so true means non-empty
        // folders were removed too.
        assertThat(FileHelper.deleteDir(root), is(true));
        assertThat(root.exists(), is(false));
    }

    @Test
    public void resourceTextsComeFromTheCommonBundle() {
        assertThat(FileHelper.getRes("search.title"), is("Search"));
        // An unknown key still gives some text rather than null.
        assertThat(FileHelper.getResUnkown("no.such.key.anywhere"), not(is((String) null)));
    }
}
