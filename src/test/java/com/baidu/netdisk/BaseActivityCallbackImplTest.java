/*
 * Runs three checks on BaseActivityCallbackImpl. The first looks up services through getService on
 * a created SettingsActivity. The second copies a pasteboard command that is handled when a screen
 * goes through setup. The third routes unzip results to a listener. The clipboard test copies
 * Base64 text and resets the clipboard in finally.
 */
package com.baidu.netdisk;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import com.baidu.netdisk.kernel.android.util.ClipboardTextUtils;
import com.baidu.netdisk.ui.SettingsActivity;
import com.baidu.netdisk.ui.WapLauncherActivity;
import com.baidu.netdisk.ui.preview.unzip.CloudUnzipManager;
import com.baidu.netdisk.ui.preview.unzip.OnCloudUnzipFinishListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The screens' callback that the application registers: service look-ups from any screen, and the
 * cloud unzip page's result, the link command a user copied.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityCallbackImplTest {

    @Test
    public void screensLookUpServicesThroughTheRegisteredCallback() {
        // Only create is run, and getService already works at that stage.
        BaseActivity screen = Robolectric.buildActivity(SettingsActivity.class).create().get();

        Object unzip = screen.getService("cloud_unzip");

        assertTrue(unzip instanceof CloudUnzipManager);
        try {
            // An unknown name must throw IllegalArgumentException; reaching fail() means the call
            // returned instead.
            screen.getService("no_such_service");
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    /** A copied command opens its link once, when a screen comes to the front. */
    @Test
    public void aCopiedLinkCommandOpensItsPageWhenAScreenResumes() {
        // The link is Base64-encoded with NO_WRAP, so the clipboard holds a single line with no
        // line breaks.
        String link = "bdnetdisk://n/action.ADD_GROUP?gid=77";
        ClipboardTextUtils.copyToClipboard(Base64.encodeToString(link.getBytes(), Base64.NO_WRAP),
                RuntimeEnvironment.getApplication());
        try {
            // setup runs create, start and resume on the screen, so the clipboard is handled
            // during this call.
            Activity screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();

            Intent started = shadowOf(screen).getNextStartedActivity();
            assertEquals(WapLauncherActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(link + "&isFromPasteBoard=1", started.getDataString());
            // The command is cleared from the clipboard once it has been handled, so it opens only
            // once.
            assertEquals("", String.valueOf(ClipboardTextUtils.getCopiedText(RuntimeEnvironment.getApplication())));
        } finally {
            // Clears the clipboard even when an assertion fails, so the command cannot reach later
            // tests.
            ClipboardTextUtils.copyToClipboard("", RuntimeEnvironment.getApplication());
        }
    }

    @Test
    public void unzipResultGivesThePathOrAFailure() {
        // The callback is used directly, without a screen, and results with request code 12343
        // reach its listener.
        BaseActivityCallbackImpl callback = new BaseActivityCallbackImpl();
        final StringBuilder heard = new StringBuilder();
        callback.setUnzipFinishListener(new OnCloudUnzipFinishListener() {
            @Override
            public void onSuccess(String path) {
                heard.append("ok:").append(path).append(';');
            }

            @Override
            public void onFailed() {
                heard.append("failed;");
            }

            @Override
            public void onOpenSourceFile() {
                heard.append("source;");
            }
        });

        // There are three results. A non-empty path calls onSuccess with that path, while an empty
        // path and a cancelled result with no intent both call onFailed. onOpenSourceFile is not
        // heard.
        callback.onActivityResult(12343, Activity.RESULT_OK,
                new Intent().putExtra("com.baidu.netdisk.RESULT", "/unzip/a"));
        callback.onActivityResult(12343, Activity.RESULT_OK, new Intent().putExtra("com.baidu.netdisk.RESULT", ""));
        callback.onActivityResult(12343, Activity.RESULT_CANCELED, null);

        assertEquals("ok:/unzip/a;failed;failed;", heard.toString());
    }
}
