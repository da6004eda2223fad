// Stand-in for the image loading library the app reaches under com.bralatec.glide (a renamed
// Glide). A small engine of plain Android decoding: see Glide.java.
package com.bralatec.glide.load.resource.bitmap;

import java.security.MessageDigest;

/** Scales the bitmap to fill the target size and crops the middle (the base transformation's own work). */
public class CenterCrop extends a_2 {

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update("CenterCrop".getBytes(CHARSET));
    }
}
