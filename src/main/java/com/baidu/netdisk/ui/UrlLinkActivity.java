/*
 * Takes a link typed by the user, checks it against a fixed list of scheme prefixes, and sends it
 * with the target folder as an offline download task on a worker thread. The account's bduss and
 * uid are read on the main thread before the request. The result comes back through a main-looper
 * handler to onTaskAdded, which either closes the page or enables the start button again for
 * another try.
 */
package com.baidu.netdisk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.R;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.kernel.architecture.debug.NetDiskLog;
import com.baidu.netdisk.share.io.OfflineDownloadRequest;
import com.baidu.netdisk.share.io.model.AddRestTaskResponse;
import com.baidu.netdisk.share.io.model.RestTaskInfo;
import com.baidu.netdisk.util.ToastUtil2;

import java.util.Locale;

/**
 * New offline download from a link: the user gives an http(s), ftp, magnet or ed2k link and the
 * cloud downloads it into the folder the page was opened with.
 */
public class UrlLinkActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "UrlLinkActivity";

    private static final String EXTRA_SAVE_PATH = "com.baidu.netdisk.extra.SAVE_PATH";

    /**
     * The prefixes are lowercase because isSupportedLink lowercases the link before matching it
     * against them.
     */
    private static final String[] SCHEMES = {"http://", "https://", "ftp://", "magnet:?", "ed2k://"};

    private EditText mLinkInput;

    private String mSavePath;

    /**
     * Bound to the main looper so the worker thread can hand its result back to the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static void startActivity(Activity activity, String savePath) {
        if (activity == null) {
            return;
        }
        // A null savePath is allowed, because initView then falls back to the root folder.
        activity.startActivity(new Intent(activity, UrlLinkActivity.class).putExtra(EXTRA_SAVE_PATH, savePath));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_url_link;
    }

    @Override
    protected void initView() {
        mSavePath = getIntent().getStringExtra(EXTRA_SAVE_PATH);
        if (TextUtils.isEmpty(mSavePath)) {
            mSavePath = "/";
        }
        mLinkInput = (EditText) findViewById(R.id.url_link_input);
        ((TextView) findViewById(R.id.url_link_save_path)).setText(getString(R.string.url_link_save_path, mSavePath));
        findViewById(R.id.url_link_start).setOnClickListener(this);
    }

    /**
     * Whether the link is one the cloud downloads from.
     */
    static boolean isSupportedLink(String link) {
        // Locale.US keeps lowercasing independent of the device language, so a locale such as
        // Turkish cannot change the letters being matched.
        String lower = link.toLowerCase(Locale.US);
        for (String scheme : SCHEMES) {
            if (lower.startsWith(scheme) && lower.length() > scheme.length()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        final String link = mLinkInput.getText().toString().trim();
        if (TextUtils.isEmpty(link)) {
            ToastUtil2.showToast(this, R.string.url_link_empty);
            return;
        }
        if (!isSupportedLink(link)) {
            ToastUtil2.showToast(this, R.string.url_link_not_supported);
            return;
        }
        // Stays disabled until the request finishes, so a second tap cannot add the same task
        // twice; onTaskAdded enables it again only on failure.
        v.setEnabled(false);
        final String bduss = AccountUtils.getInstance().getBduss();
        final String uid = AccountUtils.getInstance().getUid();
        new Thread(new Runnable() {
            @Override
            public void run() {
                RestTaskInfo task = new RestTaskInfo();
                task.sourceUrl = link;
                task.savePath = mSavePath;
                boolean added;
                try {
                    AddRestTaskResponse response = new OfflineDownloadRequest(bduss, uid).addRestTask(task);
                    // Only a response that carries a non-empty task id counts as added.
                    added = response != null && !TextUtils.isEmpty(response.taskId);
                } catch (Exception e) {
                    NetDiskLog.w(TAG, "add offline task", e);
                    added = false;
                }
                final boolean result = added;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onTaskAdded(result);
                    }
                });
            }
        }, "url-link-task").start();
    }

    private void onTaskAdded(boolean added) {
        // The page may have been closed while the request ran, and then the result is dropped.
        if (isFinishing()) {
            return;
        }
        if (added) {
            ToastUtil2.showToast(this, R.string.url_link_added);
            finish();
        } else {
            ToastUtil2.showToast(this, R.string.url_link_add_failed);
            // Looked up again by id because the clicked view is not kept.
            findViewById(R.id.url_link_start).setEnabled(true);
        }
    }
}
