/*
 * Lets code written against INetdiskFileView drive an INetdiskImageView. Every call except the two
 * collection callbacks is forwarded unchanged to the wrapped view, and return values come straight
 * from that view.
 */
package com.baidu.netdisk.ui.cloudfile;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.ui.cloudfile.view.INetdiskFileView;
import com.baidu.netdisk.ui.view.INetdiskImageView;
import com.baidu.netdisk.ui.widget.EmptyView;

import java.util.ArrayList;
import java.util.HashSet;

public class NetdiskFileViewAdapter implements INetdiskFileView {
    /**
     * The wrapped view, set once in the constructor and never null-checked there. If it is null,
     * every forwarding method other than the guarded onRenameSuccess overload and the two
     * collection no-ops throws NullPointerException.
     */
    private INetdiskImageView view;
    public NetdiskFileViewAdapter(INetdiskImageView view){
        this.view=view;
    }

    @Override
    public Activity getActivity() {
        return view.getActivity();
    }

    @Override
    public ArrayList<Integer> getSelectedItemsPosition() {
        return view.getSelectedItemsPosition();
    }

    @Override
    public CloudFile getItem(int position) {
        return view.getItem(position);
    }

    @Override
    public boolean isViewMode() {
        return view.isViewMode();
    }

    @Override
    public void cancelEditMode() {
        view.cancelEditMode();
    }

    @Override
    public void onRenameSuccess(int position) {
        view.onRenameSuccess(position);
    }

    @Override
    public void onRenameSuccess(String path, String fileName, String newName) {
        // Only this overload checks for a null view, and the rename notice is silently dropped in
        // that case.
        if (view != null) {
            view.onRenameSuccess(path, fileName, newName);
        }
    }

    @Override
    public Handler getHandler() {
        return view.getHandler();
    }

    @Override
    public int getAdapterCount() {
        return view.getAdapterCount();
    }

    /**
     * The diff error code and result bundle pass through untouched, so any meaning given to them
     * comes from the wrapped view.
     */
    @Override
    public void onDiffFinished(int errorCode, Bundle bundle) {
        view.onDiffFinished(errorCode, bundle);
    }

    @Override
    public void setRefreshComplete(boolean isFromDiff) {
        view.setRefreshComplete(isFromDiff);
    }

    @Override
    public void onGetDirectoryFinished() {
        view.onGetDirectoryFinished();
    }

    @Override
    public int getCurrentCategory() {
        return view.getCurrentCategory();
    }

    @Override
    public String getCurrentPath() {
        return view.getCurrentPath();
    }

    @Override
    public EmptyView getEmptyView() {
        return view.getEmptyView();
    }

    @Override
    public void onDeleteSuccess(int res) {
        view.onDeleteSuccess(res);
    }

    @Override
    public void onDeleteFailed(int res) {
        view.onDeleteFailed(res);
    }

    @Override
    public void onMoveFinished(int res) {
        view.onMoveFinished(res);
    }

    @Override
    public void handleCannotMoveFiles(HashSet<Integer> cannotMoveFiles) {
        view.handleCannotMoveFiles(cannotMoveFiles);
    }

    /**
     * Collection results are accepted and ignored, so the wrapped view is never told about them.
     */
    @Override
    public void cancelCollectionSuccess(final int res) {
    }

    @Override
    public void onCollectionSuccess(final int res) {
    }
}
