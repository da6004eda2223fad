/*
 * Hands the share module factory methods for objects built inside the file-system component:
 * fragments, presenters, helpers, a task generator and a broadcast receiver. Each returns an
 * interface or base type such as BaseFragment or Fragment, so callers never see the concrete
 * class. Presenters are created from view interfaces. The IShareDirectory returned by
 * createShareDirectoryManager is the type that createQuitShareDirectoryPresenter and both
 * createShareDirectoryPresenter overloads take.
 */
package com.baidu.netdisk.share.component.caller;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.annotation.Keep;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;

import com.baidu.netdisk.backup.IAudioBackupDirListFragment;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.component.annotation.communication.Caller;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;
import com.baidu.netdisk.sharedirectory.IShareDirectory;
import com.baidu.netdisk.transfer.base.ITaskGenerator;
import com.baidu.netdisk.ui.cloudfile.ICreateFolderHelper;
import com.baidu.netdisk.ui.cloudfile.INetdiskFilePresenter;
import com.baidu.netdisk.ui.cloudfile.IRecycleBinFilePresenter;
import com.baidu.netdisk.ui.cloudfile.IShareDirectoryPresenter;
import com.baidu.netdisk.ui.cloudfile.view.INetdiskFileView;
import com.baidu.netdisk.ui.cloudfile.view.IShareDirectoryHeadView;
import com.baidu.netdisk.ui.cloudfile.view.ISimpleRecycleBinFileView;
import com.baidu.netdisk.ui.preview.IOpenFileDialogView;
import com.baidu.netdisk.ui.preview.IOpenFilePresenter;
import com.baidu.netdisk.ui.sharedirectory.IQuitShareDirectoryPresenter;
import com.baidu.netdisk.ui.sharedirectory.IQuitShareDirectoryView;
import com.baidu.netdisk.ui.view.INetdiskImageView;
import com.baidu.netdisk.ui.widget.BaseFragment;
import com.baidu.netdisk.uiframe.containerimpl.bottombar.ICloudFileOperationHelper;
import com.baidu.netdisk.uiframe.containerimpl.bottombar.IOptionBarView;

import java.util.List;

@Caller("com.baidu.netdisk.component.filesystem.provider.FSCreateObjectApi")
@Keep
public interface FSCreateObjectApi {
    @CompApiMethod
    Fragment createAccountSecurityFragment();

    @CompApiMethod
    BaseFragment createLocalFileCategoryFragment(Bundle bundle);

    /**
     * Wraps a list of CloudFile and an int type into an ITaskGenerator.
     */
    @CompApiMethod
    ITaskGenerator createNetdiskTaskGenerator(List<CloudFile> files, int type);

    @CompApiMethod
    ICloudFileOperationHelper createCloudFileOperationHelper(IOptionBarView OptionBarView, Context context);

    @CompApiMethod
    INetdiskFilePresenter createNetdiskFilePresenter(
            INetdiskImageView netdiskImageView);

    @CompApiMethod
    BaseFragment createNetdiskFileFragment();

    @CompApiMethod
    IOpenFilePresenter createOpenFilePresenter(IOpenFileDialogView openFileDialogView);

    @CompApiMethod
    IAudioBackupDirListFragment createAudioBackupDirListFragment();

    @CompApiMethod
    BaseFragment createOpenNetdiskFragment();

    @CompApiMethod
    BroadcastReceiver createFileManagerReceiver();

    @CompApiMethod
    BaseFragment createMySafeBoxFragment(Bundle args);

    /**
     * Takes a request code and an int pickCount rather than a Bundle of arguments.
     */
    @CompApiMethod
    BaseFragment createSwanPickLocalImageOPFragment(int requestCode, int pickCount);

    @CompApiMethod
    BaseFragment createCloudP2PNetdiskFileFragment(Bundle args);

    @CompApiMethod
    Fragment createPluginDownloadFragment();

    /**
     * Returns the same ICreateFolderHelper type as FSCommonApi.getCreateFolderHelper, but from tab
     * and title strings and an int fromPage instead of directory paths. The Activity parameter is
     * named context.
     */
    @CompApiMethod
    ICreateFolderHelper createFolderHelper(Activity context, ResultReceiver resultReceiver,
                                           String tab, String title,int fromPage);

    @CompApiMethod
    BaseFragment createCategoryFileFragment();

    @CompApiMethod
    BaseFragment createAudioServiceFileFragment();

    @CompApiMethod
    BaseFragment createRecentFileDetailFragment();

    @CompApiMethod
    IQuitShareDirectoryPresenter createQuitShareDirectoryPresenter(
            IQuitShareDirectoryView quitShareDirectoryView,
            IShareDirectory shareDirectory);

    @CompApiMethod
    IShareDirectory createShareDirectoryManager();

    /**
     * One of two overloads: this one needs only an INetdiskImageView and the shared directory,
     * while the next also takes a head view, a file view and a LoaderManager.
     */
    @CompApiMethod
    IShareDirectoryPresenter createShareDirectoryPresenter(INetdiskImageView netdiskFileView, IShareDirectory shareDirectory);

    @CompApiMethod
    IShareDirectoryPresenter createShareDirectoryPresenter(
            IShareDirectoryHeadView shareDirectoryHeadView,
            INetdiskFileView netdiskFileView, IShareDirectory shareDirectory,
            LoaderManager loaderManager);


    /**
     * Builds a recycle-bin presenter from an ISimpleRecycleBinFileView alone.
     */
    @CompApiMethod
    IRecycleBinFilePresenter createRecycleBinFilePresenter(
            ISimpleRecycleBinFileView recycleBinFileListView);
}
