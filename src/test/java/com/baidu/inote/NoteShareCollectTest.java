/*
 * Checks the path from a send intent to the notes' Dart side. A signed-in account and a set-up
 * NoteMainActivity give a live Flutter view, and that view's note channel gets a handler that
 * records each call. NoteCollectCaller.handleCheckValidUrl then takes the intent, and idling the
 * main looper lets the queued call run. The handler has to be set after the screen is built,
 * because the view it goes on exists only from then.
 */
package com.baidu.inote;

import android.content.Intent;
import android.os.Looper;

import com.baidu.netdisk.host.ServiceHost;
import com.baidu.netdisk.main.caller.NoteCollectCaller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.FlutterNativeView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sharing a link to the app while the notes are open: the link becomes a collected note, asked of
 * the notes' Dart side on the note channel.
 */
@RunWith(RobolectricTestRunner.class)
public class NoteShareCollectTest {

    @Test
    public void aSharedLinkIsCollectedAsANote() {
        ServiceHost.signIn("bduss-collect", "8", "tester");
        Robolectric.buildActivity(NoteMainActivity.class).setup();
        // The handler goes on the last view in the live list.
        List<FlutterNativeView> views = FlutterNativeView.live();
        final List<MethodCall> asked = new ArrayList<MethodCall>();
        views.get(views.size() - 1).setDartSide("com.baidu.netdiskchannel/note", new MethodChannel.MethodCallHandler() {
            @Override
            public void onMethodCall(MethodCall call, MethodChannel.Result result) {
                asked.add(call);
                result.success(null);
            }
        });

        // The link sits between other words, and only the URL itself is expected to reach the Dart
        // side.
        Intent share = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "看看这篇 https://news.example/a?id=1 不错");
        assertTrue(NoteCollectCaller.handleCheckValidUrl(share));
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one call is expected, so a second call for the same share would fail here. Its
        // arguments are the URL followed by two empty strings.
        assertEquals(1, asked.size());
        assertEquals("createFavoriteNote", asked.get(0).method);
        assertEquals(Arrays.asList("https://news.example/a?id=1", "", ""), asked.get(0).arguments);
    }
}
