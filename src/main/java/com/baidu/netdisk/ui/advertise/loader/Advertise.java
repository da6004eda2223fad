package com.baidu.netdisk.ui.advertise.loader;

import android.support.annotation.NonNull;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.ui.advertise.IAdvertiseShowable;

import java.io.File;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/**
 * An advert of the advert table, ready for a screen: its record and its images.
 */
public abstract class Advertise implements IAdvertiseShowable {

    @NonNull
    public final com.baidu.netdisk.advertise.io.model.Advertise data;

    /**
     * The image URLs, in showing order. A downloaded image lies at {@link #getLocalPath(String)}.
     */
    @NonNull
    public final List<String> imagePaths;

    private boolean mShown;

    protected Advertise(@NonNull com.baidu.netdisk.advertise.io.model.Advertise data) {
        this.data = data;
        imagePaths = data.images == null ? new ArrayList<String>() : new ArrayList<String>(data.images);
    }

    public void setShown(boolean shown) {
        mShown = shown;
    }

    /**
     * Its time has come and not passed, and a show-once advert has not been shown yet.
     */
    public boolean isActivated() {
        long now = System.currentTimeMillis() / 1000;
        if (now < data.start || now > data.end) {
            return false;
        }
        return !(data.isShowOnce() && mShown);
    }

    /**
     * Where the image of the URL is kept once downloaded.
     */
    public String getLocalPath(String url) {
        return new File(getImageDir(), hash(url)).getPath();
    }

    public static File getImageDir() {
        return new File(BaseApplication.getContext().getFilesDir(), "advertise_images");
    }

    private static String hash(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(url).getBytes(Charset.forName("UTF-8")));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            return Integer.toHexString(String.valueOf(url).hashCode());
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + data.id + "@" + data.posId + "}";
    }
}
