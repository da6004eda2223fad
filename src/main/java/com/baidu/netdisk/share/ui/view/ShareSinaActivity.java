/*
 * Runs one Sina Weibo share and reports how it ended. share() packs the titles, summary, link and
 * thumbnail address into an Intent; onCreate registers the Weibo SDK, then resolveIntent reads the
 * extras and either posts text at once or, when a thumbnail is given, downloads and shrinks it on
 * a background task before posting an image share. The Weibo result returns through
 * onActivityResult or onNewIntent, goes to the WbShareHandler, and ends in one of the three
 * WbShareCallback methods. The end paths written here all call finishActivity, which broadcasts
 * failure unless success was already broadcast, closes the loading dialog and finishes.
 */
package com.baidu.netdisk.share.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.base.NetdiskCommonConfig;
import com.baidu.netdisk.kernel.android.util.image.BitmapUtils;
import com.baidu.netdisk.kernel.android.util.storage.StorageUtils;
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils.Logger2;
import com.baidu.netdisk.kernel.architecture.net.download.FileDownloader;
import com.baidu.netdisk.kernel.architecture.net.NetAsyncTask;
import com.baidu.netdisk.share.R;
import com.baidu.netdisk.ui.widget.LoadingDialog;
import com.baidu.netdisk.util.ToastUtil2;
import com.baidu.netdisk.util.share.weibo.WeiboShareHelper;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayBitmapInstrument;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;

import java.io.File;

/**
 * 分享到新浪微博，并接收微博客户端返回的分享结果
 */
@Instrumented
public class ShareSinaActivity extends BaseActivity implements WbShareCallback {

    private static final String TAG = "ShareSinaActivity";
    /**
     * Loading dialog opened in initView; closed by the image task once it has posted and by
     * finishActivity.
     */
    private Dialog mProgressDialog;
    private RelativeLayout mRootView;
    /**
     * Created in initSinaShare and used both to send and to parse results, so the result handlers
     * rely on onCreate having run first.
     */
    private WbShareHandler mShareHandler;

    private String mWbTitle;
    private String mWbContent;
    private String mTitle;
    private String mSummary;
    private String mUrl;
    /**
     * Remote thumbnail address; an empty value selects the text-only share.
     */
    private String mThumbnail;

    /**
     * 分享是否成功
     */
    private boolean mIsSucceed;

    /**
     * Sent through LocalBroadcastManager, so only receivers inside this app's process get these
     * outcome actions.
     */
    public static final String ACTION_SINA_SHARE_SUCCESS = "com.baidu.netdisk.ACTION_SINA_SHARE_SUCCESS";

    public static final String ACTION_SINA_SHARE_FAILED = "com.baidu.netdisk.ACTION_SINA_SHARE_FAILED";

    /**
     * Extra keys written by share() and read by resolveIntent; both sides must use the same
     * constants.
     */
    private static final String BUNDLE_SHARE_WB_TITLE = "bundle_share_wb_title";
    private static final String BUNDLE_SHARE_WB_CONTENT = "bundle_share_wb_content";
    private static final String BUNDLE_SHARE_TITLE = "bundle_share_title";
    private static final String BUNDLE_SHARE_SUMMARY = "bundle_share_summary";
    private static final String BUNDLE_SHARE_URL = "bundle_share_url";
    private static final String BUNDLE_SHARE_THUMBNAIL = "bundle_share_thumbnail";

    /**
     * 分享参数
     */
    public static void share(Activity context, String wbTitle,
                             String wbContent, String shareTitle, String summary,
                             String shareUrl, String thumbnail) {
        // The caller learns the outcome only through the two local broadcasts, not through an
        // activity result.
        Intent intent = new Intent(context, ShareSinaActivity.class);
        intent.putExtra(BUNDLE_SHARE_WB_TITLE, wbTitle);// 微博标题
        intent.putExtra(BUNDLE_SHARE_WB_CONTENT, wbContent);// 微博分享内容自定义
        intent.putExtra(BUNDLE_SHARE_TITLE, shareTitle);
        intent.putExtra(BUNDLE_SHARE_SUMMARY, summary);
        intent.putExtra(BUNDLE_SHARE_URL, shareUrl);
        intent.putExtra(BUNDLE_SHARE_THUMBNAIL, thumbnail);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onCreate");
        super.onCreate(bundle);
        /* 初始化新浪Sdk */
        initSinaShare();
        // Runs after initSinaShare because both share paths post through mShareHandler.
        resolveIntent();
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share_sina;
    }

