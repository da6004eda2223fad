package com.baidu.netdisk.util.share.weibo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.share.WbShareHandler;

/**
 * Shares to Weibo through the Weibo client. The result comes back to the sharing activity (its
 * onNewIntent / onActivityResult hand it to the WbShareHandler).
 */
public class WeiboShareHelper {

    static final String WEIBO_PACKAGE = "com.sina.weibo";

    /** The request of a share to the Weibo client. */
    static final int REQUEST_SHARE = 765;

    public static boolean isSinaInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isWeiboInstalled(Context context) {
        return isSinaInstalled(context);
    }

    /**
     * The words of a Weibo post: the title, then the content, on their own lines (either may be
     * empty).
     */
    public static String buildContent(String title, String content) {
        StringBuilder text = new StringBuilder();
        if (title != null && title.length() > 0) {
            text.append(title);
        }
        if (content != null && content.length() > 0) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(content);
        }
        return text.toString();
    }

    /**
     * Shares the words and the link (either may be null).
     *
     * @return whether the post went to the Weibo client
     */
    public boolean shareText(WbShareHandler handler, Activity activity, String text, String link) {
        if (handler == null || !handler.registerApp() || !isSinaInstalled(activity)) {
            return false;
        }
        shareToWeibo(handler, activity, text, null, link, null, null);
        return true;
    }

    /**
     * Shares a web page post with its picture: the words (or, when they are empty, the page's title
     * and summary), the link and the picture bytes.
     */
    public void shareImage(WbShareHandler handler, Activity activity, String text, String title, String summary,
            String link, byte[] image) {
        String words = text == null || text.length() == 0 ? buildContent(title, summary) : text;
        shareToWeibo(handler, activity, words, null, link, image, null);
    }

    /**
     * Shares the text (title, subtitle, description and link) with the image bytes; a handler that
     * could not register with the SDK shares nothing.
     */
    public void shareToWeibo(WbShareHandler handler, Activity activity, String title, String subTitle, String link,
            byte[] image, String description) {
        if (handler == null || !handler.registerApp() || !isSinaInstalled(activity)) {
            return;
        }
        StringBuilder text = new StringBuilder();
        if (title != null) {
            text.append(title).append('\n');
        }
        if (subTitle != null) {
            text.append(subTitle).append('\n');
        }
        if (description != null) {
            text.append(description).append('\n');
        }
        if (link != null) {
            text.append(link);
        }
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setPackage(WEIBO_PACKAGE)
                .setType(image == null ? "text/plain" : "image/*")
                .putExtra(Intent.EXTRA_TEXT, text.toString())
                .putExtra("image_data", image);
        activity.startActivityForResult(intent, REQUEST_SHARE);
    }

    /**
     * Shares an image alone, given as its compressed bytes.
     */
    public void shareImage(WbShareHandler handler, Activity activity, byte[] image) {
        if (handler == null || image == null || !handler.registerApp() || !isSinaInstalled(activity)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setPackage(WEIBO_PACKAGE)
                .setType("image/*")
                .putExtra("image_data", image);
        activity.startActivityForResult(intent, REQUEST_SHARE);
    }
}
