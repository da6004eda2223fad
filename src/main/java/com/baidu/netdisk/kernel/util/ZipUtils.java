/*
 * Unpacks every entry of a zip archive into a destination folder, creating that folder and any
 * missing parent folders along the way. Each entry's resolved path is checked against the
 * canonical destination before anything else happens, so a name such as "../x" aborts the whole
 * unpack with an IOException. An optional filter then picks which entries are written. The archive
 * is closed even when an entry fails, and files written before the failure stay on disk.
 */
package com.baidu.netdisk.kernel.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtils {

    /**
     * Unpacks a zip file into a folder (made if missing), keeping the entries' folders. With a
     * filter only the entries it accepts are unpacked. Entries that would land outside the folder
     * are refused.
     */
    public static void unzip(File zip, String destDir, FilenameFilter filter) throws IOException {
        File dest = new File(destDir);
        // An existing folder is reused; the IOException is raised only when the folder is missing
        // and cannot be created.
        if (!dest.isDirectory() && !dest.mkdirs()) {
            throw new IOException("cannot make " + destDir);
        }
        // The trailing separator keeps a sibling from passing the prefix test: with destination
        // /data/out, a path /data/out2/x does not start with "/data/out/".
        String destPath = dest.getCanonicalPath() + File.separator;
        ZipFile file = new ZipFile(zip);
        try {
            Enumeration<? extends ZipEntry> entries = file.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(dest, entry.getName());
                // Canonical paths resolve ".." and links, so "a/../../x" lands outside and throws.
                // An entry that resolves to the folder itself lacks the trailing separator and
                // fails too.
                if (!out.getCanonicalPath().startsWith(destPath)) {
                    throw new IOException("entry outside the folder: " + entry.getName());
                }
                // The filter sees the resolved parent folder and last name, and only after the
                // containment test, so an entry outside the folder throws even if the filter would
                // skip it.
                if (filter != null && !filter.accept(out.getParentFile(), out.getName())) {
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                File parent = out.getParentFile();
                // Archives need not list folder entries, so a file's folder may still be missing
                // here.
                if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                    throw new IOException("cannot make " + parent);
                }
                InputStream in = file.getInputStream(entry);
                OutputStream os = new FileOutputStream(out);
                try {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        os.write(buffer, 0, read);
                    }
                } finally {
                    os.close();
                    in.close();
                }
            }
        } finally {
            // Closed after all entries or on the first exception.
            file.close();
        }
    }
}
