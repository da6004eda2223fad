/*
 * Declares factory calls that build receivers, helpers, presenters and adapters owned by other
 * components. Each factory hands the object back as an interface or base type, so the caller
 * depends only on those types. Some factories take another created object as input: the media path
 * helper consumes a processor, and the download, clean-record and collect helpers take the
 * caller's IOptionBarView. Every method is a @CompApiMethod, the interface names its provider in
 * @Caller, and @Keep preserves it through shrinking.
 */
package com.baidu.netdisk.share.component.caller;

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
import com.baidu.netdisk.cloudimage.ui.timeline.LocalTimelineListAdapter;
import com.baidu.netdisk.cloudimage.ui.timeline.ITimelineView;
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

    @CompApiMethod
    BroadcastReceiver createScreenChangeReceiver();

    /**
     * Takes a DownloadGuide as well as the option bar that the clean-record and collect helpers
     * below also take.
     */
    @CompApiMethod
    IDownloadFileHelper createDownloadFileHelper(IOptionBarView optionView, DownloadGuide downloadGuide);

    @CompApiMethod
    ICleanRecordHelper createCleanRecordHelper(IOptionBarView optionView);

    @CompApiMethod
    ICollectFileHelper createCollectFileHelper(IOptionBarView optionView);

    /**
     * Photo, video and audio each have their own factory, but all three return the same
     * IMediaBackupPathProcessor type.
     */
    @CompApiMethod
    IMediaBackupPathProcessor createPhotoBackupPathProcessor();

    @CompApiMethod
    IMediaBackupPathProcessor createVideoBackupPathProcessor();

    @CompApiMethod
    IMediaBackupPathProcessor createAudioBackupPathProcessor();

    /**
     * The processor argument can come from any of the three factories above, because they all
     * return IMediaBackupPathProcessor.
     */
    @CompApiMethod
    IMediaPathHelper createMediaPathHelper(IMediaBackupPathProcessor processor);

    @CompApiMethod
    IUploadFilterable createUploadToastMaker(int type);

    /**
     * The presenter is built from both the view and the caller's LoaderManager, so pass the
     * LoaderManager of the screen that owns the view.
     */
    @CompApiMethod
    ICloudImageGuidePresenter createCloudImageGuidePresenter(ICloudImageGuideView view,
                                                             LoaderManager loaderManager);

    @CompApiMethod
    LocalTimelineListAdapter createLocalTimelineListAdapter(ITimelineView view);

    @CompApiMethod
    IBindPhonePresenter createBindPhonePresenter(Activity activity);

    @CompApiMethod
    IPushToDevicePresenter createPushToDevicePresenter(IPushToDeviceView view);

    @CompApiMethod
    IMyQrcodePresenter createMyQrcodePresenter(Activity activity);

    @CompApiMethod
    IProviderHelper createProviderHelper();

    /**
     * This factory needs the most context: the hosting BaseActivity, a Fragment, a path, an int
     * page source and the root View.
     */
    @CompApiMethod
    IProbationaryPresenter createProbationaryPresenter(BaseActivity activity, Fragment fragment,
                                                       String path, int pageSource, View rootView);

    /**
     * Unlike every other method here, this one returns nothing. Any result has to reach the caller
     * through the ResultReceiver passed in, tagged with the given event and scene strings.
     */
    @CompApiMethod
    void getFileMeta(Context context, List<String> fileList, ResultReceiver resultReceiver, String event, String scene);
}
