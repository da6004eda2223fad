package com.baidu.netdisk.wap.launch;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.baidu.netdisk.kernel.architecture.config.ConfigStore;
import com.baidu.netdisk.kernel.architecture.debug.NetDiskLog;
import com.baidu.netdisk.qrunlock.util.QrUnlockHelper;
import com.baidu.netdisk.service.FileSystemServiceHelper;
import com.baidu.netdisk.ui.MainActivity;
import com.baidu.netdisk.ui.xpan.open.XPanHolderActivity;
import com.baidu.netdisk.wap.launch.extopen.ExtOpenHandler;
import com.baidu.netdisk.wap.launch.ui.SelfFileWapInfoActivity;

/**
 * Routes the ways the app is started from outside (service "wap_control_service"):
 * wap links bdnetdisk://n/action.NAME?..., notifications, messages, share links and pushes.
 * A wap link opens its page on top of the main screen; the launcher for it is chosen by NAME.
 */
public class WapControlManager {

    private static final String TAG = "WapControlManager";

    private static final String LAUNCHER_PACKAGE = "com.baidu.netdisk.wap.launch.";

    private static final String BACKUP_SETTING_LAUNCHER = LAUNCHER_PACKAGE + "extopen.BackupSettingWapLauncher";

    private static final String SCHEME = "bdnetdisk";
    private static final String HOST = "n";
    private static final String ACTION_PREFIX = "action.";

    static final String ACTION_ADD_FRIEND = "ADD_FRIEND";
    static final String ACTION_ADD_GROUP = "ADD_GROUP";
    static final String ACTION_SWAN = "swan";
    static final String ACTION_TRANS = "xpan_transmiss";
    static final String ACTION_BACKUP_SETTING = "backup_setting";
    static final String ACTION_SELF_FILE = "self_file";
    static final String ACTION_PC_UNLOCK = "PCYGJ_UNLOCK";
    static final String ACTION_XPAN_LINK = "xpan_link";

    /** Link source passed to the launchers: the link came from a wap page. */
    private static final int FROM_WAP = 2;

    /** Op type of a self-file link that downloads the file; SelfFileWapInfoActivity shows only this one. */
    private static final int SELF_FILE_OP_DOWNLOAD = 257;

    private static final String KEY_DOWNLOAD_TASK_AFTER_INSTALL_ASKED = "wap_download_task_after_install_asked";

    private static final String EXTRA_IS_FROM_NOTIFICATION = "extra_is_from_notification";
    private static final String EXTRA_IS_FROM_MESSAGE = "extra_is_from_message";
    private static final String EXTRA_IS_FROM_EXTERNAL = "extra_is_from_external";

    /**
     * The page that waits for the main screen (one per process).
     */
    @Nullable
    private static ExtOpenHandler sPendingLaunch;

    private static PendingLaunchRunner sPendingLaunchRunner;

    /**
     * True for a decoded clipboard command that is a wap link of the app.
     */
    public static boolean isWapCommand(@Nullable String command) {
        if (TextUtils.isEmpty(command)) {
            return false;
        }
        return getWapAction(Uri.parse(command)) != null;
    }

    @Nullable
    private static String getWapAction(@Nullable Uri uri) {
        if (uri == null || !SCHEME.equalsIgnoreCase(uri.getScheme()) || !HOST.equalsIgnoreCase(uri.getHost())) {
            return null;
        }
        String segment = uri.getLastPathSegment();
        if (segment == null || !segment.startsWith(ACTION_PREFIX) || segment.length() == ACTION_PREFIX.length()) {
            return null;
        }
        return segment.substring(ACTION_PREFIX.length());
    }

    /**
     * The post-install look-up runs once, on the first start after the app is installed.
     */
    public boolean needGetDownloadTaskAfterInstall(Context context) {
        return !ConfigStore.getInstance().getBoolean(KEY_DOWNLOAD_TASK_AFTER_INSTALL_ASKED, false);
    }

