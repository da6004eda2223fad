package com.baidu.netdisk.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.baidu.netdisk.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class PersonalInfoScreenTest {

    @Test
    public void theProfilePageShowsTheAccountsItems() {
        Activity page = AppHost.startAndFollow(new Intent(RuntimeEnvironment.getApplication(), PersonalInfoActivity.class));
        assertFalse(page.isFinishing());
        assertEquals(View.VISIBLE, AppHost.findView(page, "nick_name_item").getVisibility());
        assertEquals(View.VISIBLE, AppHost.findView(page, "personal_signature_item").getVisibility());
    }

    @Test
    public void theSignatureItemOpensTheSignaturePage() {
        Activity page = AppHost.startAndFollow(new Intent(RuntimeEnvironment.getApplication(), PersonalInfoActivity.class));
        assertEquals(PersonalSignatureActivity.class, AppHost.click(page, "personal_signature_item").getClass());
    }
}
