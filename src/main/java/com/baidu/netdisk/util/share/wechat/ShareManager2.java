package com.baidu.netdisk.util.share.wechat;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * Shares to WeChat friends or Moments through the WeChat client: the link text of shared files,
 * or a picture. Nothing is sent when the client is not installed.
 */
public class ShareManager2 {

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

    private static Intent send(boolean timeline) {
        return new Intent(Intent.ACTION_SEND)
                .setPackage(WECHAT_PACKAGE)
                .putExtra("to_timeline", timeline)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
