package com.baidu.netdisk.share.ui.view;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.share.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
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

    /** The extras the file share controller sends once the link and its QR code are made. */
    private Intent qrCard(long expireSeconds) {
        ArrayList<CloudFile> files = new ArrayList<CloudFile>();
        files.add(new CloudFile("report.pdf", 0, 2048, "/docs/report.pdf", "md5r", "11"));
        Bitmap qr = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        qr.compress(Bitmap.CompressFormat.PNG, 100, png);
        Bundle bundle = new Bundle();
        bundle.putInt(ShareCoverActivity.BUNDLE_SHARE_FROM, ShareCoverActivity.SHARE_FROM_CREATE_QR_CODE);
        bundle.putParcelableArrayList(ShareCoverActivity.BUNDLE_SHARE_FILES, files);
        bundle.putString(ShareCoverActivity.BUNDLE_SHARE_LINK, "http://127.0.0.1/s/abc");
        bundle.putLong("share_expire_time", expireSeconds);
        bundle.putByteArray("qr_image", png.toByteArray());
        return new Intent(mApp, ShareCoverActivity.class).putExtras(bundle);
    }

    private ShareCoverActivity open(Intent intent) {
        ShareCoverActivity page = Robolectric.buildActivity(ShareCoverActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    private static String text(ShareCoverActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void theQrCardShowsTheFileAndTheLinksExpiry() {
        ShareCoverActivity page = open(qrCard(0));
        assertNotNull(((ImageView) page.findViewById(R.id.qr_code_image)).getDrawable());
        assertEquals("report.pdf", text(page, R.id.tv_title));
        assertEquals(mApp.getString(R.string.expire_time_notice_forever), text(page, R.id.expire_time_notice));
        assertTrue("the card may be shared once it shows the file", page.findViewById(R.id.qr_code_wx_share).isEnabled());

        ShareCoverActivity limited = open(qrCard(7L * 24 * 60 * 60));
        assertFalse(text(limited, R.id.expire_time_notice).equals(mApp.getString(R.string.expire_time_notice_forever)));

        page.findViewById(R.id.close_btn).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void wechatButtonsNeedWechatInstalled() {
        ShareCoverActivity page = open(qrCard(0));
        page.findViewById(R.id.qr_code_wx_share).performClick();
        assertEquals(mApp.getString(R.string.story_share_wechat_notinstall), ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(mApp.getPackageManager()).installPackage(wechat);
        page.findViewById(R.id.qr_code_wx_quan_share).performClick();
        assertTrue(page.isFinishing());
        Intent sent = shadowOf(mApp).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getPackage());
        assertTrue(sent.getBooleanExtra("to_timeline", false));
    }
}
