/*
 * Drives WapControlManager with view intents built from bdnetdisk links, then uses Robolectric's
 * record of started activities to check which screens the launch opens and what extras they carry.
 * Each test goes through launch(), which resets two static fields so state from an earlier test
 * cannot leak in. launch() also asserts the intent is recognised and hands it to
 * handleMessageLaunch from a bare activity. Robolectric hands started intents back most recent
 * first, so the order of getNextStartedActivity calls runs opposite to the order of the starts.
 * showMain goes one step further, for links whose page opens only once the main screen is created.
 */
package com.baidu.netdisk.wap.launch;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.baidu.netdisk.backup.ui.CommonBackupSettingActivity;
import com.baidu.netdisk.R;
import com.baidu.netdisk.kernel.architecture.config.ConfigStore;
import com.baidu.netdisk.ui.MainActivity;
import com.baidu.netdisk.ui.cloudp2p.UserInfoActivity;
import com.baidu.netdisk.ui.xpan.transmission.TransAssistantActivity;
import com.baidu.netdisk.uiframe.container.CommonActivity;
import com.baidu.netdisk.wap.launch.ui.SelfFileWapInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Links from wap pages (bdnetdisk://n/action.NAME): the main screen opens, and the page the link
 * names opens with it.
 */
@RunWith(RobolectricTestRunner.class)
public class WapLaunchTest {

    /**
     * JUnit builds a fresh test instance for each test method, so this manager carries nothing
     * from one test to the next.
     */
    private final WapControlManager mManager = new WapControlManager();

    /**
     * Returns the activity that issued the launch, so callers can read its started intents; the
     * assertTrue fails early if the link is not recognised, before handleMessageLaunch runs.
     */
    private Activity launch(String link) {
        // the main screen of an earlier test in this JVM may still count as launched
        ReflectionHelpers.setStaticField(MainActivity.class, "sLaunched", false);
        // its page waits for the main screen of this test's app (one app per process on a device)
        ReflectionHelpers.setStaticField(WapControlManager.class, "sPendingLaunchRunner", null);
        // A plain Activity, fully set up, plays the screen the link arrived at; every screen the
        // launch opens is started from it.
        Activity start = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        assertTrue(mManager.isWapLaunch(intent));
        mManager.handleMessageLaunch(start, intent);
        return start;
    }

    @Test
    public void aMiniProgramLinkOpensTheMainScreenWithTheMiniProgram() {
        Activity start = launch("bdnetdisk://n/action.swan?swan_app_key=abc123&swan_path=/pages/index");

        // the launcher opened the main screen with the mini program, then the start screen went
        // on to the main screen as for any launch (started screens come back last first)
        Intent main = shadowOf(start).getNextStartedActivity();
        // The first intent popped is the later, plain main-screen start, so it must not carry the
        // mini program URL.
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertNull(main.getStringExtra("EXTRA_SWAN_URL"));
        Intent withSwan = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), withSwan.getComponent().getClassName());
        // The key and the path from the query are joined into the swan URL: abc123 followed by
        // /pages/index.
        assertEquals("bdnetdisk://swan/abc123/pages/index", withSwan.getStringExtra("EXTRA_SWAN_URL"));
        // Exactly two starts; any third screen would make this non-null.
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void anOwnFileLinkIsKeptForTheDownloadPageThatOpensOverTheMainScreen() {
        Activity start = launch("bdnetdisk://n/action.self_file?uk=4242&fsid=9001");

        // started screens come back last first: the page lies over the main screen
        Intent page = shadowOf(start).getNextStartedActivity();
        Intent main = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(SelfFileWapInfoActivity.class.getName(), page.getComponent().getClassName());
        // The link's owner and file id are kept in ConfigStore for the download page: uk is parsed
        // to the long 4242, while fsid stays the string 9001.
        ConfigStore store = ConfigStore.getInstance();
        assertEquals(4242L, store.getLong("WAP_SELF_FILE_UK"));
        assertEquals("9001", store.getString("WAP_SELF_FILE_FSID"));
        assertEquals(257, store.getInt("KEY_SELF_FILE_OP_TYPE"));
    }

    @Test
    public void anOwnFileLinkWithoutItsOwnerOpensOnlyTheMainScreen() {
        Activity start = launch("bdnetdisk://n/action.self_file?fsid=9001");

        assertEquals(MainActivity.class.getName(),
                shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        // Without uk, nothing is kept and no download page is started, so the queue is empty after
        // the main screen.
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void anAddFriendLinkOpensTheUserOverTheMainScreen() {
        // The params value is URL-encoded JSON; decoded it reads {"uk":123}, and that uk becomes
        // the user page's extra_uk.
        Activity start = launch("bdnetdisk://n/action.ADD_FRIEND?params=%7B%22uk%22%3A123%7D");

        // Popped first, so the user page was started after the main screen and lies over it.
        Intent page = shadowOf(start).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(123L, page.getLongExtra("extra_uk", 0));
        assertEquals(MainActivity.class.getName(),
                shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aGroupLinkOpensTheGroupPageAndTheMainScreen() {
        Activity start = launch("bdnetdisk://n/action.ADD_GROUP?gid=77");

        // Here the main screen pops first, so it was started after the group page, the reverse of
        // the friend case.
        assertEquals(MainActivity.class.getName(),
                shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        assertEquals(CommonActivity.class.getName(),
                shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTransferLinkOpensTheAssistantWithItsSource() {
        Activity start = launch("bdnetdisk://n/action.xpan_transmiss?page=home&comeFrom=5");

        Intent page = shadowOf(start).getNextStartedActivity();
        assertEquals(TransAssistantActivity.class.getName(), page.getComponent().getClassName());
        // comeFrom=5 in the query arrives as the int extra; 0 would be returned only if the extra
        // were missing.
        assertEquals(5, page.getIntExtra("extra_come_from", 0));
    }

    /** The main screen the link opened, shown; the next screen it starts. */
    private static Intent showMain(Activity start, boolean dialogOk) {
        Intent main = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Builds MainActivity from the popped intent so it sees the same extras, then idles the
        // main looper so posted work, such as the pending page start or the dialog, runs before
        // the checks.
        Activity shown = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // A pasted link raises a dialog first, and the pending page opens only after its blue
        // button is clicked.
        if (dialogOk) {
            Dialog ask = ShadowDialog.getLatestDialog();
            assertTrue(ask.isShowing());
            ask.findViewById(R.id.dialog_button_blue).performClick();
        }
        // Reads the starts of the main screen rather than of the start screen, because the pending
        // page is launched from the main screen.
        return shadowOf(shown).getNextStartedActivity();
    }

    @Test
    public void aBackupSettingLinkOpensTheBackupSettingsOnceTheMainScreenShows() {
        // false: a link that was not pasted opens its page without asking.
        Intent page = showMain(launch("bdnetdisk://n/action.backup_setting"), false);
        assertEquals(CommonBackupSettingActivity.class.getName(), page.getComponent().getClassName());
    }

    @Test
    public void aPastedBackupSettingLinkAsksFirst() {
        // isFromPasteBoard=1 is what makes the main screen ask before opening the page.
        Intent page = showMain(launch("bdnetdisk://n/action.backup_setting?isFromPasteBoard=1"), true);
        assertEquals(CommonBackupSettingActivity.class.getName(), page.getComponent().getClassName());
    }
}
