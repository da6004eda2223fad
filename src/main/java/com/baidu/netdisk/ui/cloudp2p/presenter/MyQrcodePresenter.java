/*
 * Manages the account's QR code images and shares them to WeChat, QQ and Weibo. Every image lives
 * in the default storage directory under a name prefixed with a hash of the uid, so each account
 * gets its own files. drawQrcode and saveMyQrcode target one path, which cacheMyQrcode then reads.
 * copyToPictures and shareTo read the share-image path, and shareWithBytes writes its note image
 * through saveShareNote. Each share entry point first passes shareToSInstalled, then dispatches on
 * the same type codes: 4 and 5 for WeChat, 9 and 10 for QQ, and 11 for Weibo.
 */
package com.baidu.netdisk.ui.cloudp2p.presenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.R;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.NetdiskCommonConfig;
import com.baidu.netdisk.base.storage.config.StorageConfigUtil;
import com.baidu.netdisk.cloudp2p.presenter.IMyQrcodePresenter;
import com.baidu.netdisk.cloudp2p.service.CloudP2PGroupService;
import com.baidu.netdisk.storage.AppDirs;
import com.baidu.netdisk.kernel.android.util.image.BitmapUtils;
import com.baidu.netdisk.kernel.android.util.FileUtils.FileNameUtils;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.util.digest.FileDigest;
import com.baidu.netdisk.permission.IPermission;
import com.baidu.netdisk.ui.cloudp2p.qrcodeimage.DrawQrcodePictureUtil;
import com.baidu.netdisk.ui.cloudp2p.qrcodeimage.Info;
import com.baidu.netdisk.ui.permission.presenter.PermissionPresenter;
import com.baidu.netdisk.util.ToastUtil2;
import com.baidu.netdisk.util.share.qq.QqShareHelper;
import com.baidu.netdisk.util.share.wechat.ShareManager2;
import com.baidu.netdisk.util.share.weibo.WeiboShareHelper;
import com.baidu.netdisk.util.receiver.BaseResultReceiver;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayBitmapInstrument;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 网盘二维码逻辑
 */

@Instrumented
public class MyQrcodePresenter implements IMyQrcodePresenter, IUiListener {

    /**
     * Host activity, used for permission requests, toasts, resource strings and as the context for
     * each share SDK call.
     */
    private Activity mActivity;

    public MyQrcodePresenter(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Per-account path: a hashed uid of ab12 gives <default dir>/ab12my_qrcode.jpg. The same
     * prefix rule builds the two paths below.
     */
    public static String getMyQrcodePath() {
        return StorageConfigUtil.getDefaultDirectory(BaseApplication.mContext)
                + File.separator + getHashedUid() + "my_qrcode.jpg";
    }

    public static String getMyShareQrcodePath() {
        return StorageConfigUtil.getDefaultDirectory(BaseApplication.mContext)
                + File.separator + getHashedUid() + "my_share_qrcode.jpg";
    }

    public static String getMyShareNotePath() {
        return StorageConfigUtil.getDefaultDirectory(BaseApplication.mContext)
                + File.separator + getHashedUid() + "my_share_note.jpg";
    }

    /**
     * Hashes the uid with FileDigest.hash and trims the hash if it is non-empty. An empty or null
     * uid is returned unchanged, so the path getters then insert nothing, or the text null, before
     * the suffix.
     */
    private static String getHashedUid() {
        String uid = AccountUtils.getInstance().getUid();
        if(!TextUtils.isEmpty(uid)) {
            uid = FileDigest.hash(uid, false);
            if (!TextUtils.isEmpty(uid)){
                uid = uid.trim();
            }
        }
        return uid;
    }

    /**
     * The account's bduss and uid go to CloudP2PGroupService. The share info is delivered to the
     * given receiver rather than returned.
     */
    public void fetchQrcodeInfo(BaseResultReceiver receiver){
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();
        CloudP2PGroupService.queryShareInfo(mActivity, bduss, uid, receiver);
    }

    /**
     * A null bitmap is ignored. Without write-storage permission this only requests it, with code
     * 11, and returns, so saving needs a fresh call once permission is granted.
     */
    public void saveMyQrcode(Bitmap bmp) {
        if (bmp == null) {
            return;
        }
        PermissionPresenter presenter = new PermissionPresenter(mActivity);
        if (!presenter.hasPermission(IPermission.WRITE_STORAGE_PERMISSION)) {
            presenter.requestPermission(IPermission.WRITE_STORAGE_PERMISSION, 11);
            return;
        }
        BitmapUtils.saveBitmap(bmp, new File(getMyQrcodePath()).getAbsolutePath());
    }

    /**
     * Preloads the saved QR code into Glide, returning quietly when the file is missing or cannot
     * be decoded.
     */
    public void cacheMyQrcode() {
        File sourceFile = new File(getMyQrcodePath());
        if (!sourceFile.exists()) {
            return;
        }
        // Decoded only to read its pixel size, so the preload below runs at the image's exact
        // dimensions.
        Bitmap bitmap = XrayBitmapInstrument.decodeFile(getMyQrcodePath());
        if (bitmap == null) {
            return;
        }
        // The memory cache is allowed and the disk cache is off; the nested apply adds high
        // priority.
        RequestOptions requestOptions = new RequestOptions()
                .skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.NONE)
                .override(bitmap.getWidth(), bitmap.getHeight()).apply(new RequestOptions().priority(Priority.HIGH));
        // preload() fills Glide's caches without a target, so a later load of this file with
        // matching size and options can come from memory.
        Glide.with(NetDiskApplication.mContext).load(sourceFile).apply(requestOptions).preload();

    }

