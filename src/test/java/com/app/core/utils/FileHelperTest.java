/*
 * Exercises FileHelper in a temporary folder: writing bytes into directories that do not exist
 * yet, reading them back as UTF-8, renaming a temporary file over an existing one, and deleting a
 * directory tree.
 */
package com.app.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Chapter and directory caches are written through FileHelper. */
public class FileHelperTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void cacheFileIsWrittenIntoMissingDirectoriesAndReadBack() throws Exception {
        // Neither books nor 12xab exists under the temporary root, so the write has to create both
        // directories.
        String path = tmp.getRoot() + "/books/12xab/26_c1.cc";
        assertTrue(FileHelper.writeFromBuffer(path, "{\"chaptername\":\"第一章\"}".getBytes("utf-8")));
        assertEquals("{\"chaptername\":\"第一章\"}", FileHelper.readFiletoString(path, "utf-8"));
    }

    @Test
    public void renamedTempFileReplacesTheOldCache() throws Exception {
        String dir = tmp.getRoot() + "/b";
        FileHelper.writeFromBuffer(dir + "/dir.txt", "old".getBytes("utf-8"));
        FileHelper.writeFromBuffer(dir + "/dir.txtt", "new".getBytes("utf-8"));
        // The rename target already exists; success here means its old content is replaced and the
        // source name is gone.
        assertTrue(FileHelper.renameFile(dir + "/dir.txtt", dir + "/dir.txt"));
        assertEquals("new", FileHelper.readFiletoString(dir + "/dir.txt", "utf-8"));
        assertFalse(new File(dir + "/dir.txtt").exists());

        FileHelper.deleteFileDirectory(new File(dir));
        assertFalse(new File(dir).exists());
    }
}
