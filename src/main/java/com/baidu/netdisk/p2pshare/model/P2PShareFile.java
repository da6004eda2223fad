/*
 * Models one transfer-list row read from a pc_transmission cursor. It also provides the
 * extension-based category check that P2PShareTransmissions.add uses when inserting rows.
 * fromCursor needs a cursor positioned on a row that has all seven named columns; otherwise
 * getColumnIndexOrThrow throws IllegalArgumentException.
 */
package com.baidu.netdisk.p2pshare.model;

import android.database.Cursor;

import com.baidu.netdisk.p2pshare.provider.P2PShareTransmissions;

import java.io.File;
import java.util.Locale;

/**
 * 传输列表里的一个文件
 */
public class P2PShareFile {

    /**
     * Codes stored in the file_category column.
     */
    public static final int CATEGORY_OTHER = 0;
    public static final int CATEGORY_IMAGE = 1;
    public static final int CATEGORY_VIDEO = 2;

    public long id;

    public String filename;

    public String localPath;

    public long size;

    public int transferType;

    /**
     * Compared with the P2PShareTransmissions STATE_* codes, for example in isFinished.
     */
    public int transferState;

    public int category;

    public static P2PShareFile fromCursor(Cursor cursor) {
        P2PShareFile file = new P2PShareFile();
        file.id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        file.filename = cursor.getString(cursor.getColumnIndexOrThrow("filename"));
        file.localPath = cursor.getString(cursor.getColumnIndexOrThrow("local_path"));
        file.size = cursor.getLong(cursor.getColumnIndexOrThrow("size"));
        file.transferType = cursor.getInt(cursor.getColumnIndexOrThrow("transfer_type"));
        file.transferState = cursor.getInt(cursor.getColumnIndexOrThrow("transfer_state"));
        file.category = cursor.getInt(cursor.getColumnIndexOrThrow("file_category"));
        return file;
    }

    /**
     * 按扩展名分类
     */
    public static int categoryOf(String name) {
        // Lowercased with Locale.US so matching does not depend on the device locale. A null name
        // becomes empty and yields CATEGORY_OTHER. Example: "IMG.JPG" becomes "img.jpg", which is
        // CATEGORY_IMAGE; "clip.mov.txt" is CATEGORY_OTHER because only the final suffix counts.
        String lower = name == null ? "" : name.toLowerCase(Locale.US);
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png")
                || lower.endsWith(".gif") || lower.endsWith(".bmp") || lower.endsWith(".webp")) {
            return CATEGORY_IMAGE;
        }
        if (lower.endsWith(".mp4") || lower.endsWith(".3gp") || lower.endsWith(".mkv")
                || lower.endsWith(".avi") || lower.endsWith(".mov")) {
            return CATEGORY_VIDEO;
        }
        return CATEGORY_OTHER;
    }

    public boolean isImage() {
        return category == CATEGORY_IMAGE;
    }

    public boolean isFinished() {
        return transferState == P2PShareTransmissions.STATE_FINISHED;
    }

    public File getFile() {
        // new File(null) throws NullPointerException. Rows read by fromCursor always have a path,
        // because local_path is NOT NULL in the table.
        return new File(localPath);
    }
}
