/*
 * Connects a screen to the adverts. Each presenter serves either a plain advert view or a DSP
 * banner view, chosen by constructor, and forwards show, image and hide calls to it, preferring
 * the DSP view for AdvertiseInfo adverts. Images not on the phone are downloaded on a shared
 * single worker thread and posted back on the main thread. Shown adverts are recorded through the
 * show service, which is created lazily when none was passed in. Clicks run the record's web,
 * download or SDK action on the view's activity.
 */
package com.baidu.netdisk.ui.advertise.presenter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.advertise.io.model.Action;
import com.baidu.netdisk.advertise.service.AdvertiseServiceStarter;
import com.baidu.netdisk.kernel.architecture.config.ConfigStore;
import com.baidu.netdisk.kernel.architecture.debug.NetDiskLog;
import com.baidu.netdisk.ui.advertise.loader.Advertise;
import com.baidu.netdisk.ui.advertise.loader.Advertise2;
import com.baidu.netdisk.ui.advertise.action.DownloadAction;
import com.baidu.netdisk.ui.advertise.action.SDKAction;
import com.baidu.netdisk.ui.advertise.action.WebAction;
import com.baidu.netdisk.ui.advertise.loader.AdvertiseInfo;
import com.baidu.netdisk.ui.advertise.manager.AdvertiseShowManager;
import com.baidu.netdisk.ui.advertise.manager.IAdvertiseShowManageable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Puts the adverts the show service hands out on a screen, and reports what the user does with
 * them.
 */
public class AdvertisePresenter {

    private static final String TAG = "AdvertisePresenter";

    /**
     * Shared by all presenters. With one thread, downloads run in turn, so a second request for a
     * URL finds the file the first one saved.
     */
    private static final ExecutorService IMAGE_EXECUTOR = Executors.newSingleThreadExecutor();

    @Nullable
    private final IAdvertiseView mView;

    @Nullable
    private final IDSPAdvertiseView mDSPView;

    /**
     * Null until first needed unless the second constructor passed one; the DSP constructor never
     * sets it.
     */
    @Nullable
    private IAdvertiseShowManageable mManager;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public AdvertisePresenter(IAdvertiseView view) {
        this(view, null);
    }

    public AdvertisePresenter(IAdvertiseView view, @Nullable IAdvertiseShowManageable manager) {
        mView = view;
        mDSPView = null;
        mManager = manager;
    }

    public AdvertisePresenter(IDSPAdvertiseView view) {
        mView = null;
        mDSPView = view;
    }

    public void onShowAdvertise(@Nullable Advertise advertise) {
        if (advertise == null) {
            return;
        }
        // A DSP view only gets AdvertiseInfo adverts. Anything else goes to the plain view if it
        // is an Advertise2, or is dropped.
        if (mDSPView != null && advertise instanceof AdvertiseInfo) {
            mDSPView.showCloudAdvertise((AdvertiseInfo) advertise);
        } else if (mView != null && advertise instanceof Advertise2) {
            mView.showCloudAdvertise((Advertise2) advertise);
        }
    }

    public void onHideAdvertise(@Nullable String position) {
        hide(position, true);
    }

    /**
     * Called when the screen comes back: an advert whose time is over, or one from an older advert
     * table, is taken down.
     */
    public void onCheckAdvertiseValid(@Nullable Advertise advertise, @Nullable String version) {
        if (advertise == null) {
            return;
        }
        // Example: if the stored version is "5" and the screen's version is "4", they differ, so
        // the advert is hidden even while its time window is still open.
        String current = ConfigStore.getInstance().getString("KEY_ADVERTISES_TAB_VERSION", "0");
        if (!advertise.isActivated() || !TextUtils.equals(current, version)) {
            NetDiskLog.d(TAG, "advertise no longer valid: " + advertise);
            // Hidden with invalid true, so the screen drops the advert for good.
            hide(advertise.data.posId, true);
        }
    }

    public void onCloseClick(Advertise advertise, boolean invalid) {
        if (advertise == null) {
            return;
        }
        hide(advertise.data.posId, invalid);
    }

    public void onAdvertiseShown(Advertise advertise) {
        if (advertise == null) {
            return;
        }
        // The flag makes isActivated false for a show-once advert held in this object, and the
        // record call remembers the showing for the user.
        advertise.setShown(true);
        getManager().recordAdvertiseShown(advertise.data);
        String showUrl = advertise.data.showUrl;
        if (!TextUtils.isEmpty(showUrl)) {
            // The splash position sends its show URL through separate splash analytics; other
            // positions send an advertise callback with their position.
            if ("android-splash".equalsIgnoreCase(advertise.data.posId)) {
                AdvertiseServiceStarter.sendSplashAdShowAnalytics(BaseApplication.getContext(), showUrl);
            } else {
                AdvertiseServiceStarter.sendAdvertiseCallback(BaseApplication.getContext(), null, showUrl,
                        advertise.data.posId);
            }
        }
    }

