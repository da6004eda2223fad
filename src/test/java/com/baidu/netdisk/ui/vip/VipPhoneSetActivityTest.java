/*
 * Exercises VipPhoneSetActivity as an opener launches it: with a phone, a false flag and the
 * callback id "cb-7", and with an account signed in to a CloudServer. setUp registers a local
 * broadcast receiver for the phone-set result action, and every intent it hears is stored in
 * mHeard for the tests to read. A valid phone saved on the page must finish it and broadcast the
 * callback id and the phone once. The same phone must then show on an order queried through
 * VipOrderApi. An invalid phone shows an error, and leaving still broadcasts the id, without a
 * phone.
 */
package com.baidu.netdisk.ui.vip;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.netdisk.host.ServiceHost;
import com.baidu.netdisk.R;
import com.baidu.netdisk.payment.viporder.io.VipOrderApi;
import com.baidu.netdisk.payment.viporder.io.model.Order;
import com.example.stubserver.Account;
import com.example.stubserver.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The membership phone page a web page opens: the phone is kept by the stand-in server and the
 * opener hears of it with its callback id.
 */
@RunWith(RobolectricTestRunner.class)
public class VipPhoneSetActivityTest {

    private CloudServer mServer;
    private Account mAccount;
    /**
     * Filled by the receiver registered in setUp; JUnit makes a new instance for each test, so
     * every test starts with an empty list.
     */
    private final List<Intent> mHeard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        mServer = CloudServer.start().redirectApp();
        mAccount = ServiceHost.signIn(mServer, "phone-bduss", "member");
        // The receiver is registered on the application's LocalBroadcastManager, so only local
        // broadcasts with this action reach mHeard.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mHeard.add(intent);
            }
        }, new IntentFilter("com.baidu.netdisk.vip.ACTION_PHONE_SET_RESULT"));
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    /**
     * Goes through startActivity as a real opener does, then builds the page from the captured
     * intent; phone may be null to leave the field empty.
     */
    private VipPhoneSetActivity open(String phone) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        VipPhoneSetActivity.startActivity(host, phone, false, "cb-7");
        Intent started = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(VipPhoneSetActivity.class, started).setup().get();
    }

    @Test
    public void aValidPhoneIsKeptByTheServerAndTheOpenerHearsIt() throws Exception {
        final VipPhoneSetActivity page = open(null);
        ((EditText) page.findViewById(R.id.vip_phone_input)).setText("13800138000");
        page.findViewById(R.id.vip_phone_save).performClick();
        // Saving goes to the server off the main thread, so the loop polls up to 200 × 25 ms,
        // about 5 s, idling the main looper until the page finishes.
        for (int i = 0; i < 200 && !page.isFinishing(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(page.isFinishing());
        // One more idle delivers the broadcast, because LocalBroadcastManager hands out
        // asynchronous broadcasts from the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, mHeard.size());
        assertEquals("cb-7", mHeard.get(0).getStringExtra("broadcast_extra_callback_id"));
        assertEquals("13800138000", mHeard.get(0).getStringExtra("broadcast_extra_phone"));

        // An order is created and then queried with the same token and the account's uid; the
        // queried order carries the phone the page saved on the server.
        VipOrderApi api = new VipOrderApi("phone-bduss", String.valueOf(mAccount.uid));
        Order order = api.queryOrder(api.createOrder("vip", 1).orderNo);
        assertEquals("13800138000", order.phone);
    }

    @Test
    public void aWrongPhoneIsRefusedAndLeavingTellsTheOpenerNothingWasSet() {
        VipPhoneSetActivity page = open("13900000000");
        EditText input = (EditText) page.findViewById(R.id.vip_phone_input);
        assertEquals("13900000000", input.getText().toString());
        // The page pre-fills the phone it was opened with; the replacement text is refused on
        // save, and the page stays open.
        input.setText("2390000000");
        page.findViewById(R.id.vip_phone_save).performClick();
        assertEquals(page.getString(R.string.vip_phone_invalid),
                ((TextView) page.findViewById(R.id.vip_phone_error)).getText().toString());
        assertFalse(page.isFinishing());

        // Finishing without a saved phone still broadcasts exactly once, with the callback id and
        // no phone extra.
        page.finish();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, mHeard.size());
        assertEquals("cb-7", mHeard.get(0).getStringExtra("broadcast_extra_callback_id"));
        assertNull(mHeard.get(0).getStringExtra("broadcast_extra_phone"));
    }
}
