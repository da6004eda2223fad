/*
 * Stand-in for the mini-program engine's package manager (PMS, outside code): a package, its file
 * on the server and on the phone.
 */
package com.baidu.swan.pms.model;

public abstract class PkgInfo {

    public String pkgName;

    public long versionCode;

    public long size;

    public String md5;

    public String downloadUrl;

    public String filePath;

    public long currentSize;

    /** Whether the package can be downloaded. */
    public abstract boolean checkValid();
}
