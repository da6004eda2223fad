/*
 * Declares factory calls that return presenters, helpers, a list adapter, a BroadcastReceiver and
 * media path processors, each built from the Android objects or view interfaces passed in. Every
 * method carries @CompApiMethod and has no body. The interface is tied to a class name by a string
 * in @Caller, and @Keep stops code shrinking from removing or renaming it. Some outputs feed other
 * inputs: the IMediaBackupPathProcessor from the photo, video and audio factories is the argument
 * type createMediaPathHelper accepts.
 */
package com.baidu.inote.api.caller;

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

/**
 * The value is a fully qualified class name held as a plain string, so the compiler does not check
 * it; if that class moves or is renamed, this text must be updated by hand.
 */
@Caller("com.baidu.netdisk.main.provider.MCreateObjectApi")
@Keep
public interface MCreateObjectApi {

  @CompApiMethod
  public IBindPhonePresenter createBindPhonePresenter(Activity activity);

  @CompApiMethod
  public IMyQrcodePresenter createMyQrcodePresenter(Activity activity);

  @CompApiMethod
  public IProviderHelper createProviderHelper();

  /**
   * The first parameter is typed as the view interface rather than a concrete fragment class, so
   * any ICloudImageGuideView implementation can be passed together with its LoaderManager.
   */
  @CompApiMethod
  public ICloudImageGuidePresenter createCloudImageGuidePresenter(ICloudImageGuideView cloudImageGuideFragment, LoaderManager loaderManager);

  @CompApiMethod
  public ICleanRecordHelper createCleanRecordHelper(IOptionBarView barView);

  @CompApiMethod
  public ICollectFileHelper createCollectFileHelper(IOptionBarView barView);

  /**
   * Unlike the clean-record and collect-file factories above, which take only the option bar view,
   * this one also needs a DownloadGuide.
   */
  @CompApiMethod
  public IDownloadFileHelper createDownloadFileHelper(IOptionBarView barView, DownloadGuide downloadGuide);

  @CompApiMethod
  public IProbationaryPresenter createProbationaryPresenter(BaseActivity activity, Fragment fragment, String path, int type, View view);

  @CompApiMethod
  public IPushToDevicePresenter createPushToDevicePresenter(IPushToDeviceView pushToDeviceView);

  @CompApiMethod
  public BroadcastReceiver createScreenChangeReceiver();

  @CompApiMethod
  public IUploadFilterable createUploadToastMaker(int type);

  /**
   * Returns void, so the caller gets no value back directly; the ResultReceiver is the only reply
   * channel in this signature.
   */
  @CompApiMethod
  public void getFileMeta(Context context, List<String> mCloudFiles, ResultReceiver fileMetaResultReceiver, String key, String privateKey);

  @CompApiMethod
  public LocalTimelineListAdapter createLocalTimelineListAdapter(ITimelineView context);

  /**
   * Takes exactly one processor, such as one returned by the photo, video or audio factories
   * below, so each helper is built around a single processor.
   */
  @CompApiMethod
  public IMediaPathHelper createMediaPathHelper(IMediaBackupPathProcessor pathProcessor);

  @CompApiMethod
  public IMediaBackupPathProcessor createPhotoBackupPathProcessor();

  @CompApiMethod
  public IMediaBackupPathProcessor createVideoBackupPathProcessor();

  @CompApiMethod
  public IMediaBackupPathProcessor createAudioBackupPathProcessor();
}
