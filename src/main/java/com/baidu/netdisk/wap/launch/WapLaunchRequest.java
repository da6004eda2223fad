package com.baidu.netdisk.wap.launch;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.util.Base64;

import com.baidu.netdisk.kernel.architecture.debug.NetDiskLog;

import java.nio.charset.Charset;

/**
 * A launch read from the name of a file that a wap page had the browser download (see {@link WapType}).
 */
public class WapLaunchRequest {

    private static final String TAG = "WapLaunchRequest";

    private final Context mContext;

    @Nullable
    private final Uri mUri;

    public WapLaunchRequest(Context context, String fileName) {
        mContext = context;
        mUri = parse(fileName);
    }

    @Nullable
    private static Uri parse(String fileName) {
        if (WapType.fromFileName(fileName) != WapType.WAP_LINK) {
            return null;
        }
        String payload = fileName.substring(WapType.FILE_PREFIX.length(),
                fileName.length() - WapType.FILE_SUFFIX.length());
        try {
            String link = new String(Base64.decode(payload, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP),
                    Charset.forName("UTF-8"));
            // Only the app's own wap links are run; anything else in a download folder is ignored.
            if (WapControlManager.isWapCommand(link)) {
                return Uri.parse(link);
            }
        } catch (IllegalArgumentException e) {
            NetDiskLog.w(TAG, "bad launch file name " + fileName, e);
        }
        return null;
    }

    public boolean isValid() {
        return mUri != null;
    }

    @Nullable
    public Uri getUri() {
        return mUri;
    }

    /**
     * The start intent a browser would have sent for this link.
     */
    @Nullable
    public Intent getLaunchIntent() {
        if (mUri == null) {
            return null;
        }
        return new Intent(Intent.ACTION_VIEW, mUri).setClassName(mContext, "com.baidu.netdisk.ui.Navigate");
    }
}
