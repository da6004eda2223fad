/*
 * Works as a factory for the provider named in @Caller. Every method except getFileMeta is a
 * create call that returns a helper, presenter, adapter, path processor or receiver, typed by an
 * interface or class from elsewhere in the app, so callers hold only those types. Several create
 * calls take the activity, view or option bar the object serves. getFileMeta returns nothing and
 * replies through a ResultReceiver.
 */
package com.baidu.netdisk.component.filesystem.caller;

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

@Caller("com.baidu.netdisk.main.provider.MCreateObjectApi")
@Keep
public interface MCreateObjectApi {
    /**
     * The photo, audio and video processors share the IMediaBackupPathProcessor type, so the media
     * kind is chosen by which create call is made.
     */
    @CompApiMethod
    IMediaBackupPathProcessor createPhotoBackupPathProcessor();

    @CompApiMethod
    IMediaBackupPathProcessor createAudioBackupPathProcessor();

    @CompApiMethod
    IMediaBackupPathProcessor createVideoBackupPathProcessor();

    /**
     * Takes an IMediaBackupPathProcessor, such as one returned by the three create calls above.
     */
    @CompApiMethod
    IMediaPathHelper createMediaPathHelper(IMediaBackupPathProcessor pathProcessor);

    @CompApiMethod
    IBindPhonePresenter createBindPhonePresenter(Activity context);

    /**
     * Takes the IPushToDeviceView and returns a presenter typed as IPushToDevicePresenter.
     */
    @CompApiMethod
    IPushToDevicePresenter createPushToDevicePresenter(IPushToDeviceView pushToDeviceView);

    @CompApiMethod
    IMyQrcodePresenter createMyQrcodePresenter(Activity context);

    @CompApiMethod
    IProviderHelper createProviderHelper();

    @CompApiMethod
    LocalTimelineListAdapter createLocalTimelineListAdapter(ITimelineView view);

    /**
     * Takes the host BaseActivity, a Fragment, a launcher string, an int connector type and a
     * View.
     */
    @CompApiMethod
    IProbationaryPresenter createProbationaryPresenter(BaseActivity baseActivity, Fragment fragment, String openapiLauncher, int currentConnectorType, View instanceWantExperience);

    /**
     * Takes the caller's LoaderManager along with the guide view.
     */
    @CompApiMethod
    ICloudImageGuidePresenter createCloudImageGuidePresenter(ICloudImageGuideView cloudImageGuideView, LoaderManager supportLoaderManager);

    @CompApiMethod
    IUploadFilterable createUploadToastMaker(int go2BuyAdvice);

    /**
     * The download, clean-record and collect helpers all take an IOptionBarView; only the download
     * one also takes a DownloadGuide.
     */
    @CompApiMethod
    IDownloadFileHelper createDownloadFileHelper(IOptionBarView localOptionBarView, DownloadGuide mDownloadGuide);

    @CompApiMethod
    ICleanRecordHelper createCleanRecordHelper(IOptionBarView localOptionBarView);

    @CompApiMethod
    ICollectFileHelper createCollectFileHelper(IOptionBarView localOptionBarView);

    /**
     * Returns void; the result goes to the ResultReceiver passed in, for the given list of play
     * paths.
     */
    @CompApiMethod
    void getFileMeta(Context mActivity, List<String> mPlayPathList, ResultReceiver gainTvdecisionResultReceiver, String s, String tag);

    @CompApiMethod
    BroadcastReceiver createScreenChangeReceiver();
}
