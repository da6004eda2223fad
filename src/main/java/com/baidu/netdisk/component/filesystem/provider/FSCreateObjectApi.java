/*
 * Hands other modules ready-made presenters, fragments, helpers, a broadcast receiver and a task
 * generator, typed only by their interfaces or base classes. Each method keeps no state. It either
 * calls a constructor with the caller's arguments unchanged, or delegates to a static newInstance
 * factory, so the calls can happen in any order. Some results are meant to be combined: the
 * IShareDirectory from createShareDirectoryManager is the same type that both share-directory
 * presenter factories and the quit-share-directory presenter factory take. Fragments built by
 * constructor only get an argument Bundle where setArguments is called explicitly below.
 */
package com.baidu.netdisk.component.filesystem.provider;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.annotation.Keep;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;

import com.baidu.netdisk.backup.IAudioBackupDirListFragment;
import com.baidu.netdisk.backup.ui.AudioBackupDirListFragment;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;
import com.baidu.netdisk.component.annotation.communication.Provider;
import com.baidu.netdisk.plugins.PluginDownloadFragment;
import com.baidu.netdisk.sharedirectory.IShareDirectory;
import com.baidu.netdisk.transfer.base.ITaskGenerator;
import com.baidu.netdisk.ui.AccountSecurityFragment;
import com.baidu.netdisk.ui.cloudfile.AudioServiceFileFragment;
import com.baidu.netdisk.ui.cloudfile.CategoryFileFragment;
import com.baidu.netdisk.ui.cloudfile.ICreateFolderHelper;
import com.baidu.netdisk.ui.cloudfile.INetdiskFilePresenter;
import com.baidu.netdisk.ui.cloudfile.IRecycleBinFilePresenter;
import com.baidu.netdisk.ui.cloudfile.IShareDirectoryPresenter;
import com.baidu.netdisk.ui.cloudfile.NetdiskFileFragment;
import com.baidu.netdisk.ui.cloudfile.OpenNetdiskFragment;
import com.baidu.netdisk.ui.cloudfile.RecentFileDetailFragment;
import com.baidu.netdisk.ui.cloudfile.ShareDirectoryCaller;
import com.baidu.netdisk.ui.cloudfile.ShareDirectoryPresenter;
import com.baidu.netdisk.ui.cloudfile.broadcast.FileManagerReceiver;
import com.baidu.netdisk.ui.cloudfile.presenter.CreateFolderHelper;
import com.baidu.netdisk.ui.cloudfile.presenter.NetdiskFilePresenter;
import com.baidu.netdisk.ui.cloudfile.presenter.RecycleBinFilePresenter;
import com.baidu.netdisk.ui.cloudfile.transfer.NetdiskTaskGenerator;
import com.baidu.netdisk.ui.cloudfile.view.INetdiskFileView;
import com.baidu.netdisk.ui.cloudfile.view.IShareDirectoryHeadView;
import com.baidu.netdisk.ui.cloudfile.view.ISimpleRecycleBinFileView;
import com.baidu.netdisk.ui.cloudp2p.pickfile.CloudP2PNetdiskFileFragment;
import com.baidu.netdisk.ui.cloudp2p.pickfile.LocalFileCategoryFragment;
import com.baidu.netdisk.ui.localfile.aiapps.SwanPickLocalImageOPFragment;
import com.baidu.netdisk.ui.preview.IOpenFileDialogView;
import com.baidu.netdisk.ui.preview.IOpenFilePresenter;
import com.baidu.netdisk.ui.preview.OpenFilePresenter;
import com.baidu.netdisk.ui.secondpwd.safebox.MySafeBoxFragment;
import com.baidu.netdisk.ui.sharedirectory.IQuitShareDirectoryPresenter;
import com.baidu.netdisk.ui.sharedirectory.IQuitShareDirectoryView;
import com.baidu.netdisk.ui.sharedirectory.QuitShareDirectoryPresenter;
import com.baidu.netdisk.ui.view.INetdiskImageView;
import com.baidu.netdisk.ui.widget.BaseFragment;
import com.baidu.netdisk.uiframe.containerimpl.bottombar.CloudFileOperationHelper;
import com.baidu.netdisk.uiframe.containerimpl.bottombar.ICloudFileOperationHelper;
import com.baidu.netdisk.uiframe.containerimpl.bottombar.IOptionBarView;

