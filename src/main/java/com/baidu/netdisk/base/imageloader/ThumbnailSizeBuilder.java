package com.baidu.netdisk.base.imageloader;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.netdisk.base.network.NetworkConfig;

/**
 * Pixel sizes of the thumbnail types on this screen, and the server url of a cloud file's
 * thumbnail at a size.
 */
public class ThumbnailSizeBuilder {

    private final float mDensity;

    public ThumbnailSizeBuilder(Context context) {
        mDensity = context.getResources().getDisplayMetrics().density;
    }

    public ImageSize build(ThumbnailSizeType type) {
        return new ImageSize(Math.round(type.mWidthDp * mDensity), Math.round(type.mHeightDp * mDensity));
    }

    /** The thumbnail url of the file at the type's size. */
    public String build(ImageRequest request, ThumbnailSizeType type) {
        return getThumbnailUrl(request, type);
    }

    public String getThumbnailUrl(ImageRequest request, ThumbnailSizeType type) {
        ImageSize size = build(type);
        Uri.Builder b = Uri.parse(NetworkConfig.getXpanServerUrl() + "file").buildUpon()
                .appendQueryParameter("method", "thumbnail")
                .appendQueryParameter("path", request.mPath)
                .appendQueryParameter("size", "c" + size.mWidth + "_u" + size.mHeight);
        if (!TextUtils.isEmpty(request.mMd5)) {
            b.appendQueryParameter("md5", request.mMd5);
        }
        return b.build().toString();
    }
}
