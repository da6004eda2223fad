/*
 * Checks the VIP centre and the VIP purchase flow against a CloudServer, with an account signed in
 * before each test. The first test saves a local VIP flag and expects the server's level to
 * replace it. The second clicks buy, follows the intent into VipPayActivity, pays, and follows the
 * result into PayResultPageActivity. The third stops the server before the pay page opens. The
 * screens' requests finish off the main thread, so text checks wait through awaitText, which polls
 * and drains the main looper.
 */
package com.baidu.netdisk.ui.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.netdisk.host.ServiceHost;
import com.baidu.netdisk.R;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.account.model.PersonalPageUserInfo;
import com.example.stubserver.Account;
import com.example.stubserver.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The VIP centre and the VIP purchase page against the stand-in server, whose accounts are never
 * members and whose pay SDK stand-in never takes money.
 */
@RunWith(RobolectricTestRunner.class)
public class VipActivityTest {

    /**
     * Token of the account each test signs in with in setUp.
     */
    private static final String BDUSS = "vip-test-bduss";

    private CloudServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = CloudServer.start().redirectApp();
        Account account = ServiceHost.signIn(mServer, BDUSS, "tester");
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    /** Runs the main looper until the view shows the text (the page's requests run on threads). */
    private static void awaitText(TextView view, String text) throws InterruptedException {
        // Polls up to 200 times at 25 ms, about 5 s of real time, idling the main looper after
        // each sleep so that posted results reach the view. The final assertEquals fails with the
        // expected and the actual text if the wait ran out.
        for (int i = 0; i < 200 && !text.equals(view.getText().toString()); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(text, view.getText().toString());
    }

    /**
     * Reads a string resource from the application, so expectations follow the app's own strings
     * and not copied literals.
     */
    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void vipCentreShowsTheServersFreeLevelOverAStaleLocalMembership() throws Exception {
        // A local profile with uk "1" and isVIP 1 is saved first, and isVip confirms the app
        // believes it, so the later check shows that the server's level wins.
        PersonalPageUserInfo info = new PersonalPageUserInfo();
        info.uk = "1";
        info.isVIP = 1;
        AccountUtils.getInstance().savePersonalPageUserInfo(RuntimeEnvironment.getApplication(), info);
        assertTrue(AccountUtils.getInstance().isVip());

        Intent intent = VipActivity.getStartIntent(RuntimeEnvironment.getApplication(), 52, -1);
        VipActivity activity = Robolectric.buildActivity(VipActivity.class, intent).setup().get();
        TextView status = (TextView) activity.findViewById(R.id.vip_status);
        Button buy = (Button) activity.findViewById(R.id.vip_buy);
        // the server's level replaces the stale local one
        awaitText(status, string(R.string.vip_status_none));
        // The buy button offers VIP, in line with the level shown being none.
        assertEquals(string(R.string.vip_buy_vip), buy.getText().toString());

        // nothing was bought: closing reports no change of level
        activity.finish();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void buyingVipMakesAnOrderOnTheServerAndThePaymentEndsUnpaid() throws Exception {
        // Clicking buy only records a started intent under Robolectric, so the test builds
        // VipPayActivity itself from that intent.
        VipActivity vip = Robolectric.buildActivity(VipActivity.class,
                VipActivity.getStartIntent(RuntimeEnvironment.getApplication(), 52, -1)).setup().get();
        vip.findViewById(R.id.vip_buy).performClick();
        Intent payIntent = shadowOf(vip).getNextStartedActivity();
        assertEquals(VipPayActivity.class.getName(), payIntent.getComponent().getClassName());

        VipPayActivity pay = Robolectric.buildActivity(VipPayActivity.class, payIntent).setup().get();
        TextView product = (TextView) pay.findViewById(R.id.vip_pay_product);
        TextView result = (TextView) pay.findViewById(R.id.vip_pay_result);
        Button button = (Button) pay.findViewById(R.id.vip_pay_button);
        awaitText(product, "会员 1个月 15元");
        assertTrue(button.isEnabled());

        // After the payment ends unpaid, the button stays enabled, the pay page keeps
        // RESULT_CANCELED and the account is still not VIP.
        button.performClick();
        awaitText(result, string(R.string.vip_pay_unpaid));
        assertTrue(button.isEnabled());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());
        assertFalse(AccountUtils.getInstance().isVip());

        // the result page says the order failed; its button leads back to the VIP centre
        PayResultPageActivity page = Robolectric.buildActivity(PayResultPageActivity.class,
                shadowOf(pay).getNextStartedActivity()).setup().get();
        assertEquals(string(R.string.vip_order_result_new_fail), ((TextView) page.findViewById(
                R.id.vip_order_new_result_fail_or_operating_notice_title)).getText().toString());
        page.findViewById(R.id.vip_order_new_result_fail_or_operating_btn).performClick();
        assertEquals(VipActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    @Test
    public void theOrderPageSaysSoWhenTheServerTakesNoOrder() throws Exception {
        // Stopping the server first makes the order request fail while the page opens. The page
        // then shows the order-failed text and disables the pay button.
        mServer.stop();
        VipPayActivity pay = Robolectric.buildActivity(VipPayActivity.class,
                VipPayActivity.getStartIntent(RuntimeEnvironment.getApplication(), 52, VipPayActivity.PRODUCT_SVIP))
                .setup().get();
        awaitText((TextView) pay.findViewById(R.id.vip_pay_result), string(R.string.vip_pay_order_failed));
        assertFalse(pay.findViewById(R.id.vip_pay_button).isEnabled());
        // A new server is started so that tearDown has a running server to stop.
        mServer = CloudServer.start();
    }
}
