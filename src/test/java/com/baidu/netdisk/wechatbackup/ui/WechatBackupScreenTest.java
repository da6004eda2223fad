/*
 * Runs the backup screen end to end. setUp starts a local CloudServer and sends the app's requests
 * to it, reports a connected Wi-Fi network, initialises ARouter and binds NetdiskService into the
 * application. Each test signs in, starts MainActivity, clicks through two channel cards to the
 * authorization screen and agrees. It then waits on the list and state views while the main looper
 * and background work make progress. tearDown destroys the service, removes the preference keys
 * the tests change and drops the scan presenter singleton, so nothing carries into the next test.
 */
package com.baidu.netdisk.wechatbackup.ui;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.netdisk.R;
import com.baidu.netdisk.host.AppHost;
import com.baidu.netdisk.host.ServiceHost;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.router.ShadowRouteClassScan;
import com.baidu.netdisk.service.NetdiskService;
import com.baidu.netdisk.ui.MainActivity;
import com.baidu.netdisk.ui.widget.SettingsItemView;
import com.baidu.netdisk.wechatbackup.presenter.WechatScanPresenter;
import com.baidu.netdisk.wechatbackup.provider.WechatBackupContract;
import com.example.stubserver.Account;
import com.example.stubserver.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home page's WeChat backup card, once the user allows it, opens the WeChat backup screen, which
 * lists the files found in WeChat's folders; a kind switched on there backs its files up to the cloud.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowRouteClassScan.class)
public class WechatBackupScreenTest {

    private final Application mApp = RuntimeEnvironment.getApplication();

    private CloudServer mServer;

    private ServiceController<NetdiskService> mService;

    @Before
    public void setUp() throws Exception {
        // Requests the app makes during the test go to this server, which also holds the account
        // that uploads land in.
        mServer = CloudServer.start().redirectApp();
        ConnectivityManager manager = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Any code asking ConnectivityManager sees a connected Wi-Fi network.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // an installed app has a version name, which ARouter keys its route cache by
        shadowOf(mApp.getPackageManager()).getInternalMutablePackageInfo(mApp.getPackageName()).versionName = "11.0";
        // Clearing hasInit lets init run against this test's application even if an earlier test
        // already initialised ARouter.
        ReflectionHelpers.setStaticField(ARouter.class, "hasInit", false);
        ARouter.init(mApp);
        // The service is only created; its binder is registered so that a bindService for
        // NetdiskService in this application connects to this instance.
        mService = Robolectric.buildService(NetdiskService.class).create();
        shadowOf(mApp).setComponentNameAndServiceForBindService(new ComponentName(mApp, NetdiskService.class),
                mService.get().onBind(new Intent(mApp, NetdiskService.class)));
    }

    @After
    public void tearDown() {
        mService.destroy();
        // Each key a test may set is removed and the removals are committed, so the next test sees
        // none of them.
        ConfigPreferences.getInstance().remove("authrozition_wechat_backup");
        ConfigPreferences.getInstance().remove("wechat_backup_enabled");
        ConfigPreferences.getInstance().remove("wechat_backup_photo_enabled");
        ConfigPreferences.getInstance().remove("wechat_backup_video_enabled");
        ConfigPreferences.getInstance().remove("key_wechat_auto_backup_add_file");
        ConfigPreferences.getInstance().commit();
        ReflectionHelpers.setStaticField(ARouter.class, "hasInit", false);
        // the home page's scan of WeChat's folders, and the news it found, are the next test's afresh
        WechatScanPresenter.getInstance().uninit();
        ReflectionHelpers.setStaticField(WechatScanPresenter.class, "sInstance", null);
        // Stopped last, after the service and the presenter that could still send requests.
        mServer.stop();
    }

