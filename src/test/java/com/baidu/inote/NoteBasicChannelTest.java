/*
 * Builds the notes screen under Robolectric, takes the newest live FlutterNativeView and calls the
 * basic channel as the Dart side would, then checks the answer each call gives back. Calls that
 * need another screen, such as the picker or the permission dialog, start it for a result; the
 * test feeds that result back through ShadowActivity before reading the answer. signIn puts an
 * account in place before each test. Its values appear in the basic data, and it selects the file
 * table that the open-file test fills.
 */
package com.baidu.inote;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.baidu.inote.ui.imagepicker.GalleryActivity;
import com.baidu.netdisk.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisk.host.ServiceHost;
import com.baidu.netdisk.kernel.android.util.ClipboardTextUtils;
import com.baidu.netdisk.ui.permission.view.PermissionDialogActivity;
import com.baidu.netdisk.ui.preview.unzip.UnzipShowDialogActivity;
import com.baidu.netdisk.ui.preview.video.VideoPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.FlutterNativeView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The notes screen's basic channel as the Dart side uses it: the basic data comes back as its ten
 * values, and "picker_image" opens the picture picker and answers with the pictures it returns.
 */
@RunWith(RobolectricTestRunner.class)
public class NoteBasicChannelTest {

    private static final String CHANNEL = "com.baidu.netdiskchannel/basic";

    private static final class Answer implements MethodChannel.Result {
        /**
         * Holds the latest outcome: the result on success, the error code on error, or
         * "notImplemented". It stays null while a call is still waiting.
         */
        Object value;

        @Override
        public void success(Object result) {
            value = result;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            value = errorCode;
        }

        @Override
        public void notImplemented() {
            value = "notImplemented";
        }
    }

    @Before
    public void signIn() {
        // Runs before each test; the second argument, "7", is what the basic data returns first.
        ServiceHost.signIn("bduss-note", "7", "tester");
    }

    @Test
    public void thePickedPicturesAnswerTheDartSide() {
        Activity notes = Robolectric.buildActivity(NoteMainActivity.class).setup().get();
        // The newest live view is taken as the one the notes screen just created.
        List<FlutterNativeView> views = FlutterNativeView.live();
        FlutterNativeView view = views.get(views.size() - 1);

        Answer basic = new Answer();
        view.callFromDart(CHANNEL, "initBasicData", null, basic);
        shadowOf(Looper.getMainLooper()).idle();
        // Basic data arrives as a list of ten values, the first being the "7" given to signIn.
        assertEquals(10, ((List<?>) basic.value).size());
        assertEquals("7", ((List<?>) basic.value).get(0));

        Answer picked = new Answer();
        view.callFromDart(CHANNEL, "picker_image", null, picked);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity shadow = shadowOf(notes);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(GalleryActivity.class.getName(), started.intent.getComponent().getClassName());
        // The picker is started for result with request code 1101, and the result delivered below
        // uses this same intent.
        assertEquals(1101, started.requestCode);

        ArrayList<String> paths = new ArrayList<String>();
        paths.add("/notes/img/1.jpg");
        // The picker answers with RESULT_OK and the picked paths under "result_list".
        shadow.receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("result_list", paths));
        shadowOf(Looper.getMainLooper()).idle();
        // The channel hands Dart back the very list of paths, compared here by equality.
        assertEquals(paths, picked.value);
    }

    @Test
    public void aPermissionRequestIsAnsweredWithWhatTheDialogGranted() {
        Activity notes = Robolectric.buildActivity(NoteMainActivity.class).setup().get();
        List<FlutterNativeView> views = FlutterNativeView.live();
        Answer asked = new Answer();
        views.get(views.size() - 1).callFromDart(CHANNEL, "requestPermissions",
                Collections.singletonMap("permissions", Collections.singletonList("camera")), asked);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity shadow = shadowOf(notes);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(PermissionDialogActivity.class.getName(), started.intent.getComponent().getClassName());

        // The dialog answers with the boolean extra key_all_permission_granted, and the channel
        // passes that value on to Dart.
        shadow.receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("key_all_permission_granted", true));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Boolean.TRUE, asked.value);
    }

    /** A favourite's "copy link" from the Dart side goes through the share module to the clipboard. */
    @Test
    public void aFavouritesLinkTheDartSideSharesIsCopied() {
        Robolectric.buildActivity(NoteMainActivity.class).setup();
        List<FlutterNativeView> views = FlutterNativeView.live();
        String link = "https://note.example/favorite/42";
        try {
            // Arguments arrive as a list: the link first, then 2.
            views.get(views.size() - 1).callFromDart(CHANNEL, "shareFavoriteUrl",
                    new ArrayList<Object>(Arrays.asList(link, 2)), new Answer());
            shadowOf(Looper.getMainLooper()).idle();
            ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        } finally {
            // The clipboard is cleared even when the assert fails, so the copied link does not
            // stay behind for later tests.
            ClipboardTextUtils.clearClipboard(RuntimeEnvironment.getApplication());
        }
    }

    /** A file of the user's netdisk the note links to opens by its type: a video in the player, an archive in the unzip dialog. */
    @Test
    public void aNetdiskFileTheDartSideOpensGoesToItsPlayerOrTheUnzipDialog() {
        String[] paths = {"/videos/party.mp4", "/archives/pack.zip"};
        for (int i = 0; i < paths.length; i++) {
            ContentValues values = new ContentValues();
            // Rows get fids 100 and 101. file_name and parent_path are cut at the last slash, so
            // "/videos/party.mp4" gives "party.mp4" and "/videos".
            values.put("fid", 100 + i);
            values.put("server_path", paths[i]);
            values.put("file_name", paths[i].substring(paths[i].lastIndexOf('/') + 1));
            values.put("parent_path", paths[i].substring(0, paths[i].lastIndexOf('/')));
            values.put("isdir", 0);
            values.put("file_category", i == 0 ? 1 : 7);
            // The rows go into the files table of the signed-in account before the notes screen is
            // built.
            RuntimeEnvironment.getApplication().getContentResolver()
                    .insert(CloudFileContract.CloudFileUris2.buildFilesUri("bduss-note"), values);
        }
        Activity notes = Robolectric.buildActivity(NoteMainActivity.class).setup().get();
        List<FlutterNativeView> views = FlutterNativeView.live();
        FlutterNativeView view = views.get(views.size() - 1);

        Answer video = new Answer();
        view.callFromDart(CHANNEL, "openNetDiskFile", Collections.singletonMap("path", paths[0]), video);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Boolean.TRUE, video.value);
        // The player's intent is taken from the application's queue, and the unzip dialog's intent
        // from the notes activity's.
        Intent player = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());

        Answer archive = new Answer();
        view.callFromDart(CHANNEL, "openNetDiskFile", Collections.singletonMap("path", paths[1]), archive);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Boolean.TRUE, archive.value);
        Intent unzip = shadowOf(notes).getNextStartedActivity();
        assertEquals(UnzipShowDialogActivity.class.getName(), unzip.getComponent().getClassName());
        // The unzip dialog receives the archive's server path under extra_key_path.
        assertEquals(paths[1], unzip.getStringExtra("extra_key_path"));

        Answer missing = new Answer();
        view.callFromDart(CHANNEL, "openNetDiskFile", Collections.singletonMap("path", "/videos/gone.mp4"), missing);
        // A path with no row is answered false, and the answer is read here without idling the
        // looper.
        assertEquals(Boolean.FALSE, missing.value);
    }
}
