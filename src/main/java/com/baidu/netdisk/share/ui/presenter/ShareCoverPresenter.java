/*
 * Decides what the share card shows for a list of cloud files, and turns the drawn card into an
 * image that is shared or saved. The caller classifies the list with resolveShareType and then
 * calls the matching prepare method, which passes a cover choice to the view. A single top-level
 * folder is not shown directly: its path goes into a loader whose callbacks object is the view
 * itself. createLoader builds that loader for the folder, and onLoadData classifies the loaded
 * children again with isInDirectory set. capture draws the card view into a bitmap, which is then
 * JPEG-encoded into bytes, a cache file or a gallery file, or handed to the WeChat share manager.
 */
package com.baidu.netdisk.share.ui.presenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.utils.FileType;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisk.kernel.architecture.db.cursor.ObjectCursor;
import com.baidu.netdisk.kernel.architecture.db.cursor.ObjectCursorLoader;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.share.ui.view.IShareView;
import com.baidu.netdisk.util.share.wechat.ShareManager2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

/**
 * 分享卡片页的presenter：按分享的文件选出卡片内容，截取卡片图片并分享或保存
 */
public class ShareCoverPresenter {

    private static final String TAG = "ShareCoverPresenter";

    /**
     * Values returned by resolveShareType: no files, exactly one file, or two or more.
     */
    public static final int TYPE_EMPTY = 0;
    public static final int TYPE_SINGLE = 1;
    public static final int TYPE_MULTI = 2;

    /**
     * Bundle key that carries the folder path from prepareSingleFile to createLoader; createLoader
     * falls back to "/" when the key is absent.
     */
    static final String ARG_DIRECTORY = "share_cover_directory";

    /**
     * Fixed loader id, so restartLoader replaces any earlier folder load and a newly chosen folder
     * discards the previous folder's results.
     */
    private static final int LOADER_ID = 0x5c;

    private final FragmentActivity mActivity;

    private final IShareView mView;

    public ShareCoverPresenter(FragmentActivity activity, IShareView view) {
        mActivity = activity;
        mView = view;
    }

    /**
     * Null counts as empty. For example, null or [] gives TYPE_EMPTY, [a] gives TYPE_SINGLE and
     * [a, b] gives TYPE_MULTI.
     */
    public int resolveShareType(ArrayList<CloudFile> files) {
        if (files == null || files.isEmpty()) {
            return TYPE_EMPTY;
        }
        return files.size() == 1 ? TYPE_SINGLE : TYPE_MULTI;
    }

    /**
     * The list is not read. Passing true tells the view that the share list itself is empty; an
     * empty folder in onLoadData passes false instead.
     */
    public void prepareEmptyFiles(ArrayList<CloudFile> files) {
        mView.showEmptyFileView(true);
    }

    /**
     * 单个文件按类型显示；文件夹先载入它里面的文件
     *
     * @param isInDirectory 这个文件来自被分享文件夹的内容
     */
    @SuppressWarnings("unchecked")
    public void prepareSingleFile(ArrayList<CloudFile> files, boolean isInDirectory) {
        // Precondition: files has at least one element, and only the first one is used.
        CloudFile file = files.get(0);
        // Only a directly shared folder is expanded. A folder found among loaded children
        // (isInDirectory) falls through to the name checks, so nested folders never start a second
        // load.
        if (file.isDir() && !isInDirectory) {
            Bundle args = new Bundle();
            args.putString(ARG_DIRECTORY, file.getFilePath());
            // The view must implement LoaderManager.LoaderCallbacks, or this cast throws
            // ClassCastException.
            mActivity.getSupportLoaderManager().restartLoader(LOADER_ID, args,
                    (LoaderManager.LoaderCallbacks<ObjectCursor<CloudFile>>) mView);
            return;
        }
        String name = file.getFileName();
        // The type is judged from the file name alone. The last argument marks the card as a
        // single file only when that file was shared directly, not picked from a folder's
        // contents.
        if (FileType.isImage(name)) {
            mView.showImageFileView(coverOf(file), name, 1, !isInDirectory);
        } else if (FileType.isVideo(name)) {
            mView.showVideoFileView(coverOf(file), name, 1, !isInDirectory);
        } else {
            mView.showOtherFileView(file);
        }
    }

    /**
     * Precondition: files is non-empty, because files.get(0) is read after the loop.
     */
    public void prepareMultiFiles(ArrayList<CloudFile> files) {
        boolean allImages = true;
        boolean allVideos = true;
        for (CloudFile file : files) {
            // Any folder clears both flags, so a list containing a folder always ends in the
            // multi-file view. Example: [image, image] keeps allImages true, while [image, video]
            // clears both flags.
            allImages &= !file.isDir() && FileType.isImage(file.getFileName());
            allVideos &= !file.isDir() && FileType.isVideo(file.getFileName());
        }
        CloudFile first = files.get(0);
        // Images are tested first, so a name that passed both checks gets the image cover. The
        // first file supplies the cover and name, and the count is the size of the whole list.
        if (allImages) {
            mView.showImageFileView(coverOf(first), first.getFileName(), files.size(), false);
        } else if (allVideos) {
            mView.showVideoFileView(coverOf(first), first.getFileName(), files.size(), false);
        } else {
            mView.showMultiFileView(files, false);
        }
    }

