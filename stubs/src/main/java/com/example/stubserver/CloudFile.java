/*
 * Part of the stand-in for the app's cloud API servers (see CloudServer): a file or folder of an
 * account, as the file API shows it.
 */
package com.example.stubserver;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public final class CloudFile {

    public static final int CATEGORY_VIDEO = 1;
    public static final int CATEGORY_AUDIO = 2;
    public static final int CATEGORY_IMAGE = 3;
    public static final int CATEGORY_DOC = 4;
    public static final int CATEGORY_APP = 5;
    public static final int CATEGORY_OTHER = 6;
    public static final int CATEGORY_TORRENT = 7;

    public final long fsId;

    String path;

    final boolean isDir;

    final long size;

    final String md5;

    final long ctime;

    long mtime;

    /** Change number of the account when this entry last changed (for diff). */
    long seq;

    /** Deleted: kept only so that diff can report it. */
    boolean deleted;

    /** A folder's album type (0 plain, 1 normal, 2 travel, 3 baby), set by api/setproperty. */
    int property;

    CloudFile(long fsId, String path, boolean isDir, long size, String md5, long time) {
        this.fsId = fsId;
        this.path = path;
        this.isDir = isDir;
        this.size = size;
        this.md5 = md5;
        this.ctime = time;
        this.mtime = time;
    }

    CloudFile copyTo(long fsId, String path, long time) {
        return new CloudFile(fsId, path, isDir, size, md5, time);
    }

    public String path() {
        return path;
    }

    public String name() {
        return Paths.name(path);
    }

    public boolean isDir() {
        return isDir;
    }

    public long size() {
        return size;
    }

    public int category() {
        if (isDir) {
            return CATEGORY_OTHER;
        }
        String name = name().toLowerCase(Locale.ROOT);
        int dot = name.lastIndexOf('.');
        String ext = dot < 0 ? "" : name.substring(dot + 1);
        switch (ext) {
            case "mp4": case "mkv": case "avi": case "mov": case "flv": case "rmvb": case "wmv": case "3gp": case "m3u8":
                return CATEGORY_VIDEO;
            case "mp3": case "m4a": case "aac": case "flac": case "wav": case "ogg": case "wma": case "ape":
                return CATEGORY_AUDIO;
            case "jpg": case "jpeg": case "png": case "gif": case "bmp": case "webp": case "heic":
                return CATEGORY_IMAGE;
            case "txt": case "doc": case "docx": case "xls": case "xlsx": case "ppt": case "pptx": case "pdf":
            case "epub": case "umd": case "rtf": case "vsd":
                return CATEGORY_DOC;
            case "apk": case "exe": case "ipa":
                return CATEGORY_APP;
            case "torrent":
                return CATEGORY_TORRENT;
            default:
                return CATEGORY_OTHER;
        }
    }

    /** The JSON of the file API (list, meta, diff entries). */
    public Map<String, Object> toJson() {
        Map<String, Object> json = new LinkedHashMap<String, Object>();
        json.put("fs_id", fsId);
        json.put("path", path);
        json.put("server_filename", name());
        json.put("size", size);
        json.put("isdir", isDir ? 1 : 0);
        json.put("category", category());
        if (!isDir) {
            json.put("md5", md5);
        }
        json.put("server_ctime", ctime);
        json.put("server_mtime", mtime);
        json.put("local_ctime", ctime);
        json.put("local_mtime", mtime);
        if (deleted) {
            json.put("isdelete", 1);
        }
        if (property != 0) {
            json.put("property", property);
        }
        return json;
    }
}
