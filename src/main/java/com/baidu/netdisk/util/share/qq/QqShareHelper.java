/*
 * Builds ACTION_SEND or ACTION_SEND_MULTIPLE intents aimed at the QQ package and starts them for a
 * result. The request code is Tencent.REQUEST_QQ_SHARE or REQUEST_QZONE_SHARE, and the to_qzone
 * extra repeats that choice inside the intent. Every public share funnels into one of three
 * private builders, for links, images or text. Each builder first checks that QQ is installed and
 * tells the listener onCancel when it is not. It then registers the listener with
 * UIListenerManager under the request code before starting the intent.
 */
package com.baidu.netdisk.util.share.qq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.connect.common.UIListenerManager;
import com.tencent.tauth.IUiListener;

import java.util.ArrayList;
import com.tencent.tauth.Tencent;

/**
 * Shares to QQ friends or Qzone through the QQ client: the share goes to the client as a request
 * (10103 QQ, 10104 Qzone) whose result comes back to the activity's onActivityResult, where
 * Tencent.onActivityResultData turns it into the calls of the listener given with the request.
 */
public class QqShareHelper {

    static final String QQ_PACKAGE = "com.tencent.mobileqq";

    /**
     * Asks the package manager for QQ's package info; only NameNotFoundException is read as not
     * installed, and any other exception reaches the caller.
     */
    public static boolean isQqInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The same check under a second capitalization.
     */
    public static boolean isQQInstalled(Context context) {
        return isQqInstalled(context);
    }

    /**
     * Shares a link alone to a QQ friend.
     */
    public static void shareToQq(Activity activity, String url) {
        // Static and without a listener: null goes in as the listener, so no caller hears of a
        // missing QQ or of the share's outcome.
        share(activity, null, null, url, null, Tencent.REQUEST_QQ_SHARE, null);
    }

    /**
     * Shares a link alone to Qzone.
     */
    public void shareToQzone(Activity activity, String url, IUiListener listener) {
        share(activity, null, null, url, null, Tencent.REQUEST_QZONE_SHARE, listener);
    }

    public void shareToQq(Activity activity, String title, String summary, String url, String imagePath,
            IUiListener listener) {
        share(activity, title, summary, url, imagePath, Tencent.REQUEST_QQ_SHARE, listener);
    }

    public void shareToQZone(Activity activity, String title, String summary, String url, String imagePath,
            IUiListener listener) {
        share(activity, title, summary, url, imagePath, Tencent.REQUEST_QZONE_SHARE, listener);
    }

    private static void share(Activity activity, String title, String summary, String url, String imagePath,
            int requestCode, IUiListener listener) {
        // With QQ missing nothing is started, and the listener gets onCancel rather than an error.
        if (!isQqInstalled(activity)) {
            if (listener != null) {
                listener.onCancel();
            }
            return;
        }
        // The text is the url alone when summary is null, otherwise summary, a newline, then url;
        // for example, summary "Look" and url U give "Look\nU". A null title or imagePath is still
        // put as an extra, with a null value.
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setPackage(QQ_PACKAGE)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title)
                .putExtra(Intent.EXTRA_TEXT, summary == null ? url : summary + "\n" + url)
                .putExtra("image_path", imagePath)
                .putExtra("to_qzone", requestCode == Tencent.REQUEST_QZONE_SHARE);
        // Registered before the activity starts, so the listener is already known under this
        // request code when the result comes back.
        UIListenerManager.getInstance().setListenerWithRequestcode(requestCode, listener);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Shares one local image to a QQ friend.
     */
    public void shareImage(Activity activity, String imagePath, IUiListener listener) {
        shareImages(activity, imagePath, null, Tencent.REQUEST_QQ_SHARE, listener);
    }

    /**
     * Shares local images to Qzone.
     */
    public void shareImages(Activity activity, ArrayList<String> imagePaths, IUiListener listener) {
        shareImages(activity, null, imagePaths, Tencent.REQUEST_QZONE_SHARE, listener);
    }

    private static void shareImages(Activity activity, String imagePath, ArrayList<String> imagePaths,
            int requestCode, IUiListener listener) {
        if (!isQqInstalled(activity)) {
            if (listener != null) {
                listener.onCancel();
            }
            return;
        }
        // A single path (imagePaths null) goes as ACTION_SEND under image_path. A list goes as
        // ACTION_SEND_MULTIPLE under image_paths, and then imagePath is ignored.
        Intent intent = new Intent(imagePaths == null ? Intent.ACTION_SEND : Intent.ACTION_SEND_MULTIPLE)
                .setPackage(QQ_PACKAGE)
                .setType("image/*")
                .putExtra("to_qzone", requestCode == Tencent.REQUEST_QZONE_SHARE);
        if (imagePaths == null) {
            intent.putExtra("image_path", imagePath);
        } else {
            intent.putStringArrayListExtra("image_paths", imagePaths);
        }
        UIListenerManager.getInstance().setListenerWithRequestcode(requestCode, listener);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Shares plain text to a QQ friend.
     */
    public static void shareTextToQq(Activity activity, String text) {
        shareText(activity, text, Tencent.REQUEST_QQ_SHARE, null);
    }

    /**
     * Shares plain text to Qzone.
     */
    public void shareTextToQzone(Activity activity, String text, IUiListener listener) {
        shareText(activity, text, Tencent.REQUEST_QZONE_SHARE, listener);
    }

    /**
     * Built like share, with the text as the only content and no subject.
     */
    private static void shareText(Activity activity, String text, int requestCode, IUiListener listener) {
        if (!isQqInstalled(activity)) {
            if (listener != null) {
                listener.onCancel();
            }
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setPackage(QQ_PACKAGE)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, text)
                .putExtra("to_qzone", requestCode == Tencent.REQUEST_QZONE_SHARE);
        UIListenerManager.getInstance().setListenerWithRequestcode(requestCode, listener);
        activity.startActivityForResult(intent, requestCode);
    }
}
