/*
 * Hands a mini program wap link to SwanWapLauncher.resolveIntent in two states: with only a
 * landing activity, and with MainActivity already launched. resolveIntent returns null both times,
 * so the tests follow the activities it starts. In the first state AppHost.follow walks the chain
 * to the SwanAppActivity it ends on. In the second, the started intent itself is checked.
 */
package com.baidu.netdisk.wap.launch;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.baidu.netdisk.host.AppHost;
import com.baidu.netdisk.ui.MainActivity;
import com.baidu.swan.apps.SwanAppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A wap link to a mini program opens it: through the main screen when the app is not running,
 * directly when the main screen is up.
 */
@RunWith(RobolectricTestRunner.class)
public class SwanWapLinkTest {

    private static final Uri LINK = Uri.parse("bdnetdisk://n/action.swan?swan_app_key=abc123&swan_path=/pages/index");

    @Test
    public void aLinkOpensTheMiniProgram() {
        Activity landing = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        assertNull(new SwanWapLauncher().resolveIntent(landing, LINK));

        // follow runs the activities started from the landing one and returns the one that ends up
        // shown.
        Activity shown = AppHost.follow(landing);
        assertTrue(shown.getClass().getName(), shown instanceof SwanAppActivity);
        assertEquals("bdnetdisk://swan/abc123/pages/index", shown.getIntent().getStringExtra(SwanAppActivity.EXTRA_URL));
        // The mini program screen's first content child shows the app key.
        assertEquals("abc123", ((TextView) ((android.view.ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0)).getText().toString());
    }

    @Test
    public void withTheMainScreenUpTheLinkOpensTheMiniProgramDirectly() {
        Activity main = AppHost.startAndFollow(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // The main screen must count as launched for the direct path to be taken.
        assertTrue(MainActivity.hasAlreadyLaunched());

        assertNull(new SwanWapLauncher().resolveIntent(main, Uri.parse("bdnetdisk://n/action.swan?swan_app_key=xyz")));

        // The direct start targets SwanAppActivity, and with no swan_path the URL holds only the
        // key.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SwanAppActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("bdnetdisk://swan/xyz", next.getStringExtra(SwanAppActivity.EXTRA_URL));
    }
}
