package com.baidu.netdisk.util.share.wechat;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;

import com.baidu.netdisk.kernel.architecture.debug.Logger2;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * Shares to WeChat friends or Moments through the WeChat client: the link text of shared files,
 * or a picture. Nothing is sent when the client is not installed. Without WeChat's SDK (see
 * WXApiUtils) a mini program can only be reached from inside WeChat, so launching one opens WeChat.
 */
public class ShareManager2 {

    private static final String TAG = "ShareManager2";

    static final String WECHAT_PACKAGE = "com.tencent.mm";

    private static final ShareManager2 INSTANCE = new ShareManager2();

    public static ShareManager2 getInstance() {
        return INSTANCE;
    }

    private static Context context() {
        return BaseApplication.getContext();
    }

    public boolean isWechatInstalled() {
        try {
            context().getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean isWeChatInstalled() {
        return isWechatInstalled();
    }

    /**
     * Shares the link message of the files.
     *
     * @param timeline true for Moments, false for a friend
     * @param withThumb whether the first file's thumbnail goes along (thumb, when given, is it)
     * @param imgParam  the kind of picture of a single-image share, -1 for none
     * @param title     the card's title; empty for the files' own name
     */
    public void shareToWechat(List<CloudFile> files, String message, boolean timeline, boolean withThumb,
            byte[] thumb, int imgParam, String title) {
        if (!isWechatInstalled()) {
            return;
        }
        String subject = title;
        if ((subject == null || subject.length() == 0) && files != null && !files.isEmpty()) {
            subject = files.get(0).getFileName();
        }
        Intent intent = send(timeline)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, subject)
                .putExtra(Intent.EXTRA_TEXT, message);
        if (withThumb && thumb != null) {
            intent.putExtra("thumb_data", thumb);
        }
        context().startActivity(intent);
    }

    public void shareFilesToWeChat(List<CloudFile> files, String link, boolean timeline, boolean withThumb,
            byte[] cover, int imgType, String title) {
        // The card's cover picture goes as its thumbnail.
        shareToWechat(files, link, timeline, cover != null || withThumb, cover, imgType, title);
    }

    public void shareBitmap(Bitmap bitmap, boolean timeline) {
        if (bitmap == null || !isWechatInstalled()) {
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        context().startActivity(send(timeline).setType("image/jpeg").putExtra("image_data", out.toByteArray()));
    }

    /**
     * Shares a web page card: title, description, link and the thumbnail's bytes.
     */
    public void shareWebLink(String url, String title, String description, byte[] thumb, boolean timeline) {
        if (!isWechatInstalled()) {
            return;
        }
        Intent intent = send(timeline)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title)
                .putExtra(Intent.EXTRA_TEXT, description == null ? url : description + "\n" + url);
        if (thumb != null) {
            intent.putExtra("thumb_data", thumb);
        }
        context().startActivity(intent);
    }

    /**
     * Shares the picture stored at filePath.
     */
    public void shareImage(String filePath, boolean timeline) {
        if (filePath == null || !isWechatInstalled()) {
            return;
        }
        context().startActivity(send(timeline).setType("image/*").putExtra("image_path", filePath));
    }

    /**
     * Opens WeChat for the mini program userName (page path); false when WeChat is not installed.
     */
    public boolean launchMiniProgram(String userName, String path) {
        Context context = context();
        if (context == null || !WXApiUtils.getInstance().isWXAppInstalled()) {
            Logger2.w(TAG, "wechat not installed, mini program " + userName + " not opened");
            return false;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(WXApiUtils.WECHAT_PACKAGE);
        if (intent == null) {
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            Logger2.d(TAG, "wechat opened for mini program " + userName + " " + path);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            Logger2.w(TAG, "open wechat " + e.getMessage());
            return false;
        }
    }

    /**
     * Shares plain text.
     */
    public void shareText(String text, boolean timeline) {
        if (text == null || !isWechatInstalled()) {
            return;
        }
        context().startActivity(send(timeline).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text));
    }

    /**
     * Shares a mini program card to a friend: its title and description, the page path inside the
     * mini program, the web page shown where mini programs cannot open, and the drawable thumbResId
     * as the card's picture.
     */
    public void shareMiniProgram(String title, String description, String webpageUrl, String path, int thumbResId) {
        if (!isWechatInstalled()) {
            return;
        }
        Intent intent = send(false)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title)
                .putExtra(Intent.EXTRA_TEXT, description == null ? webpageUrl : description + "\n" + webpageUrl)
                .putExtra("mini_program_path", path);
        Drawable thumb = ContextCompat.getDrawable(context(), thumbResId);
        if (thumb != null) {
            int width = thumb.getIntrinsicWidth() > 0 ? thumb.getIntrinsicWidth() : 120;
            int height = thumb.getIntrinsicHeight() > 0 ? thumb.getIntrinsicHeight() : 120;
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            thumb.setBounds(0, 0, width, height);
            thumb.draw(new Canvas(bitmap));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            intent.putExtra("thumb_data", out.toByteArray());
        }
        context().startActivity(intent);
    }

    private static Intent send(boolean timeline) {
        return new Intent(Intent.ACTION_SEND)
                .setPackage(WECHAT_PACKAGE)
                .putExtra("to_timeline", timeline)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
