/*
 * Declares factories through which callers obtain objects built by a file-system component: a
 * transfer task generator, helpers, a broadcast receiver, fragments, presenters and a
 * share-directory manager. Each method returns a new object typed as an interface or as
 * BaseFragment or Fragment, so callers never reference the provider's concrete classes. Presenters
 * take the view interface they will drive. The IShareDirectory from createShareDirectoryManager
 * matches the parameter of both share-directory presenter factories and of the quit presenter.
 */
package com.baidu.inote.api.caller;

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

    // Task
    @CompApiMethod
    ITaskGenerator createNetdiskTaskGenerator(List<CloudFile> chosenFile, int category);

    // Helper

    @CompApiMethod
    ICreateFolderHelper createFolderHelper(Activity context, ResultReceiver manager, String defaultName, String dirPath, int currentCategory);

    /**
     * The helper is tied to the given option-bar view and context at creation.
     */
    @CompApiMethod
    ICloudFileOperationHelper createCloudFileOperationHelper(IOptionBarView optionBarView, Context context);

    // 广播接收器

    @CompApiMethod
    BroadcastReceiver createFileManagerReceiver();

    // Fragment

    @CompApiMethod
    BaseFragment createNetdiskFileFragment();

    /**
     * Some fragment factories take a Bundle of arguments and others none; arguments for the
     * no-argument ones must be supplied some other way.
     */
    @CompApiMethod
    BaseFragment createLocalFileCategoryFragment(Bundle bundle);

    @CompApiMethod
    BaseFragment createRecentFileDetailFragment();

    @CompApiMethod
    BaseFragment createCategoryFileFragment();

    @CompApiMethod
    BaseFragment createAudioServiceFileFragment();

    /**
     * Returns an interface type rather than BaseFragment, unlike most fragment factories here.
     */
    @CompApiMethod
    IAudioBackupDirListFragment createAudioBackupDirListFragment();

    /**
     * The extra Bundle can carry the safe-box keys exposed by FSConstantApi.
     */
    @CompApiMethod
    BaseFragment createMySafeBoxFragment(Bundle extra);

    @CompApiMethod
    BaseFragment createOpenNetdiskFragment();

    /**
     * Returns a plain support Fragment, as createAccountSecurityFragment does, not BaseFragment.
     */
    @CompApiMethod
    Fragment createPluginDownloadFragment();

    /**
     * Takes a Bundle like createLocalFileCategoryFragment, so arguments are supplied at creation.
     */
    @CompApiMethod
    BaseFragment createCloudP2PNetdiskFileFragment(Bundle bundle);

    @CompApiMethod
    Fragment createAccountSecurityFragment();

    // Interface
    @CompApiMethod
    IRecycleBinFilePresenter createRecycleBinFilePresenter(ISimpleRecycleBinFileView simpleRecycleBinFileView);

    /**
     * The presenter is built around the INetdiskImageView it drives.
     */
    @CompApiMethod
    INetdiskFilePresenter createNetdiskFilePresenter(INetdiskImageView netdiskImageView);

    /**
     * There are two overloads. This one takes an image view and a share directory; the next takes
     * a head view, a file view, the share directory and a LoaderManager.
     */
    @CompApiMethod
    IShareDirectoryPresenter createShareDirectoryPresenter(INetdiskImageView netdiskImageView, IShareDirectory shareDirectory);

    /**
     * The LoaderManager comes from the caller, so the caller's fragment or activity governs loader
     * lifetime.
     */
    @CompApiMethod
    IShareDirectoryPresenter createShareDirectoryPresenter(IShareDirectoryHeadView shareDirectoryHeadView, INetdiskFileView netdiskFileView, IShareDirectory shareDirectory, LoaderManager loaderManager);

    @CompApiMethod
    IShareDirectory createShareDirectoryManager();

    /**
     * Uses the same IShareDirectory type produced by createShareDirectoryManager.
     */
    @CompApiMethod
    IQuitShareDirectoryPresenter createQuitShareDirectoryPresenter(IQuitShareDirectoryView quitShareDirectoryView, IShareDirectory shareDirectory);

    @CompApiMethod
    IOpenFilePresenter createOpenFilePresenter(IOpenFileDialogView openFileDialogView);

    /**
     * imageMax caps how many images can be picked; mPageNode is passed as-is.
     */
    @CompApiMethod
    BaseFragment createSwanPickLocalImageOPFragment(int imageMax, int mPageNode);
}
