// Stand-in for the image loading library the app reaches under com.bralatec.glide (a renamed
// Glide). A small engine of plain Android decoding: see Glide.java.
package com.bralatec.glide.signature;

import com.bralatec.glide.load.Key;

import java.security.MessageDigest;

/** A request signature made of any object (for example a file's modification time). */
public class ObjectKey implements Key {

    private final Object mObject;

    public ObjectKey(Object object) {
        mObject = object;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(String.valueOf(mObject).getBytes(CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ObjectKey && String.valueOf(mObject).equals(String.valueOf(((ObjectKey) o).mObject));
    }

    @Override
    public int hashCode() {
        return String.valueOf(mObject).hashCode();
    }

    @Override
    public String toString() {
        return String.valueOf(mObject);
    }
}
