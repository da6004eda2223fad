/*
 * Opens a list of paths with one package through BindHelper and relays the outcome to the
 * recommendation view. onBindComplete creates a BindHelper and binds with this object as its
 * listener. A refused bind reports finish at once; otherwise the helper's onFinished or
 * onOpenFileError callbacks report later.
 */
package com.baidu.netdisk.ui.preview.apprecommend.presenter;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.open.sdk.BindHelper;
import com.baidu.netdisk.preview.apprecommend.AppRecommendHelper;
import com.baidu.netdisk.preview.apprecommend.listener.IAppRecommendOpenDlinkListener;
import com.baidu.netdisk.ui.preview.apprecommend.ui.IAppRecommendView;

import java.util.ArrayList;

class DlinkOpenListener implements BindHelper.OnBindListener, IAppRecommendOpenDlinkListener {
    
    private final ArrayList<String> mPaths;
    
    private final ArrayList<Integer> mCategories;
    
    /**
     * Reported to the view as the extension on finish; startDlinkOpen fills it with the file name.
     */
    private final String mExtension;
    
    private final String mPackageName;
    
    private final IAppRecommendView view;
    
    DlinkOpenListener(final ArrayList<String> paths, final ArrayList<Integer> categories, final String extension,
            final String packageName, final IAppRecommendView view) {
        this.mPaths = paths;
        this.mCategories = categories;
        this.mExtension = extension;
        this.mPackageName = packageName;
        this.view = view;
    }
    
    @Override
    public void onBindComplete(String result) {
        // Without an application context nothing is bound and the view gets no callback.
        if (NetDiskApplication.getContext().getApplicationContext() == null) {
            return;
        }
        
        final BindHelper bindHelper = new BindHelper(NetDiskApplication.getContext().getApplicationContext());
        boolean bind = bindHelper.bindWithListener(mPaths, mCategories, mPackageName, this);
        // A false bind reports finish immediately through the same callback as a completed open,
        // with a null class name.
        if (!bind) {
            notifyFinished();
        }
    }

    private void notifyFinished() {
        if (view != null) {
            view.onOpenFileFinish(mExtension, mPackageName, null);
        }
    }

    @Override
    public void onOpenFileError(AppRecommendHelper.OpenFileError error) {
        if (view != null) {
            view.onOpenFileError(error);
        }
    }

    @Override
    public void onFinished() {
        notifyFinished();
    }
}