import java.util.List;

/**
 * 文件系统创建类对外接口
 * 
 */
@Keep
@Provider("com.baidu.netdisk.component.filesystem.provider.FSCreateObjectApi")
public class FSCreateObjectApi {
    /**
     * 创建INetdiskFilePresenter对象
     */
    @CompApiMethod
    public INetdiskFilePresenter createNetdiskFilePresenter(INetdiskImageView netdiskImageView) {
        // The image view is passed through untouched, and the result is typed as
        // INetdiskFilePresenter, so callers bind only to the interface.
        return new NetdiskFilePresenter(netdiskImageView);
    }

    /**
     * 创建NetdiskFileFragment对象
     */
    @CompApiMethod
    public BaseFragment createNetdiskFileFragment() {
        // The no-argument constructor attaches no Bundle, so the fragment starts from whatever
        // defaults it sets itself.
        return new NetdiskFileFragment();
    }

    /**
     * 创建CategoryFileFragment对象
     */
    @CompApiMethod
    public BaseFragment createCategoryFileFragment() {
        // Same pattern as above: a new instance on every call, and no arguments attached.
        return new CategoryFileFragment();
    }

    /**
     * 创建OpenNetdiskFragment对象
     */
    @CompApiMethod
    public BaseFragment createOpenNetdiskFragment() {
        return new OpenNetdiskFragment();
    }

    /**
     * 创建保险箱Fragment对象
     * 
     * @param arguments
     */
    @CompApiMethod
    public BaseFragment createMySafeBoxFragment(Bundle arguments) {
        // Reading the Bundle is left to MySafeBoxFragment.newInstance. Returning the local as
        // BaseFragment compiles only because MySafeBoxFragment extends it.
        MySafeBoxFragment fragment = MySafeBoxFragment.newInstance(arguments);
        return fragment;
    }

    /**
     * 创建RecentFileDetailFragment对象
     */
    @CompApiMethod
    public BaseFragment createRecentFileDetailFragment() {
        return new RecentFileDetailFragment();
    }

    /**
     * 创建AudioServiceFileFragment对象
     */
    @CompApiMethod
    public BaseFragment createAudioServiceFileFragment() {
        // A fresh fragment on every call; nothing is cached between calls.
        return new AudioServiceFileFragment();
    }

    /**
     * 创建分享目录目录管理类
     */
    @CompApiMethod
    public IShareDirectory createShareDirectoryManager() {
        // Each call constructs a new ShareDirectoryCaller. Callers that want several presenters to
        // work on one manager must keep this instance and pass the same one to each factory.
        return new ShareDirectoryCaller();
    }

    /**
     * 创建分享目录Presenter类
     */
    @CompApiMethod
    public IShareDirectoryPresenter createShareDirectoryPresenter(INetdiskImageView netdiskImageView,
            IShareDirectory manager) {
        // This overload takes only an image view and a manager. The overload below takes a head
        // view, a file view and a LoaderManager instead. Java picks between them by the static
        // types of the arguments.
        return new ShareDirectoryPresenter(netdiskImageView, manager);
    }

    /**
     * 创建分享目录Presenter类
     */
    @CompApiMethod
    public IShareDirectoryPresenter createShareDirectoryPresenter(IShareDirectoryHeadView view,
            INetdiskFileView netdiskFileView, IShareDirectory manager, LoaderManager loaderManager) {
        // The LoaderManager comes from the caller, so it belongs to whichever Activity or Fragment
        // hosts the two views.
        return new ShareDirectoryPresenter(view, netdiskFileView, manager, loaderManager);
    }

    /**
     * 创建AccountSecurityFragment对象
     */
    @CompApiMethod
    public Fragment createAccountSecurityFragment() {
        // The return type is the plain support Fragment rather than BaseFragment, so callers get
        // only the support-library API.
        return new AccountSecurityFragment();
    }

