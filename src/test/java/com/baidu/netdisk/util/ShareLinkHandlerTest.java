package com.baidu.netdisk.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.baidu.netdisk.R;
import com.baidu.netdisk.kernel.android.util.ClipboardTextUtils;
import com.baidu.netdisk.module.sharelink.ShareLinkActivity;
import com.baidu.netdisk.util.sharechain.ShareLinkHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Share links met outside the share page: found in copied text (with the extraction code), and a
 * copied link is offered once and opens on the share link page.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareLinkHandlerTest {

    private static final String COPIED = "我的分享链接：http://127.0.0.1:8000/s/AbC12x 提取码：k9z3 复制这段内容打开";

    @After
    public void tearDown() {
        // the copied text outlives the app: the next test's screens would offer the link again
        ClipboardTextUtils.clearClipboard(RuntimeEnvironment.getApplication());
    }

    @Test
    public void linkAndCodeAreFoundInCopiedText() {
        assertEquals("http://127.0.0.1:8000/s/AbC12x?pwd=k9z3", ShareLinkUtils.extractShareLink(COPIED));
        assertEquals("https://share.example/s/1q2w", ShareLinkUtils.extractShareLink("see https://share.example/s/1q2w"));
        assertNull(ShareLinkUtils.extractShareLink("https://share.example/home"));
        assertFalse(ShareLinkHandler.isShareLink(null));
    }

    @Test
    public void copiedLinkIsOfferedOnceAndOpensTheShareLinkPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ClipboardTextUtils.copyToClipboard(COPIED, activity);

        new ShareLinkHandler(activity).checkClipboard();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        offer.findViewById(R.id.dialog_button_ok).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareLinkActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8000/s/AbC12x?pwd=k9z3", next.getStringExtra("share_link_url"));

        // the same copy is not offered again
        new ShareLinkHandler(activity).checkClipboard();
        assertSame(offer, ShadowDialog.getLatestDialog());
    }
}
