/*
 * Builds UI helpers, presenters, an adapter, a broadcast receiver and backup path processors for
 * the file-system component by delegating each request to an MCreateObjectApi taken from the
 * CommunicationHub's api factory. Each method queries the factory again, forwards its arguments
 * unchanged and returns what the implementation creates. If the factory yields null, the creation
 * methods return null and getFileMeta does nothing. createMediaPathHelper accepts an
 * IMediaBackupPathProcessor, which one of the three processor methods here can supply; a null
 * processor from them is forwarded as-is.
 */
package com.baidu.netdisk.component.filesystem.caller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.ResultReceiver;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.view.View;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.backup.IMediaBackupPathProcessor;
import com.baidu.netdisk.backup.IMediaPathHelper;
import com.baidu.netdisk.cloudimage.ui.ICloudImageGuidePresenter;
import com.baidu.netdisk.cloudimage.ui.ICloudImageGuideView;
import com.baidu.netdisk.cloudimage.ui.timeline.ITimelineView;
import com.baidu.netdisk.cloudimage.ui.timeline.SectionCursorAdapter;
import com.baidu.netdisk.component.core.communication.CommunicationHub;
import com.baidu.netdisk.device.devicepush.ui.IPushToDevicePresenter;
import com.baidu.netdisk.device.devicepush.ui.IPushToDeviceView;
import com.baidu.netdisk.transfer.base.IUploadFilterable;
import com.baidu.netdisk.ui.cloudfile.transfer.IProbationaryPresenter;
import com.baidu.netdisk.ui.open.IProviderHelper;
import com.baidu.netdisk.ui.widget.downloadguide.DownloadGuideDialog;
import com.baidu.netdisk.uiframe.ICleanRecordHelper;
import com.baidu.netdisk.uiframe.ICollectFileHelper;
import com.baidu.netdisk.uiframe.IDownloadFileHelper;
import com.baidu.netdisk.uiframe.containerimpl.bottombar.IOptionBarView;

import java.util.List;

/**
 * Holds only static creation methods and keeps no cache, so repeated calls ask the implementation
 * each time.
 */
public final class UiComponentFactory {

    /**
     * Returns null when no implementation is available; callers must check before use.
     */
    public static IProviderHelper createProviderHelper() {
        MCreateObjectApi mCreateObjectApi = CommunicationHub.getInstance().getApiFactory().create(MCreateObjectApi.class);
        if (mCreateObjectApi != null) {
            return mCreateObjectApi.createProviderHelper();
        }
        return null;
    }

    /**
     * The view is handed to the implementation as given. A null return means no adapter could be
     * created, so a list should not be bound to it.
     */
    public static SectionCursorAdapter createLocalTimelineListAdapter(ITimelineView view) {
        MCreateObjectApi mCreateObjectApi = CommunicationHub.getInstance().getApiFactory().create(MCreateObjectApi.class);
        if (mCreateObjectApi != null) {
            return mCreateObjectApi.createLocalTimelineListAdapter(view);
        }
        return null;
    }

    /**
     * The option bar view passes through unchanged; null is returned without an implementation.
     */
    public static ICollectFileHelper createCollectFileHelper(IOptionBarView optionBarView) {
        MCreateObjectApi mCreateObjectApi = CommunicationHub.getInstance().getApiFactory().create(MCreateObjectApi.class);
        if (mCreateObjectApi != null) {
            return mCreateObjectApi.createCollectFileHelper(optionBarView);
        }
        return null;
    }

    /**
     * Returns null when no implementation is available.
     */
    public static ICleanRecordHelper createCleanRecordHelper(IOptionBarView optionBarView) {
        MCreateObjectApi mCreateObjectApi = CommunicationHub.getInstance().getApiFactory().create(MCreateObjectApi.class);
        if (mCreateObjectApi != null) {
            return mCreateObjectApi.createCleanRecordHelper(optionBarView);
        }
        return null;
    }

    /**
     * Both the option bar view and the dialog are forwarded as given.
     */
    public static IDownloadFileHelper createDownloadFileHelper(IOptionBarView iOptionBarView, DownloadGuideDialog mDownloadGuideDialog) {
        MCreateObjectApi mCreateObjectApi = CommunicationHub.getInstance().getApiFactory().create(MCreateObjectApi.class);
        if (mCreateObjectApi != null) {
            return mCreateObjectApi.createDownloadFileHelper(iOptionBarView, mDownloadGuideDialog);
        }
        return null;
    }