    /**
     * Returns false with a toast when external storage is not mounted, and false silently when the
     * share image is missing. Otherwise it returns whether the destination file exists after the
     * copy, not copyFile's own outcome.
     */
    public boolean copyToPictures() {
        if (!Environment.MEDIA_MOUNTED.equals(AppDirs.getExternalStorageState())) {
            ToastUtil2.showToast(mActivity, R.string.sd_inval);
            return false;
        }
        File source = new File(getMyShareQrcodePath());
        if (!source.exists()) {
            return false;
        }
        // Named by the current time in milliseconds, such as 1234567890.jpg, so copies made at
        // different moments do not collide.
        File dest = new File(AppDirs.getExternalStorageDirectory()
                + "/Pictures/" + System.currentTimeMillis() + ".jpg");
        FileNameUtils.copyFile(source, dest);
        Uri uri = Uri.fromFile(dest);
        // Asks the media scanner to index the new file so gallery apps list it.
        mActivity.getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        return dest.exists();
    }

    /**
     * Deletes any old note file, then writes the bitmap as a JPEG at quality 100 and returns its
     * absolute path. On any exception it closes the stream, deletes the partial file and returns
     * null.
     */
    @SuppressLint("WrongThread")
    private String saveShareNote(Bitmap bitmap) throws IOException{
        File file = new File(getMyShareNotePath());
        if(file.exists()) {
            file.delete();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file.getAbsolutePath());
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (Exception e) {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            file.delete();
            return null;
        }
        return file.getAbsolutePath();
    }

    /**
     * Packs the per-account QR path, the QR content and the user name into an Info.
     * DrawQrcodePictureUtil gets it through setData before startDraw.
     */
    public void drawQrcode(String qrUrl, String
            userName) {
        DrawQrcodePictureUtil picture = new DrawQrcodePictureUtil(mActivity);

        Info info = new Info();
        info.setImagePath(getMyQrcodePath());
        info.setQrcodeContent(qrUrl);
        info.setUserName(userName);

        picture.setData(info);
        picture.startDraw();
    }

    /**
     * Shares the saved share image. It returns early when the target app is missing and does
     * nothing for type codes other than 4, 5, 9, 10 and 11.
     */
    public void shareTo(int type) {
        if(!shareToSInstalled(type)) {
            return;
        }
        // RGB_565 takes 2 bytes per pixel and drops alpha, half the memory of ARGB_8888. The
        // bitmap is decoded before branching, while the QQ branches pass the file path instead.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bit = XrayBitmapInstrument.decodeFile(getMyShareQrcodePath(), options);
        // Types 4 and 5 send the bitmap to WeChat, with 5 setting isTimeline. Type 9 shares one
        // image to QQ, 10 sends a one-element path list, and 11 goes to Weibo.
        if (type == 4) {
            shareWechatBitmap(bit, false);
        } else if (type == 5) {
            shareWechatBitmap(bit, true);
        } else if (type == 9) {
            shareQqImage(getMyShareQrcodePath(), null);
        } else if (type == 10) {
            ArrayList<String> filePaths = new ArrayList<>();
            filePaths.add(getMyShareQrcodePath());
            shareQqImages(filePaths, null);
        } else if (type == 11) {
            shareWeiboBitmap(bit);
        }
    }