    /**
     * 创建PluginDownloadFragment对象
     */
    @CompApiMethod
    public Fragment createPluginDownloadFragment() {
        return new PluginDownloadFragment();
    }

    /**
     * 创建文件管理广播对象
     */
    @CompApiMethod
    public BroadcastReceiver createFileManagerReceiver() {
        // The receiver is only constructed here. This method registers it with no IntentFilter, so
        // registering and unregistering stay with the caller.
        return new FileManagerReceiver();
    }

    /**
     * 创建新建文件夹Helper类
     *
     * @param activity
     * @param resultReceiver
     * @param storagePath
     * @param spaceTitle
     * @param pageType
     * @return
     */
    @CompApiMethod
    public ICreateFolderHelper createFolderHelper(Activity activity, ResultReceiver resultReceiver,
                                                  String storagePath, String spaceTitle, int pageType) {
        // No argument is checked or defaulted. Null strings or any pageType reach the
        // CreateFolderHelper constructor exactly as given, in the same order.
        return new CreateFolderHelper(activity, resultReceiver, storagePath, spaceTitle, pageType);
    }

    @CompApiMethod
    public IRecycleBinFilePresenter createRecycleBinFilePresenter(ISimpleRecycleBinFileView recycleBinFileView) {
        // The recycle-bin view is handed to the presenter constructor as is.
        return new RecycleBinFilePresenter(recycleBinFileView);
    }

    @CompApiMethod
    public ITaskGenerator createNetdiskTaskGenerator(List<CloudFile> files, int style) {
        // This method does not copy the file list. The generator receives the caller's List
        // reference together with the style value.
        return new NetdiskTaskGenerator(files, style);
    }

    @CompApiMethod
    public BaseFragment createSwanPickLocalImageOPFragment(int bucketId, int type) {
        // bucketId and type are forwarded in that order to the factory. It decides how they are
        // stored on the fragment.
        return SwanPickLocalImageOPFragment.newInstance(bucketId,type);
    }

    /**
     * 创建音频备份目录Fragment
     */
    @CompApiMethod
    public IAudioBackupDirListFragment createAudioBackupDirListFragment() {
        // The result is exposed as IAudioBackupDirListFragment rather than a fragment type, so
        // callers see only that interface.
        return AudioBackupDirListFragment.newInstance();
    }

    /**
     * 创建QuitShareDirectoryPresenter对象
     */
    @CompApiMethod
    public IQuitShareDirectoryPresenter createQuitShareDirectoryPresenter(IQuitShareDirectoryView view,
                                                                          IShareDirectory shareDirectoryManager) {
        // This presenter takes an IShareDirectory, like the share-directory presenters above, so
        // one manager from createShareDirectoryManager can serve all of them.
        return new QuitShareDirectoryPresenter(view, shareDirectoryManager);
    }

    /**
     * 创建云文件操作Helper
     */
    @CompApiMethod
    public ICloudFileOperationHelper createCloudFileOperationHelper(IOptionBarView iOptionBarView, Context context) {
        // The option-bar view comes first and the Context second, matching the constructor.
        return new CloudFileOperationHelper(iOptionBarView, context);
    }

    /**
     * 创建OpenFilePresenter对象
     */
    @CompApiMethod
    public IOpenFilePresenter createOpenFilePresenter(IOpenFileDialogView openFileDialogView) {
        // The dialog view is passed straight to a new OpenFilePresenter.
        return new OpenFilePresenter(openFileDialogView);
    }

    @CompApiMethod
    public BaseFragment createLocalFileCategoryFragment(Bundle arguments) {
        final LocalFileCategoryFragment fragment = new LocalFileCategoryFragment();
        // Arguments are set on a fresh, unattached fragment, which is when the support library
        // accepts them. A null Bundle just leaves the fragment without arguments.
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * 云p2p发送文件选择网盘文件
     */
    @CompApiMethod
    public BaseFragment createCloudP2PNetdiskFileFragment(Bundle args) {
        CloudP2PNetdiskFileFragment fragment = new CloudP2PNetdiskFileFragment();
        // Same as above: args must be attached before the fragment is added to any transaction, so
        // it is done here before returning.
        fragment.setArguments(args);
        return fragment;
    }
}
