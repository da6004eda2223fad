/*
 * Starts the app against a CloudServer started for the test and checks two pieces of start-up
 * wiring through their visible effects. A membership stored locally but absent on the server is
 * replaced by the server's level and announced by a notification whose tap opens
 * PrivilegeBackgroundGuideActivity. The sign-in from AuthenticatorActivity reaches the app's own
 * login callback, signs the user in and sends the kept statistics once, after a delay. Static
 * state that earlier tests may have changed is reset first.
 */
package com.baidu.netdisk.main;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.baidu.netdisk.LoginRegisterActivityCallback;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.account.model.PersonalPageUserInfo;
import com.baidu.netdisk.account.provider.LoginRegister;
import com.baidu.netdisk.account.service.AccountServiceHelper;
import com.baidu.netdisk.account.ui.PrivilegeBackgroundGuideActivity;
import com.baidu.netdisk.host.AppHost;
import com.baidu.netdisk.host.ServiceHost;
import com.baidu.netdisk.stats.AppStatsManager;
import com.baidu.netdisk.stats.NetdiskStatsNew;
import com.baidu.netdisk.stats.StatisticsType;
import com.baidu.swan.extener.external.ExternalUtils;
import com.baidu.netdisk.ui.account.LoginRegisterActivity;
import com.baidu.netdisk.ui.launch.AuthenticatorActivity;
import com.baidu.netdisk.ui.vip.VipOverduePresenter;
import com.example.stubserver.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the app wires up when it starts, seen through its screens. */
@RunWith(RobolectricTestRunner.class)
public class AppStartWiringTest {

    @Test
    public void aMembershipTheServerNoLongerHasIsAnnouncedWhenTheAppComesToTheFront() throws Exception {
        // an earlier test may have left a check waiting or a refresh just done
        ReflectionHelpers.setStaticField(VipOverduePresenter.class, "isLoading", false);
        ReflectionHelpers.setStaticField(AccountServiceHelper.class, "sLastRefresh", -1L);
        Context context = RuntimeEnvironment.getApplication();
        CloudServer server = CloudServer.start().redirectApp();
        try {
            ServiceHost.signIn(server, "foreground-bduss", null);
            PersonalPageUserInfo info = new PersonalPageUserInfo();
            info.uk = "1";
            info.isVIP = 1;
            // The saved info marks the user as a member locally, so isVip() starts true and turns
            // false only once the server's answer is stored.
            AccountUtils.getInstance().savePersonalPageUserInfo(context, info);

            AppHost.startAndFollow(AppHost.launcherIntent());
            // Polls for up to 200 rounds of 25 ms, about 5 seconds, idling the main looper each
            // round so work posted to it runs.
            for (int i = 0; i < 200 && AccountUtils.getInstance().isVip(); i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            // Reset again so a check still marked as loading does not hold back a later test.
            ReflectionHelpers.setStaticField(VipOverduePresenter.class, "isLoading", false);
            server.stop();
        }
        // the server's level (none) is stored after the notice named the lost membership
        assertEquals(0, AccountUtils.getInstance().getLevel());
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification's content intent is a PendingIntent; its saved intent names the screen
        // a tap would open.
        Intent guide = shadowOf(shadowOf(manager).getNotification(20001).contentIntent).getSavedIntent();
        assertEquals(PrivilegeBackgroundGuideActivity.class.getName(), guide.getComponent().getClassName());
    }

    @Test
    public void signingInFromTheSystemAccountPageGoesThroughTheAppsLoginCallback() {
        // the list is static: earlier tests' apps registered theirs; this app's is the last
        List<?> callBacks = ReflectionHelpers.getStaticField(LoginRegister.class, "sLoginCallBacks");
        // Leaves only the last registered callback, which this test expects to be the app's.
        callBacks.subList(0, callBacks.size() - 1).clear();
        // Each entry is a dynamic proxy; its invocation handler's mTarget field holds the object
        // the calls reach.
        Object target = ReflectionHelpers.getField(Proxy.getInvocationHandler(callBacks.get(0)), "mTarget");
        assertTrue(target instanceof LoginRegisterActivityCallback);

        Activity login = AppHost.startAndFollow(new Intent(RuntimeEnvironment.getApplication(),
                AuthenticatorActivity.class));
        assertTrue(login instanceof LoginRegisterActivity);
        ((EditText) AppHost.findView(login, "account_login_name")).setText("walker");
        // the statistics kept so far go out a while after the sign-in (twice the host's timeout)
        final int[] sent = new int[1];
        NetdiskStatsNew stats = AppStatsManager.getInstance().getStats(StatisticsType.NEW);
        stats.setUpdateLog(() -> sent[0]++);
        AppStatsManager.getStats().forType(StatisticsType.NEW).record("login_count");
        AppHost.findView(login, "account_login_button").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With a host timeout of t ms, this first wait ends at 2t - 100 ms after the click, before
        // the send; the next 200 ms reach 2t + 100 ms, after it, so the send falls between the
        // two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ExternalUtils.getDefaultTimeout() * 2 - 100));
        assertEquals(0, sent[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(1, sent[0]);
        // The hook and the kept statistics are cleared so later tests start with neither.
        stats.setUpdateLog(null);
        AppStatsManager.getInstance().clearStats();

        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(AccountUtils.getInstance().isLogin());
        assertEquals("walker", AccountUtils.getInstance().getUserName());
    }
}
