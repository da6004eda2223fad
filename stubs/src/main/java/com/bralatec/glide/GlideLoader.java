// Stand-in for the image loading library the app reaches under com.bralatec.glide (a renamed
// Glide). A small engine of plain Android decoding: see Glide.java.
package com.bralatec.glide;

import android.content.Context;

/** Entry under another name: GlideLoader.with(context) is Glide.with(context). */
public class GlideLoader {

    public static RequestManager with(Context context) {
        return Glide.with(context);
    }
}
