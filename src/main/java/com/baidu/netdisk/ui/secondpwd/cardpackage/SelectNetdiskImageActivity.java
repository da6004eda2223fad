/*
 * Lists the image files in the current account's cloud drive and returns the one chosen.
 * loadImages walks the folder tree breadth-first from the root on a background thread with
 * CloudFileApi and collects files of CATEGORY_IMAGE. It then posts the list to the main looper,
 * where mImages and the adapter are refilled in the same order. A failure puts a retry text on the
 * empty view, and tapping it reloads. A tap on an image finishes with PICK_CLOUD, its path and its
 * id.
 */
package com.baidu.netdisk.ui.secondpwd.cardpackage;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.cloudfile.io.CloudFileApi;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.cloudfile.io.model.CloudFileListResponse;
import com.baidu.netdisk.component.filesystem.caller.ImageApiCaller;
import com.baidu.netdisk.filesystem.R;
import com.baidu.netdisk.kernel.architecture.debug.NetDiskLog;
import com.baidu.netdisk.ui.secondpwd.cardpackage.presenter.ChooseImagePresenter;
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 从网盘选一张图片：列出账号网盘里的图片，选中后把它的路径和 fs_id 交回（请求类型为 PICK_CLOUD）
 */
public class SelectNetdiskImageActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private static final String TAG = "SelectNetdiskImageActivity";

    /** 网盘文件的图片类别 */
    private static final int CATEGORY_IMAGE = 3;

    /** 最多列出这么多个目录 */
    private static final int MAX_DIRS = 200;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * The files behind the list rows, at the same index as the mAdapter entries. They are only
     * replaced on the main thread.
     */
    private final List<CloudFile> mImages = new ArrayList<>();

    private ArrayAdapter<String> mAdapter;

    private TextView mEmpty;

    /**
     * The empty view's own text, saved so a retry can restore it after the retry text has replaced
     * it.
     */
    private CharSequence mEmptyText;

    public static void startActivityForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, SelectNetdiskImageActivity.class), requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.select_netdisk_image_activity;
    }

    @Override
    protected void initView() {
        CommonTitleBar titleBar = new CommonTitleBar(this);
        titleBar.setBackLayoutVisible(true);
        titleBar.setMiddleTitle(R.string.select_netdisk_image_title);
        mTitleBar = titleBar;
        ListView list = (ListView) findViewById(R.id.select_netdisk_image_list);
        mEmpty = (TextView) findViewById(R.id.select_netdisk_image_empty);
        mEmptyText = mEmpty.getText();
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(this);
        loadImages();
    }

    private void loadImages() {
        // The account values are read before the thread starts, so the whole walk uses one
        // account.
        final String bduss = AccountUtils.getInstance().getBduss();
        final String uid = AccountUtils.getInstance().getUid();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<CloudFile> images = new ArrayList<>();
                // An array so that the anonymous Runnable can set it. It stays false when the walk
                // ends normally, even when MAX_DIRS cuts it short.
                final boolean[] failed = {false};
                try {
                    // 从根目录起逐层列出目录，收集其中的图片
                    CloudFileApi api = new CloudFileApi(bduss, uid);
                    LinkedList<String> dirs = new LinkedList<>();
                    dirs.add("/");
                    // Folders join the tail of the queue and leave from the head. At most MAX_DIRS
                    // folders are listed: in a tree of 350 folders the walk stops after 200, and
                    // folders still queued are never listed.
                    for (int listed = 0; !dirs.isEmpty() && listed < MAX_DIRS; listed++) {
                        CloudFileListResponse response = api.list(dirs.removeFirst(), "name", false, 0, 1000);
                        // A folder whose response has no list is skipped but still counts toward
                        // MAX_DIRS.
                        if (response.list == null) {
                            continue;
                        }
                        for (CloudFile file : response.list) {
                            if (file.isDir == 1) {
                                dirs.add(file.path);
                            } else if (file.category == CATEGORY_IMAGE) {
                                images.add(file);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception abandons the whole walk, and images already found are not
                    // shown.
                    NetDiskLog.w(TAG, "images not listed", e);
                    failed[0] = true;
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The walk can end after the screen is closing, and then no view is
                        // touched.
                        if (isDestroying()) {
                            return;
                        }
                        if (failed[0]) {
                            // 加载失败：提示并允许点击重试
                            mEmpty.setText(R.string.list_footer_retry);
                            mEmpty.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The listener is removed and the saved text restored before
                                    // the reload, so retry is offered again only if the next load
                                    // fails.
                                    mEmpty.setOnClickListener(null);
                                    mEmpty.setText(mEmptyText);
                                    mEmpty.setVisibility(View.GONE);
                                    loadImages();
                                }
                            });
                            mEmpty.setVisibility(View.VISIBLE);
                            return;
                        }
                        // On success the old rows are replaced as a whole. An empty result shows
                        // the empty view with its original text.
                        mImages.clear();
                        mImages.addAll(images);
                        mAdapter.clear();
                        for (CloudFile image : images) {
                            mAdapter.add(image.path);
                        }
                        mEmpty.setVisibility(images.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
            }
        }, "card-netdisk-images").start();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes mImages, which is filled in the same order as mAdapter.
        CloudFile image = mImages.get(position);
        setResult(RESULT_OK, new Intent()
                .putExtra(ChooseImagePresenter.EXTRA_REQUEST_CODE, ChooseImagePresenter.PICK_CLOUD)
                .putExtra(ImageApiCaller.getImagePagerActivity2ExtraImagePath(), image.path)
                .putExtra(ImageApiCaller.getImagePagerActivity2ExtraImageFid(), image.id));
        finish();
    }
}
