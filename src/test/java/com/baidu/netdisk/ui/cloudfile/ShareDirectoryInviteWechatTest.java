/*
 * Robolectric test of the shared-folder invite that goes to the messaging app named by WECHAT. It
 * marks that package as installed through the shadow package manager and hosts a bare Fragment in
 * a FragmentActivity. It then calls handleAddMemberResult with an invite URL, a folder name and an
 * add-way extra. Finally it reads the next started activity and checks its target package, link
 * text, subject and thumbnail bytes; tearDown deletes the package again.
 */
package com.baidu.netdisk.ui.cloudfile;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The WeChat invite to a shared folder goes through the hub to the main module's MShareApi and
 * reaches WeChat as a link message.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareDirectoryInviteWechatTest {

    private static final String WECHAT = "com.tencent.mm";

    private final Application mApp = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        shadowOf(mApp.getPackageManager()).deletePackage(WECHAT);
    }

    @Test
    public void wechatInviteSendsTheLinkToWechat() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = WECHAT;
        shadowOf(mApp.getPackageManager()).installPackage(wechat);
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = new Fragment();
        // commitNow attaches the fragment synchronously, so it already has its activity when the
        // presenter uses it.
        page.getSupportFragmentManager().beginTransaction().add(fragment, "members").commitNow();
        // Clears activities queued during setup, so the next started activity read below is the
        // one the presenter sent.
        shadowOf(mApp).clearNextStartedActivities();

        String url = "https://pan.example/share/invite?code=abc";
        // The presenter is built with null arguments because only handleAddMemberResult is
        // exercised; add-way 5 is the case whose outcome is asserted below.
        new ShareDirectoryMemberPresenter(null, null).handleAddMemberResult(fragment, url, "旅行照片", "我的文件", 0,
                new Intent().putExtra("KEY_ADD_WAY", 5));

        Intent sent = shadowOf(mApp).getNextStartedActivity();
        assertNotNull(sent);
        assertEquals(WECHAT, sent.getPackage());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains(url));
        assertTrue(sent.getStringExtra(Intent.EXTRA_SUBJECT).contains("旅行照片"));
        assertNotNull(sent.getByteArrayExtra("thumb_data"));
    }
}
