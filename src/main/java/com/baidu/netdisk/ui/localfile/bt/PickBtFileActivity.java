/*
 * Lists torrent file paths and, on a tap, uploads the chosen one to SAVE_PATH through the upload
 * service, then closes the page at once. The list is mTorrents, whose order matches the rows: a
 * file path from the opening intent first, then the media library's .torrent files without
 * duplicates. The upload's TorrentUploadListener carries on after the page is gone. When the
 * upload ends with a cloud path, it asks on a worker thread for an offline download of that
 * torrent into SAVE_PATH and reports the outcome in a toast on the main thread.
 */
package com.baidu.netdisk.ui.localfile.bt;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.R;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.kernel.architecture.debug.NetDiskLog;
import com.baidu.netdisk.share.io.OfflineDownloadRequest;
import com.baidu.netdisk.share.io.model.AddRestTaskResponse;
import com.baidu.netdisk.share.io.model.RestTaskInfo;
import com.baidu.netdisk.transfer.base.UploadTaskInfo;
import com.baidu.netdisk.transfer.task.IUploadTaskManager;
import com.baidu.netdisk.transfer.task.upload.processor.UploadProcessorFactory;
import com.baidu.netdisk.ui.transfer.UploadProgressListener;
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisk.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.netdisk.util.ToastUtil2;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * New BT offline download: the torrent files of the phone are listed (the file the page was opened
 * with, its data when that is a file link, first). The torrent picked goes up into the cloud folder SAVE_PATH; once it is
 * there, the cloud is asked to download what it describes into the same folder.
 */
public class PickBtFileActivity extends BaseActivity implements ICommonTitleBarClickListener,
        AdapterView.OnItemClickListener {

    private static final String TAG = "PickBtFileActivity";

    /** Where the torrent and its download go. */
    static final String SAVE_PATH = "/我的资源";

    /**
     * Full local paths, indexed by list row position.
     */
    private final List<String> mTorrents = new ArrayList<String>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pick_bt_file;
    }

    @Override
    protected void initView() {
        mTitleBar = new CommonTitleBar(this);
        mTitleBar.setMiddleTitle(R.string.pick_bt_file_title);
        mTitleBar.setTopTitleBarClickListener(this);
        Uri seed = getIntent().getData();
        // Only file scheme data carries a usable path here; other data, such as a content link, is
        // left out of the list.
        if (seed != null && ContentResolver.SCHEME_FILE.equals(seed.getScheme()) && seed.getPath() != null) {
            mTorrents.add(seed.getPath());
        }
        for (String path : findTorrents()) {
            // Skips the opening file when the media library also lists it, so it appears once, at
            // the top.
            if (!mTorrents.contains(path)) {
                mTorrents.add(path);
            }
        }
        List<String> names = new ArrayList<String>();
        for (String path : mTorrents) {
            names.add(new File(path).getName());
        }
        ListView list = (ListView) findViewById(R.id.pick_bt_file_list);
        list.setEmptyView(findViewById(R.id.pick_bt_file_empty));
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(this);
    }

    /** The torrent files the media library knows of, newest first. */
    private List<String> findTorrents() {
        // LIKE '%.torrent' matches paths ending in .torrent; SQLite's LIKE ignores ASCII case, so
        // upper case endings match too.
        Cursor cursor = getContentResolver().query(MediaStore.Files.getContentUri("external"),
                new String[] {MediaStore.Files.FileColumns.DATA}, MediaStore.Files.FileColumns.DATA + " LIKE ?",
                new String[] {"%.torrent"}, MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC");
        // A null cursor, which the resolver can return, gives an empty list and so the empty view.
        if (cursor == null) {
            return Collections.emptyList();
        }
        List<String> paths = new ArrayList<String>();
        try {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return paths;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The login values are read once here and handed to both the upload and the later download
        // request.
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();
        IUploadTaskManager uploads = getService("upload_service");
        // Without a login or the upload service the page stays open after the failure toast, so
        // another try is possible.
        if (TextUtils.isEmpty(bduss) || uploads == null) {
            ToastUtil2.showToast(this, R.string.pick_bt_file_failed);
            return;
        }
        // The task holds only the tapped path; the listener goes in through the processor factory
        // so it hears when this upload ends.
        uploads.addUploadTask(new UploadTaskInfo(Collections.singletonList(mTorrents.get(position)), null, SAVE_PATH, 1),
                new UploadProcessorFactory(bduss, uid, new TorrentUploadListener(bduss, uid)), null);
        ToastUtil2.showToast(this, R.string.pick_bt_file_uploading);
        // The page closes right away; what follows is reported by the listener through toasts.
        finish();
    }

    @Override
    public void onBackButtonClicked() {
        finish();
    }

    @Override
    public void onRightButtonClicked(View view) {
    }

    /** Once the torrent is in the cloud, asks for its download. */
    static final class TorrentUploadListener extends UploadProgressListener {
        /**
         * Being a static class, the listener holds no reference to the closed page; the login
         * values it needs are kept here instead.
         */
        private final String mBduss;
        private final String mUid;

        TorrentUploadListener(String bduss, String uid) {
            mBduss = bduss;
            mUid = uid;
        }

        @Override
        public void onUploadFinished(String localPath, final String remotePath) {
            super.onUploadFinished(localPath, remotePath);
            // A null remote path is taken as a failed upload, and no download is asked for.
            if (remotePath == null) {
                ToastUtil2.showToast(R.string.pick_bt_file_failed);
                return;
            }
            final Handler main = new Handler(Looper.getMainLooper());
            // The request goes over the network, so it runs on its own thread rather than on the
            // thread that delivers upload events.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    RestTaskInfo task = new RestTaskInfo();
                    task.sourcePath = remotePath;
                    task.savePath = SAVE_PATH;
                    boolean added;
                    try {
                        AddRestTaskResponse response = new OfflineDownloadRequest(mBduss, mUid).addRestTask(task);
                        // Success needs a response with a non-empty task id; any exception counts
                        // as failure and is logged.
                        added = response != null && !TextUtils.isEmpty(response.taskId);
                    } catch (Exception e) {
                        NetDiskLog.w(TAG, "add bt task", e);
                        added = false;
                    }
                    // Copied into a final local so the posted runnable can read it.
                    final boolean result = added;
                    // The toast is posted to the main looper so it is shown from the main thread.
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil2.showToast(result ? R.string.pick_bt_file_added : R.string.pick_bt_file_failed);
                        }
                    });
                }
            }, "bt-task").start();
        }
    }
}
