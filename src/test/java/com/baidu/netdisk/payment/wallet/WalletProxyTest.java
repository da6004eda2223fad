/*
 * Drives WalletProxy.pay and polymerPay with order JSON and collects what they send to a
 * ResultReceiver. The receiver has a null Handler, so each result is recorded on the thread that
 * sends it. A check made before idling the main looper therefore sees only results sent during the
 * call, while idling lets posted callbacks run. Each test signs in the ServiceHost and builds a
 * fresh FragmentActivity.
 */
package com.baidu.netdisk.payment.wallet;

import android.os.Bundle;
import android.os.Looper;
import android.os.ResultReceiver;
import android.support.v4.app.FragmentActivity;

import com.baidu.netdisk.host.ServiceHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Payments through the wallet and the pay core: with the pay SDK stand-in nothing is ever paid.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletProxyTest {

    private final List<Integer> mCodes = new ArrayList<>();
    private final List<Bundle> mData = new ArrayList<>();
    private FragmentActivity mActivity;

    private final ResultReceiver mReceiver = new ResultReceiver(null) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            mCodes.add(resultCode);
            mData.add(resultData);
        }
    };

    @Before
    public void setUp() {
        ServiceHost.signIn("wallet-bduss", "4242", "payer");
        mActivity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @Test
    public void aCompleteOrderEndsUnpaid() {
        // A full order with cpOrderId and feeValue ends with code 1, PAY_RESULT_IS_SUCCESS false
        // and status 2.
        new WalletProxy().pay(mActivity, mReceiver, "{\"cpOrderId\":\"o-1\",\"feeValue\":1500}", false);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, mCodes.size());
        assertEquals(1, mCodes.get(0).intValue());
        assertFalse(mData.get(0).getBoolean("PAY_RESULT_IS_SUCCESS"));
        assertEquals(2, mData.get(0).getInt("PAY_RESULT_STATUS_CODE"));
    }

    @Test
    public void anOrderWithoutFeeIsAnErrorWithoutReachingTheSdk() {
        // Without feeValue, code 2 and status 3 are sent before the looper is idled, so the check
        // happens inside pay itself.
        new WalletProxy().pay(mActivity, mReceiver, "{\"cpOrderId\":\"o-2\"}", false);

        // reported at once, before any SDK callback could run
        assertEquals(1, mCodes.size());
        assertEquals(2, mCodes.get(0).intValue());
        assertEquals(3, mData.get(0).getInt("PAY_RESULT_STATUS_CODE"));
    }

    @Test
    public void noPurchaseInfoOrNoActivityStartsNoPayment() {
        // An empty order string, then a null activity: neither sends any result, not even an
        // error.
        new WalletProxy().pay(mActivity, mReceiver, "", false);
        new WalletProxy().pay(null, mReceiver, "{\"cpOrderId\":\"o-3\",\"feeValue\":1}", false);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(mCodes.isEmpty());
    }

    @Test
    public void aPrivilegeOrderLeftUnpaidSendsNothingForTheOrderQueryToDecide() {
        // polymerPay with the last flag true ends unpaid without reporting anything, leaving the
        // outcome to the order query.
        new WalletProxy().polymerPay(mActivity, mReceiver, "{\"cpOrderId\":\"o-4\",\"feeValue\":300}", true);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(mCodes.isEmpty());
    }
}
