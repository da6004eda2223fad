/*
 * An invisible activity that runs one share to a QQ friend or to Qzone and reports the outcome
 * with a local broadcast. Callers use shareQQ or shareToQzone, which pack the share fields into
 * the launch intent. onCreate reads them back, checks that QQ is installed and passes them to
 * QqShareHelper together with mListener. Listener callbacks, an activity result the SDK does not
 * handle, and a missing QQ all end in report, which broadcasts once, dismisses the loading dialog
 * and finishes.
 */
package com.baidu.netdisk.share.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.share.R;
import com.baidu.netdisk.ui.widget.LoadingDialog;
import com.baidu.netdisk.util.ToastUtil2;
import com.baidu.netdisk.util.share.qq.QqShareHelper;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * 分享到QQ好友或QQ空间：隐藏的页面，承载QQ分享并以本地广播报告结果
 */
public class ShareQQActivity extends BaseActivity {

    /**
     * Local broadcast actions, one for each target and outcome; a user cancel is reported with the
     * FAILED action.
     */
    public static final String ACTION_QQ_FRIEND_SHARE_SUCCESS = "com.baidu.netdisk.ACTION_QQ_FRIEND_SHARE_SUCCESS";
    public static final String ACTION_QQ_FRIEND_SHARE_FAILED = "com.baidu.netdisk.ACTION_QQ_FRIEND_SHARE_FAILED";
    public static final String ACTION_QQ_ZONE_SHARE_SUCCESS = "com.baidu.netdisk.ACTION_QQ_ZONE_SHARE_SUCCESS";
    public static final String ACTION_QQ_ZONE_SHARE_FAILED = "com.baidu.netdisk.ACTION_QQ_ZONE_SHARE_FAILED";

    /**
     * Intent extra keys shared by start and onCreate.
     */
    private static final String EXTRA_TO_QZONE = "bundle_share_to_qzone";
    private static final String EXTRA_TITLE = "bundle_share_title";
    private static final String EXTRA_SUMMARY = "bundle_share_summary";
    private static final String EXTRA_URL = "bundle_share_url";
    private static final String EXTRA_THUMBNAIL = "bundle_share_thumbnail";

    private boolean mToQzone;

    /**
     * Set by the first report call, so any later outcome is ignored; one example is a listener
     * callback that arrives after an unhandled activity result.
     */
    private boolean mReported;

    private Dialog mProgressDialog;

    public static void shareQQ(Activity activity, String title, String summary, String url, String thumbnail) {
        start(activity, false, title, summary, url, thumbnail);
    }

    public static void shareToQzone(Activity activity, String title, String summary, String url, String thumbnail) {
        start(activity, true, title, summary, url, thumbnail);
    }

    private static void start(Activity activity, boolean toQzone, String title, String summary, String url,
                              String thumbnail) {
        Intent intent = new Intent(activity, ShareQQActivity.class)
                .putExtra(EXTRA_TO_QZONE, toQzone)
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_SUMMARY, summary)
                .putExtra(EXTRA_URL, url)
                .putExtra(EXTRA_THUMBNAIL, thumbnail);
        activity.startActivity(intent);
    }

    /**
     * The toast wording follows mToQzone, which onCreate sets before the share starts, and every
     * callback then calls report.
     */
    private final IUiListener mListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            ToastUtil2.showToast(mToQzone ? R.string.share_qq_zone_success : R.string.share_qq_success);
            report(true);
        }

        @Override
        public void onError(UiError error) {
            ToastUtil2.showToast(mToQzone ? R.string.share_qq_zone_failed : R.string.share_qq_failed);
            report(false);
        }

        @Override
        public void onCancel() {
            ToastUtil2.showToast(mToQzone ? R.string.share_qq_zone_canceld : R.string.share_qq_canceld);
            report(false);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share_sina;
    }

    @Override
    protected void initView() {
        // Hides the page's content so that only the loading dialog shows while QQ opens.
        findViewById(R.id.root).setVisibility(android.view.View.INVISIBLE);
        mProgressDialog = LoadingDialog.show(this, getString(R.string.doing_opening_qq));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Missing extras default to a QQ friend share with null fields.
        mToQzone = intent.getBooleanExtra(EXTRA_TO_QZONE, false);
        String title = intent.getStringExtra(EXTRA_TITLE);
        String summary = intent.getStringExtra(EXTRA_SUMMARY);
        String url = intent.getStringExtra(EXTRA_URL);
        String thumbnail = intent.getStringExtra(EXTRA_THUMBNAIL);
        // Without QQ the share fails at once with a toast, a failure broadcast and finish; the
        // return keeps the helper from running.
        if (!QqShareHelper.isQqInstalled(this)) {
            ToastUtil2.showToast(R.string.story_share_qq_notinstall);
            report(false);
            return;
        }
        QqShareHelper helper = new QqShareHelper();
        if (mToQzone) {
            helper.shareToQZone(this, title, summary, url, thumbnail, mListener);
        } else {
            helper.shareToQq(this, title, summary, url, thumbnail, mListener);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Lets the Tencent SDK route the result to mListener. When it returns false, report sends
        // a failure instead.
        if (!Tencent.onActivityResultData(requestCode, resultCode, data, mListener)) {
            report(false);
        }
    }

    /**
     * 只报告一次：成功或失败的广播，然后关闭页面
     */
    private void report(boolean success) {
        // Guard that makes the first outcome the only one broadcast and makes finish run once.
        if (mReported) {
            return;
        }
        mReported = true;
        String action = mToQzone ? (success ? ACTION_QQ_ZONE_SHARE_SUCCESS : ACTION_QQ_ZONE_SHARE_FAILED)
                : (success ? ACTION_QQ_FRIEND_SHARE_SUCCESS : ACTION_QQ_FRIEND_SHARE_FAILED);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent(action));
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        finish();
    }
}
