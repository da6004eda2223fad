/*
 * Builds objects for other components, so that callers get each one through an interface or
 * platform type and never name the concrete class. Each public method is exported through the
 * CompApiMethod annotation and creates a new instance on every call. The class has no fields and
 * shares no state between calls, so the methods can be called in any order. One chain runs through
 * it: the three backup path processor factories each return an IMediaBackupPathProcessor, which
 * can then be passed to createMediaPathHelper. Most methods hand their arguments straight to a
 * constructor without checking them.
 */
package com.baidu.netdisk.main.provider;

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
import com.baidu.netdisk.backup.MediaPathHelper;
import com.baidu.netdisk.backup.albumbackup.AudioBackupPathProcessor;
import com.baidu.netdisk.backup.albumbackup.PhotoBackupPathProcessor;
import com.baidu.netdisk.backup.albumbackup.VideoBackupPathProcessor;
import com.baidu.netdisk.cloudimage.ui.CloudImageGuidePresenter;
import com.baidu.netdisk.cloudimage.ui.ICloudImageGuidePresenter;
import com.baidu.netdisk.cloudimage.ui.ICloudImageGuideView;
import com.baidu.netdisk.cloudimage.ui.timeline.ITimelineView;
import com.baidu.netdisk.cloudimage.ui.timeline.LocalTimelineListAdapter;
import com.baidu.netdisk.cloudp2p.presenter.IBindPhonePresenter;
import com.baidu.netdisk.cloudp2p.presenter.IMyQrcodePresenter;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;
import com.baidu.netdisk.component.annotation.communication.Provider;
import com.baidu.netdisk.device.devicepush.ui.IPushToDevicePresenter;
import com.baidu.netdisk.device.devicepush.ui.IPushToDeviceView;
import com.baidu.netdisk.device.devicepush.ui.PushToDevicePresenter;
import com.baidu.netdisk.transfer.base.IUploadFilterable;
import com.baidu.netdisk.ui.cloudfile.FileMetaRequest;
import com.baidu.netdisk.ui.cloudfile.transfer.IProbationaryPresenter;
import com.baidu.netdisk.ui.cloudp2p.presenter.BindPhonePresenter;
import com.baidu.netdisk.ui.cloudp2p.presenter.MyQrcodePresenter;
import com.baidu.netdisk.ui.localfile.cloudp2p.LocalFileTimelineListAdapter;
import com.baidu.netdisk.ui.open.IProviderHelper;
import com.baidu.netdisk.ui.open.ProviderHelper;
import com.baidu.netdisk.ui.transfer.ProbationaryPresenter;
import com.baidu.netdisk.ui.transfer.UploadToastMaker;
import com.baidu.netdisk.ui.widget.ProbationaryGuideView;
import com.baidu.netdisk.ui.widget.downloadguide.DownloadGuide;
import com.baidu.netdisk.uiframe.ICleanRecordHelper;
import com.baidu.netdisk.uiframe.ICollectFileHelper;
import com.baidu.netdisk.uiframe.IDownloadFileHelper;
import com.baidu.netdisk.uiframe.containerimpl.CollectFileHelper;
import com.baidu.netdisk.uiframe.containerimpl.bottombar.CleanRecordHelper;
import com.baidu.netdisk.uiframe.containerimpl.bottombar.BottomBarDownloadHelper;
import com.baidu.netdisk.uiframe.containerimpl.bottombar.IOptionBarView;
import com.baidu.netdisk.util.ScreenChangeReceiver;

import java.util.List;

/**
 * Keep stops Android code shrinking from removing or renaming this class. The Provider string
 * repeats the class's own package and class name.
 */
@Keep
@Provider("com.baidu.netdisk.main.provider.MCreateObjectApi")
public class MCreateObjectApi {
    @CompApiMethod
    public IProviderHelper createProviderHelper() {
        return new ProviderHelper();
    }

    /**
     * The parameter type and return type are both the timeline list adapter types, but the object
     * actually built is the local-file subclass.
     */
    @CompApiMethod
    public LocalTimelineListAdapter createLocalTimelineListAdapter(ITimelineView iTimelineView) {
        return new LocalFileTimelineListAdapter(iTimelineView);
    }

