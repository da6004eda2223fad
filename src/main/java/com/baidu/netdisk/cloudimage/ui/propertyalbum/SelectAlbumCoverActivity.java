/*
 * Lists the image files directly inside the album folder by name, and returns the chosen one.
 * loadImages queries the local file table on a background thread and posts the result to
 * showImages on the main thread. showImages fills mImages and the list in the same order, so
 * onItemClick maps a position straight to a file. The result carries every extra of the launching
 * intent, with "extra_file" replaced by the image.
 */
package com.baidu.netdisk.cloudimage.ui.propertyalbum;

import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.R;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.utils.FileType;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisk.kernel.architecture.db.cursor.ObjectCursor;
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisk.ui.widget.titlebar.ICommonTitleBarClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择相册封面：列出相册文件夹（"extra_file"）中的图片，点选一张后以 RESULT_OK 返回，所选图片放在
 * "extra_file"，相册属性（"extra_property"）和宝宝生日（"extra_baby_birthday"，有时）原样带回
 */
public class SelectAlbumCoverActivity extends BaseActivity implements ICommonTitleBarClickListener,
        AdapterView.OnItemClickListener {

    private static final String EXTRA_FILE = "extra_file";

    private CloudFile mAlbum;

    private final List<CloudFile> mImages = new ArrayList<>();

    private ListView mListView;

    @Override
    protected void initParams() {
        mAlbum = getIntent().getParcelableExtra(EXTRA_FILE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_album_cover;
    }

    @Override
    protected void initView() {
        // Without an album there is no path to query, so the screen closes before any view is set
        // up.
        if (mAlbum == null) {
            finish();
            return;
        }
        mTitleBar = new CommonTitleBar(this);
        mTitleBar.setMiddleTitle(R.string.select_album_cover_title);
        mTitleBar.setTopTitleBarClickListener(this);
        mListView = (ListView) findViewById(R.id.album_cover_list);
        mListView.setEmptyView(findViewById(R.id.album_cover_empty));
        mListView.setOnItemClickListener(this);
        loadImages(mAlbum.getFilePath(), AccountUtils.getInstance().getBduss());
    }

    /** 从本地文件表读出相册文件夹下的图片（不含子文件夹），读完在主线程显示 */
    private void loadImages(final String albumPath, final String bduss) {
        // The directory URI is always given a path ending in a slash: "/photos/trip" becomes
        // "/photos/trip/".
        final String path = albumPath.endsWith("/") ? albumPath : albumPath + "/";
        // Created here from the main looper, so the posted runnable touches views on the UI
        // thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Filled only by the worker thread and handed over through the post, so mImages is
                // never written off the main thread.
                final List<CloudFile> images = new ArrayList<>();
                Cursor cursor = getContentResolver().query(
                        CloudFileContract.CloudFileUris2.buildDirectoryUri(path, bduss),
                        CloudFileContract.Query.PROJECTION, null, null, null);
                // A null cursor leaves the list empty, but the result is still posted, so the
                // empty view appears.
                if (cursor != null) {
                    ObjectCursor<CloudFile> files = new ObjectCursor<>(cursor, CloudFile.FACTORY);
                    try {
                        while (files.moveToNext()) {
                            CloudFile file = files.getModel();
                            // Folders and files whose names are not image types are skipped, so
                            // every listed entry can be a cover.
                            if (file != null && !file.isDir() && FileType.isImage(file.getFileName())) {
                                images.add(file);
                            }
                        }
                    } finally {
                        // The wrapper is closed in finally, so a failure while reading rows still
                        // releases the cursor.
                        files.close();
                    }
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showImages(images);
                    }
                });
            }
        }, "album-cover").start();
    }

    private void showImages(List<CloudFile> images) {
        // The query may finish after the user has left; a finishing activity gets no adapter.
        if (isFinishing()) {
            return;
        }
        // mImages is rebuilt in the same order as names, so list position n is the image at index
        // n.
        mImages.clear();
        mImages.addAll(images);
        List<String> names = new ArrayList<>();
        for (CloudFile image : images) {
            names.add(image.getFileName());
        }
        mListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // putExtras copies the property and birthday extras back unchanged; putExtra then replaces
        // the album under "extra_file" with the chosen image.
        Intent result = new Intent().putExtras(getIntent()).putExtra(EXTRA_FILE, mImages.get(position));
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public void onBackButtonClicked() {
        finish();
    }

    @Override
    public void onRightButtonClicked(View view) {
    }
}
