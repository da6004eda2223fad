package com.baidu.netdisk.util.share.wechat;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;

/**
 * WeChat without its SDK: whether WeChat is installed, and sharing a picture to a chat or to the
 * timeline through WeChat's own share screens (the picture goes through the media store, which
 * gives it a content uri WeChat can read).
 */
public class WXApiUtils {

    private static final String TAG = "WXApiUtils";

    static final String WECHAT_PACKAGE = "com.tencent.mm";
    static final String SHARE_TO_CHAT = "com.tencent.mm.ui.tools.ShareImgUI";
    static final String SHARE_TO_TIMELINE = "com.tencent.mm.ui.tools.ShareToTimeLineUI";

    private static volatile WXApiUtils sInstance;

    private final Context mContext;

    WXApiUtils(Context context) {
        mContext = context;
    }

    public static WXApiUtils getInstance() {
        if (sInstance == null) {
            synchronized (WXApiUtils.class) {
                if (sInstance == null) {
                    sInstance = new WXApiUtils(BaseApplication.getContext());
                }
            }
        }
        return sInstance;
    }

    public boolean isWXAppInstalled() {
        if (mContext == null) {
            return false;
        }
        try {
            mContext.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens WeChat's share screen for this picture: to the timeline when {@code isTimeline},
     * otherwise to a chat. False when the picture is null, WeChat is missing or the picture cannot
     * be stored.
     */
    public boolean shareImage(Bitmap bitmap, boolean isTimeline) {
        if (bitmap == null || !isWXAppInstalled()) {
            return false;
        }
        String uri;
        try {
            uri = MediaStore.Images.Media.insertImage(mContext.getContentResolver(), bitmap,
                    "share_" + System.currentTimeMillis(), null);
        } catch (RuntimeException e) {
            Logger2.w(TAG, "store picture " + e.getMessage());
            return false;
        }
        if (TextUtils.isEmpty(uri)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setComponent(new ComponentName(WECHAT_PACKAGE, isTimeline ? SHARE_TO_TIMELINE : SHARE_TO_CHAT));
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            mContext.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            Logger2.w(TAG, "open wechat " + e.getMessage());
            return false;
        }
    }
}
