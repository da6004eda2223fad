/*
 * Tests the follow button and AttentionManager against mall data set up on the test server. setUp
 * signs in and adds two stores. follow() builds a button for a store id, clicks it, waits until
 * its loading view is hidden, and returns the checkbox that shows the follow state. The tests
 * check that checkbox's state and label, and read the followed list through listAttentions with a
 * Result receiver. They also unfollow through the confirmation dialog and check that rebinding
 * keeps the unfollowed state, and that an id the mall lacks stays unfollowed.
 */
package com.baidu.netdisk.tradeplatform;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.widget.CheckBox;

import com.baidu.netdisk.platform.trade.business.attention.model.AttentionManager;
import com.baidu.netdisk.platform.trade.business.attention.model.AttentionObject;
import com.baidu.netdisk.platform.trade.business.attention.model.response.ListAttentionResponse;
import com.baidu.netdisk.platform.trade.business.attention.view.widget.AttentionListButton;
import com.example.stubserver.CloudServer;
import com.example.stubserver.TradeEndpoints;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Following a store from its attention button: the request goes through the trade service to the
 * stand-in mall, the button shows the store followed, and the store is in the attention list; a
 * store the mall does not have stays unfollowed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPostingResultReceiver.class)
public class AttentionTest {

    private static final String BDUSS = "attention-bduss";

    private CloudServer mServer;
    private final TradeHost mHost = new TradeHost();
    private final Context mContext = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        mServer = CloudServer.start().redirectApp();
        TradeHost.signIn(BDUSS, mServer.store().account(BDUSS).uid);
        TradeEndpoints.mall(mServer.store()).addStore("s-1", "attention-store-1", "有声书店", "").addStore("s-2", "attention-store-2", "图库", "");
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    /**
     * Keeps the last result delivered to it. It is built on the main looper's Handler, so
     * onReceiveResult runs on the main thread. code stays 0 until a result arrives, and the wait
     * in the list test relies on that.
     */
    private static final class Result extends ResultReceiver {
        int code;
        Bundle data;

        Result() {
            super(new Handler(Looper.getMainLooper()));
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            code = resultCode;
            data = resultData;
        }
    }

    /** Clicks the button of a store and waits until its loading spinner is gone again. */
    private CheckBox follow(String aid) throws Exception {
        final AttentionListButton button = new AttentionListButton(mContext);
        // The third argument is the follow state the caller's data claims; 0 starts this button
        // unfollowed, while the unfollow test passes 1 the way a list row would.
        button.setAid("店铺", aid, 0, "test", null);
        button.performClick();
        mHost.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return button.findViewById(R.id.attention_loading).getVisibility() != android.view.View.VISIBLE;
            }
        });
        return (CheckBox) button.findViewById(R.id.tv_store_attention);
    }

    @Test
    public void aFollowedStoreIsCheckedAndListed() throws Exception {
        CheckBox checkbox = follow("attention-store-2");
        assertTrue(checkbox.isChecked());
        assertEquals(mContext.getString(R.string.tradeplatform_attentioned), checkbox.getText().toString());

        final Result list = new Result();
        // The listing's result is delivered to list, and the wait below ends once its code leaves
        // 0.
        new AttentionManager().listAttentions(mContext, list, 0, 1, 1);
        mHost.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.code != 0;
            }
        });
        // The test expects code 1 and, under the result key, a serialized ListAttentionResponse
        // holding only the store followed above.
        assertEquals(1, list.code);
        ListAttentionResponse response = (ListAttentionResponse) list.data.getSerializable("com.baidu.netdisk.RESULT");
        AttentionObject[] followed = response.getList();
        assertEquals(1, followed.length);
        assertEquals("attention-store-2", followed[0].getAid());
        assertEquals("图库", followed[0].getName());
    }

    @Test
    public void aStoreUnfollowedFromItsRowStaysUnfollowedWhenTheRowIsBoundAgain() throws Exception {
        // Following first makes the server agree with the row data below that says the store is
        // followed, so the unfollow has something to remove.
        follow("attention-store-1");
        // the row of the attention list: its data says followed
        final AttentionListButton button = new AttentionListButton(
                org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get());
        // The button is built on a set-up Activity rather than the application context, since
        // clicking a followed button opens a confirmation dialog, and a dialog needs an activity
        // window.
        button.setAid("店铺", "attention-store-1", 1, "test", null);
        CheckBox checkbox = (CheckBox) button.findViewById(R.id.tv_store_attention);
        assertTrue(checkbox.isChecked());
        button.performClick();
        // Confirms the dialog by finding its button by text; the assertion fails if no such button
        // exists or its click reached no listener.
        assertTrue(clickText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                mContext.getString(R.string.tradeplatform_confirm)));
        // The cancel_loading spinner, not attention_loading, tracks the unfollow request.
        mHost.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return button.findViewById(R.id.cancel_loading).getVisibility() != android.view.View.VISIBLE;
            }
        });
        assertFalse(checkbox.isChecked());
        // bound again on scroll, with the same list data
        button.setAid("店铺", "attention-store-1", 1, "test", null);
        assertFalse(checkbox.isChecked());
    }

    /**
     * Depth-first search of the view tree for a Button whose text equals text. It returns the
     * result of clicking the first match; if that click reached no listener, the search goes on
     * through later siblings. It returns false when nothing matches.
     */
    private static boolean clickText(android.view.View view, String text) {
        if (view instanceof android.widget.Button && text.equals(((android.widget.Button) view).getText().toString())) {
            return view.performClick();
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (clickText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void aStoreTheMallDoesNotHaveStaysUnfollowed() throws Exception {
        // "no-store" is an id the mall was never given, so the follow is expected to fail and
        // leave the box unchecked with the unfollowed label.
        CheckBox checkbox = follow("no-store");
        assertFalse(checkbox.isChecked());
        assertEquals(mContext.getString(R.string.tradeplatform_attention), checkbox.getText().toString());
    }
}
