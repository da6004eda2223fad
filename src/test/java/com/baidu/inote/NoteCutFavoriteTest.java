package com.baidu.inote;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.baidu.netdisk.host.AppHost;
import com.baidu.netdisk.host.ServiceHost;
import com.baidu.netdisk.kernel.android.util.ClipboardTextUtils;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.ui.MainActivity;
import com.baidu.netdisk.ui.cloudp2p.presenter.GuidePresenter;
import com.baidu.netdisk.userguide.CutFavoriteGuide;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.FlutterNativeView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
        ConfigPreferences.getInstance().remove("key_note_dialog_show_count");
        ConfigPreferences.getInstance().remove("key_note_check_enable");
    }

    /** Copies the link on the Me tab and lets the app come back to the front; returns the notes' question. */
    private static Intent offer(String text) {
        Application app = RuntimeEnvironment.getApplication();
        ServiceHost.signIn("bduss-cut", "9", "tester");
        // a notes screen an earlier test left open would take the question on its channel
        NoteChannelManager.getInstance().clearMainChannel();
        NoteChannelManager.getInstance().clearNoteChannel();
        Activity main = AppHost.startAndFollow(new Intent(app, MainActivity.class));
        AppHost.click(main, "main_tab_me");
        ClipboardTextUtils.copyToClipboard(text, main);
        ClipboardTextUtils.recordCurrentClipboard(app);

        // as the app's foreground hook (AppStatusManager) does
        new CutFavoriteGuide(null).onEnterForeground();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void aCopiedLinkIsOfferedAsANoteWhenTheAppComesBack() {
        Intent info = offer("看看 https://news.example/x?id=2");

        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(NoteChannelActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("getUrlInfo", info.getStringExtra(NoteChannelActivity.INTENT_EXTRA_METHOD));
        assertEquals("https://news.example/x?id=2", info.getStringArrayListExtra(NoteChannelActivity.INTENT_EXTRA_ARGS).get(0));
    }

    /** Save: the page's title that the notes answered goes with the link into a new note; the clipboard is emptied. */
    @Test
    public void savingTheOfferedLinkMakesAFavoriteNoteWithItsTitle() {
        Intent info = offer("看看 https://news.example/s?id=3");
        // the headless notes host asks the Dart side for the page's title
        ActivityController<NoteChannelActivity> host = Robolectric.buildActivity(NoteChannelActivity.class, info).create();
        List<FlutterNativeView> views = FlutterNativeView.live();
        views.get(views.size() - 1).setDartSide("com.baidu.netdiskchannel/note", new MethodChannel.MethodCallHandler() {
            @Override
            public void onMethodCall(MethodCall call, MethodChannel.Result result) {
                result.success(Arrays.asList("新闻一则", ""));
            }
        });
        host.start().resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        // its one call answered, the host finishes and goes
        assertTrue(host.get().isFinishing());
        host.pause().stop().destroy();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("新闻一则", ((TextView) dialog.findViewById(com.baidu.netdisk.R.id.cut_favorite_dialog_url_title)).getText().toString());

        dialog.findViewById(com.baidu.netdisk.R.id.dialog_button_blue).performClick();
        assertFalse(dialog.isShowing());
        Intent save = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("createFavoriteNote", save.getStringExtra(NoteChannelActivity.INTENT_EXTRA_METHOD));
        assertEquals(Arrays.asList("https://news.example/s?id=3", "新闻一则", "", "false"),
                save.getStringArrayListExtra(NoteChannelActivity.INTENT_EXTRA_ARGS));
        assertEquals("", ClipboardTextUtils.getLastCopiedText());
        assertEquals(0, ConfigPreferences.getInstance().getInt("key_note_dialog_show_count", -1));
    }

    /** After three offers unsaved, "don't show again" turns the clipboard check off. */
    @Test
    public void theFourthOfferLetsTheUserTurnTheCheckOff() {
        ConfigPreferences.getInstance().putInt("key_note_dialog_show_count", 3);
        offer("看看 https://news.example/t?id=4");
        Dialog dialog = ShadowDialog.getLatestDialog();
        View off = dialog.findViewById(com.baidu.netdisk.R.id.text_under_button_one);
        assertEquals(View.VISIBLE, off.getVisibility());

        off.performClick();
        assertFalse(dialog.isShowing());
        assertFalse(ConfigPreferences.getInstance().getBoolean("key_note_check_enable", true));
        assertEquals(RuntimeEnvironment.getApplication().getString(com.baidu.netdisk.R.string.cut_favorite_tips_toast),
                ShadowToast.getTextOfLatestToast());
    }
}
