package com.baidu.netdisk.util.share.wechat;

import android.app.Activity;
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
import com.baidu.netdisk.ui.widget.LoadingDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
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

    public static ShareManager2 getShareManager() {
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

    public boolean isWeixinInstalled() {
        return isWechatInstalled();
    }

    public boolean isWxInstalled() {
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
     * Shares a web page card to a friend: title, description, link, and the thumbnail from the local
     * picture thumbPath when there is one (thumbUrl, a picture on the web, is not fetched).
     */
    public void shareWebToWx(String title, String description, String url, String thumbPath, String thumbUrl) {
        shareWebLink(url, title, description, readLocal(thumbPath), false);
    }

    /**
     * As shareWebToWx, to Moments.
     */
    public void shareWebToWxQuan(String title, String description, String url, String thumbPath, String thumbUrl) {
        shareWebLink(url, title, description, readLocal(thumbPath), true);
    }

    /**
     * Shares a web page (asWebPage) or the mini program wechatId (page path, kind wechatType) that
     * shows it. A mini program card needs WeChat's SDK, which this build has not, so the web page
     * goes in its place; the thumbnail goes along when thumbUrl names a local picture.
     *
     * @param listener told of the progress dialog of a thumbnail download (none is downloaded here)
     */
    public void shareWebPage(String url, String title, String description, String thumbUrl, String path,
            boolean timeline, LoadingDialog.DialogListener listener, boolean asWebPage, String wechatId,
            String wechatType) {
        if (!asWebPage) {
            Logger2.d(TAG, "mini program " + wechatId + " " + path + " shared as its web page");
        }
        shareWebLink(url, title, description, readLocal(thumbUrl), timeline);
    }

    public void shareLinkToWeixin(String url, String title, String description, String thumbUrl, String path,
            boolean timeline, LoadingDialog.DialogListener listener, boolean asWebPage, String wechatId,
            String wechatType) {
        shareWebPage(url, title, description, thumbUrl, path, timeline, listener, asWebPage, wechatId, wechatType);
    }

    /**
     * Shares a link card whose thumbnail is the given picture bytes.
     */
    public void shareLinkWithImage(String url, String title, String description, byte[] image, boolean timeline) {
        shareWebLink(url, title, description, image, timeline);
    }

    /**
     * Shares a mini program card. The card needs WeChat's SDK, which this build has not: the call
     * fails (IllegalStateException) so that the caller shares the web page instead.
     */
    public void shareToWxMiniProgram(String title, String description, String path, String extraJson,
            String thumbUrl, boolean timeline, String originalId, String programType) {
        throw new IllegalStateException("mini program " + originalId + " can't be shared without WeChat's SDK");
    }

    /**
     * Shares plain text (a link with its words).
     */
    public void shareText(String text, boolean timeline) {
        if (text == null || !isWechatInstalled()) {
            return;
        }
        context().startActivity(send(timeline).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text));
    }

    /**
     * The bytes of the local picture at path; null for no path, a web address or a missing file.
     */
    private static byte[] readLocal(String path) {
        if (path == null || path.length() == 0 || path.startsWith("http")) {
            return null;
        }
        File file = new File(path.startsWith("file://") ? path.substring("file://".length()) : path);
        if (!file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        } catch (IOException e) {
            Logger2.w(TAG, "thumbnail not read " + e.getMessage());
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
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
     * Shares the local picture at filePath to a friend (a plugin's single-image share).
     */
    public void shareImageToWx(Activity activity, String filePath) {
        shareImage(filePath, false);
    }

    /**
     * As shareImageToWx, to Moments.
     */
    public void shareImageToWxQuan(Activity activity, String filePath) {
        shareImage(filePath, true);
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
