/*
 * Creates presenters, fragments, helpers and other objects whose implementations sit behind
 * FSCreateObjectApi, so callers depend only on interfaces and base types such as BaseFragment.
 * Each static method asks the CommunicationHub singleton's API factory for the API on every call,
 * passes its arguments straight through and returns what the API builds. Some results can feed
 * other methods here: the IShareDirectory from createShareDirectoryManager matches the parameter
 * type of both createShareDirectoryPresenter overloads and of createQuitShareDirectoryPresenter.
 * No state is kept between calls.
 */
package com.baidu.netdisk.main.caller;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;

import com.baidu.netdisk.backup.IAudioBackupDirListFragment;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.component.core.communication.CommunicationHub;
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
 * 提供对netdisk module中类和对象的创建方式，通过FSCreateObjectApi跨module调用。
 * 取不到FSCreateObjectApi时返回null。
 */

public final class NetdiskObjectFactory {

    /**
     * The view is handed to the API, which returns a presenter for it. With no API the view gets
     * no presenter and null comes back.
     */
    public static INetdiskFilePresenter createNetdiskFilePresenter(INetdiskImageView netdiskView) {
        FSCreateObjectApi api = CommunicationHub.getInstance().getApiFactory().create(FSCreateObjectApi.class);
        if (null != api) {
            return api.createNetdiskFilePresenter(netdiskView);    
        }
        
        return null;
    }
    
    /**
     * The fragment factories below return BaseFragment, so callers can host the results without
     * knowing the concrete class. A null result must be checked before any fragment transaction.
     */
    public static BaseFragment createNetdiskFileFragment() {
        FSCreateObjectApi api = CommunicationHub.getInstance().getApiFactory().create(FSCreateObjectApi.class);
        if (null != api) {
            return api.createNetdiskFileFragment();    
        }
        
        return null;
    }
    
    public static BaseFragment createCategoryFileFragment() {
        FSCreateObjectApi api = CommunicationHub.getInstance().getApiFactory().create(FSCreateObjectApi.class);
        if (null != api) {
            return api.createCategoryFileFragment();    
        }
        
        return null;
    }
    
    public static BaseFragment createOpenNetdiskFragment() {
        FSCreateObjectApi api = CommunicationHub.getInstance().getApiFactory().create(FSCreateObjectApi.class);
        if (null != api) {
            return api.createOpenNetdiskFragment();    
        }
        
        return null;
    }
    
    /**
     * The Bundle is forwarded unchanged. This class neither reads nor fills it, so any arguments
     * the fragment needs must already be in it.
     */
    public static BaseFragment createMySafeBoxFragment(Bundle bundle) {
        FSCreateObjectApi api = CommunicationHub.getInstance().getApiFactory().create(FSCreateObjectApi.class);
        if (null != api) {
            return api.createMySafeBoxFragment(bundle);    
        }
        
        return null;
    }
    
    public static BaseFragment createRecentFileDetailFragment() {
        FSCreateObjectApi api = CommunicationHub.getInstance().getApiFactory().create(FSCreateObjectApi.class);
        if (null != api) {
            return api.createRecentFileDetailFragment();    
        }
        
        return null;
    }
    
    /**
     * 得到音乐播放服务的页面
     */
    public static BaseFragment createAudioServiceFileFragment() {
        FSCreateObjectApi api = CommunicationHub.getInstance().getApiFactory().create(FSCreateObjectApi.class);
        if (null != api) {
            return api.createAudioServiceFileFragment();    
        }
        
        return null;
    }
    
    /**
     * Returns the IShareDirectory accepted by the share-directory presenter factories below. If it
     * is null, those factories forward that null to the API as is.
     */
    public static IShareDirectory createShareDirectoryManager() {
        FSCreateObjectApi api = CommunicationHub.getInstance().getApiFactory().create(FSCreateObjectApi.class);
        if (null != api) {
            return api.createShareDirectoryManager();    
        }
        
        return null;
    }
    
    /**
     * Two-argument overload keyed on INetdiskImageView. The overload below instead takes separate
     * head and file views plus a LoaderManager.
     */
    public static IShareDirectoryPresenter createShareDirectoryPresenter(INetdiskImageView netdiskView,
            IShareDirectory shareDirectory) {
        FSCreateObjectApi api = CommunicationHub.getInstance().getApiFactory().create(FSCreateObjectApi.class);
        if (null != api) {
            return api.createShareDirectoryPresenter(netdiskView,shareDirectory);    
        }
        
        return null;
    }
    
    /**
     * All four arguments reach the API in the order declared here. Nothing is checked for null on
     * this side.
     */
    public static IShareDirectoryPresenter createShareDirectoryPresenter(IShareDirectoryHeadView shareDirectoryHeadView,
                                                                         INetdiskFileView netdiskFileView,
                                                                         IShareDirectory shareDirectoryLoader,
                                                                         LoaderManager loaderManager) {
        FSCreateObjectApi api = CommunicationHub.getInstance().getApiFactory().create(FSCreateObjectApi.class);
        if (null != api) {
            return api.createShareDirectoryPresenter(shareDirectoryHeadView,netdiskFileView,shareDirectoryLoader,loaderManager);
        }
        return null;
    }
    
    /**
     * Returns the support Fragment type rather than BaseFragment, as does
     * createPluginDownloadFragment.
     */
    public static Fragment createAccountSecurityFragment() {
        FSCreateObjectApi api = CommunicationHub.getInstance().getApiFactory().create(FSCreateObjectApi.class);
        if (null != api) {
            return api.createAccountSecurityFragment();    
        }
        
        return null;
    }
    
