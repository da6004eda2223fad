/*
 * The guide callback records each set of privileges passed to onShowGuide in mShown, so the tests
 * count shown guides by its size. A sign-in before each test gives the helper an account. The
 * upload test then saves personal page info marking that account as a member and checks that no
 * further guide is shown.
 */
package com.baidu.netdisk.account;

import android.app.Activity;
import android.content.Intent;

import com.baidu.netdisk.host.ServiceHost;
import com.baidu.netdisk.ui.vip.VipActivity;
import com.baidu.netdisk.account.model.PersonalPageUserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The membership guides of the privilege helper: an upload needing membership privileges is
 * guided only for accounts without a membership, and the buy buttons open the VIP page for a
 * result.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivilegeChangedGuideHelperTest {

    /**
     * Filled only by onShowGuide; onGuideFinish records nothing.
     */
    private final List<HashSet<Byte>> mShown = new ArrayList<>();

    private final IPrivilegeChangedGuideCallback mCallback = new IPrivilegeChangedGuideCallback() {
        @Override
        public void onShowGuide(HashSet<Byte> changedPrivileges) {
            mShown.add(changedPrivileges);
        }

        @Override
        public void onGuideFinish(int resultCode) {
        }
    };

    @Before
    public void signIn() {
        ServiceHost.signIn("guide-bduss", "7", "tester");
    }

    @Test
    public void uploadGuideOnlyForAccountsWithoutMembership() {
        HashSet<Byte> needed = new HashSet<>(Arrays.asList((byte) 1));
        PrivilegeChangedGuideHelper helper = new PrivilegeChangedGuideHelper();

        // A needed privilege with no membership shows the guide and returns true.
        assertTrue(helper.showUploadGuide(needed, false, mCallback));
        assertEquals(1, mShown.size());
        // An empty set of needed privileges returns false.
        assertFalse(helper.showUploadGuide(new HashSet<Byte>(), false, mCallback));

        PersonalPageUserInfo vip = new PersonalPageUserInfo();
        // uk is set to the signed-in id "7".
        vip.uk = "7";
        vip.isVIP = 1;
        AccountUtils.getInstance().savePersonalPageUserInfo(RuntimeEnvironment.getApplication(), vip);
        // With isVIP 1 saved and the boolean argument true, no guide shows, and mShown keeps its
        // single entry.
        assertFalse(helper.showUploadGuide(needed, true, mCallback));
        assertEquals(1, mShown.size());
    }

    @Test
    public void buyButtonsOpenTheVipPageForAResult() {
        // A plain Activity is enough to start another screen for a result.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The test checks the request code 105 and the extras VIP_FROM and VIP_TO exactly;
        // VIP_FROM is the 28 passed in here, and VIP_TO is 132.
        new PrivilegeChangedGuideHelper().startSvipPay(activity, 28);

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(VipActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(105, started.requestCode);
        Intent intent = started.intent;
        assertEquals(28, intent.getIntExtra("com.baidu.netdisk.extra.VIP_FROM", -1));
        assertEquals(132, intent.getIntExtra("com.baidu.netdisk.extra.VIP_TO", -1));
    }
}
