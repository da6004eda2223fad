/*
 * Browses one archive on the server folder by folder and asks the server to unzip parts of it,
 * handing the outcome back as an activity result. initParams reads the archive path and start
 * folder. initView then either unzips the caller's chosen parts into the caller's folder at once,
 * or lists the start folder. load and unzip each send their requests on a new thread and post the
 * outcome to the main thread through mHandler, so mSubpath, mEntries and the adapter change only
 * there. The protected hooks password, onListFailed, onUnzip and onUnzipFinished let a subclass
 * change the password and the failure and finish handling.
 */
package com.baidu.netdisk.ui.preview.unzip;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.R;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.kernel.android.util.FileUtils;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.util.ToastUtil2;

import java.util.ArrayList;
import java.util.List;

/**
 * An archive of the netdisk opened on the server: its folders are browsed without downloading it,
 * and "unzip" puts the shown folder's content (or the parts the caller chose) into a folder of the
 * netdisk, named after the archive next to it (or the folder the caller chose). The result goes
 * back as the cloud unzip result: RESULT the target folder, or ERROR the server's errno.
 */
public class UnzipShowDialogActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        View.OnClickListener {

    private static final String TAG = "UnzipShowDialogActivity";

    private static final String ROOT = "/";

    /**
     * The worker threads of load and unzip post their outcomes through this handler, so views are
     * touched only on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Entries of the folder last listed successfully, in the same order as the adapter's rows, so
     * a click position indexes this list directly.
     */
    private final List<UnzipEntry> mEntries = new ArrayList<UnzipEntry>();

    private ArrayAdapter<String> mAdapter;

    /** The archive (read by the business guide variant and its dialogs too). */
    String mPath;

    /**
     * Changes only after a listing succeeds, so a failed listing leaves the previous folder in
     * place for back navigation and reload.
     */
    private String mSubpath;

    private TextView mFolderView;

    private TextView mStateView;

