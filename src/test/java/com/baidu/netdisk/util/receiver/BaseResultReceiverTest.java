/*
 * Drives a BaseResultReceiver subclass and its ReceiverCallback and records every hook they reach
 * in one event list, so each test can check both which hooks ran and their order. Code 1 is
 * success, 2 is failure and 3 is operating. A failure bundle's error fields choose the error type
 * and errno. Two flags switch the receiver between intercepting every result and keeping failures
 * to itself, and ShadowToast shows whether a failure reached the user.
 */
package com.baidu.netdisk.util.receiver;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseResultReceiverTest {

    /**
     * Events from every send in a test gather here in arrival order; tests clear it between cases.
     */
    private final List<String> mEvents = new ArrayList<>();
    private Activity mActivity;
    /**
     * onFailed returns the opposite of this flag. When it returns true, the failure stops at the
     * owner: no dismiss, no callback and no toast.
     */
    private boolean mShowFailure = true;
    /**
     * When true, onInterceptResult claims each result, and no hook runs for success or failure.
     */
    private boolean mIntercept;

    private class Receiver extends BaseResultReceiver<Activity> {
        Receiver(Activity activity, ReceiverCallback callback) {
            // Results are posted to the main looper, which is why send() idles it before the test
            // reads any events.
            super(activity, new Handler(Looper.getMainLooper()), callback);
        }

        @Override
        protected boolean onInterceptResult(@NonNull Activity reference, int resultCode, @Nullable Bundle resultData) {
            return mIntercept;
        }

        @Override
        protected void onSuccess(@NonNull Activity reference, @Nullable Bundle resultData) {
            mEvents.add("success");
        }

        @Override
        protected boolean onFailed(@NonNull Activity reference, @NonNull ErrorType errType, int errno,
                @NonNull Bundle resultData) {
            mEvents.add("failed " + errType + " " + errno);
            return !mShowFailure;
        }

        @Override
        protected void onOperating(@NonNull Activity reference, @Nullable Bundle resultData) {
            mEvents.add("operating");
        }
    }

    private class Callback extends ReceiverCallback {
        Callback(Activity activity) {
            super(activity);
        }

        @Override
        protected void setupFailedViews(@NonNull Activity activity, @NonNull FailedViewManager manager) {
            // With the default action, a network failure shows getErrorMessage's text as a toast.
            // Errno 31075 instead goes to the custom action, which logs a dialog event in place of
            // the toast.
            manager.setDefaultAction(new FailedViewManager.FailedViewAction());
            manager.addAction(31075, new FailedViewManager.FailedViewAction() {
                @Override
                protected void show(@NonNull Activity activity, @NonNull String message) {
                    mEvents.add("dialog " + message);
                }
            });
        }

        @Override
        protected void dismissLoading() {
            mEvents.add("dismiss");
        }

        @Override
        protected String getErrorMessage(@NonNull ErrorType errorType, int errno, @NonNull Bundle resultData,
                @NonNull Activity activity) {
            // A network failure reads "network"; any other failure reads "errno" plus the number,
            // e.g. 31075 gives "errno 31075".
            return errorType == ErrorType.NETWORK_ERROR ? "network" : "errno " + errno;
        }

        @Override
        protected void onSuccessCallback(@Nullable Bundle resultData) {
            mEvents.add("callback success");
        }

        @Override
        protected void onFailureCallback(@NonNull Bundle resultData) {
            mEvents.add("callback failure");
        }
    }

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void send(int code, Bundle data) {
        // Each send uses a new receiver and callback, but events from earlier sends in the same
        // test stay in the list.
        new Receiver(mActivity, new Callback(mActivity)).send(code, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void successGoesToOwnerThenCallback() {
        send(1, new Bundle());
        // The owner's hook runs first, then loading is dismissed, then the callback is told.
        assertEquals("[success, dismiss, callback success]", mEvents.toString());
        send(3, null);
        // Index 3 is the operating event, because the first send already logged three events.
        assertEquals("operating", mEvents.get(3));
    }

    @Test
    public void failureBundleGivesErrorTypeAndErrno() {
        Bundle network = new Bundle();
        // The network flag alone makes a NETWORK_ERROR with errno 0.
        network.putBoolean("com.baidu.netdisk.ERROR_NETWORK", true);
        send(2, network);
        assertEquals("failed NETWORK_ERROR 0", mEvents.get(0));
        assertEquals("network", ShadowToast.getTextOfLatestToast());

        mEvents.clear();
        Bundle server = new Bundle();
        server.putInt("com.baidu.netdisk.ERROR", 31075);
        send(2, server);
        // Errno 31075 is shown by its own action after dismiss, and the callback still hears of
        // the failure.
        assertEquals("[failed SERVER_ERROR 31075, dismiss, dialog errno 31075, callback failure]", mEvents.toString());

        mEvents.clear();
        Bundle account = new Bundle();
        // Errno -6 is classed as ACCOUNT_COMMON_ERROR, not SERVER_ERROR.
        account.putInt("com.baidu.netdisk.ERROR", -6);
        send(2, account);
        assertEquals("failed ACCOUNT_COMMON_ERROR -6", mEvents.get(0));

        mEvents.clear();
        // A failure with no bundle is still reported, as SERVER_ERROR with errno 0.
        send(2, null);
        assertEquals("failed SERVER_ERROR 0", mEvents.get(0));
    }

    @Test
    public void failureKeptByOwnerSkipsCallback() {
        mShowFailure = false;
        Bundle server = new Bundle();
        server.putInt("com.baidu.netdisk.ERROR", 2);
        send(2, server);
        // Only the owner's hook ran: no dismiss, no callback and no toast.
        assertEquals("[failed SERVER_ERROR 2]", mEvents.toString());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void interceptedResultIsDropped() {
        mIntercept = true;
        // Both a success and a failure are dropped while interception is on.
        send(1, new Bundle());
        send(2, new Bundle());
        assertEquals(0, mEvents.size());
    }
}
