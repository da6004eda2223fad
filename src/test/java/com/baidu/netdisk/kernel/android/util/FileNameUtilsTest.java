/*
 * Checks the string path helpers of FileUtils.FileNameUtils, then copy, listing and recursive
 * delete on real files in a temporary folder. The test runs under Robolectric with the plain
 * Application instead of the app's own.
 */
package com.baidu.netdisk.kernel.android.util;

import android.app.Application;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileNameUtilsTest {

    /**
     * Each test gets a fresh folder, which is removed afterwards.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void cloudPathParts() {
        assertEquals("b.txt", FileUtils.FileNameUtils.getFileName("/a/b.txt"));
        // A trailing slash is ignored, so "/a/" yields the name "a".
        assertEquals("a", FileUtils.FileNameUtils.getFileName("/a/"));
        assertEquals("/a/", FileUtils.FileNameUtils.getFileDirectory("/a/b.txt"));
        // A file at the root keeps "/" as its directory, while the WithOutSlash form below drops
        // the final slash.
        assertEquals("/", FileUtils.FileNameUtils.getFileDirectory("/b.txt"));
        assertEquals("/a", FileUtils.FileNameUtils.getFileDirectoryWithOutSlash("/a/b.txt"));
        // The trailing slash of "/a/b/" is ignored before the parent is taken.
        assertEquals("/a", FileUtils.FileNameUtils.getParentPath("/a/b/"));
        assertEquals("/", FileUtils.FileNameUtils.getParentPath("/a"));
        assertEquals("/a/b.txt", FileUtils.FileNameUtils.getFilePath("/a/", "b.txt"));
        // The join puts exactly one slash between the parts, whether or not the folder ends in
        // one.
        assertEquals("/a/b.txt", FileUtils.FileNameUtils.getFilePath("/a", "b.txt"));
        assertEquals("gz", FileUtils.FileNameUtils.getExtensionWithoutDot("/x/a.tar.gz"));
        // The dot in the folder name ".d" does not count as an extension.
        assertEquals("", FileUtils.FileNameUtils.getExtension("/x.d/readme"));
    }

    @Test
    public void copyMakesTheFoldersAndDeleteAllEmptiesATree() throws IOException {
        File source = temp.newFile("src.bin");
        FileOutputStream out = new FileOutputStream(source);
        out.write(new byte[]{1, 2, 3});
        out.close();
        // Neither x nor x/y exists yet, so the copy must create them.
        File dest = new File(temp.getRoot(), "x/y/dest.bin");

        assertTrue(FileUtils.copyFile(source.getPath(), dest.getPath()));
        assertEquals(3, dest.length());
        // A missing source copies nothing.
        assertFalse(FileUtils.FileNameUtils.copyFile(new File(temp.getRoot(), "none"), dest));

        File tree = new File(temp.getRoot(), "x");
        // Recursive listing counts the folder y as well as dest.bin, giving 2.
        assertEquals(2, FileUtils.FileNameUtils.listFilesInDir(tree, true).size());
        // The folder x itself is removed, not just what it holds.
        assertTrue(FileUtils.FileNameUtils.deleteAll(tree));
        assertFalse(tree.exists());
    }
}