    @Override
    public void shareImageFile(int type,String filePath) {
        if(!shareToSInstalled(type)) {
            return;
        }
        if (type == 4) {
            shareWechatFile(filePath, false);
        } else if (type == 5) {
            shareWechatFile(filePath, true);
        } else if (type == 9) {
            shareQqImage(filePath, null);
        } else if (type == 10) {
            ArrayList<String> filePaths = new ArrayList<>();
            filePaths.add(filePath);
            shareQqImages(filePaths, null);
        } else if (type == 11) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            shareWeiboBitmap(XrayBitmapInstrument.decodeFile(filePath, options));
        }

    }


    /**
     * Shares a link with a title, text and image bytes. The WeChat types pass the raw bytes on.
     * The QQ types decode the bytes, save them as the note file and pass that path. Weibo decodes
     * the bytes and re-encodes them with bitmapToBytes.
     */
    public void shareWithBytes(int type,String title,String text,String targetUrl,byte[] bytes) {
        if (!shareToSInstalled(type)) {
            return;
        }
        if (type == 4) {
            ShareManager2.getInstance().shareWebLink(targetUrl,title,text,bytes,false);
        } else if (type == 5) {
            ShareManager2.getInstance().shareWebLink(targetUrl,title,text,bytes,true);
        } else {
            // Any exception from decoding, saving or the QQ and Weibo calls is caught and dropped
            // here, so those branches end without any message.
            try {
                if (type == 9) {
                    String _filePath = saveShareNote(XrayBitmapInstrument.decodeByteArray(bytes, 0, bytes.length));
                    new QqShareHelper().shareToQq(mActivity, title, text, targetUrl, _filePath, null);
                } else if (type == 10) {
                    // Empty text is replaced by a fixed default introduction. Type 9 passes the
                    // text unchanged and supplies no listener.
                    String shareIntroduction = TextUtils.isEmpty(text) ? "笔记" : text;
                    String _filePath = saveShareNote(XrayBitmapInstrument.decodeByteArray(bytes, 0, bytes.length));
                    // Only this branch reports the outcome, with a toast for success, failure or
                    // cancel.
                    new QqShareHelper().shareToQq(mActivity, title, shareIntroduction, targetUrl, _filePath, new IUiListener() {
                        public void onComplete(Object response) {
                            ToastUtil2.showToast(mActivity.getString(R.string.share_qq_success));
                        }

                        public void onError(UiError uiError) {
                            ToastUtil2.showToast(mActivity.getString(R.string.share_qq_failed));
                        }

                        public void onCancel() {
                            ToastUtil2.showToast(mActivity.getString(R.string.share_qq_canceld));
                        }
                    });
                } else if (type == 11) {
                    Bitmap btp = XrayBitmapInstrument.decodeByteArray(bytes, 0, bytes.length);
                    // On every share, the Weibo SDK is installed with the app id, redirect URL and
                    // scope, and a new handler is created and registered before the share call.
                    AuthInfo mAuthInfo = new AuthInfo(mActivity, NetdiskCommonConfig.thirdSdkId.getSinaAppId(),
                            "http://openapi.example/social/oauth/2.0/receiver",
                            "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
                    WbSdk.install(mActivity, mAuthInfo);
                    WbShareHandler mWbShareHandler = new WbShareHandler(mActivity);
                    mWbShareHandler.registerApp();
                    new WeiboShareHelper().shareToWeibo(mWbShareHandler, mActivity,title,text,targetUrl, BitmapUtils.bitmapToBytes(btp,true),"");
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * When the target app is missing, shows the matching not-installed toast and returns false.
     * Any other type code returns true, so the caller's branches simply match nothing.
     */
    private boolean shareToSInstalled(int type) {
        if(type == 4 || type == 5) {
            if (!ShareManager2.getInstance().isWeChatInstalled()) {
                ToastUtil2.showToast(R.string.story_share_wechat_notinstall);
                return false;
            }
        } else if(type == 9 || type == 10) {
            if(!QqShareHelper.isQqInstalled(mActivity)) {
                ToastUtil2.showToast(R.string.story_share_qq_notinstall);
                return false;
            }
        } else if(type == 11) {
            if(!WeiboShareHelper.isSinaInstalled(mActivity)) {
                ToastUtil2.showToast(R.string.story_share_sina_notinstall);
                return false;
            }
        }
        return true;
    }
    private void shareWechatBitmap(Bitmap bit, boolean isTimeline){
        ShareManager2.getInstance().shareBitmap(bit, isTimeline);
    }
    private void shareWechatFile(String filePath, boolean isTimeline){
        ShareManager2.getInstance().shareImage(filePath, isTimeline);
    }
    private void shareQqImage(String filePath,IUiListener uiListener){
        new QqShareHelper().shareImage(mActivity, filePath,uiListener);
    }
    private void shareQqImages(ArrayList<String> paths,IUiListener uiListener){
        new QqShareHelper().shareImages(mActivity, paths,uiListener);
    }
    private void shareWeiboBitmap(Bitmap bitmap){
        // Same setup as the Weibo branch of shareWithBytes, then shares the bitmap re-encoded with
        // bitmapToBytes.
        AuthInfo mAuthInfo = new AuthInfo(mActivity, NetdiskCommonConfig.thirdSdkId.getSinaAppId(),
                "http://openapi.example/social/oauth/2.0/receiver",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        WbSdk.install(mActivity, mAuthInfo);
        WbShareHandler mWbShareHandler = new WbShareHandler(mActivity);
        mWbShareHandler.registerApp();
        new WeiboShareHelper().shareImage(mWbShareHandler, mActivity, BitmapUtils.bitmapToBytes(bitmap,true));
    }
    @Override
    public void onComplete(Object o) {
        Logger2.e("", "");
    }

    @Override
    public void onError(UiError uiError) {
        Logger2.e("", "");
    }

    @Override
    public void onCancel() {
        Logger2.e("", "");
    }
}