    /**
     * Runs the advert's click target: a page, an app download or an SDK.
     *
     * @param index the image that was clicked
     */
    public void onAdvertiseClick(Advertise advertise, int index) {
        Activity activity = getActivity();
        // Clicks need a live activity, since every action is started on it.
        if (advertise == null || activity == null || activity.isFinishing()) {
            return;
        }
        Action action = advertise.data.action;
        if (action == null || action.type == null) {
            return;
        }
        NetDiskLog.d(TAG, "click " + advertise + " image " + index);
        // Unknown positions give 5. The web action's last argument is 1 only for the splash
        // position.
        int activityType = getActivityType(advertise.data.posId);
        if ("web".equals(action.type)) {
            WebAction webAction = new WebAction(action);
            webAction.init(activity, activityType, advertise.data.id, null, advertise.data.posId,
                    activityType == 0 ? 1 : 0);
            webAction.click();
        } else if ("download".equals(action.type)) {
            DownloadAction downloadAction = new DownloadAction(action);
            downloadAction.init(activity, activityType, advertise.data.id, null);
            downloadAction.click();
        } else if ("sdk".equals(action.type)) {
            SDKAction sdkAction = new SDKAction(action);
            sdkAction.init(activity, activityType);
            sdkAction.click();
        }
    }

    /**
     * The screen kind the advert actions work with: 0 the start screen (closed by the click), 1 the
     * "me" banner, 3 the home list icon, 4 and 5 the player's icon and pause adverts.
     */
    static int getActivityType(String posId) {
        if ("android-splash".equalsIgnoreCase(posId)) {
            return 0;
        } else if ("android-discovery-banner".equalsIgnoreCase(posId)) {
            return 1;
        } else if ("android-listicon".equalsIgnoreCase(posId)) {
            return 3;
        } else if ("android-videoicon".equalsIgnoreCase(posId)) {
            return 4;
        }
        // Any other position, including null, lands here.
        return 5;
    }

    @Nullable
    private Activity getActivity() {
        // The DSP view is preferred. A view that is neither an Activity nor a Fragment gives null,
        // and onAdvertiseClick then does nothing.
        Object view = mDSPView != null ? mDSPView : mView;
        if (view instanceof Activity) {
            return (Activity) view;
        } else if (view instanceof Fragment) {
            return ((Fragment) view).getActivity();
        }
        return null;
    }

    /**
     * Downloads the image into the advert's local path and hands it to the screen.
     */
    public void onLoadImageByUrl(final Advertise advertise, final String url) {
        if (advertise == null || TextUtils.isEmpty(url)) {
            return;
        }
        IMAGE_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                File file = new File(advertise.getLocalPath(url));
                // The file is checked again on the worker because an earlier queued task may have
                // saved it. A failed decode or download posts nothing, so the view is never told.
                final Bitmap bitmap = file.exists() ? BitmapFactory.decodeFile(file.getPath()) : download(url, file);
                if (bitmap == null) {
                    return;
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showImage(advertise, bitmap);
                    }
                });
            }
        });
    }

    /**
     * Same preference as onShowAdvertise: the DSP view for AdvertiseInfo, otherwise the plain view
     * for Advertise2.
     */
    private void showImage(Advertise advertise, Bitmap bitmap) {
        if (mDSPView != null && advertise instanceof AdvertiseInfo) {
            mDSPView.showAdvertiseImage((AdvertiseInfo) advertise, bitmap);
        } else if (mView != null && advertise instanceof Advertise2) {
            mView.showAdvertiseImage((Advertise2) advertise, bitmap);
        }
    }

    /**
     * When both views are null nothing happens; when the DSP view is set, it always takes the
     * call.
     */
    private void hide(String position, boolean invalid) {
        if (mDSPView != null) {
            mDSPView.hideAdvertiseView(position, invalid);
        } else if (mView != null) {
            mView.hideAdvertiseView(position, invalid);
        }
    }

    private IAdvertiseShowManageable getManager() {
        if (mManager == null) {
            mManager = new AdvertiseShowManager(BaseApplication.getContext());
        }
        return mManager;
    }

    @Nullable
    private static Bitmap download(String url, File file) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Ten seconds each for connecting and reading. A timeout surfaces as an IOException
            // and returns null.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Any status other than 200 returns null and writes nothing.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            File dir = file.getParentFile();
            if (dir != null && !dir.exists() && !dir.mkdirs()) {
                return null;
            }
            // Writing to a side file and then renaming it means the final path, which the exists
            // checks here and in the views rely on, never holds a half-written image.
            File temp = new File(file.getPath() + ".tmp");
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                // Both streams are closed even when a read or write fails.
                out.close();
                in.close();
            }
            if (!temp.renameTo(file)) {
                return null;
            }
            // The decode can still return null if the bytes are not an image, which
            // onLoadImageByUrl treats like a failed download.
            return BitmapFactory.decodeFile(file.getPath());
        } catch (IOException e) {
            NetDiskLog.w(TAG, "advertise image " + url, e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
