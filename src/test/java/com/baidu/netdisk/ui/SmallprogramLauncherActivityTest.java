package com.baidu.netdisk.ui;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.account.model.AuthBean;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.component.base.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A mini-program opens the app on one of its account's files.
 */
@RunWith(RobolectricTestRunner.class)
public class SmallprogramLauncherActivityTest {

    @Before
    public void signIn() {
        AuthBean bean = new AuthBean();
        bean.bduss = "bduss";
        bean.bduid = "1001";
        bean.username = "tester";
        AccountUtils.getInstance().saveAuthBean(bean);
    }

    private SmallprogramLauncherActivity launch(String uk, String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SmallprogramLauncherActivity.class)
                .putExtra("uk", uk).putExtra("path", path).putExtra("type", "1");
        return Robolectric.buildActivity(SmallprogramLauncherActivity.class, intent).setup().get();
    }

    @Test
    public void aFileOfThisAccountShowsInItsFolder() {
        SmallprogramLauncherActivity activity = launch("1001", "/我的资源/a.zip");
        assertTrue(activity.isFinishing());
        Intent folder = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        CloudFile dir = null;
        for (String key : folder.getExtras().keySet()) {
            if (folder.getExtras().get(key) instanceof CloudFile) {
                dir = (CloudFile) folder.getExtras().get(key);
            }
        }
        assertEquals("/我的资源", dir.getFilePath());
    }

    @Test
    public void anotherAccountAsksFirstAndKeepingThisOneOpensNothing() {
        SmallprogramLauncherActivity activity = launch("2002", "/我的资源/a.zip");
        Dialog dialog = ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString();
        assertTrue(message, message.contains("小程序") && message.contains("1001"));
        dialog.findViewById(R.id.dialog_button_cancel).performClick();
        assertTrue(activity.isFinishing());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
