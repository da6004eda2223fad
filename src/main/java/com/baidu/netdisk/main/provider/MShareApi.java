/*
 * Sharing calls for other components. shareFile opens the file share panel through a new
 * FileShareController. The two send methods pass their arguments to the ShareManager2 singleton's
 * web-link share. wXApiUtils2getIconBytes turns a drawable resource into PNG bytes, which a caller
 * can pass back as thumbData to wXApiUtils2sendUrlMsgToWX. No state is kept, and each call builds
 * or looks up what it needs.
 */
package com.baidu.netdisk.main.provider;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.annotation.Keep;
import android.support.v4.content.ContextCompat;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;
import com.baidu.netdisk.component.annotation.communication.Provider;
import com.baidu.netdisk.share.ui.controller.FileShareController;
import com.baidu.netdisk.ui.share.ShareOption;
import com.baidu.netdisk.util.share.wechat.ShareManager2;

import java.io.ByteArrayOutputStream;

/**
 * Sharing for the other modules: the share panel of files and WeChat messages (through ShareManager2).
 */
@Keep
@Provider("com.baidu.netdisk.main.provider.MShareApi")
public class MShareApi {

    @CompApiMethod
    public void shareFile(Activity activity, ShareOption option, Handler handler, int from) {
        // A new controller is made per call, so nothing carries over from one share to the next.
        new FileShareController(activity, option, handler, from).showShareDialog();
    }

    /**
     * The drawable resId as PNG bytes, for a message's thumbnail; null when it can't be drawn.
     */
    @CompApiMethod
    public byte[] wXApiUtils2getIconBytes(int resId) {
        Drawable icon;
        try {
            // An unknown resId makes getDrawable throw Resources.NotFoundException, a
            // RuntimeException, so the caller gets null instead of a crash.
            icon = ContextCompat.getDrawable(BaseApplication.getContext(), resId);
        } catch (RuntimeException e) {
            return null;
        }
        if (icon == null) {
            return null;
        }
        // Drawables such as a ColorDrawable report an intrinsic size of -1, and then a 120-pixel
        // side is used. For example, a colour resource gives a 120x120 bitmap, and a 48x-1
        // drawable gives 48x120.
        int width = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : 120;
        int height = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : 120;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        icon.setBounds(0, 0, width, height);
        icon.draw(new Canvas(bitmap));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so quality 100 has no effect. The bitmap is recycled only after
        // compress has written its pixels into the stream.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        bitmap.recycle();
        return out.toByteArray();
    }

    @CompApiMethod
    public void wXApiUtils2sendUrlMsgToWX(String webpageUrl, String title, String description, byte[] thumbData,
                                          boolean toTimeline) {
        ShareManager2.getInstance().shareWebLink(webpageUrl, title, description, thumbData, toTimeline);
    }

    /**
     * The invite to a friend as a mini program card; without WeChat's SDK its web page goes instead.
     */
    @CompApiMethod
    public void wXApiUtils2sendShareInviteMsgToMiniProgram(String title, String content, String webpageUrl) {
        // This uses the same web-link call as the url message, with no thumbnail and toTimeline
        // false.
        ShareManager2.getInstance().shareWebLink(webpageUrl, title, content, null, false);
    }
}
