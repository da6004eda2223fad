/*
 * Factories that hand back new fragments, helpers, a BroadcastReceiver and presenters from the
 * file-system component. Results are typed only as base classes or interfaces, so callers never
 * name the concrete types. The presenter factories take view interfaces, and the share-directory
 * and quit presenters also take an IShareDirectory. A caller therefore needs an IShareDirectory in
 * hand, which createShareDirectoryManager returns, before calling them.
 * createShareDirectoryPresenter has a four-argument and a two-argument overload, and Java picks
 * one from the static types of the arguments.
 */
package com.baidu.netdisk.main.caller;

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
 * The provider is named by a plain class-name string, so moving or renaming that class is not
 * checked by the compiler.
 */
@Caller(value = "com.baidu.netdisk.component.filesystem.provider.FSCreateObjectApi")
@Keep
public interface FSCreateObjectApi {

    /////////////////////////Fragment/////////////////////////////////////////////////////////
    /**
     * @see  CategoryFileFragment
     */
    @CompApiMethod
    public BaseFragment createCategoryFileFragment();

    /**
     * Returns BaseFragment, like most fragment factories here; createPluginDownloadFragment and
     * createAccountSecurityFragment return the plain support Fragment instead.
     */
    @CompApiMethod
    public BaseFragment createAudioServiceFileFragment();

    /**
     * @see  NetdiskFileFragment
     */
    @CompApiMethod
    public BaseFragment createNetdiskFileFragment();

    /**
     * @see CloudP2PNetdiskFileFragment
     */
    @CompApiMethod
    public BaseFragment createCloudP2PNetdiskFileFragment(Bundle specifyUrl);

    /**
     * @see PluginDownloadFragment
     */
    @CompApiMethod
    public Fragment createPluginDownloadFragment();

    /**
     * @see OpenNetdiskFragment
     */
    @CompApiMethod
    public BaseFragment createOpenNetdiskFragment();

    /**
     * @see com.baidu.netdisk.ui.localfile.upload.LocalFileCategoryFragment
     */
    @CompApiMethod
    public BaseFragment createLocalFileCategoryFragment(Bundle bundle);

    /**
     * @see com.baidu.netdisk.ui.localfile.upload.AccountSecurityFragment
     */
    @CompApiMethod
    public Fragment createAccountSecurityFragment();

    /**
     * @see MySafeBoxFragment
     */
    @CompApiMethod
    public BaseFragment createMySafeBoxFragment(Bundle bundle);

    /**
     * @see RecentFileDetailFragment
     */
    @CompApiMethod
    public BaseFragment createRecentFileDetailFragment();

    /**
     * @see SwanPickLocalImageOPFragment
     */
    @CompApiMethod
    public BaseFragment createSwanPickLocalImageOPFragment(int spaceMaxSubmit, int spaceMaxSuccess);


    /////////////////////////Helper/////////////////////////////////////////////////////////
    /**
     * @see CloudFileOperationHelper
     */
    @CompApiMethod
    public ICloudFileOperationHelper createCloudFileOperationHelper(IOptionBarView view, Context context);

    /**
     * Takes a CloudFile list and an int downloadType and returns an ITaskGenerator. The parameter
     * is a java.util.List, so any List implementation can be passed.
     */
    @CompApiMethod
    public ITaskGenerator createNetdiskTaskGenerator(List<CloudFile> fileList, int downloadType);


    /**
     * @see CreateFolderHelper
     */
    @CompApiMethod
    public ICreateFolderHelper createFolderHelper(Activity activity, ResultReceiver resultReceiver, String dirPath,
                                                  String newPath, int useType);

    /////////////////////////Receiver/////////////////////////////////////////////////////////
    @CompApiMethod
    public BroadcastReceiver createFileManagerReceiver();


    ////////////////////////SharedDirectory/////////////////////////////////////////////////////////

    @CompApiMethod
    public IShareDirectory createShareDirectoryManager();

    /**
     * @see ShareDirectoryPresenter
     */
    @CompApiMethod
    public IShareDirectoryPresenter createShareDirectoryPresenter(IShareDirectoryHeadView shareDirectoryHeadView,
                                                                  INetdiskFileView netdiskFileView, IShareDirectory shareDirectory, LoaderManager loaderManager);

    /**
     * @see ShareDirectoryPresenter
     */
    @CompApiMethod
    public IShareDirectoryPresenter createShareDirectoryPresenter(INetdiskImageView netdiskImageView,
                                                                  IShareDirectory shareDirectory);


    /**
     * @see QuitShareDirectoryPresenter
     */
    @CompApiMethod
    public IQuitShareDirectoryPresenter createQuitShareDirectoryPresenter(IQuitShareDirectoryView quitShareDirectoryView,
                                                                           IShareDirectory shareDirectory);


    /**
     * @see OpenFilePresenter
     */
    @CompApiMethod
    public IOpenFilePresenter createOpenFilePresenter(IOpenFileDialogView openFileDialogView);

    /**
     * Takes an INetdiskImageView, the same view type the two-argument
     * createShareDirectoryPresenter overload takes.
     */
    @CompApiMethod
    public INetdiskFilePresenter createNetdiskFilePresenter(INetdiskImageView netdiskFileView);

    /**
     * Takes an ISimpleRecycleBinFileView and returns the IRecycleBinFilePresenter interface, not a
     * concrete class.
     */
    @CompApiMethod
    public IRecycleBinFilePresenter createRecycleBinFilePresenter(ISimpleRecycleBinFileView simpleRecycleBinFileView);

    /**
     * Returns IAudioBackupDirListFragment, an interface type, unlike the BaseFragment returns in
     * the fragment block above.
     */
    @CompApiMethod
    public IAudioBackupDirListFragment createAudioBackupDirListFragment();
}
