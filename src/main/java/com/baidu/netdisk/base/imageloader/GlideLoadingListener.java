package com.baidu.netdisk.base.imageloader;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Told how an ImageLoader request into a view goes.
 */
public interface GlideLoadingListener {

    void onLoadStarted(View view, Drawable placeholder);

    void onLoadFailed(View view, Drawable errorDrawable);

    void onResourceReady(View view, Object resource);

    void onLoadCleared(View view, Drawable placeholder);
}