    /**
     * Looks for the launch file a wap page had the browser download; the file name comes back under
     * "com.baidu.netdisk.RESULT" (see {@link WapLaunchRequest}).
     */
    public void getDownloadTaskAfterInstall(Context context, ResultReceiver receiver) {
        ConfigStore.getInstance().putBoolean(KEY_DOWNLOAD_TASK_AFTER_INSTALL_ASKED, true);
        ConfigStore.getInstance().asyncCommit();
        FileSystemServiceHelper.startDownloadTaskAfterInstall(context, receiver);
    }

    /**
     * Drops a page left waiting for the main screen by an earlier launch.
     */
    public void clearPendingLaunch() {
        synchronized (WapControlManager.class) {
            sPendingLaunch = null;
        }
    }

    /**
     * Runs a launch read from a downloaded file: the link becomes the start intent of the activity, so
     * the normal start routing opens it.
     */
    public void executeLaunchRequest(Activity activity, WapLaunchRequest request, String fileName) {
        Uri uri = request.getUri();
        if (uri == null) {
            NetDiskLog.w(TAG, "no launch in " + fileName);
            return;
        }
        Intent current = activity.getIntent();
        Intent launchIntent = current == null ? new Intent() : new Intent(current);
        activity.setIntent(launchIntent.setAction(Intent.ACTION_VIEW).setData(uri));
    }

    public boolean isWapLaunch(@Nullable Intent intent) {
        return intent != null && getWapAction(intent.getData()) != null;
    }

    public boolean isMessageLaunch(@Nullable Intent intent) {
        return intent != null && intent.getBooleanExtra(EXTRA_IS_FROM_MESSAGE, false);
    }

    public boolean isNotificationLaunch(@Nullable Intent intent) {
        return intent != null && intent.getBooleanExtra(EXTRA_IS_FROM_NOTIFICATION, false);
    }

    public boolean isExternalLaunch(@Nullable Intent intent) {
        return intent != null && intent.getBooleanExtra(EXTRA_IS_FROM_EXTERNAL, false);
    }

    public boolean isShareLinkLaunch(@Nullable Intent intent) {
        return intent != null && !TextUtils.isEmpty(intent.getStringExtra("shareId"));
    }

    public boolean isPushLaunch(@Nullable Intent intent) {
        return intent != null && !TextUtils.isEmpty(intent.getStringExtra("push_type"));
    }

    /**
     * Takes over the links that open their own screen without the main screen (the PC unlock code).
     *
     * @return true when the launch was handled and the caller routes nothing more
     */
    public boolean handleLaunchIntent(Activity activity, @Nullable Intent intent) {
        if (intent == null || intent.getData() == null) {
            return false;
        }
        String url = intent.getData().toString();
        if (QrUnlockHelper.isUnlockUrl(url)) {
            QrUnlockHelper.startUnlockActivity(activity, url);
            activity.finish();
            return true;
        }
        return false;
    }

    /**
     * Opens the main screen for a wap, message, notification or external launch, and the page a wap
     * link names on top of it. The launch's extras go on to the main screen.
     */
    public void handleMessageLaunch(Activity activity, @Nullable Intent intent) {
        Intent main = new Intent(activity, MainActivity.class);
        if (intent == null) {
            activity.startActivity(main);
            return;
        }
        Bundle extras = intent.getExtras() == null ? new Bundle() : new Bundle(intent.getExtras());
        main.putExtras(extras);
        Uri uri = intent.getData();
        String action = getWapAction(uri);
        if (action == null) {
            activity.startActivity(main);
            return;
        }
        // Links pasted from the clipboard carry isFromPasteBoard=1.
        extras.putBoolean("ext_from_clipboard", "1".equals(getQueryParameter(uri, "isFromPasteBoard")));
        NetDiskLog.d(TAG, "wap launch " + action);

        ExtOpenHandler handler = createExtOpenHandler(action, extras);
        if (handler != null) {
            setPendingLaunch(activity.getApplication(), handler);
            activity.startActivity(main);
            return;
        }
        Intent target = resolveIntent(activity, action, uri);
        if (target == null) {
            activity.startActivity(main);
        } else {
            activity.startActivities(new Intent[]{main, target});
        }
    }

    @Nullable
    private static String getQueryParameter(Uri uri, String key) {
        try {
            return uri.getQueryParameter(key);
        } catch (UnsupportedOperationException e) {
            return null;
        }
    }