    private View mUnzipButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_unzip_show_dialog;
    }

    @Override
    protected void initParams() {
        mPath = getIntent().getStringExtra("extra_key_path");
        String subpath = getIntent().getStringExtra("extra_key_subpath");
        // A missing or empty subpath starts at the archive's root.
        mSubpath = TextUtils.isEmpty(subpath) ? ROOT : subpath;
    }

    @Override
    protected void initView() {
        // Without an archive path there is nothing to list or unzip, so the screen closes at once.
        if (TextUtils.isEmpty(mPath)) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.unzip_archive_name)).setText(FileUtils.FileNameUtils.getFileName(mPath));
        mFolderView = (TextView) findViewById(R.id.unzip_folder);
        mStateView = (TextView) findViewById(R.id.unzip_state);
        mUnzipButton = findViewById(R.id.unzip_button);
        mUnzipButton.setOnClickListener(this);
        ListView list = (ListView) findViewById(R.id.unzip_list);
        mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(this);

        ArrayList<String> chosen = getIntent().getStringArrayListExtra("extra_key_subpaths");
        String toPath = getIntent().getStringExtra("extra_key_topath");
        // Browsing is skipped only when both a part list and a target folder are given; with just
        // one of them the start folder is listed instead.
        if (chosen != null && !TextUtils.isEmpty(toPath)) {
            onUnzip(chosen, toPath);
        } else {
            load(mSubpath);
        }
    }

    /**
     * A new request object for each call, built from the account's credentials as they are at that
     * moment.
     */
    private UnzipApi api() {
        return new UnzipApi(AccountUtils.getInstance().getBduss(), AccountUtils.getInstance().getUid());
    }

    /**
     * text is a string resource id: 0 hides the state line, and any other id shows that string.
     */
    private void showState(int text) {
        mStateView.setVisibility(text == 0 ? View.GONE : View.VISIBLE);
        if (text != 0) {
            mStateView.setText(text);
        }
    }

    /** The archive's password, null when none was given (the business guide variant asks for one). */
    protected String password() {
        return null;
    }

    /**
     * Lists one folder of the archive.
     */
    void load(final String subpath) {
        // The button stays disabled while the listing loads and after it fails; only a successful
        // listing with at least one entry enables it again.
        showState(R.string.unzip_loading);
        mUnzipButton.setEnabled(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                UnzipListResponse response = null;
                // errno stays 0 for failures that are not a RemoteException, which onListFailed
                // reads as no answer from the server.
                int errno = 0;
                try {
                    response = api().list(mPath, subpath, password());
                } catch (RemoteException e) {
                    errno = e.getErrorCode();
                } catch (Exception e) {
                    Logger2.w(TAG, "list " + mPath, e);
                }
                final UnzipListResponse result = response;
                final int error = errno;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The request may finish after the screen began closing, and the result is
                        // then dropped.
                        if (isFinishing()) {
                            return;
                        }
                        if (result == null) {
                            // A subclass that handles the errno returns true, and the generic
                            // failure text is then not shown; the folder and entries shown stay as
                            // they were.
                            if (!onListFailed(error)) {
                                showState(R.string.unzip_list_failed);
                            }
                            return;
                        }
                        mSubpath = subpath;
                        mFolderView.setText(subpath);
                        mEntries.clear();
                        mEntries.addAll(result.list);
                        mAdapter.clear();
                        for (UnzipEntry entry : mEntries) {
                            // Folders get a trailing slash so they stand out from files in the
                            // plain text list; e.g. an entry "docs" with isdir 1 shows as "docs/".
                            mAdapter.add(entry.isDir() ? entry.fileName + "/" : entry.fileName);
                        }
                        showState(mEntries.isEmpty() ? R.string.unzip_empty : 0);
                        mUnzipButton.setEnabled(!mEntries.isEmpty());
                    }
                });
            }
        }).start();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        UnzipEntry entry = mEntries.get(position);
        // Clicks on files do nothing; a folder is listed by its path inside the archive.
        if (entry.isDir()) {
            load(entry.path);
        }
    }

    @Override
    public void onBackPressed() {
        // Back moves up one folder while browsing, but leaves the screen at once when the caller
        // passed a part list.
        if (!ROOT.equals(mSubpath) && getIntent().getStringArrayListExtra("extra_key_subpaths") == null) {
            // Keeps everything before the last slash: "/a/b" gives "/a", and "/a" gives "", which
            // maps to the root; Math.max turns a path with no slash into "" rather than
            // substring(0, -1).
            String parent = mSubpath.substring(0, Math.max(mSubpath.lastIndexOf('/'), 0));
            load(TextUtils.isEmpty(parent) ? ROOT : parent);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.unzip_button) {
            ArrayList<String> parts = new ArrayList<String>();
            // The shown folder is sent as the only part, so at the root the whole archive is
            // unzipped.
            parts.add(mSubpath);
            onUnzip(parts, defaultTarget());
        }
    }

    /**
     * The folder named after the archive (without its extension), next to it.
     */
    private String defaultTarget() {
        String name = FileUtils.FileNameUtils.getFileName(mPath);
        int dot = name.lastIndexOf('.');
        // Cuts only the last extension, e.g. "/docs/pack.tar.gz" gives "/docs/pack.tar"; a name
        // whose only dot is its first character keeps the full name. A top-level "/a.zip" has
        // slash 0, so parent is "" and the result is "/a".
        String folder = dot > 0 ? name.substring(0, dot) : name;
        int slash = mPath.lastIndexOf('/');
        String parent = slash > 0 ? mPath.substring(0, slash) : "";
        return parent + "/" + folder;
    }

    /**
     * A listing failed with the server's errno (0: no answer); true when that was handled here.
     */
    protected boolean onListFailed(int errno) {
        // The base handles nothing, so load shows its generic failure text.
        return false;
    }

    /** The chosen parts are to be unzipped into toPath. */
    protected void onUnzip(List<String> parts, String toPath) {
        unzip(parts, toPath);
    }

    void unzip(final List<String> parts, final String toPath) {
        showState(R.string.unzip_running);
        // Keeps a second unzip from starting while this one runs; the base does not enable it
        // again because the screen finishes when the requests end.
        mUnzipButton.setEnabled(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                int errno = 0;
                String task = null;
                try {
                    // One request per part, in order. The first failure stops the loop, so earlier
                    // parts may already be unzipped. task keeps the id of the last request, and an
                    // empty list sends nothing and ends with errno 0 and a null task.
                    for (String part : parts) {
                        task = api().unzip(mPath, part, toPath, password());
                    }
                } catch (RemoteException e) {
                    errno = e.getErrorCode();
                } catch (Exception e) {
                    Logger2.w(TAG, "unzip " + mPath, e);
                    // Failures other than RemoteException become -1 so they are reported as a
                    // failure; a RemoteException keeps the server's own code.
                    errno = -1;
                }
                final int error = errno;
                final String taskId = task;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Unlike load's callback, this runs even when the screen is already
                        // finishing.
                        onUnzipFinished(error, toPath, taskId);
                    }
                });
            }
        }).start();
    }

    /** The server's unzip ended: errno 0 done (taskId its task), else failed. */
    protected void onUnzipFinished(int errno, String toPath, String taskId) {
        finishWith(errno, toPath);
    }

    void finishWith(int errno, String toPath) {
        // The result has to be set before finish for the caller to receive it.
        setUnzipResult(errno, toPath);
        finish();
    }

    /** The cloud unzip result (RESULT the target folder, or ERROR the errno), told to the user too. */
    void setUnzipResult(int errno, String toPath) {
        Bundle extras = new Bundle();
        if (errno == 0) {
            extras.putString("com.baidu.netdisk.RESULT", toPath);
            ToastUtil2.showToast(getString(R.string.unzip_done, toPath));
        } else {
            extras.putInt("com.baidu.netdisk.ERROR", errno);
            ToastUtil2.showToast(R.string.unzip_failed);
        }
        // Failures also return RESULT_OK; the caller tells the outcome apart by which extra is
        // present.
        setResult(RESULT_OK, new Intent().putExtras(extras));
    }

    /** Lists the shown folder again. */
    void reload() {
        // After a failed listing, mSubpath is still the last folder that was listed successfully.
        load(mSubpath);
    }
}
