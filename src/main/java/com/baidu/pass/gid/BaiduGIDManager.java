package com.baidu.pass.gid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.pass.gid.base.utils.GidUtils;
import com.baidu.pass.gid.service.EventService;
import com.baidu.pass.gid.utils.Event;
import com.baidu.pass.gid.utils.GIDEvent;
import com.baidu.pass.ndid.BaiduNDIDManager;
import com.baidu.pass.ndid.base.utils.BaiduPassDomain;
import com.baidu.pass.ndid.base.utils.DeviceInfoUtils;
import com.baidu.pass.ndid.base.utils.Logger2;
import com.baidu.pass.ndid.base.utils.PoolTask;
import com.baidu.pass.ndid.base.utils.ThreadPool;

import java.net.HttpCookie;
import java.util.Calendar;
import java.util.Date;

/**
 * Manager Class.
 *
 */
public final class BaiduGIDManager {

    public static final String KEY_GID_COOKIE_NAME_BDPP_GID = "BDPP_GID";

    public static final String KEY_GID_COOKIE_DEFAULT_NAME = "GID";

    public static final String KEY_GID_COOKIE_DEFAULT_DOMAIN = ".baidu.com";

    private static BaiduGIDConfig config;

    private static BaiduGIDManager instance;

    public static final String VERSION_NAME = "1.1.1";

    public static String TAG = BaiduGIDManager.class.getSimpleName();

    private BaiduGIDManager() {
    }

    /**
     * Returns a {@code BaiduGIDManager} singleton instance
     *
     * @return a shared {@code BaiduGIDManager} instance
     */
    public static synchronized BaiduGIDManager getInstance() {

        if (instance == null) {
            instance = new BaiduGIDManager();
        }
        return instance;
    }