    /**
     * Searches depth first for a TextView whose text equals title and whose parent is clickable,
     * and returns that parent, the card. The loop condition guards the cast, so a view that is not
     * a ViewGroup runs no iterations. Returns null if nothing matches.
     */
    private static View channel(View view, String title) {
        if (view instanceof TextView && title.contentEquals(((TextView) view).getText())
                && view.getParent() instanceof View && ((View) view.getParent()).isClickable()) {
            return (View) view.getParent();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = channel(((ViewGroup) view).getChildAt(i), title);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A channel card answers a click once half a second has passed since the last one. */
    private static Activity clickChannel(Activity screen, String title) throws InterruptedException {
        View card = channel(screen.getWindow().getDecorView(), title);
        // A missing card fails here, with the title as the message.
        assertNotNull(title, card);
        // 600 ms clears the half-second guard with 100 ms to spare, so the click is not ignored as
        // too soon after the last one.
        Thread.sleep(600);
        card.performClick();
        // Callers chain the returned activity into the next click, as openScreen does.
        return AppHost.follow(screen);
    }

    /** A file in WeChat's folder, where the home page's scan finds it. */
    private static File wechatFile(String name, String content) throws IOException {
        // The folder lies under external storage; mkdirs does nothing when it already exists.
        File folder = new File(Environment.getExternalStorageDirectory(), "tencent/MicroMsg/WeiXin");
        folder.mkdirs();
        File file = new File(folder, name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(content.getBytes("UTF-8"));
        out.close();
        return file;
    }

    /** The backup screen from the main screen's card: it asks for the user's authorization first. */
    private static Activity openScreen(Activity main) throws InterruptedException {
        // The first title's channel opens a screen that holds the second channel; each title must
        // equal its card's text exactly.
        Activity authorization = clickChannel(clickChannel(main, "全部服务"), "微信备份");
        assertEquals(WechatBackupAuthorizationActivity.class, authorization.getClass());
        // Agreeing on the authorization screen opens the backup screen, whose class is checked by
        // name.
        Activity screen = AppHost.click(authorization, "wechat_backup_authorization_agree");
        assertEquals("com.baidu.netdisk.wechatbackup.ui.WechatBackupActivity", screen.getClass().getName());
        return screen;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls for up to 20 seconds of wall time. Each round advances the paused main looper by
        // 500 ms, which runs due and delayed posts, then sleeps 50 ms so background threads can
        // progress. On timeout it returns quietly, and the callers' asserts then fail with the
        // list's description.
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(50);
        }
    }

    @Test
    public void theCardsScreenBacksUpTheWechatPhotosOfAKindSwitchedOn() throws Exception {
        // The returned Account is the server-side store that is checked after the upload.
        Account account = ServiceHost.signIn(mServer, "bduss-wechat", null);
        wechatFile("wx_1.jpg", "a wechat photo");

        Activity screen = openScreen(AppHost.startAndFollow(new Intent(mApp, MainActivity.class)));

        // the photo found in WeChat's folder, not backed up yet
        final View list = AppHost.findView(screen, "wechat_backup_list");
        waitFor(() -> AppHost.describe(list).contains("未备份"));
        // The file is found but marked not backed up while no kind is switched on.
        assertTrue(AppHost.describe(list), AppHost.describe(list).contains("未备份"));

        // the photo kind's switch
        AppHost.findView(screen, "wechat_backup_photo").findViewById(R.id.item_check_box).performClick();
        final TextView state = (TextView) AppHost.findView(screen, "wechat_backup_state");
        // Waits for both the state line reading 1/1 and the list losing the not-backed-up mark, so
        // the asserts below do not race either update.
        waitFor(() -> "已备份 1/1".contentEquals(state.getText()) && !AppHost.describe(list).contains("未备份"));
        // The upload lands in the signed-in account on the server, under the folder named for the
        // backup source.
        assertNotNull(account.get("/来自：微信备份/wx_1.jpg"));
        assertEquals("已备份 1/1", state.getText().toString());
        assertTrue(AppHost.describe(list), AppHost.describe(list).contains("icon_backup")
                && !AppHost.describe(list).contains("未备份"));
    }

    @Test
    public void theVideoSwitchOfAnAccountWithoutThePrivilegeGoesBackOff() throws Exception {
        // This account lacks the video privilege on the server.
        ServiceHost.signIn(mServer, "bduss-wechat-free", null);
        Activity main = AppHost.startAndFollow(new Intent(mApp, MainActivity.class));
        Activity screen = openScreen(main);

        SettingsItemView video = (SettingsItemView) AppHost.findView(screen, "wechat_backup_video");
        video.findViewById(R.id.item_check_box).performClick();
        // Idling the main looper runs the posted work that turns the switch back off and shows the
        // toast.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(video.isChecked());
        assertEquals("开通会员后可自动备份微信视频", ShadowToast.getTextOfLatestToast());

        // and off when the screen is opened again
        screen.finish();
        // Reopened from the same main screen; authorization was already given, so the backup
        // screen opens at once.
        Activity again = clickChannel(clickChannel(main, "全部服务"), "微信备份");
        assertFalse(((SettingsItemView) AppHost.findView(again, "wechat_backup_video")).isChecked());
    }

    @Test
    public void aFileRowShowsTheDateOfItsFile() throws Exception {
        ServiceHost.signIn(mServer, "bduss-wechat", null);
        File file = wechatFile("wx_notes.txt", "a wechat file");

        Activity screen = openScreen(AppHost.startAndFollow(new Intent(mApp, MainActivity.class)));
        final View list = AppHost.findView(screen, "wechat_backup_list");
        waitFor(() -> AppHost.describe(list).contains("wx_notes.txt"));
        // The expected date comes from the file's own modification time in the row's yyyy-MM-dd
        // pattern, so it matches on whatever day the test runs.
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(file.lastModified());
        // The row's server_mtime view must hold that date.
        assertTrue(AppHost.describe(list), AppHost.describe(list).contains("#server_mtime \"" + date + "\""));
    }

    @Test
    public void aFileRowShowsTheSizeOfAFileOverTwoGigabytes() throws Exception {
        ServiceHost.signIn(mServer, "bduss-wechat", null);
        // the row the home page's scan stores for a 2.5 GB file in WeChat's folder
        ContentValues row = new ContentValues();
        row.put("file_name", "wx_big.txt");
        row.put("path", new File(Environment.getExternalStorageDirectory(), "tencent/MicroMsg/WeiXin/wx_big.txt").getPath());
        row.put("file_category", "2");
        row.put("show_category", 2);
        // 2560 MiB is 2,684,354,560 bytes, above Integer.MAX_VALUE (2,147,483,647), so it is put
        // as a long; it is shown as 2560 / 1024 = 2.50GB.
        row.put("file_size", 2560L * 1024 * 1024);
        row.put("file_mtime", System.currentTimeMillis());
        row.put("show_time", new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(System.currentTimeMillis()));
        // Inserted straight into the backup provider under this account's bduss, rather than
        // writing a real file of that size for the scan to find.
        mApp.getContentResolver().insert(WechatBackupContract.WechatBackupUriBuilder.buildUri("bduss-wechat"), row);

        Activity screen = openScreen(AppHost.startAndFollow(new Intent(mApp, MainActivity.class)));
        final View list = AppHost.findView(screen, "wechat_backup_list");
        waitFor(() -> AppHost.describe(list).contains("wx_big.txt"));
        assertTrue(AppHost.describe(list), AppHost.describe(list).contains("2.50GB"));
    }
}
