// Stand-in for the image loading library the app reaches under com.bralatec.glide (a renamed
// Glide). A small engine of plain Android decoding: see Glide.java.
package com.bralatec.glide.load;

import android.graphics.Bitmap;

public enum DecodeFormat {
    PREFER_ARGB_8888(Bitmap.Config.ARGB_8888),
    PREFER_RGB_565(Bitmap.Config.RGB_565);

    final Bitmap.Config config;

    DecodeFormat(Bitmap.Config config) {
        this.config = config;
    }

    public Bitmap.Config getConfig() {
        return config;
    }
}