    /**
     * This method must call before other method on calling.
     * Initialize a Configuration through TPL and AppID.
     *
     * @param gidConfig BaiduGIDConfig instance.
     */
    public static synchronized void setConfig(final BaiduGIDConfig gidConfig) {
        // Only the first call takes effect. Later calls are ignored while a config is stored, even
        // when they pass a different config.
        if (config == null) {
            // Runs before anything else so that a missing tpl, appId or application throws before
            // the event service or any delayed work is started.
            initConfig(gidConfig);
            EventService.getInstance(gidConfig.getApplication());
            scheduleDelayedInit(gidConfig.getApplication());
            // initSdk runs on the main looper first. The config fetch and the process-start event
            // are then queued on the pool from inside that post, so they always follow initSdk.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    GidUtils.initSdk(gidConfig.getApplication());
                    ThreadPool.getInstance().execute(new PoolTask(new Runnable() {
                        @Override
                        public void run() {
                            new GIDReporter(gidConfig).fetchConfig();
                            EventService.getInstance(gidConfig.getApplication())
                                    .onEvent(GIDEvent.BUSINESS_APP_PROCESS_START);
                        }
                    }));
                }
            });

        }
    }


    /**
     * Initialize BaiduGIDManager
     *
     * @param cfg BaiduGIDConfig
     */
    private static void initConfig(BaiduGIDConfig cfg) {
        if (cfg == null || TextUtils.isEmpty(cfg.getAppId())
                || TextUtils.isEmpty(cfg.getTpl()) || cfg.getApplication() == null) {
            throw new IllegalArgumentException("tpl, appId, application can not be null, please use BaiduGIDConfig(Application application, String tpl, String appId)"
                    + "to initialize them.");
        }

        config = cfg;

        BaiduNDIDManager.getInstance().getConfiguration();

        // Defaults to the online domain, so the config and report URLs built from the environment
        // always have a host.
        if (config.getEnvironment() == null) {
            config.setRuntimeEnvironment(BaiduPassDomain.DOMAIN_ONLINE);
        }

        Logger2.setDebug(cfg.isDebug());
    }


    /**
     * Every public method that reads config calls this first. It throws IllegalStateException
     * until setConfig has stored a config.
     */
    private void checkInitialized() {
        if (config == null) {
            throw new IllegalStateException(getClass().getSimpleName() + " have not been initialized");
        }
    }

    /**
     * get BaiduGIDConfig
     */
    public BaiduGIDConfig getConfig() {
        checkInitialized();
        return config;
    }

    /**
     * get GID
     */
    public String getGID() {
        checkInitialized();
        ThreadPool.getInstance().execute(new PoolTask(new Runnable() {
            @Override
            public void run() {
                // A report is sent only when more time than the server interval has passed since
                // the stored gid time. For example, an interval of 60 minutes is 3,600,000 ms.
                if (System.currentTimeMillis() - GidSdk.getInstance(config.getApplication()).getLastGidTime() >
                        GidSdk.getInstance(config.getApplication()).getReportConfig().getReportIntervalMinutes() * 60 * 1000) {
                    new GIDReporter(config).reportEvent(GIDEvent.BUSINESS_GET_GID);
                }
            }
        }));
        // Returns the stored value at once, without waiting for the report above. A gid obtained
        // by that report is seen only on a later call. The value may be empty.
        return GidSdk.getInstance(config.getApplication()).getGid();
    }

    /**
     * check event
     *
     * @param event Event instance.
     */
    public void check(final Event event) {
        checkInitialized();
        // A null event is rejected on the caller's thread, so it never reaches the pool task.
        if (event == null) {
            throw new IllegalArgumentException(Event.class.getSimpleName() + " can't be null");
        }
        ThreadPool.getInstance().execute(new PoolTask(new Runnable() {
            @Override
            public void run() {
                new GIDReporter(config).reportEvent(event);
            }
        }));
    }


    /**
     * Return a GID cookie with default name "GID" and domain ".baidu.com" and expire date 30 years later.
     *
     * @return GID cookie if success, return empty string when fail.
     */
    public String getGIDCookie() {
        return getGIDCookie(KEY_GID_COOKIE_DEFAULT_NAME, KEY_GID_COOKIE_DEFAULT_DOMAIN);
    }

    /**
     * Return a GID cookie with custom name and domain.
     *
     * @param key    custom cookie name
     * @param domain custom cookie domain
     * @return GID cookie if success, return empty string when fail.
     * <p/>
     * expire date: gid is empty: 30 years ago
     * || 30 years later
     */
    public String getGIDCookie(String key, String domain) {
        String gid = getGID();

        // An empty gid yields "" rather than a cookie with an empty value. Past this point gid is
        // non-empty, so the expiry is 30 years from now.
        if (TextUtils.isEmpty(gid)) {
            return "";
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.add(Calendar.YEAR, TextUtils.isEmpty(gid) ? -30 : 30);
        return DeviceInfoUtils.createCookie(key, gid, domain, calendar.getTime());
    }

    /**
     * Return a GID cookie with default name "GID" and domain ".baidu.com" and expire date 30 years later.
     *
     * @return GID cookie if success, return null when fail.
     */
    public HttpCookie getBasicGIDCookie() {
        String gid = getGID();
        if (TextUtils.isEmpty(gid)) {
            return null;
        } else {
            // 946080000 equals 30 × 365 × 86400, the seconds in thirty 365-day years. This matches
            // the 30-year expiry of the string form. Returns null, not "", when there is no gid.
            return DeviceInfoUtils.createCookie(KEY_GID_COOKIE_DEFAULT_NAME, gid, KEY_GID_COOKIE_DEFAULT_DOMAIN, 946080000l);
        }
    }

    /**
     * Return a GID cookie with custom name and domain.
     *
     * @param key    custom cookie name
     * @param domain custom cookie domain
     * @return GID cookie if success, return null when fail.
     */
    public HttpCookie getBasicGIDCookie(String key, String domain) {
        String gid = getGID();
        if (TextUtils.isEmpty(gid)) {
            return null;
        } else {
            return DeviceInfoUtils.createCookie(key, gid, domain, 946080000l);
        }
    }

    /**
     * Waits 3 seconds on the main looper, then runs the work on the thread pool.
     */
    private static void scheduleDelayedInit(final Context context) {
        // The process name update runs 3000 ms after setConfig, and on the pool rather than on the
        // main thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ThreadPool.getInstance().execute(new PoolTask(new Runnable() {
                    @Override
                    public void run() {
                        GidUtils.updateProcessName(context);
                    }
                }));

            }
        }, 3000);
    }

}
