/*
 * Opens the share dialog through ShareDialogFacade on a bare activity, passing the command text
 * among its arguments. The test checks that the resulting list dialog holds three items and that
 * clicking the third puts the command on the clipboard.
 */
package com.baidu.netdisk.main.external;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;

import com.baidu.netdisk.component.external.api.ShareDialogFacade;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The share dialog other modules open (the mall's share command): the chosen channels are
 * offered, and "copy" copies the command.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogBuilderApiTest {

    @Test
    public void theDialogOffersTheChosenChannelsAndCopiesTheCommand() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareDialogFacade.displayShareDialog(activity, "", "", "", false, null, null, "分享", true, null, false,
                "#口令123#", false, true, false, false, true, false);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The arguments passed above leave exactly three items, the first of which is checked just
        // below.
        assertEquals(3, dialog.getListView().getAdapter().getCount());
        assertEquals("微信好友", dialog.getListView().getAdapter().getItem(0));
        // Item 2, the third entry, is the copy channel.
        shadowOf(dialog).clickOnItem(2);

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip's first item holds the full command, marks included.
        assertEquals("#口令123#", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