    @CompApiMethod
    public ICollectFileHelper createCollectFileHelper(IOptionBarView optionBarView) {
        return new CollectFileHelper(optionBarView);
    }

    @CompApiMethod
    public ICleanRecordHelper createCleanRecordHelper(IOptionBarView optionBarView) {
        return new CleanRecordHelper(optionBarView);
    }

    /**
     * The option bar view and download guide are passed to the helper unchanged, and the helper is
     * returned as the download interface.
     */
    @CompApiMethod
    public IDownloadFileHelper createDownloadFileHelper(IOptionBarView optionBarView, DownloadGuide downloadGuide) {
        return new BottomBarDownloadHelper(optionBarView, downloadGuide);
    }

    /**
     * Returns nothing, so the caller gets no handle on the request. Any output can only reach the
     * caller through objects it passed in, such as the ResultReceiver.
     */
    @CompApiMethod
    public void getFileMeta(Context context, List<String> mId,
                                      ResultReceiver resultReceiver, String par,
                                      String category) {
        // The new request is built and its reference is dropped straight away. Any work it does
        // has to start from its constructor.
        new FileMetaRequest(context, mId, resultReceiver, par, category);
    }

    /**
     * Returns the presenter already set up, with init called first and the guide view attached
     * after.
     */
    @CompApiMethod
    public IProbationaryPresenter createProbationaryPresenter(BaseActivity activity,
                                                              Fragment fragment,
                                                              String path,
                                                              int openFrom,
                                                              View probationaryGuideView) {
        ProbationaryPresenter presenter = new ProbationaryPresenter(activity, fragment, path, openFrom);
        presenter.init();
        // The guide view arrives as a plain View and is cast here. Any other View subclass throws
        // ClassCastException, while null passes the cast unchanged.
        presenter.setGuideView((ProbationaryGuideView) probationaryGuideView);
        return presenter;
    }

    @CompApiMethod
    public ICloudImageGuidePresenter createCloudImageGuidePresenter(ICloudImageGuideView view, LoaderManager loaderManager) {
        return new CloudImageGuidePresenter(view, loaderManager);
    }

    @CompApiMethod
    public IPushToDevicePresenter createPushToDevicePresenter(IPushToDeviceView view) {
        return new PushToDevicePresenter(view);
    }

    /**
     * The scene number is passed through as is, with no range check.
     */
    @CompApiMethod
    public IUploadFilterable createUploadToastMaker(final int scene) {
        return new UploadToastMaker(scene);
    }

    /**
     * Exposed only as a BroadcastReceiver, so callers see none of the receiver's own type.
     */
    @CompApiMethod
    public BroadcastReceiver createScreenChangeReceiver() {
        return new ScreenChangeReceiver();
    }


    /**
     * Audio, photo and video each get their own processor class behind the same interface. The
     * caller picks the media kind by choosing which of these three methods to call.
     */
    @CompApiMethod
    public IMediaBackupPathProcessor createAudioBackupPathProcessor() {
        return new AudioBackupPathProcessor();
    }

    @CompApiMethod
    public IMediaBackupPathProcessor createPhotoBackupPathProcessor() {
        return new PhotoBackupPathProcessor();
    }

    @CompApiMethod
    public IMediaBackupPathProcessor createVideoBackupPathProcessor() {
        return new VideoBackupPathProcessor();
    }

    /**
     * Takes any IMediaBackupPathProcessor, for example one returned by the three methods above,
     * and wraps it in a path helper.
     */
    @CompApiMethod
    public IMediaPathHelper createMediaPathHelper(IMediaBackupPathProcessor processor) {
        return new MediaPathHelper(processor);
    }

    /**
     * The activity is handed to the presenter as is. This method and the next both take an
     * Activity, not the BaseActivity used by the probationary presenter.
     */
    @CompApiMethod
    public IMyQrcodePresenter createMyQrcodePresenter(Activity activity) {
        return new MyQrcodePresenter(activity);
    }

    @CompApiMethod
    public IBindPhonePresenter createBindPhonePresenter(Activity activity) {
        return new BindPhonePresenter(activity);
    }

}
