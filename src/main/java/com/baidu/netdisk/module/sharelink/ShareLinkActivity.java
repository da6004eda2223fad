/*
 * The page is started in one of two ways: with an explicit share id, owner uk and password, or
 * with a share url whose query initParams reads. initView shows a loading state and calls
 * loadShare, which queries ShareLinkApi on a worker thread and posts the answer to showShare on
 * the main looper. showShare fills mFiles and replaces the ids with the server's, and save later
 * turns these into the transfer request. Both background paths check isFinishing before touching
 * views. The save button appears only after a share with files has loaded.
 */
package com.baidu.netdisk.module.sharelink;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.R;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.kernel.architecture.debug.NetDiskLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The page of a share link opened from outside (a launch with the share's id, owner and
 * password, or a share url): it shows what the share holds (one file on its own, several as a
 * list) and, in save mode for a signed-in user, saves them to the root of the user's netdisk.
 */
public class ShareLinkActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "ShareLinkActivity";

    /**
     * Intent keys shared by the two starter methods and initParams. The launch with ids sets the
     * first six keys, and the url launch sets only the url key.
     */
    private static final String EXTRA_SHARE_ID = "shareId";
    private static final String EXTRA_USER_KEY = "userKey";
    private static final String EXTRA_USER_NAME = "share_userName";
    private static final String EXTRA_PATH = "share_path";
    private static final String EXTRA_SHARE_MODE = "shareMode";
    private static final String EXTRA_PRIVATE_KEY = "privateKey";
    private static final String EXTRA_URL = "share_link_url";

    /** shareMode of a link that may only be looked at, not saved. */
    private static final String MODE_VIEW_ONLY = "1";

    /** Where saved files go in the user's netdisk. */
    private static final String SAVE_PATH = "/";

    /**
     * Bound to the main looper so the worker threads can hand their results to the views.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * mShareId and mUk come from the intent or the url at first. showShare overwrites them with
     * what the server returns, and save sends those values.
     */
    private String mShareId;
    private String mUk;
    private String mUserName;
    private String mShareMode;
    /**
     * Holds the password from the intent, or else the url's pwd parameter. When it is null, no
     * password is sent.
     */
    private String mPassword;
    private String mUrl;

    private TextView mStateText;
    private ListView mFileList;
    private Button mSaveButton;
    private SingleShareFileFragment mSingleFileFragment;
    /**
     * The loaded share's files. Only showShare on the main thread writes this list, and save reads
     * it to build the fs id list.
     */
    private final List<CloudFile> mFiles = new ArrayList<CloudFile>();

    public static void startShareLinkActivity(Activity activity, String shareId, String userKey, String userName,
            String path, String shareMode, String privateKey) {
        Intent intent = new Intent(activity, ShareLinkActivity.class);
        intent.putExtra(EXTRA_SHARE_ID, shareId);
        intent.putExtra(EXTRA_USER_KEY, userKey);
        intent.putExtra(EXTRA_USER_NAME, userName);
        intent.putExtra(EXTRA_PATH, path);
        intent.putExtra(EXTRA_SHARE_MODE, shareMode);
        intent.putExtra(EXTRA_PRIVATE_KEY, privateKey);
        activity.startActivity(intent);
    }

    /**
     * Only the url is set, so initParams takes shareid, uk and pwd from its query.
     */
    public static Intent getstartShareLinkIntent(Activity activity, String url) {
        Intent intent = new Intent(activity, ShareLinkActivity.class);
        intent.putExtra(EXTRA_URL, url);
        return intent;
    }

    /**
     * Whether the page offers saving the shared files (every link but a view-only one).
     */
    public boolean isSaveMode() {
        // A missing mode, as with a url launch, counts as save mode. For example, null or "0"
        // gives true, and only "1" gives false.
        return !MODE_VIEW_ONLY.equals(mShareMode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share_link;
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        mShareId = intent.getStringExtra(EXTRA_SHARE_ID);
        mUk = intent.getStringExtra(EXTRA_USER_KEY);
        mUserName = intent.getStringExtra(EXTRA_USER_NAME);
        mShareMode = intent.getStringExtra(EXTRA_SHARE_MODE);
        mPassword = intent.getStringExtra(EXTRA_PRIVATE_KEY);
        mUrl = intent.getStringExtra(EXTRA_URL);
        // The url is used only when the id or uk is missing, and then both are replaced from its
        // query even if one of them was given. For example, a query shareid=5&uk=7&pwd=ab with no
        // extras gives id 5, uk 7 and password ab. A password passed at launch wins over the url's
        // pwd.
        if (mUrl != null && (TextUtils.isEmpty(mShareId) || TextUtils.isEmpty(mUk))) {
            Uri uri = Uri.parse(mUrl);
            mShareId = uri.getQueryParameter("shareid");
            mUk = uri.getQueryParameter("uk");
            if (mPassword == null) {
                mPassword = uri.getQueryParameter("pwd");
            }
        }
    }

    @Override
    protected void initView() {
        mStateText = (TextView) findViewById(R.id.share_link_state);
        mFileList = (ListView) findViewById(R.id.share_link_file_list);
        mSaveButton = (Button) findViewById(R.id.share_link_save);
        mSaveButton.setOnClickListener(this);
        // The button stays hidden until showShare finds files, so an empty or failed load never
        // offers saving.
        mSaveButton.setVisibility(View.GONE);
        mStateText.setText(R.string.share_link_loading);
        // This runs after the views are found, because the posted result writes to them.
        loadShare();
    }

    /**
     * Gives the short-url key: the surl query parameter, or else the last path segment. For
     * example, a url ending in /s/1abc with no surl gives 1abc. It is null for a launch without a
     * url.
     */
    private String shortUrl() {
        if (mUrl == null) {
            return null;
        }
        String surl = Uri.parse(mUrl).getQueryParameter("surl");
        return surl != null ? surl : Uri.parse(mUrl).getLastPathSegment();
    }

    private void loadShare() {
        // The account values are read on the main thread and passed into the worker as final
        // locals.
        final String bduss = AccountUtils.getInstance().getBduss();
        final String uid = AccountUtils.getInstance().getUid();
        final String surl = shortUrl();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // This runs on the worker. If the url had no shareid or uk query, those stay
                    // null and getShareInfo sends the short url instead.
                    final ShareLinkApi.ShareInfo info = new ShareLinkApi(bduss, uid).getShareInfo(mShareId, mUk, surl, mPassword);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showShare(info);
                        }
                    });
                } catch (Exception e) {
                    // Any failure, from the network or the server, goes to postError, which picks
                    // the message by exception type.
                    NetDiskLog.w(TAG, "share not loaded", e);
                    postError(e);
                }
            }
        }, "share-link").start();
    }

    private void postError(final Exception e) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The activity may have closed while the request ran, and then the views are left
                // alone.
                if (isFinishing()) {
                    return;
                }
                mStateText.setVisibility(View.VISIBLE);
                // An IOException means the network failed. Anything else, including a server errno
                // raised as RemoteException, shows the invalid-link text.
                mStateText.setText(e instanceof IOException ? R.string.network_exception_message
                        : R.string.share_link_invalid);
            }
        });
    }

    private void showShare(ShareLinkApi.ShareInfo info) {
        if (isFinishing()) {
            return;
        }
        // The server's ids replace the launch ids, so save transfers with the ids the server
        // reported.
        mShareId = info.shareId;
        mUk = info.uk;
        // A name passed at launch is kept, and the server's uname only fills in a missing one.
        if (TextUtils.isEmpty(mUserName)) {
            mUserName = info.userName;
        }
        mFiles.clear();
        mFiles.addAll(info.files);
        // An empty list counts as an invalid share. The state text stays visible and the save
        // button stays hidden.
        if (mFiles.isEmpty()) {
            mStateText.setText(R.string.share_link_invalid);
            return;
        }
        mStateText.setVisibility(View.GONE);
        // One file gets the single-file fragment, and two or more get a plain list of their file
        // names.
        if (mFiles.size() == 1) {
            mSingleFileFragment = SingleShareFileFragment.newInstance(mUserName, mFiles.get(0), false, 0);
            // commitAllowingStateLoss is used because this runs from a posted callback that may
            // arrive after the activity's state was saved, where a plain commit would throw.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.share_link_single_file, mSingleFileFragment).commitAllowingStateLoss();
        } else {
            List<String> names = new ArrayList<String>();
            for (CloudFile file : mFiles) {
                names.add(file.filename);
            }
            mFileList.setVisibility(View.VISIBLE);
            mFileList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        }
        mSaveButton.setVisibility(isSaveMode() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.share_link_save) {
            return;
        }
        // Saving needs a signed-in account; otherwise only a toast is shown and nothing is sent.
        if (!AccountUtils.getInstance().isLogin()) {
            Toast.makeText(this, R.string.share_link_login_first, Toast.LENGTH_SHORT).show();
            return;
        }
        save();
    }

    private void save() {
        // The button is disabled before the thread starts, so a second tap cannot start another
        // transfer while one is running.
        mSaveButton.setEnabled(false);
        final String bduss = AccountUtils.getInstance().getBduss();
        final String uid = AccountUtils.getInstance().getUid();
        final List<String> fsIds = new ArrayList<String>();
        // Every file of the share is saved, and each file's id is sent as decimal text.
        for (CloudFile file : mFiles) {
            fsIds.add(String.valueOf(file.id));
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean saved = false;
                try {
                    new ShareLinkApi(bduss, uid).transfer(mShareId, mUk, fsIds, SAVE_PATH);
                    saved = true;
                } catch (Exception e) {
                    NetDiskLog.w(TAG, "share not saved", e);
                }
                final boolean result = saved;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }
                        // After success the button stays disabled, so the same files are not saved
                        // twice. After a failure it can be tapped again.
                        mSaveButton.setEnabled(!result);
                        Toast.makeText(ShareLinkActivity.this,
                                result ? R.string.share_link_saved : R.string.share_link_save_failed,
                                Toast.LENGTH_SHORT).show();
                        // For a multi-file share mSingleFileFragment stays null, so only the
                        // single-file page is told.
                        if (result && mSingleFileFragment != null) {
                            mSingleFileFragment.updateRemainSpace();
                        }
                    }
                });
            }
        }, "share-link-save").start();
    }
}
