// Stand-in for the image loading library the app reaches under com.bralatec.glide (a renamed
// Glide). A small engine of plain Android decoding: see Glide.java.
package com.bralatec.glide.load;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/** Something that takes part in a cache key. */
public interface Key {

    Charset CHARSET = Charset.forName("UTF-8");

    void updateDiskCacheKey(MessageDigest messageDigest);
}
