package com.baidu.inote;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.baidu.netdisk.component.core.communication.CommunicationHub;
import com.baidu.netdisk.host.ServiceHost;
import com.baidu.netdisk.permission.IPermission;
import com.baidu.netdisk.share.component.caller.NoteCollect;
import com.baidu.netdisk.share.ui.view.ShareNoteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sharing a note's picture asks the notes' content check (NoteCollect.vioCheckNote through the
 * hub) first, and shares only on its answer: the check gives none, so nothing is saved or shared.
 */
@RunWith(RobolectricTestRunner.class)
public class NoteShareCheckTest {

    @Test
    public void aNotesPictureWaitsForTheContentCheck() {
        ServiceHost.signIn("bduss-note-share", "12", "tester");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(IPermission.STORAGE_PERMISSIONS);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareNoteActivity.class)
                .putExtra(ShareNoteActivity.NOTE_ID, "n-1").putExtra(ShareNoteActivity.CONTENT, "买菜")
                .putExtra(ShareNoteActivity.DATE, "2026-12-15");
        ActivityController<ShareNoteActivity> page = Robolectric.buildActivity(ShareNoteActivity.class, intent).setup();
        ShareNoteActivity share = page.get();
        // the share page reaches the notes' provider through the hub
        assertNotNull(CommunicationHub.getInstance().getApiFactory().create(NoteCollect.class));

        GridView grid = (GridView) share.findViewById(com.baidu.netdisk.R.id.share_gridview);
        grid.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(ShadowToast.getLatestToast());
        assertNull(shadowOf(share).getNextStartedActivity());
        assertFalse(share.isFinishing());
        // a later test's foreground checks look at the newest live screen
        page.pause().stop().destroy();
    }
}