    /**
     * create plugin download fragment
     */
    public static Fragment createPluginDownloadFragment() {
        FSCreateObjectApi api = CommunicationHub.getInstance().getApiFactory().create(FSCreateObjectApi.class);
        if (null != api) {
            return api.createPluginDownloadFragment();
        }
        
        return null;
    }
    
    /**
     * The receiver is only built here and never registered. Registering and unregistering it with
     * a Context is left to the caller.
     */
    public static BroadcastReceiver createFileManagerReceiver() {
        FSCreateObjectApi api = CommunicationHub.getInstance().getApiFactory().create(FSCreateObjectApi.class);
        if (null != api) {
            return api.createFileManagerReceiver();    
        }
        
        return null;
    }
 
    /**
     * oldDirName and newDirName are both String, so swapping them compiles yet gives the API the
     * names reversed. createFolderFlag and resultReceiver are passed through untouched.
     */
    public static ICreateFolderHelper createFolderHelper(Activity activity, ResultReceiver resultReceiver, String oldDirName, String newDirName, int createFolderFlag) {
        FSCreateObjectApi api = CommunicationHub.getInstance().getApiFactory().create(FSCreateObjectApi.class);
        if (null != api) {
            return api.createFolderHelper(activity, resultReceiver, oldDirName, newDirName, createFolderFlag);
        }

        return null;
    }
    
    public static IRecycleBinFilePresenter createRecycleBinFilePresenter(ISimpleRecycleBinFileView simpleRecycleBinFileView) {
        FSCreateObjectApi api = CommunicationHub.getInstance().getApiFactory().create(FSCreateObjectApi.class);
        if (null != api) {
            return api.createRecycleBinFilePresenter(simpleRecycleBinFileView);    
        }
        
        return null;
    }
    
    /**
     * The list reference and type are handed over as given. This method does not copy, filter or
     * check the list, so an empty or null list reaches the API unchanged.
     */
    public static ITaskGenerator createNetdiskTaskGenerator(List<CloudFile> sdkCloudFiles, int type) {
        FSCreateObjectApi api = CommunicationHub.getInstance().getApiFactory().create(FSCreateObjectApi.class);
        if (null != api) {
            return api.createNetdiskTaskGenerator(sdkCloudFiles, type);
        }

        return null;
    }
    
    /**
     * swanAppId and maxUploadSize are both int, so swapping them compiles. For example, (42, 9)
     * sends 42 as the app id and 9 as the maximum upload size.
     */
    public static BaseFragment createSwanPickLocalImageOPFragment(int swanAppId, int maxUploadSize) {
        FSCreateObjectApi api = CommunicationHub.getInstance().getApiFactory().create(FSCreateObjectApi.class);
        if (null != api) {
            return api.createSwanPickLocalImageOPFragment(swanAppId, maxUploadSize);
        }

        return null;
    }
    
    /**
     * Typed as IAudioBackupDirListFragment rather than BaseFragment. A null result means the API
     * is missing.
     */
    public static IAudioBackupDirListFragment createAudioBackupDirListFragment() {
        FSCreateObjectApi api = CommunicationHub.getInstance().getApiFactory().create(FSCreateObjectApi.class);
        if (null != api) {
            return api.createAudioBackupDirListFragment();
        }

        return null;
    }
    
    /**
     * Unlike the share-directory presenters, the view here is an IQuitShareDirectoryView. Both
     * arguments are forwarded in order.
     */
    public static IQuitShareDirectoryPresenter createQuitShareDirectoryPresenter(IQuitShareDirectoryView quitShareDirectoryView,
                                                                                 IShareDirectory shareDirectoryLoader) {
        FSCreateObjectApi api = CommunicationHub.getInstance().getApiFactory().create(FSCreateObjectApi.class);
        if (null != api) {
            return api.createQuitShareDirectoryPresenter(quitShareDirectoryView,shareDirectoryLoader);
        }
        return null;
    }
    
    /**
     * The option bar view comes before the Context, unlike createFolderHelper, which takes its
     * Activity first.
     */
    public static ICloudFileOperationHelper createCloudFileOperationHelper(IOptionBarView optionBarView,
                                                                           Context context) {
        FSCreateObjectApi api = CommunicationHub.getInstance().getApiFactory().create(FSCreateObjectApi.class);
        if (null != api) {
            return api.createCloudFileOperationHelper(optionBarView,context);
        }
        return null;
    }
    
    /**
     * The dialog view is passed through unchanged, and null comes back when the API is missing.
     */
    public static IOpenFilePresenter createOpenFilePresenter(IOpenFileDialogView openFileDialogView) {
        FSCreateObjectApi api = CommunicationHub.getInstance().getApiFactory().create(FSCreateObjectApi.class);
        if (null != api) {
            return api.createOpenFilePresenter(openFileDialogView);
        }
        return null;
    }
    /**
     * The Bundle is forwarded unchanged, as with createMySafeBoxFragment and
     * createCloudP2PNetdiskFileFragment. Null comes back when the API is missing.
     */
    public static BaseFragment createLocalFileCategoryFragment(Bundle bundle) {
        FSCreateObjectApi api = CommunicationHub.getInstance().getApiFactory().create(FSCreateObjectApi.class);
        if (null != api) {
            return api.createLocalFileCategoryFragment(bundle);
        }
        return null;
    }

    public static BaseFragment createCloudP2PNetdiskFileFragment(Bundle bundle) {
        FSCreateObjectApi api = CommunicationHub.getInstance().getApiFactory().create(FSCreateObjectApi.class);
        if (null != api) {
            return api.createCloudP2PNetdiskFileFragment(bundle);
        }
        return null;
    }
}
