/*
 * Drives the mini-program launcher through Robolectric. Each test stores an AuthBean as the
 * signed-in account, starts the launcher with a uk, a file path and a type, and checks the
 * outcome. When the uk equals the stored bduid, the launcher finishes and starts a folder screen
 * whose extra holds the file's parent directory. When the uk differs, a dialog names the signed-in
 * account; cancelling it finishes the launcher, leaves an empty clip and starts nothing.
 */
package com.baidu.netdisk.ui;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.account.model.AuthBean;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.component.base.R;
import com.baidu.netdisk.main.caller.FSConstantFacade;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A mini-program opens the app on a file of its account. */
@RunWith(RobolectricTestRunner.class)
public class SmallprogramLauncherActivityTest {

    private final Application mApp = RuntimeEnvironment.getApplication();

    /**
     * The AuthBean is saved before the activity is built because the launcher decides during
     * setup() whether the uk belongs to bduid 1001. The isFinishing assertion made right after
     * setup shows this.
     */
    private SmallprogramLauncherActivity launch(String uk) {
        AuthBean bean = new AuthBean();
        bean.bduss = "bduss";
        bean.bduid = "1001";
        AccountUtils.getInstance().saveAuthBean(bean);
        Intent intent = new Intent(mApp, SmallprogramLauncherActivity.class)
                .putExtra("uk", uk).putExtra("path", "/我的资源/a.zip").putExtra("type", "1");
        return Robolectric.buildActivity(SmallprogramLauncherActivity.class, intent).setup().get();
    }

    @Test
    public void aFileOfThisAccountShowsInItsFolder() {
        assertTrue(launch("1001").isFinishing());
        Intent folder = shadowOf(mApp).getNextStartedActivity();
        CloudFile dir = folder.getParcelableExtra(FSConstantFacade.getOpenNetdiskActivity2ExtraOpenDirPath());
        // The launched path /我的资源/a.zip has the parent /我的资源, so the folder extra must carry the
        // directory, not the file.
        assertEquals("/我的资源", dir.getFilePath());
    }

    @Test
    public void anotherAccountAsksFirstAndKeepingThisOneOpensNothing() {
        SmallprogramLauncherActivity activity = launch("2002");
        Dialog dialog = ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString();
        assertTrue(message, message.contains("小程序") && message.contains("1001"));
        dialog.findViewById(R.id.dialog_button_cancel).performClick();
        assertTrue(activity.isFinishing());
        ClipboardManager clipboard = (ClipboardManager) mApp.getSystemService(Context.CLIPBOARD_SERVICE);
        // A primary clip exists but its text is empty, so cancelling leaves nothing copied.
        assertEquals("", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertNull(shadowOf(mApp).getNextStartedActivity());
    }
}