    /**
     * Installs the SDK with the app id, a redirect address and a comma-separated permission scope,
     * then creates the share handler bound to this activity.
     */
    public void initSinaShare() {
        /* 初始化微博分享配置 */
        WbSdk.install(this, new AuthInfo(this,
                NetdiskCommonConfig.thirdSdkId.getSinaAppId(),
                "http://openapi.example/social/oauth/2.0/receiver",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write"));

        /* 创建微博分享接口实例 */
        mShareHandler = new WbShareHandler(this);
        // Registration happens here, before resolveIntent makes any share call.
        mShareHandler.registerApp();
    }

    /*
     * 处理传递过来的intent
     */
    private void resolveIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            // Without an intent, finishing also sends the failure broadcast, since no success has
            // been recorded.
            finishActivity();
            return;
        }
        try {
            mWbTitle = intent.getStringExtra(BUNDLE_SHARE_WB_TITLE);
            mWbContent = intent.getStringExtra(BUNDLE_SHARE_WB_CONTENT);
            mTitle = intent.getStringExtra(BUNDLE_SHARE_TITLE);
            mSummary = intent.getStringExtra(BUNDLE_SHARE_SUMMARY);
            mUrl = intent.getStringExtra(BUNDLE_SHARE_URL);
            mThumbnail = intent.getStringExtra(BUNDLE_SHARE_THUMBNAIL);
        } catch (Exception e) {
            // A failed read is only logged; fields left null fall through to the text-only path
            // below.
            Logger2.e(TAG, e.getMessage(), e);
        }
        // If shareText returns false the activity ends at once with a failure broadcast; if true
        // it stays open and waits for the Weibo result.
        if (TextUtils.isEmpty(mThumbnail)) {
            if (!shareWeiBoText()) {
                finishActivity();
            }
        } else {
            // 带图片的分享,这里图片会做二次压缩
            shareWeiBoImage();
        }

    }

    /* 分享纯文字消息 */
    private boolean shareWeiBoText() {
        // The custom Weibo title and content win when non-empty; otherwise the share title and
        // summary are used, so an empty wbTitle with title "A" gives "A".
        String content = WeiboShareHelper.buildContent(TextUtils.isEmpty(mWbTitle) ?
                mTitle : mWbTitle, TextUtils.isEmpty(mWbContent) ? mSummary : mWbContent);
        return new WeiboShareHelper().shareText(mShareHandler, this, content, mUrl);
    }

    /* 分享图文消息，带网页链接 */
    private void shareWeiBoImage() {
        // Resolved on the calling thread and captured by the task for its background download.
        final String path = StorageUtils.getStoragePath(
                BaseApplication.mContext);
        //微博解析缩略图的方法:本方法在子线程中运行

        NetAsyncTask<Void, Void, byte[]> decodeThumbnailTask = new NetAsyncTask<Void, Void, byte[]>() {

            @Override
            protected byte[] doInBackground(Void... objects) {
                return decodeThumbnail(objects);
            }

            // Decodes only the bounds, estimates four bytes per pixel and compares that with a 2
            // MiB budget. Example: 4000x3000 gives 48,000,000 bytes; 48,000,000 / 2,097,152 = 22,
            // so the sample size is 23. 100x100 gives 40,000 bytes, a quotient of 0, so 1;
            // unreadable bounds also keep 1.
            private int calculateInSampleSize(File file) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                // 只解码尺寸，结果写入options
                XrayBitmapInstrument.decodeFile(file.getAbsolutePath(), options);
                int inSampleSize = 1;
                if (options.outWidth > 0 && options.outHeight > 0) {
                    // 按每像素4字节估算解码后的大小
                    long byteCount = (long) options.outWidth * options.outHeight * 4;
                    int smallPic = 1024 * 1024 * 2;
                    inSampleSize = (int) (1 + byteCount / smallPic);
                }

                return inSampleSize;
            }

            // Downloads the thumbnail into the storage path under the name "temp" and decodes it
            // scaled down. If the download yields no path, the file is missing or empty, or
            // decoding returns null, the app icon resource is encoded instead, so the share always
            // gets image bytes.
            protected byte[] decodeThumbnail(Void... params) {
                String imagePath = FileDownloader.downloadFile(
                        BaseApplication.getContext(), mThumbnail,
                        path, "temp");
                if (!TextUtils.isEmpty(imagePath)) {
                    File file = new File(imagePath);
                    if(file.exists() && file.length() > 0) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = calculateInSampleSize(file);
                        Bitmap bmpThumb = XrayBitmapInstrument.decodeFile(file.getAbsolutePath(), options);
                        if (bmpThumb != null) {
                            return BitmapUtils.bitmapToBytes(bmpThumb, true);
                        }
                    }
                }
                return BitmapUtils.bitmapToBytes(
                        XrayBitmapInstrument.decodeResource(BaseApplication.mContext.getResources(),
                                R.drawable.ic_element_appicon_netdisk), true);
            }

