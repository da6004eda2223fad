package com.baidu.netdisk.preview.image;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.cloudimage.CloudImageInfo;
import com.baidu.netdisk.kernel.android.util.FileUtils;
import com.baidu.netdisk.transfer.storage.db.TransferContract;

/**
 * One picture of the image pager: its name, the address the pager loads it from (a local path, a
 * network url or the cloud path whose thumbnail is shown) and, for a cloud picture, its file.
 * The type tells where the picture lives: 1 a cloud file, 2 a network url, 3 a local file.
 */
public class ImagePreviewBean {

    private final int type;

    private final String fileName;

    private String resourceUrl;

    private final CloudFile file;

    private CloudImageInfo imageInfo;

    public ImagePreviewBean(int type, String fileName, String resourceUrl, CloudFile file) {
        this.type = type;
        this.fileName = fileName;
        this.resourceUrl = resourceUrl;
        this.file = file;
    }

    public boolean isType(int type) {
        return this.type == type;
    }

    public String getFileName() {
        return fileName;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public void setResourceUrl(String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }

    public CloudFile getFile() {
        return file;
    }

    /**
     * What the album knows of the picture (read once): the album's row of a cloud or local
     * picture; a cloud file the album does not hold is described by the file itself. A network
     * picture has none.
     */
    public CloudImageInfo getImageInfo() {
        if (imageInfo == null && !isType(2)) {
            String bduss = AccountUtils.getInstance().getBduss();
            boolean local = isType(3);
            String path = local ? resourceUrl : file == null ? null : file.getFilePath();
            imageInfo = CloudImageInfo.query(BaseApplication.getContext(), bduss, path, local);
            if (imageInfo == null && !local && file != null && file.getFilePath() != null) {
                imageInfo = new CloudImageInfo();
                imageInfo.fsId = String.valueOf(file.getFileId());
                imageInfo.mParentPath = FileUtils.FileNameUtils.getParentPath(file.getFilePath());
                imageInfo.mSize = file.getSize();
                imageInfo.mCountry = "";
            }
        }
        return imageInfo;
    }

    /**
     * The cloud file is in the account's download list and not finished yet.
     */
    public boolean isDownloading() {
        return hasDownload(TransferContract.DownloadTasks.buildProcessingUri(AccountUtils.getInstance().getBduss()));
    }

    /**
     * The cloud file was downloaded already.
     */
    public boolean isDownloaded() {
        return hasDownload(TransferContract.DownloadTasks.buildFinishedUri(AccountUtils.getInstance().getBduss()));
    }

    private boolean hasDownload(Uri uri) {
        Context context = BaseApplication.getContext();
        if (file == null || file.getFilePath() == null || context == null) {
            return false;
        }
        Cursor cursor = context.getContentResolver().query(uri, new String[]{TransferContract.Tasks._ID},
                TransferContract.Tasks.REMOTE_URL + "=?", new String[]{file.getFilePath()}, null);
        if (cursor == null) {
            return false;
        }
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }
}
