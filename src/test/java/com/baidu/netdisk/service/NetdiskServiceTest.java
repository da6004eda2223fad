/*
 * Creates NetdiskService with Robolectric's ServiceController and checks what its start brings
 * about. A local broadcast is answered with a photo-backup notice, and a package-added broadcast
 * with app backup switched on leads to an upload row and a notice. A pending download row keeps
 * the service in the foreground. notices() collects the text of every notification posted through
 * the shadow NotificationManager. The AccountUtils and ConfigPreferences singletons persist
 * between tests, so each test removes or clears what it set.
 */
package com.baidu.netdisk.service;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.baidu.netdisk.R;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.account.model.AuthBean;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.transfer.storage.db.TransferContract;
import com.example.stubserver.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's own service as the application starts it: the receivers it registers at its start.
 */
@RunWith(RobolectricTestRunner.class)
public class NetdiskServiceTest {

    private final Application mApp = RuntimeEnvironment.getApplication();

    /**
     * String.valueOf turns a notification without text into "null" rather than throwing, so such
     * notices simply never match.
     */
    private List<String> notices() {
        NotificationManager manager = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        List<String> texts = new ArrayList<>();
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            texts.add(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)));
        }
        return texts;
    }

    @Test
    public void theServiceShowsThePhotoBackupNoticeItIsToldOf() {
        // create() runs onCreate only, with no start command, so whatever the service reacts to
        // here was set up at creation.
        ServiceController<NetdiskService> service = Robolectric.buildService(NetdiskService.class).create();
        LocalBroadcastManager.getInstance(mApp).sendBroadcast(new Intent("com.baidu.netdisk.ACTION_SHOW_NOTIFICATION")
                .putExtra("com.baidu.netdisk.EXTRA_PHOTOS_COUNT", 3));
        // LocalBroadcastManager delivers through a main-looper message, so the receiver runs only
        // once the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        // The expected text is the resource formatted with 3, the same count sent in the extra.
        assertTrue(notices().contains(mApp.getString(R.string.notification_photos_backup_done, 3)));
        service.destroy();
    }

    @Test
    public void withAppBackupOnAnInstalledAppIsPutInTheUploadListAndTold() throws Exception {
        CloudServer server = CloudServer.start().redirectApp();
        AuthBean bean = new AuthBean();
        bean.bduss = "service-test";
        // The account's uid comes from the server's store, so the server knows this bduss when the
        // service calls it.
        bean.bduid = String.valueOf(server.store().account(bean.bduss).uid);
        AccountUtils.getInstance().saveAuthBean(bean);
        ConfigPreferences.getInstance().putBoolean("app_backup_switch_on", true);
        ConfigPreferences.getInstance().putBoolean("app_backup_auto_backup", true);
        // The service is created only after the account and both backup switches are in place.
        ServiceController<NetdiskService> service = Robolectric.buildService(NetdiskService.class).create();

        File apk = new File(mApp.getCacheDir(), "notes.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[]{1, 2, 3});
        }
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.notes";
        info.versionName = "2.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.nonLocalizedLabel = "Notes";
        shadowOf(mApp.getPackageManager()).installPackage(info);
        // The test sends the package-added broadcast itself, with a package: URI naming the app it
        // just installed.
        mApp.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.notes")));

        String told = mApp.getString(R.string.app_backup_added, 1);
        // Polls up to 200 times at 25 ms, about 5 s, idling the main looper each time so that
        // posted work can finish; it stops early once the notice appears.
        for (int i = 0; i < 200 && !notices().contains(told); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The switches are removed before the assertions, so a failing assertion does not leave
        // them on for later tests.
        ConfigPreferences.getInstance().remove("app_backup_switch_on");
        ConfigPreferences.getInstance().remove("app_backup_auto_backup");
        assertTrue(notices().contains(told));
        try (Cursor cursor = mApp.getContentResolver().query(TransferContract.UploadTasks.buildUri(bean.bduss), null,
                TransferContract.Tasks.REMOTE_URL + "=?", new String[]{"/我的应用备份/Notes_2.0.apk"}, null)) {
            assertTrue(cursor.moveToFirst());
        }
        service.destroy();
        server.stop();
    }

    /** A transfer waiting when the service starts keeps it in the foreground, with its notice, until it stops. */
    @Test
    public void aWaitingDownloadKeepsTheServiceInTheForeground() {
        AuthBean bean = new AuthBean();
        bean.bduss = "foreground-test";
        bean.bduid = "42";
        AccountUtils.getInstance().saveAuthBean(bean);
        ContentValues row = new ContentValues();
        row.put(TransferContract.Tasks.REMOTE_URL, "/docs/a.txt");
        row.put(TransferContract.Tasks.LOCAL_URL, new File(mApp.getCacheDir(), "a.txt").getPath());
        row.put(TransferContract.Tasks.SIZE, 3);
        // The pending row is inserted before the service is created, so it exists when onCreate
        // runs.
        row.put(TransferContract.Tasks.STATE, TransferContract.STATE_PENDING);
        mApp.getContentResolver().insert(TransferContract.DownloadTasks.buildUri(bean.bduss), row);

        ServiceController<NetdiskService> service = Robolectric.buildService(NetdiskService.class).create();
        Notification shown = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals(1001, shadowOf(service.get()).getLastForegroundNotificationId());
        assertEquals(mApp.getString(R.string.notification_transfer_running),
                String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)));
        service.destroy();
        // Destroying the service must also take it out of the foreground.
        assertTrue(shadowOf(service.get()).isForegroundStopped());
        // Clears the account so that later tests start signed out.
        AccountUtils.getInstance().clear();
    }
}