            @Override
            protected void onPostExecute(byte[] bytes) {
                super.onPostExecute(bytes);
                // Runs on the UI thread after decoding and uses the same title and content
                // fallback as the text path.
                String content = WeiboShareHelper.buildContent(TextUtils.isEmpty(mWbTitle) ?
                        mTitle : mWbTitle, TextUtils.isEmpty(mWbContent) ? mSummary : mWbContent);
                new WeiboShareHelper().shareImage(mShareHandler, ShareSinaActivity.this, content, mTitle, mSummary, mUrl, bytes);
                // Only the dialog closes here; the activity stays open until a share callback
                // arrives.
                dismissProgressDialog();
            }
        };
        decodeThumbnailTask.execute();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Weibo can return its result as a new intent to this instance; the handler parses it and
        // reports back through this activity's callbacks.
        mShareHandler.doResultIntent(intent, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(data != null) {
            // A missing code reads as -1 and is handled like any other unknown code.
            int code = data.getIntExtra("_weibo_resp_errcode", -1);
            // 0: 成功, 1: 取消, 2: 失败
            if (code == 0
                    || code == 1
                    || code == 2) {
                mShareHandler.doResultIntent(data, this);
            } else {
                // Any other code ends with the failure broadcast and no toast, without going
                // through the handler.
                finishActivity();
            }
        } else {
            finishActivity();
        }
    }

    @Override
    protected void initView() {
        mRootView = (RelativeLayout)findViewById(R.id.root);
        // The root view is hidden so that only the loading dialog shows while Weibo opens.
        hideRootView();
        showProgressDialog("", getResources().getString(R.string.doing_opening_sina));
    }

    private void hideRootView() {
        mRootView.setVisibility(View.INVISIBLE);
    }

    /**
     * The title argument is ignored; only the content is shown.
     */
    protected void showProgressDialog(String title, String content) {
        Logger2.d(TAG, "showProgressDialog()");
        mProgressDialog = LoadingDialog.show(this, content, null);
    }

    protected void dismissProgressDialog() {
        Logger2.d(TAG, "dismissProgressDialog()");

        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    private void finishActivity() {
        // Cancel, failure and any early exit send ACTION_SINA_SHARE_FAILED; after a success the
        // flag suppresses it, so a successful share isn't also reported as failed.
        if(!mIsSucceed) {
            sendFailedBroadcast();
        }
        dismissProgressDialog();
        finish();
    }

    @Override
    public void onWbShareSuccess() {
        // Set before finishActivity so that it skips the failure broadcast.
        mIsSucceed = true;
        ToastUtil2.showToast(R.string.share_sina_success);
        sendSuccessBroadcast();
        finishActivity();
    }

    @Override
    public void onWbShareCancel() {
        // For listeners a cancel counts as a failure, because finishActivity broadcasts
        // ACTION_SINA_SHARE_FAILED.
        ToastUtil2.showToast(R.string.share_sina_canceld);
        finishActivity();
    }

    @Override
    public void onWbShareFail() {
        ToastUtil2.showToast(R.string.share_sina_failed);
        finishActivity();
    }

    private void sendSuccessBroadcast() {
        Intent intent = new Intent(ACTION_SINA_SHARE_SUCCESS);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    private void sendFailedBroadcast() {
        Intent intent = new Intent(ACTION_SINA_SHARE_FAILED);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        XrayTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
        XrayTraceInstrument.exitOnWindowFocusChanged(this);
    }
}
