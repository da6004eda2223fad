package com.baidu.netdisk.ui.preview.unzip;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of an archive: its name, its path inside the archive ("/dir/a.txt") and its size.
 */
public class UnzipEntry {

    @SerializedName("file_name")
    public String fileName;

    @SerializedName("path")
    public String path;

    @SerializedName("isdir")
    public int isDir;

    @SerializedName("size")
    public long size;

    public boolean isDir() {
        return isDir == 1;
    }
}
