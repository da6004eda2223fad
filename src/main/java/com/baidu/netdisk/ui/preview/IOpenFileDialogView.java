package com.baidu.netdisk.ui.preview;

import android.app.Activity;

import java.util.List;

/**
 * The open dialog as its presenter sees it.
 */
public interface IOpenFileDialogView {

    /** No usable copy is on the device: download one. */
    void onDownloadFile();

    /** A copy is on the device at localPath. */
    void onOpenFile(String localPath, int previewMode);

    /** Another open dialog runs: stop listening for cancels and ask it to cancel. */
    void onUnRegisterCancelPreviewFinishBroadcast();

    /** A newer open dialog asks this one to cancel. */
    void onCancelPreview();

    /** The download tasks of these ids were cancelled. */
    void onCancelPreview(List<Integer> taskList);

    /** The other open dialog was asked to cancel: go on. */
    void onDownloadProcess();

    Activity getActivity();
}
