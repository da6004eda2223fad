/*
 * Creates the filesystem component's fragments, presenters, helpers and receivers for callers that
 * know them only by a base type or an I-prefixed interface. Each presenter is built around a view
 * interface that the caller supplies. The share-directory and quit presenters also take an
 * IShareDirectory, the type that createShareDirectoryManager returns, so that object is created
 * before them and passed in.
 */
package com.baidu.netdisk.bdreader.main.caller;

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

/**
 * 负责生成在filesystem中几乎所有模块用到的对象
 */
@Keep
@Caller("com.baidu.netdisk.component.filesystem.provider.FSCreateObjectApi")
public interface FSCreateObjectApi {

    @CompApiMethod
    BaseFragment createNetdiskFileFragment();

    /**
     * The presenter is built around the INetdiskImageView passed in.
     */
    @CompApiMethod
    INetdiskFilePresenter createNetdiskFilePresenter(INetdiskImageView imageView);

    @CompApiMethod
    BaseFragment createCategoryFileFragment();

    @CompApiMethod
    BaseFragment createAudioServiceFileFragment();

    @CompApiMethod
    Fragment createPluginDownloadFragment();

    @CompApiMethod
    BaseFragment createRecentFileDetailFragment();

    @CompApiMethod
    Fragment createAccountSecurityFragment();

    /**
     * Differs from FSCommonApi.getCreateFolderHelper, which takes a file name and a server path.
     * This one takes a new path, an old path and an int operation type.
     */
    @CompApiMethod
    ICreateFolderHelper createFolderHelper(Activity activity, ResultReceiver resultReceiver, String newPath,
                                           String oldPath, int operationType);

    /**
     * Takes the IOptionBarView and a Context named for the hosting fragment.
     */
    @CompApiMethod
    ICloudFileOperationHelper createCloudFileOperationHelper(
            IOptionBarView optionBarView, Context inFragmentContext);

    @CompApiMethod
    IAudioBackupDirListFragment createAudioBackupDirListFragment();

    /**
     * items lists the cloud files to build tasks from, and the int download type is passed along
     * with them.
     */
    @CompApiMethod
    ITaskGenerator createNetdiskTaskGenerator(List<CloudFile> items, int netdiskTaskOpenDownloadType);

    @CompApiMethod
    IOpenFilePresenter createOpenFilePresenter(IOpenFileDialogView openFileDialogView);

    @CompApiMethod
    BaseFragment createOpenNetdiskFragment();

    /**
     * This overload needs only an image view and the share directory.
     */
    @CompApiMethod
    IShareDirectoryPresenter createShareDirectoryPresenter(INetdiskImageView imageview, IShareDirectory shareDirectory);

    /**
     * This overload takes a head view, a file view and a LoaderManager along with the share
     * directory.
     */
    @CompApiMethod
    IShareDirectoryPresenter createShareDirectoryPresenter(IShareDirectoryHeadView shareDirectoryHeadView,
                                                           INetdiskFileView netdiskFileView,
                                                           IShareDirectory shareDirectory,
                                                           LoaderManager loaderManager);

    /**
     * The returned IShareDirectory is the argument that both share-directory presenter factories
     * and the quit presenter factory take.
     */
    @CompApiMethod
    IShareDirectory createShareDirectoryManager();

    @CompApiMethod
    IQuitShareDirectoryPresenter createQuitShareDirectoryPresenter(
            IQuitShareDirectoryView quitShareDirectorySuccessView, IShareDirectory shareDirectory);

    @CompApiMethod
    IRecycleBinFilePresenter createRecycleBinFilePresenter(ISimpleRecycleBinFileView simpleRecycleBinFileView);

    @CompApiMethod
    BroadcastReceiver createFileManagerReceiver();

    /**
     * These three factories each receive a Bundle for the fragment they create.
     */
    @CompApiMethod
    BaseFragment createLocalFileCategoryFragment(Bundle bundle);

    @CompApiMethod
    BaseFragment createCloudP2PNetdiskFileFragment(Bundle bundle);

    @CompApiMethod
    BaseFragment createMySafeBoxFragment(Bundle bundle);

    /**
     * maxFileCount and unSupportFormatType are plain ints passed to the new fragment.
     */
    @CompApiMethod
    BaseFragment createSwanPickLocalImageOPFragment(int maxFileCount, int unSupportFormatType);

}