    /**
     * Cover source in order of preference: the server thumbnail url1, then the local copy, then
     * the cloud path.
     */
    private static String coverOf(CloudFile file) {
        if (file.thumbs != null && file.thumbs.url1 != null) {
            return file.thumbs.url1;
        }
        return file.localUrl != null ? file.localUrl : file.getFilePath();
    }

    public int getFileIconRes(String fileName) {
        return FileType.getIconRes(fileName, false);
    }

    /**
     * 被分享文件夹的内容
     */
    public Loader<ObjectCursor<CloudFile>> createLoader(Bundle args) {
        // Missing args and a missing key both fall back to the root directory "/".
        String directory = args == null ? "/" : args.getString(ARG_DIRECTORY, "/");
        // Rows are the directory's entries for the current account's bduss, mapped to CloudFile by
        // CloudFile.FACTORY.
        return new ObjectCursorLoader<CloudFile>(mActivity,
                CloudFileContract.CloudFileUris2.buildDirectoryUri(directory, AccountUtils.getInstance().getBduss()),
                CloudFileContract.Query.PROJECTION, null, null, null, CloudFile.FACTORY);
    }

    /**
     * 文件夹的内容载入后：空文件夹显示默认封面，一个文件按类型显示，多个文件按多文件显示
     */
    public void onLoadData(ObjectCursor<CloudFile> cursor) {
        ArrayList<CloudFile> children = new ArrayList<CloudFile>();
        // moveToFirst returns false on an empty cursor, so both a null cursor and an empty one
        // leave children empty.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                children.add(cursor.getModel());
            } while (cursor.moveToNext());
        }
        if (children.isEmpty()) {
            mView.showEmptyFileView(false);
        } else if (children.size() == 1) {
            // Passing isInDirectory true keeps a lone subfolder from starting another load.
            prepareSingleFile(children, true);
        } else {
            prepareMultiFiles(children);
        }
    }

    /**
     * Width and height are raised to at least 1 because createBitmap rejects a zero size. A view
     * that has not been laid out therefore yields a 1x1 bitmap instead of throwing.
     */
    static Bitmap capture(View view) {
        int width = Math.max(view.getWidth(), 1);
        int height = Math.max(view.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public byte[] captureContentAsBytes(View view) {
        Bitmap bitmap = capture(view);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 90, the same setting that write and saveImage use.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /**
     * 截图存到缓存目录，失败时为null
     */
    public String captureContentAsPath(View view) {
        // The timestamp gives each capture its own cache file; nothing here removes old ones.
        File file = new File(mActivity.getCacheDir(), "share_cover_" + System.currentTimeMillis() + ".jpg");
        return write(capture(view), file) ? file.getAbsolutePath() : null;
    }

    /**
     * 把卡片图片分享到微信会话或朋友圈
     */
    public boolean shareToWeChat(View view, boolean isTimeline) {
        // Only RuntimeException is caught. A false result means the share manager threw while
        // taking the bitmap.
        try {
            ShareManager2.getInstance().shareBitmap(capture(view), isTimeline);
            return true;
        } catch (RuntimeException e) {
            Logger2.e(TAG, "share card failed", e);
            return false;
        }
    }

    /**
     * 把卡片图片存进相册；同样的图片已存过时不再存
     */
    public void saveImage(View view) {
        // The bitmap is encoded once here to hash its bytes for the file name, and encoded again
        // by write into the file.
        Bitmap bitmap = capture(view);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "netdisk");
        // Naming the file by the MD5 of its JPEG bytes maps identical cards to the same file,
        // which is how a repeated save is detected.
        File file = new File(dir, "share_card_" + md5(out.toByteArray()) + ".jpg");
        // An existing file is reported as a failure with isFileExist true and is never
        // overwritten.
        if (file.exists()) {
            mView.saveImageFailed(true);
            return;
        }
        // The directory is created when missing. Either mkdirs failing or write failing reports a
        // failure with isFileExist false.
        if ((dir.isDirectory() || dir.mkdirs()) && write(bitmap, file)) {
            // Asks the media scanner to index the new file so that it appears in the gallery.
            mActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            mView.saveImageSuccess();
        } else {
            mView.saveImageFailed(false);
        }
    }

    /**
     * Returns the result of compress, or false on IOException, which also covers the file failing
     * to open. The stream is closed in finally whether or not the write succeeded.
     */
    private static boolean write(Bitmap bitmap, File file) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Logger2.e(TAG, "write " + file, e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                    // 已写完
                }
            }
        }
    }

    /**
     * Builds lowercase hex with two digits per byte; b & 0xff maps a negative byte to 0..255, so
     * -1 becomes ff. If MD5 is unavailable, the current time is returned instead, so duplicate
     * images are no longer detected.
     */
    private static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return String.valueOf(System.currentTimeMillis());
        }
    }
}
