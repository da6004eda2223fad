package com.baidu.netdisk.ui.cloudfile;

import android.support.annotation.Nullable;

import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.preview.image.PreviewBeanLoaderParams;
import com.baidu.netdisk.ui.preview.image.ImagePreviewExtras;
import com.baidu.netdisk.ui.widget.downloadguide.DownloadGuideDialog;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * @file INetdiskFilePresenter
 * @package com.baidu.netdisk.ui.cloudfile
 * <p>
 */
public interface INetdiskFilePresenter {

    /**
     * 取消loading消退
     */
    public void dismissLoading();

    /**
     * 打开预览FragmentActivity
     */
    public void openImagePreview(int type, PreviewBeanLoaderParams loaderParams, int subIndex, ImagePreviewExtras extras);


    /**
     * third party share
     */
    public void onShareResult(boolean shareResult, String shareType);

    /**
     * enter edit mode
     */
    public void enterEditMode();

    /**
     * exit edit mode
     */
    public void exitEditMode();

    /**
     * select all
     */
    public void selectAll();

    /**
     * is edit mode
     */
    public boolean isSelectMode();

    /**
     * get selected file pathes
     */
    public ArrayList<String> getSelectedPaths();

    /**
     * set selected ids
     *
     * @param selectedIds
     */
    public void setSelectedIds(HashSet<Integer> selectedIds);

    /**
     * set copy button state
     *
     * @param state if support copy
     */
    public void setCopyEnabled(boolean state);

    /**
     * set move button state
     *
     * @param state if support move
     */
    public void setMoveEnabled(boolean state);

    /**
     * set delete button state
     *
     * @param state if support delete
     */
    public void setDeleteEnabled(boolean state);

    /**
     * set download button state
     *
     * @param state if can download
     */
    public void setDownloadEnabled(boolean state);

    /**
     * operate file
     *
     * @param file CloudFile instance
     */
    public void openFile(CloudFile file);

    /**
     * share file
     *
     * @param cloudFile
     */
    public void shareFile(CloudFile cloudFile);

    /**
     * download file;
     *
     * @param file
     */
    public void downloadFile(CloudFile file);

    /**
     * delete file
     *
     * @param maxDeleteCount
     */
    public void deleteFile(CloudFile maxDeleteCount);

    /**
     * On Delete/Rename Back
     */
    public void onFileActionResult(String fileId, @Nullable String filePath, int fileactionFlag);

    /**
     * @param category
     */
    void setCategory(int category);

    /**
     * scroll to target position
     */
    void scrollToPosition(int positionInImageList);

    /**
     * refresh
     */
    void refresh();

    /**
     * 相册分享
     */
    void shareAll(int type);

    /**
     * 打开预览FragmentActivity,定位展示指定item
     */
    void openImagePreviewAt(int type, PreviewBeanLoaderParams loaderParams, ImagePreviewExtras extras);

    /**
     * Like openImagePreviewAt, but it also hands over the current selection so the preview can
     * carry it on. selectedIds is the same kind of id set that setSelectedIds takes, and
     * selectMode says how selection behaves in the preview. commonPosition is the item to show.
     * fromPage and xpath are passed through as given. The interface sets no rule for null or empty
     * arguments; the implementation decides.
     */
    void openImagePreviewWithSelection(int category, PreviewBeanLoaderParams loaderParams, HashSet<Integer> selectedIds, int commonPosition, ImagePreviewExtras imagePreviewExtras, int selectMode, String fromPage, ArrayList<String> xpath);

    /**
     * 展示下载网盘引导弹框
     * @param downloadGuideDialog
     */
    void showDownloadGuide(DownloadGuideDialog downloadGuideDialog);
}