    /**
     * Creates nothing: it forwards a metadata request whose results go only through the
     * ResultReceiver. If no implementation exists, the receiver never hears back.
     */
    public static void getFileMeta(Context mContext, List<String> paths, ResultReceiver mReceiver, String moduleId, String appKey) {
        MCreateObjectApi mCreateObjectApi = CommunicationHub.getInstance().getApiFactory().create(MCreateObjectApi.class);
        if (mCreateObjectApi != null) {
            mCreateObjectApi.getFileMeta(mContext, paths, mReceiver, moduleId, appKey);
        }
    }

    /**
     * page goes through with no range check here. Null is returned when no implementation is
     * available.
     */
    public static IProbationaryPresenter createProbationaryPresenter(BaseActivity activity, Fragment fragment, String cloudFilePath, int page, View view) {
        MCreateObjectApi mCreateObjectApi = CommunicationHub.getInstance().getApiFactory().create(MCreateObjectApi.class);
        if (mCreateObjectApi != null) {
            return mCreateObjectApi.createProbationaryPresenter(activity, fragment, cloudFilePath, page, view);
        }
        return null;
    }

    /**
     * The view and the LoaderManager pass through unchanged; callers get null without an
     * implementation.
     */
    public static ICloudImageGuidePresenter createCloudImageGuidePresenter(ICloudImageGuideView mCloudImageGuideView, LoaderManager mLoaderManager) {
        MCreateObjectApi mCreateObjectApi = CommunicationHub.getInstance().getApiFactory().create(MCreateObjectApi.class);
        if (mCreateObjectApi != null) {
            return mCreateObjectApi.createCloudImageGuidePresenter(mCloudImageGuideView, mLoaderManager);
        }
        return null;
    }

    /**
     * Returns null when no implementation is available.
     */
    public static IPushToDevicePresenter createPushToDevicePresenter(IPushToDeviceView pushToDeviceView) {
        MCreateObjectApi mCreateObjectApi = CommunicationHub.getInstance().getApiFactory().create(MCreateObjectApi.class);
        if (mCreateObjectApi != null) {
            return mCreateObjectApi.createPushToDevicePresenter(pushToDeviceView);
        }
        return null;
    }

    /**
     * enterPath goes through unchanged; a null result must be checked before filtering uploads.
     */
    public static IUploadFilterable createUploadToastMaker(int enterPath) {
        MCreateObjectApi mCreateObjectApi = CommunicationHub.getInstance().getApiFactory().create(MCreateObjectApi.class);
        if (mCreateObjectApi != null) {
            return mCreateObjectApi.createUploadToastMaker(enterPath);
        }
        return null;
    }

    /**
     * Callers must null-check the receiver before registering it, since null comes back when no
     * implementation is available.
     */
    public static BroadcastReceiver createScreenChangeReceiver() {
        MCreateObjectApi mCreateObjectApi = CommunicationHub.getInstance().getApiFactory().create(MCreateObjectApi.class);
        if (mCreateObjectApi != null) {
            return mCreateObjectApi.createScreenChangeReceiver();
        }
        return null;
    }

    /**
     * The audio, photo and video processors share one interface and differ only in which creation
     * method is called on the implementation.
     */
    public static IMediaBackupPathProcessor createAudioBackupPathProcessor() {
        MCreateObjectApi mCreateObjectApi = CommunicationHub.getInstance().getApiFactory().create(MCreateObjectApi.class);
        if (mCreateObjectApi != null) {
            return mCreateObjectApi.createAudioBackupPathProcessor();
        }
        return null;
    }

    /**
     * Returns null when no implementation is available.
     */
    public static IMediaBackupPathProcessor createPhotoBackupPathProcessor() {
        MCreateObjectApi mCreateObjectApi = CommunicationHub.getInstance().getApiFactory().create(MCreateObjectApi.class);
        if (mCreateObjectApi != null) {
            return mCreateObjectApi.createPhotoBackupPathProcessor();
        }
        return null;
    }

    /**
     * Returns null when no implementation is available.
     */
    public static IMediaBackupPathProcessor createVideoBackupPathProcessor() {
        MCreateObjectApi mCreateObjectApi = CommunicationHub.getInstance().getApiFactory().create(MCreateObjectApi.class);
        if (mCreateObjectApi != null) {
            return mCreateObjectApi.createVideoBackupPathProcessor();
        }
        return null;
    }

    /**
     * The processor is forwarded without a null check here, so a null processor from the methods
     * above reaches the implementation unchanged.
     */
    public static IMediaPathHelper createMediaPathHelper(IMediaBackupPathProcessor iMediaBackupPathProcessor) {
        MCreateObjectApi mCreateObjectApi = CommunicationHub.getInstance().getApiFactory().create(MCreateObjectApi.class);
        if (mCreateObjectApi != null) {
            return mCreateObjectApi.createMediaPathHelper(iMediaBackupPathProcessor);
        }
        return null;
    }

}
