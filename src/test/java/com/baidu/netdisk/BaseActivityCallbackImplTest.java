package com.baidu.netdisk;

import android.app.Activity;
import android.content.Intent;

import com.baidu.netdisk.ui.SettingsActivity;
import com.baidu.netdisk.ui.preview.unzip.CloudUnzipManager;
import com.baidu.netdisk.ui.preview.unzip.OnCloudUnzipFinishListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The screens' callback that the application registers: service look-ups from any screen, and the
 * cloud unzip page's result.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityCallbackImplTest {

    @Test
    public void screensLookUpServicesThroughTheRegisteredCallback() {
        BaseActivity screen = Robolectric.buildActivity(SettingsActivity.class).create().get();

        Object unzip = screen.getService("cloud_unzip");

        assertTrue(unzip instanceof CloudUnzipManager);
        try {
            screen.getService("no_such_service");
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void unzipResultGivesThePathOrAFailure() {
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

        callback.onActivityResult(12343, Activity.RESULT_OK,
                new Intent().putExtra("com.baidu.netdisk.RESULT", "/unzip/a"));
        callback.onActivityResult(12343, Activity.RESULT_OK, new Intent().putExtra("com.baidu.netdisk.RESULT", ""));
        callback.onActivityResult(12343, Activity.RESULT_CANCELED, null);

        assertEquals("ok:/unzip/a;failed;failed;", heard.toString());
    }
}
