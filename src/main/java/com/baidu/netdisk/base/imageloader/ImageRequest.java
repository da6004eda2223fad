/*
 * A cloud file named by its server path and md5, compared by value so it can be used as a list or
 * map key, with a null field counting as the text "null".
 */
package com.baidu.netdisk.base.imageloader;

/**
 * A cloud file to load an image (or data) of: its server path and md5.
 */
public class ImageRequest {

    public final String mPath;
    public final String mMd5;

    public ImageRequest(String path, String md5) {
        mPath = path;
        mMd5 = md5;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ImageRequest)) {
            return false;
        }
        ImageRequest r = (ImageRequest) o;
        // String.valueOf turns null into "null", so two requests with path "/a" and a null md5 are
        // equal. A null md5 would also equal the literal md5 "null".
        return String.valueOf(mPath).equals(String.valueOf(r.mPath)) && String.valueOf(mMd5).equals(String.valueOf(r.mMd5));
    }

    @Override
    public int hashCode() {
        // Built from the same String.valueOf forms as equals, so equal requests always have equal
        // hash codes.
        return String.valueOf(mPath).hashCode() * 31 + String.valueOf(mMd5).hashCode();
    }

    @Override
    public String toString() {
        // Only the path is returned, and it is null when the path is null.
        return mPath;
    }
}
