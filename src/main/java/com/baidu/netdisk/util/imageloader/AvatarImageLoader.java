package com.baidu.netdisk.util.imageloader;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.base.imageloader.GlideLoadingListener;
import com.baidu.netdisk.base.imageloader.ImageLoader;
import com.bumptech.glide.Glide;

/**
 * Loads user avatars through the image loader. Avatars are cached under their URL; a missing URL
 * shows the default picture.
 */
public class AvatarImageLoader {

    private static final AvatarImageLoader INSTANCE = new AvatarImageLoader();

    public static AvatarImageLoader getInstance() {
        return INSTANCE;
    }

    public void displayAvatar(String url, int defaultResId, ImageView view) {
        loadAvatar(url, defaultResId, view, null);
    }

    public void loadAvatar(String url, int defaultResId, ImageView view, GlideLoadingListener listener) {
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            view.setImageResource(defaultResId);
            return;
        }
        ImageLoader.getInstance().displayImage(url, defaultResId, true, view, listener);
    }

    public void loadImage(String url, int defaultResId, ImageView view, GlideLoadingListener listener) {
        loadAvatar(url, defaultResId, view, listener);
    }

    /** Fetches an avatar into the cache before it is shown. */
    public void preloadAvatar(String url) {
        Context context = BaseApplication.getContext();
        if (TextUtils.isEmpty(url) || context == null) {
            return;
        }
        Glide.with(context).load(url).preload();
    }

    /** The key the avatar's cached file is found under. */
    public String getCacheKey(String url) {
        return url == null ? "" : url;
    }

    public String getCachePath(String url) {
        return getCacheKey(url);
    }

    /**
     * Drops the avatars held in memory, so that a picture changed while the app was away shows
     * when they are next displayed.
     */
    public void reload() {
        if (BaseApplication.getContext() != null) {
            ImageLoader.getInstance().clearMemoryCache();
        }
    }
}
