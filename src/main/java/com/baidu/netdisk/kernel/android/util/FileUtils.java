package com.baidu.netdisk.kernel.android.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.baidu.netdisk.kernel.util.FileSizeUtils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Files on the device and paths ("/dir/name", the separator of cloud and local paths alike).
 */
public class FileUtils {

    public static final String PATH_CONNECTOR = "/";

    public static boolean isFileExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean copyFile(String source, String dest) {
        return FileNameUtils.copyFile(source, dest);
    }

    public static String getFileName(String path) {
        return FileNameUtils.getFileName(path);
    }

    public static String getFilePath(String directory, String name) {
        return FileNameUtils.getFilePath(directory, name);
    }

    /**
     * Path and file name helpers.
     */
    public static class FileNameUtils {

        public static final String PATH_CONNECTOR = FileUtils.PATH_CONNECTOR;

        /** The last path part ("/a/b.txt" gives "b.txt"); "" for null. */
        public static String getFileName(String path) {
            if (path == null) {
                return "";
            }
            int end = path.length();
            while (end > 1 && path.charAt(end - 1) == '/') {
                end--;
            }
            String trimmed = path.substring(0, end);
            return trimmed.substring(trimmed.lastIndexOf('/') + 1);
        }

        /** The directory and the name joined by one "/". */
        public static String getFilePath(String directory, String name) {
            if (TextUtils.isEmpty(directory)) {
                return name;
            }
            if (directory.endsWith(PATH_CONNECTOR)) {
                return directory + name;
            }
            return directory + PATH_CONNECTOR + name;
        }

        /** The directory part with its trailing "/" ("/a/b.txt" gives "/a/"); "/" at the root. */
        public static String getFileDirectory(String path) {
            if (TextUtils.isEmpty(path)) {
                return PATH_CONNECTOR;
            }
            int slash = path.lastIndexOf('/');
            return slash < 0 ? PATH_CONNECTOR : path.substring(0, slash + 1);
        }

        /** The directory part without the trailing "/" ("/a/b.txt" gives "/a"); "/" at the root. */
        public static String getFileDirectoryWithOutSlash(String path) {
            String directory = getFileDirectory(path);
            return directory.length() > 1 ? directory.substring(0, directory.length() - 1) : directory;
        }

        /** The parent directory of a path, without trailing "/" ("/a/b" gives "/a"). */
        public static String getParentPath(String path) {
            if (TextUtils.isEmpty(path)) {
                return PATH_CONNECTOR;
            }
            String trimmed = path.length() > 1 && path.endsWith(PATH_CONNECTOR)
                    ? path.substring(0, path.length() - 1) : path;
            return getFileDirectoryWithOutSlash(trimmed);
        }

        /** The extension with its dot (".mp3"); "" when the name has none. */
        public static String getExtension(String path) {
            String name = getFileName(path);
            int dot = name.lastIndexOf('.');
            return dot < 0 ? "" : name.substring(dot);
        }

        /** The extension without its dot ("mp3"); "" when the name has none. */
        public static String getExtensionWithoutDot(String path) {
            String extension = getExtension(path);
            return extension.isEmpty() ? extension : extension.substring(1);
        }

        public static Uri getUri(String path) {
            return Uri.fromFile(new File(path));
        }

        public static String formatFileSize(long size) {
            return FileSizeUtils.formatFileSize(size);
        }

        public static boolean copyFile(String source, String dest) {
            if (TextUtils.isEmpty(source) || TextUtils.isEmpty(dest)) {
                return false;
            }
            return copyFile(new File(source), new File(dest));
        }

        /** Copies a file's bytes, making the destination's directories; false if it fails. */
        public static boolean copyFile(File source, File dest) {
            if (source == null || dest == null || !source.isFile()) {
                return false;
            }
            File parent = dest.getParentFile();
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                return false;
            }
            InputStream in = null;
            OutputStream out = null;
            try {
                in = new FileInputStream(source);
                out = new FileOutputStream(dest);
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                out.flush();
                return true;
            } catch (IOException e) {
                dest.delete();
                return false;
            } finally {
                IoUtils.closeIO(in);
                IoUtils.closeIO(out);
            }
        }

        /** Deletes a file, or a directory with all it holds. */
        public static boolean delete(String path) {
            return !TextUtils.isEmpty(path) && deleteAll(new File(path));
        }

        /** Deletes a file, or a directory with all it holds; true if nothing is left. */
        public static boolean deleteAll(File file) {
            if (file == null || !file.exists()) {
                return true;
            }
            if (file.isDirectory()) {
                deleteDirectory(file, false);
            }
            return file.delete();
        }

        /** Deletes what a directory holds, and the directory itself when deleteSelf. */
        public static boolean deleteDirectory(File directory, boolean deleteSelf) {
            if (directory == null || !directory.isDirectory()) {
                return false;
            }
            boolean ok = true;
            File[] children = directory.listFiles();
            if (children != null) {
                for (File child : children) {
                    ok &= deleteAll(child);
                }
            }
            if (deleteSelf) {
                ok &= directory.delete();
            }
            return ok;
        }

        /** The files and directories in a directory, and below them too when recursive. */
        public static List<File> listFilesInDir(File directory, boolean recursive) {
            List<File> files = new ArrayList<File>();
            if (directory == null || !directory.isDirectory()) {
                return files;
            }
            File[] children = directory.listFiles();
            if (children == null) {
                return files;
            }
            for (File child : children) {
                files.add(child);
                if (recursive && child.isDirectory()) {
                    files.addAll(listFilesInDir(child, true));
                }
            }
            return files;
        }

        /** An asset's text as UTF-8; null if it cannot be read. */
        public static String readAssetFile(Context context, String name) {
            InputStream in = null;
            try {
                in = context.getAssets().open(name);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                return out.toString("UTF-8");
            } catch (IOException e) {
                return null;
            } finally {
                IoUtils.closeIO(in);
            }
        }
    }

    public static class IoUtils {

        /** Closes quietly; null is fine. */
        public static void closeIO(Closeable closeable) {
            if (closeable == null) {
                return;
            }
            try {
                closeable.close();
            } catch (IOException e) {
                // closing is best effort
            }
        }
    }

    /**
     * The MIME type of a file by its extension (the platform's table), or null when the extension
     * is unknown or missing.
     */
    public static class MimeTypeHelper {

        public String getMimeType(String path) {
            String name = FileNameUtils.getFileName(path);
            int dot = name.lastIndexOf('.');
            if (dot < 0 || dot == name.length() - 1) {
                return null;
            }
            String extension = name.substring(dot + 1).toLowerCase(Locale.ROOT);
            return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
    }
}
