/*
 * Builds small zip files in a temporary folder and unpacks them with ZipUtils.unzip. The tests
 * check that entry paths become folders, that the name filter drops entries, and that an entry
 * whose path climbs out of the target folder raises IOException with nothing written outside it.
 */
package com.baidu.netdisk.kernel.util;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Plugin packages are unpacked with their folders, and an entry pointing outside the target
 * folder stops the unpacking.
 */
public class ZipUtilsTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private File zip(String... names) throws IOException {
        File zip = temp.newFile();
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        for (String name : names) {
            out.putNextEntry(new ZipEntry(name));
            // Each entry's content is its own name, so sizes are known: "index.html" holds 10
            // bytes.
            out.write(name.getBytes("UTF-8"));
            out.closeEntry();
        }
        out.close();
        return zip;
    }

    @Test
    public void unpacksIntoFoldersAndHonoursTheFilter() throws IOException {
        File dest = new File(temp.getRoot(), "plugin");
        ZipUtils.unzip(zip("index.html", "js/app.js", "notes.txt"), dest.getPath(),
                (dir, name) -> !name.endsWith(".txt"));
        assertEquals(10, new File(dest, "index.html").length());
        assertTrue(new File(dest, "js/app.js").isFile());
        assertFalse(new File(dest, "notes.txt").exists());
    }

    @Test
    public void entriesLeavingTheFolderAreRefused() throws IOException {
        File dest = new File(temp.getRoot(), "plugin");
        try {
            ZipUtils.unzip(zip("../evil.sh"), dest.getPath(), null);
            fail("an entry outside the folder was unpacked");
        } catch (IOException expected) {
            // "../evil.sh" resolves from the plugin folder to the temporary root, which is the
            // place checked here.
            assertFalse(new File(temp.getRoot(), "evil.sh").exists());
        }
    }
}
