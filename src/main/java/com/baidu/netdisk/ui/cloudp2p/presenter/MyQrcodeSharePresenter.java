package com.baidu.netdisk.ui.cloudp2p.presenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.baidu.netdisk.R;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.cloudp2p.service.CloudP2PGroupService;
import com.baidu.netdisk.kernel.android.util.FileUtils.FileNameUtils;
import com.baidu.netdisk.kernel.android.util.image.BitmapUtils;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.storage.AppDirs;
import com.baidu.netdisk.ui.cloudp2p.qrcodeimage.DrawQrcodePictureUtil;
import com.baidu.netdisk.ui.cloudp2p.qrcodeimage.Info;
import com.baidu.netdisk.util.ToastUtil2;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The account's QR card for the QR screens ({@code QrcodeShareBaseActivity} and its subclasses)
 * and for sharing note images and links.
 *
 * <p>Files, per account (see {@link MyQrcodePresenter}): the plain QR code from the server at
 * {@link #getMyQrcodeCachePath()}, and the share card (avatar, name and the QR code drawn on one
 * picture) at {@link #getMyShareQrcodePath()}. Saving and sharing use the share card, or the plain
 * code while the card has not been drawn yet (no avatar cached).
 *
 * <p>Share types: 4 WeChat, 5 WeChat timeline, 9 QQ, 10 QQ zone, 11 Weibo; the platform calls go
 * through {@link MyQrcodePresenter}.
 */
public class MyQrcodeSharePresenter {

    private static final String TAG = "MyQrcodeSharePresenter";

    private final Activity mActivity;

    private final MyQrcodePresenter mPresenter;

    private ExecutorService mDrawExecutor;

    public MyQrcodeSharePresenter(Activity activity) {
        mActivity = activity;
        mPresenter = new MyQrcodePresenter(activity);
    }

    /**
     * The plain QR code of the account, as the server sent it.
     */
    public static String getMyQrcodeCachePath() {
        return MyQrcodePresenter.getMyQrcodePath();
    }

    /**
     * The share card of the account.
     */
    public static String getMyShareQrcodePath() {
        return MyQrcodePresenter.getMyShareQrcodePath();
    }

    // ---------------------------------------------------------------- fetch and store

    /**
     * Asks the server for the account's QR code; the receiver gets a {@code MyQrcodeResponse}
     * under {@code com.baidu.netdisk.RESULT}.
     */
    public void requestMyQrcode(ResultReceiver receiver) {
        AccountUtils account = AccountUtils.getInstance();
        CloudP2PGroupService.queryShareInfo(mActivity, account.getBduss(), account.getUid(), receiver);
    }

    /**
     * Same as {@link #requestMyQrcode}.
     */
    public void fetchMyQrcode(ResultReceiver receiver) {
        requestMyQrcode(receiver);
    }

    /**
     * Writes the plain QR code to {@link #getMyQrcodeCachePath()} (asks for the storage permission
     * instead when it is missing).
     */
    public void saveMyQrcode(Bitmap bitmap) {
        mPresenter.saveMyQrcode(bitmap);
    }

    /**
     * Preloads the stored plain QR code into the image cache.
     */
    public void cacheMyQrcode() {
        mPresenter.cacheMyQrcode();
    }

    // ---------------------------------------------------------------- share card

    /**
     * Draws the share card (avatar, nick name, plain QR code) in the background. Nothing is drawn
     * before the plain QR code is stored.
     */
    public void generateShareQrcode(String avatarPath, String nickName) {
        final Info info = new Info();
        info.setImagePath(getMyShareQrcodePath());
        info.setQrcodeContent(getMyQrcodeCachePath());
        info.setAvatarPath(avatarPath);
        info.setUserName(nickName);
        synchronized (this) {
            if (mDrawExecutor == null) {
                mDrawExecutor = Executors.newSingleThreadExecutor();
            }
            mDrawExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    boolean drawn = new DrawQrcodePictureUtil(mActivity.getApplicationContext()).setData(info).draw();
                    Logger2.d(TAG, "share card drawn: " + drawn);
                }
            });
        }
    }

    /**
     * Same as {@link #generateShareQrcode}.
     */
    public void generateQrcode(String avatarPath, String nickName) {
        generateShareQrcode(avatarPath, nickName);
    }

    /**
     * The picture that saving and sharing use: the share card, else the plain code, else null.
     */
    public String getSharePicturePath() {
        File card = new File(getMyShareQrcodePath());
        if (card.exists() && card.length() > 0) {
            return card.getAbsolutePath();
        }
        File plain = new File(getMyQrcodeCachePath());
        if (plain.exists() && plain.length() > 0) {
            return plain.getAbsolutePath();
        }
        return null;
    }

    // ---------------------------------------------------------------- save

    /**
     * Copies the share picture into Pictures as {@code <millis>.jpg} and has it scanned. False
     * (with a toast when storage is missing) when storage is not mounted or there is no picture.
     */
    public boolean saveQrcodeToAlbum() {
        if (!Environment.MEDIA_MOUNTED.equals(AppDirs.getExternalStorageState())) {
            ToastUtil2.showToast(mActivity, R.string.sd_inval);
            return false;
        }
        String path = getSharePicturePath();
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File dir = new File(AppDirs.getExternalStorageDirectory(), "Pictures");
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        File dest = new File(dir, System.currentTimeMillis() + ".jpg");
        FileNameUtils.copyFile(new File(path), dest);
        mActivity.getApplicationContext().sendBroadcast(
                new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(dest)));
        return dest.exists();
    }

    /**
     * Same as {@link #saveQrcodeToAlbum}.
     */
    public boolean saveToAlbum() {
        return saveQrcodeToAlbum();
    }

    // ---------------------------------------------------------------- share

    /**
     * Shares the share picture to the platform of this type; a toast when there is no picture yet.
     * A negative type (no platform) does nothing.
     */
    public void shareQrcode(int type) {
        if (type < 0) {
            return;
        }
        String path = getSharePicturePath();
        if (TextUtils.isEmpty(path)) {
            ToastUtil2.showToast(mActivity, R.string.my_qrcode_not_ready);
            return;
        }
        mPresenter.shareImageFile(type, path);
    }

    /**
     * Same as {@link #shareQrcode}.
     */
    public void selectShareType(int type) {
        shareQrcode(type);
    }

    /**
     * Shares a picture file (a note image) to the platform of this type.
     */
    public void shareImage(int type, String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        mPresenter.shareImageFile(type, filePath);
    }

    /**
     * Shares a link with a thumbnail to the platform of this type.
     */
    public void shareLink(int type, String url, String title, String description, byte[] thumbData) {
        byte[] bytes = thumbData;
        if (bytes == null || bytes.length == 0) {
            Bitmap icon = android.graphics.BitmapFactory.decodeResource(mActivity.getResources(),
                    R.drawable.default_user_head_icon);
            bytes = icon == null ? new byte[0] : BitmapUtils.bitmapToBytes(icon, true);
        }
        mPresenter.shareWithBytes(type, title, description, url, bytes);
    }

    /**
     * Stops the drawing thread; a card being drawn is finished first.
     */
    public synchronized void destroy() {
        if (mDrawExecutor != null) {
            mDrawExecutor.shutdown();
            mDrawExecutor = null;
        }
    }
}
