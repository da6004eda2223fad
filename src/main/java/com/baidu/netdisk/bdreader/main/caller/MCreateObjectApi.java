/*
 * Declares, in one interface, the factory calls BdReader uses to obtain presenters, helpers, an
 * adapter, a broadcast receiver and media path processors, each typed only by an interface or
 * class from the main app. The @Caller annotation names a class in the main provider package, and
 * every method carries @CompApiMethod. The one ordering the signatures impose is that a media path
 * helper needs a backup path processor, which one of the three processor factories supplies. The
 * interface has no fields, so it keeps no state, and callers own whatever objects come back.
 */
package com.baidu.netdisk.bdreader.main.caller;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.ResultReceiver;
import android.support.annotation.Keep;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.view.View;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.backup.IMediaBackupPathProcessor;
import com.baidu.netdisk.backup.IMediaPathHelper;
import com.baidu.netdisk.cloudimage.ui.ICloudImageGuidePresenter;
import com.baidu.netdisk.cloudimage.ui.ICloudImageGuideView;
import com.baidu.netdisk.cloudimage.ui.timeline.ITimelineView;
import com.baidu.netdisk.cloudimage.ui.timeline.LocalTimelineListAdapter;
import com.baidu.netdisk.cloudp2p.presenter.IBindPhonePresenter;
import com.baidu.netdisk.cloudp2p.presenter.IMyQrcodePresenter;
import com.baidu.netdisk.component.annotation.communication.Caller;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;
import com.baidu.netdisk.device.devicepush.ui.IPushToDevicePresenter;
import com.baidu.netdisk.device.devicepush.ui.IPushToDeviceView;
import com.baidu.netdisk.transfer.base.IUploadFilterable;
import com.baidu.netdisk.ui.cloudfile.transfer.IProbationaryPresenter;
import com.baidu.netdisk.ui.open.IProviderHelper;
import com.baidu.netdisk.ui.widget.downloadguide.DownloadGuide;
import com.baidu.netdisk.uiframe.ICleanRecordHelper;
import com.baidu.netdisk.uiframe.ICollectFileHelper;
import com.baidu.netdisk.uiframe.IDownloadFileHelper;
import com.baidu.netdisk.uiframe.containerimpl.bottombar.IOptionBarView;

import java.util.List;

/**
 * 为BdReader提供创建对象的相关接口
 *
 */
@Caller("com.baidu.netdisk.main.provider.MCreateObjectApi")
@Keep
public interface MCreateObjectApi {

    @CompApiMethod
    IBindPhonePresenter createBindPhonePresenter(Activity activity);

    @CompApiMethod
    ICloudImageGuidePresenter createCloudImageGuidePresenter(ICloudImageGuideView view,
                                                                    LoaderManager loader);

    @CompApiMethod
    ICleanRecordHelper createCleanRecordHelper(IOptionBarView mBottomBar);

    @CompApiMethod
    ICollectFileHelper createCollectFileHelper(IOptionBarView bottomBar);

    @CompApiMethod
    IDownloadFileHelper createDownloadFileHelper(IOptionBarView mBottomBar, DownloadGuide mDownloadGuide);

    @CompApiMethod
    LocalTimelineListAdapter createLocalTimelineListAdapter(ITimelineView iView);

    @CompApiMethod
    IMediaBackupPathProcessor createPhotoBackupPathProcessor();

    /**
     * Needs an IMediaBackupPathProcessor, the type the photo, video and audio factories return, so
     * one of those is called first and its result is passed in here.
     */
    @CompApiMethod
    IMediaPathHelper createMediaPathHelper(IMediaBackupPathProcessor processor);

    @CompApiMethod
    IMediaBackupPathProcessor createVideoBackupPathProcessor();

    @CompApiMethod
    IMediaBackupPathProcessor createAudioBackupPathProcessor();

    @CompApiMethod
    IMyQrcodePresenter createMyQrcodePresenter(Activity activity);

    @CompApiMethod
    IPushToDevicePresenter createPushToDevicePresenter(IPushToDeviceView view);

    /**
     * Returns void, so in this signature the ResultReceiver is the only path by which a result can
     * reach the caller.
     */
    @CompApiMethod
    void getFileMeta(Context context, List<String> list, ResultReceiver receiverBack, String action, String path);

    @CompApiMethod
    IProbationaryPresenter createProbationaryPresenter(BaseActivity activity, Fragment fragment, String meFragment, int i,
            View probationaryPresenterAnchorView);

    /**
     * Returns a plain BroadcastReceiver, and no method in this interface registers or unregisters
     * one, so that is left to the caller.
     */
    @CompApiMethod
    BroadcastReceiver createScreenChangeReceiver();

    @CompApiMethod
    IProviderHelper createProviderHelper();

    /**
     * Has the same parameter and return types as getUploadToastMaker in the transfer interface.
     */
    @CompApiMethod
    IUploadFilterable createUploadToastMaker(int uploadToastMakerTypeUpload);
}
