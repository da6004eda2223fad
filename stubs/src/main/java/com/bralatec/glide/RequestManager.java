// Stand-in for the image loading library the app reaches under com.bralatec.glide (a renamed
// Glide). A small engine of plain Android decoding: see Glide.java.
package com.bralatec.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.io.File;

/** Starts requests for one context. */
public class RequestManager {

    final Glide glide;

    RequestManager(Glide glide) {
        this.glide = glide;
    }

    public RequestBuilder<Drawable> load(Object model) {
        return new RequestBuilder<Drawable>(glide, RequestBuilder.AS_DRAWABLE).load(model);
    }

    /** load under its other name. */
    public RequestBuilder<Drawable> bx(Object model) {
        return load(model);
    }

    public RequestBuilder<Bitmap> asBitmap() {
        return new RequestBuilder<Bitmap>(glide, RequestBuilder.AS_BITMAP);
    }

    /** A request whose result is the (cached) file of the data. */
    public RequestBuilder<File> bBK() {
        return new RequestBuilder<File>(glide, RequestBuilder.AS_FILE);
    }
}
