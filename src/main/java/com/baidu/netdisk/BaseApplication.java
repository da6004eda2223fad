package com.baidu.netdisk;

import android.app.Service;
import android.content.Context;

import com.baidu.netdisk.base.DefaultRequestCommonParamsCreator;
import com.baidu.netdisk.base.NetdiskCommonConfig;
import com.baidu.netdisk.base.NetdiskThirdSDKId;
import com.baidu.netdisk.statistics.UploadActivationListener;

/**
 * The application base: the process-wide context, the launch timings Navigate records, the two
 * service classes that carry the app's background work, and the common start-up (initApp).
 */
public class BaseApplication extends SkinBaseApplication {

    /**
     * The application context, set first thing in onCreate.
     */
    public static Context mContext;

    /**
     * Folder of the reader's hyphenation data; the reader sets it when it opens a book.
     */
    public static String HYPHEN_DIR;

    /**
     * Launch timings and flags recorded by the launch screen and sent once as "app_start_time".
     */
    public static final BaiduSyncState syncState = new BaiduSyncState();

    private static BaseApplication sInstance;

    private static Class<? extends Service> sFirstServiceClass;

    private static Class<? extends Service> sSecondServiceClass;

    private SchedulerManager mSchedulerManager;

    public static class BaiduSyncState {
        public boolean syncEnabled;
        public int retryCount;
        public long lastSyncTime;
        public long lastUploadTime;
        public long lastDownloadTime;
        public long lastScanTime;
        public long lastCheckTime;
        public long lastRetryTime;
        public boolean debugMode;
    }

    public static Context getContext() {
        return mContext;
    }

    public static BaseApplication getInstance() {
        return sInstance;
    }

    /**
     * The service that runs the app's jobs and tasks; null until the application sets it.
     */
    public static Class<? extends Service> getFirstServiceClass() {
        return sFirstServiceClass;
    }

    /**
     * The job service that takes the first service's intents on API 26 and later.
     */
    public static Class<? extends Service> getSecondServiceClass() {
        return sSecondServiceClass;
    }

    public static void setServiceClasses(Class<? extends Service> first, Class<? extends Service> second) {
        sFirstServiceClass = first;
        sSecondServiceClass = second;
    }

    @Override
    public void onCreate() {
        sInstance = this;
        mContext = getApplicationContext();
        super.onCreate();
    }

    /**
     * The start-up that waits for the user's agreement: the common configuration, accounts and
     * request parameters.
     */
    public void initApp() {
        NetdiskCommonConfig.init2(this, new UploadActivationListener(), false,
                new DefaultRequestCommonParamsCreator(), null);
        // the share SDKs' app ids: placeholders, as NetdiskCommonConfig's APPID is
        NetdiskCommonConfig.setThirdSdkId(new NetdiskThirdSDKId().setWxAppId("YOUR_WX_APP_ID")
                .setQqAppId("YOUR_QQ_APP_ID").setSinaAppId("YOUR_SINA_APP_ID"));
    }

    public synchronized SchedulerManager getSchedulerManager() {
        if (mSchedulerManager == null) {
            mSchedulerManager = new SchedulerManager(this, getFirstServiceClass());
        }
        return mSchedulerManager;
    }
}
