package com.baidu.inote;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.baidu.netdisk.host.AppHost;
import com.baidu.netdisk.host.ServiceHost;
import com.baidu.netdisk.kernel.android.util.ClipboardTextUtils;
import com.baidu.netdisk.ui.MainActivity;
import com.baidu.netdisk.ui.cloudp2p.presenter.GuidePresenter;
import com.baidu.netdisk.userguide.CutFavoriteGuide;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A link copied elsewhere is offered as a note when the app comes back to the front (the app's
 * foreground check, CutFavoriteGuide): the dialog shows and the link's title is asked of the notes.
 */
@RunWith(RobolectricTestRunner.class)
public class NoteCutFavoriteTest {

    private final boolean mGuideEnabled = GuidePresenter.guideEnabled;

    @After
    public void tearDown() {
        ClipboardTextUtils.clearClipboard(RuntimeEnvironment.getApplication());
        CutFavoriteGuide.pendingShow = false;
        GuidePresenter.guideEnabled = mGuideEnabled;
    }

    @Test
    public void aCopiedLinkIsOfferedAsANoteWhenTheAppComesBack() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceHost.signIn("bduss-cut", "9", "tester");
        // a notes screen an earlier test left open would take the question on its channel
        NoteChannelManager.getInstance().clearMainChannel();
        NoteChannelManager.getInstance().clearNoteChannel();
        Activity main = AppHost.startAndFollow(new Intent(app, MainActivity.class));
        AppHost.click(main, "main_tab_me");
        ClipboardTextUtils.copyToClipboard("看看 https://news.example/x?id=2", main);
        ClipboardTextUtils.recordCurrentClipboard(app);

        // as the app's foreground hook (AppStatusManager) does
        new CutFavoriteGuide(null).onEnterForeground();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Intent info = shadowOf(app).getNextStartedActivity();
        assertEquals(NoteChannelActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("getUrlInfo", info.getStringExtra(NoteChannelActivity.INTENT_EXTRA_METHOD));
        assertEquals("https://news.example/x?id=2", info.getStringArrayListExtra(NoteChannelActivity.INTENT_EXTRA_ARGS).get(0));
    }
}
