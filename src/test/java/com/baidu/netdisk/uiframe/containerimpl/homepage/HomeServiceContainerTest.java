/*
 * Starts MainActivity through AppHost and checks the home page by the text dump AppHost.describe
 * makes of the view tree. One test sends the new-note broadcast and looks for the tip. The other
 * stores a banner line in ConfigPreferences before launch, clicks the banner and checks which
 * activity was started. tearDown clears both preference keys so neither test leaks state into the
 * next.
 */
package com.baidu.netdisk.uiframe.containerimpl.homepage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.baidu.netdisk.host.AppHost;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.ui.MainActivity;
import com.baidu.netdisk.ui.transfer.TransferListTabActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home page's services list, kept up to date by the service container inside it. */
@RunWith(RobolectricTestRunner.class)
public class HomeServiceContainerTest {

    @After
    public void tearDown() {
        // The note flag the broadcast can set and the banner line are reset and committed, so the
        // next test's home page starts without a tip or banner.
        ConfigPreferences.getPreferences().putBoolean("key_note_service_has_new", false);
        ConfigPreferences.getPreferences().remove(BannerHelper.KEY_BANNER);
        ConfigPreferences.getPreferences().commit();
    }

    @Test
    public void aNewNoteBroadcastPutsItsTipOnTheNotesCard() {
        Activity main = AppHost.startAndFollow(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        String before = AppHost.describe(main.getWindow().getDecorView());
        // The dump names views as #id followed by quoted text; passing it as the message prints
        // the whole tree when the assertion fails.
        assertTrue(before, before.contains("#item_title \"笔记\""));
        assertTrue(before, !before.contains("有新笔记"));

        LocalBroadcastManager.getInstance(main).sendBroadcast(
                new Intent("com.baidu.netdisk.action.ACTION_NOTE_SERVICE_NEW"));
        // The local broadcast is delivered through the main looper, so it must be idled before the
        // tip can appear in the view tree.
        shadowOf(Looper.getMainLooper()).idle();

        String after = AppHost.describe(main.getWindow().getDecorView());
        assertTrue(after, after.contains("\"有新笔记\""));
    }

    /** A text banner landing on a native page (bdwpin://native/forward): the bridge's forward opens it. */
    @Test
    public void aTextBannerOpensTheNativePageItLandsOn() {
        // An intent URI naming TransferListTabActivity is encoded into the JSON's data field, and
        // the whole JSON is encoded again as the params query value. Both rounds are needed so the
        // intent's ';' and '#' survive inside the JSON and the JSON survives inside the URL.
        String page = "intent:#Intent;component=com.baidu.netdisk/.ui.transfer.TransferListTabActivity;"
                + "S.intent_forward_type=forward_type_direct;end";
        String landing = "bdwpin://native/forward/cb_1?params="
                + Uri.encode("{\"page\":\"transfer\",\"data\":\"" + Uri.encode(page) + "\"}");
        // The banner line uses the id, text, empty field and link layout, and it is committed
        // before MainActivity starts so the home page finds it when it builds.
        ConfigPreferences.getPreferences().putString(BannerHelper.KEY_BANNER, "7301\t传输列表上新\t\t" + landing);
        ConfigPreferences.getPreferences().commit();
        Activity main = AppHost.startAndFollow(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));

        // The home page is the current child of MainActivity's LocalActivityManager. The click
        // goes to the text view's parent, which is the view that opens the banner.
        View text = AppHost.findView(((MainActivity) main).getLocalActivityManager().getCurrentActivity(),
                "text_banner_content");
        ((View) text.getParent()).performClick();

        // The activity is started through the application context, so it is read from the
        // application's shadow, not the activity's.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TransferListTabActivity.class.getName(), opened.getComponent().getClassName());
    }
}
