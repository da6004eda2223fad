/*
 * Opens ShareCoverActivity under Robolectric with the extras a file share sends, then checks what
 * the page shows, what it hands to other apps and when it finishes. card() builds the base extras:
 * one file, the link, its code and a mode. qrCard() adds a PNG QR image and an expiry in seconds
 * in QR mode. open() creates, focuses and settles the page. handedOn() polls for the activity the
 * page starts for a result, because the capture of the card runs off the main thread.
 */
package com.baidu.netdisk.share.ui.view;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.permission.IPermission;
import com.baidu.netdisk.share.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The QR card of a share link: the page a link share opens with the link's QR code, the shared
 * file and the link's expiry; its WeChat buttons send the card to WeChat when it is installed.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareCoverTest {

    private Application mApp;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
    }

    /** The extras the file share controller sends with the link it made, in mode {@code from}. */
    private Intent card(int from) {
        ArrayList<CloudFile> files = new ArrayList<CloudFile>();
        files.add(new CloudFile("report.pdf", 0, 2048, "/docs/report.pdf", "md5r", "11"));
        Bundle bundle = new Bundle();
        bundle.putInt(ShareCoverActivity.BUNDLE_SHARE_FROM, from);
        bundle.putParcelableArrayList(ShareCoverActivity.BUNDLE_SHARE_FILES, files);
        bundle.putString(ShareCoverActivity.BUNDLE_SHARE_LINK, "http://127.0.0.1/s/abc");
        bundle.putString(ShareCoverActivity.BUBDLE_SHARE_EXTRA_PASSWORD, "k3z9");
        return new Intent(mApp, ShareCoverActivity.class).putExtras(bundle);
    }

    /** ... once the link's QR code is made too. */
    private Intent qrCard(long expireSeconds) {
        // A blank 20×20 bitmap compressed to PNG bytes is enough for the page to show a QR image.
        Bitmap qr = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        qr.compress(Bitmap.CompressFormat.PNG, 100, png);
        // An expiry of 0 seconds is shown as the "forever" notice; any other value gives a
        // different notice.
        return card(ShareCoverActivity.SHARE_FROM_CREATE_QR_CODE)
                .putExtra("share_expire_time", expireSeconds).putExtra("qr_image", png.toByteArray());
    }

    private ShareCoverActivity open(Intent intent) {
        ShareCoverActivity page = Robolectric.buildActivity(ShareCoverActivity.class, intent).setup()
                .windowFocusChanged(true).get(); // the shown window gains focus, as on a device
        // Runs everything already posted to the main looper, so the views are filled before the
        // checks read them.
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    private static String text(ShareCoverActivity page, int id) {
        // Reads a TextView's current text as a plain String.
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void theQrCardShowsTheFileAndTheLinksExpiry() {
        ShareCoverActivity page = open(qrCard(0));
        assertNotNull(((ImageView) page.findViewById(R.id.qr_code_image)).getDrawable());
        assertEquals("report.pdf", text(page, R.id.tv_title));
        assertEquals(mApp.getString(R.string.expire_time_notice_forever), text(page, R.id.expire_time_notice));
        assertTrue("the card may be shared once it shows the file", page.findViewById(R.id.qr_code_wx_share).isEnabled());

        // Seven days is 7 * 24 * 60 * 60 = 604800 seconds, which the page does not show as
        // "forever".
        ShareCoverActivity limited = open(qrCard(7L * 24 * 60 * 60));
        assertFalse(text(limited, R.id.expire_time_notice).equals(mApp.getString(R.string.expire_time_notice_forever)));

        // The close button finishes the page.
        page.findViewById(R.id.close_btn).performClick();
        assertTrue(page.isFinishing());
    }

    /** The card the page hands on, once it is drawn (the capture runs off the main thread). */
    private ShadowActivity.IntentForResult handedOn(ShareCoverActivity page) throws InterruptedException {
        // Up to 200 rounds. Each round advances the main looper by 200 ms and sleeps 25 ms of real
        // time for the capture thread, which is at most 40 s of looper time and 5 s of waiting.
        ShadowActivity.IntentForResult sent = null;
        for (int i = 0; i < 200 && sent == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(25);
            sent = shadowOf(page).getNextStartedActivityForResult();
        }
        // Whatever was started must carry the card's link in its text.
        assertNotNull(sent);
        String text = sent.intent.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("http://127.0.0.1/s/abc"));
        return sent;
    }

    /** Mini program (0), QQ (2), Qzone (3), Weibo (4): the link, its code and the card go to the app. */
    @Test
    public void directModesHandTheLinkAndItsCodeToTheApp() throws InterruptedException {
        // Registers the three packages the modes below hand the card to.
        ShareDialogTest.install("com.tencent.mm", "com.tencent.mobileqq", "com.sina.weibo");
        shadowOf(mApp).grantPermissions(IPermission.STORAGE_PERMISSIONS); // the card is captured to storage
        ShareCoverActivity page = open(card(ShareCoverActivity.SHARE_FROM_MINI_PROGRAM));
        // Mode 0 hands the card to "com.tencent.mm" and finishes the page.
        assertEquals("com.tencent.mm", handedOn(page).intent.getPackage());
        assertTrue(page.isFinishing());

        page = open(card(ShareCoverActivity.SHARE_FROM_QQ));
        ShadowActivity.IntentForResult qq = handedOn(page);
        // Mode 2 is started for a result with request code 10103, and its text includes the code
        // "k3z9".
        assertEquals(10103, qq.requestCode);
        assertTrue(qq.intent.getStringExtra(Intent.EXTRA_TEXT).contains("k3z9"));
        // A result carrying key_response "{}" shows the success toast and closes the page.
        shadowOf(page).receiveResult(qq.intent, Activity.RESULT_OK, new Intent().putExtra("key_response", "{}"));
        assertEquals(mApp.getString(R.string.share_qq_success), ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());

        page = open(card(ShareCoverActivity.SHARE_FROM_QQ_ZONE));
        qq = handedOn(page);
        assertEquals(10104, qq.requestCode);
        // Mode 3 uses request code 10104; a result carrying key_error_code -6 shows the failure
        // toast.
        shadowOf(page).receiveResult(qq.intent, Activity.RESULT_OK, new Intent().putExtra("key_error_code", -6));
        assertEquals(mApp.getString(R.string.share_qq_zone_failed), ShadowToast.getTextOfLatestToast());

        page = open(card(ShareCoverActivity.SHARE_FROM_SINA));
        ShadowActivity.IntentForResult weibo = handedOn(page);
        assertEquals("com.sina.weibo", weibo.intent.getPackage());
        assertTrue(weibo.intent.getStringExtra(Intent.EXTRA_TEXT).contains("k3z9"));
        // Mode 4 sends the captured card as bytes under "image_data", next to the text with the
        // code.
        assertNotNull(weibo.intent.getByteArrayExtra("image_data"));
        shadowOf(page).receiveResult(weibo.intent, Activity.RESULT_OK, new Intent().putExtra("_weibo_resp_errcode", 0));
        assertEquals(mApp.getString(R.string.share_sina_success), ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
    }

    @Test
    public void wechatButtonsNeedWechatInstalled() {
        // With the target package absent, the button only shows the not-installed toast and the
        // page stays open.
        ShareCoverActivity page = open(qrCard(0));
        page.findViewById(R.id.qr_code_wx_share).performClick();
        assertEquals(mApp.getString(R.string.story_share_wechat_notinstall), ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(mApp.getPackageManager()).installPackage(wechat);
        // Once the package is installed, the other button starts a plain activity in that package
        // with "to_timeline" set to true, and the page finishes.
        page.findViewById(R.id.qr_code_wx_quan_share).performClick();
        assertTrue(page.isFinishing());
        Intent sent = shadowOf(mApp).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getPackage());
        assertTrue(sent.getBooleanExtra("to_timeline", false));
    }

    /** A card saved before is not saved twice: the page says so and shows the card again. */
    @Test
    public void savingTheSameCardAgainShowsTheCardAgain() {
        shadowOf(mApp).grantPermissions(IPermission.STORAGE_PERMISSIONS);
        ShareCoverActivity first = open(qrCard(0));
        // The first save of this card finishes the page.
        first.findViewById(R.id.qr_code_download).performClick();
        assertTrue(first.isFinishing());

        ShareCoverActivity page = open(qrCard(0));
        // Saving the same card again shows the "exists" toast, keeps the page open and leaves its
        // root view shown.
        page.findViewById(R.id.qr_code_download).performClick();
        assertEquals(mApp.getString(R.string.download_qr_code_card_exist), ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
        assertTrue(page.findViewById(R.id.root).isShown());
    }
}