    @Nullable
    private ExtOpenHandler createExtOpenHandler(String action, Bundle extras) {
        if (ACTION_BACKUP_SETTING.equalsIgnoreCase(action)) {
            return newLauncher(BACKUP_SETTING_LAUNCHER, ExtOpenHandler.class, extras);
        }
        return null;
    }

    @Nullable
    private Intent resolveIntent(Activity activity, String action, Uri uri) {
        if (ACTION_SELF_FILE.equalsIgnoreCase(action)) {
            return resolveSelfFile(activity, uri);
        }
        if (ACTION_XPAN_LINK.equalsIgnoreCase(action)) {
            // a device's pan link: the holder reports the scan and closes
            return XPanHolderActivity.createIntent(activity, uri);
        }
        AbstractWapLauncher launcher = createLauncher(action);
        if (launcher == null) {
            NetDiskLog.w(TAG, "unknown wap action " + action);
            return null;
        }
        launcher.setFrom(FROM_WAP);
        return launcher.resolveIntent(activity, uri);
    }

    @Nullable
    private AbstractWapLauncher createLauncher(String action) {
        String launcher = null;
        if (ACTION_ADD_FRIEND.equalsIgnoreCase(action)) {
            launcher = "AddFriendWapLauncher";
        } else if (ACTION_ADD_GROUP.equalsIgnoreCase(action)) {
            launcher = "GroupWapLauncher";
        } else if (ACTION_SWAN.equalsIgnoreCase(action)) {
            launcher = "SwanWapLauncher";
        } else if (ACTION_TRANS.equalsIgnoreCase(action)) {
            launcher = "TransWapLauncher";
        }
        return launcher == null ? null : newLauncher(LAUNCHER_PACKAGE + launcher, AbstractWapLauncher.class, null);
    }

    /**
     * The launcher of a link by class name: each one opens a screen of another module (friends,
     * groups, mini programs, transfer, backup settings), and a module that is not in this build
     * leaves its links to the main screen alone.
     */
    @Nullable
    private static <T> T newLauncher(String className, Class<T> type, @Nullable Bundle extras) {
        try {
            Class<? extends T> launcher = Class.forName(className).asSubclass(type);
            return extras == null ? launcher.newInstance()
                    : launcher.getConstructor(Bundle.class).newInstance(extras);
        } catch (ReflectiveOperationException | ClassCastException e) {
            NetDiskLog.w(TAG, "no launcher " + className, e);
            return null;
        }
    }

    /**
     * A link to one of the user's own files (uk, fsid): stored for SelfFileWapInfoActivity, which
     * checks the account and downloads the file.
     */
    @Nullable
    private Intent resolveSelfFile(Activity activity, Uri uri) {
        String fsid = getQueryParameter(uri, "fsid");
        long uk;
        try {
            uk = Long.parseLong(getQueryParameter(uri, "uk"));
        } catch (NumberFormatException e) {
            return null;
        }
        if (uk <= 0 || TextUtils.isEmpty(fsid)) {
            return null;
        }
        ConfigStore store = ConfigStore.getInstance();
        store.putLong("WAP_SELF_FILE_UK", uk);
        store.putString("WAP_SELF_FILE_FSID", fsid);
        store.putInt("KEY_SELF_FILE_OP_TYPE", SELF_FILE_OP_DOWNLOAD);
        store.commit();
        return new Intent(activity, SelfFileWapInfoActivity.class);
    }

    private static void setPendingLaunch(Application application, ExtOpenHandler handler) {
        synchronized (WapControlManager.class) {
            sPendingLaunch = handler;
            if (sPendingLaunchRunner == null) {
                sPendingLaunchRunner = new PendingLaunchRunner();
                application.registerActivityLifecycleCallbacks(sPendingLaunchRunner);
            }
        }
    }

    /**
     * Hands the pending page to the main screen when it resumes.
     */
    private static class PendingLaunchRunner implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityResumed(Activity activity) {
            if (!(activity instanceof MainActivity)) {
                return;
            }
            ExtOpenHandler handler;
            synchronized (WapControlManager.class) {
                handler = sPendingLaunch;
                sPendingLaunch = null;
            }
            if (handler != null) {
                handler.handleMainActivity((MainActivity) activity);
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
