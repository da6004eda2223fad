/*
 * Tests PointUnfreezeDialog against a CloudServer account whose point count each test sets. setUp
 * starts and signs in to the server, turns notifications off and builds a resumed
 * FragmentActivity. It also registers a PointViewModel observer that appends every consume result
 * to mConsumed. Requests are answered on other threads, so settle drives the main looper until a
 * result list fills. The tests then compare the single result with the points left on the server.
 */
package com.baidu.netdisk.ui.quota;

import android.app.NotificationManager;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.baidu.netdisk.host.ServiceHost;
import com.baidu.netdisk.R;
import com.baidu.netdisk.ui.quota.viewmodel.PointViewModel;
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The temporary unlock of a locked account: the points dialog spends 5 of the user's points on the
 * stand-in server, and the page's point view model hears whether that worked.
 */
@RunWith(RobolectricTestRunner.class)
public class PointUnfreezeDialogTest {

    private CloudServer mServer;
    private Account mAccount;
    private FragmentActivity mPage;
    /**
     * Filled by the consume observer in arrival order; each test clicks once and expects exactly
     * one entry.
     */
    private final List<Boolean> mConsumed = new ArrayList<>();
    private final List<Integer> mBalances = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        mServer = CloudServer.start().redirectApp();
        mAccount = ServiceHost.signIn(mServer, "point-bduss", "alice");
        // notifications off: the page's start reports no task (turned-on notifications) that earns points
        shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        // setup() takes the activity through create, start and resume, so LiveData observers bound
        // to it as lifecycle owner are active and receive values.
        mPage = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // ViewModelProviders returns one PointViewModel per activity, so the balance observer a
        // test adds later shares this model.
        PointViewModel points = ViewModelProviders.of(mPage).get(PointViewModel.class);
        points.observeConsumeResult(mPage, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean ok) {
                mConsumed.add(ok);
            }
        });
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    /** Lets the point requests' threads answer until the list holds a result. */
    private static void settle(List<?> results) {
        // At most 200 waits of 25 ms, about 5 s. It returns as soon as the list is non-empty and
        // does not fail on timeout, leaving that to the caller's assertions.
        for (int i = 0; i < 200 && results.isEmpty(); i++) {
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                // Interruption becomes an assertion failure, so settle needs no throws clause.
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private PointUnfreezeDialog show(int balance) {
        PointUnfreezeDialog dialog = PointUnfreezeDialog.Companion.newInstance(balance);
        dialog.show(mPage.getSupportFragmentManager(), "unfreeze");
        // Idling lets the fragment transaction commit and the dialog's view be created before the
        // tests look up its views.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void unfreezingSpendsFivePointsOnTheServer() {
        mAccount.setPoints(7);
        ViewModelProviders.of(mPage).get(PointViewModel.class).observeBalance(mPage, mPage,
                new Observer<Integer>() {
                    @Override
                    public void onChanged(@Nullable Integer balance) {
                        mBalances.add(balance);
                    }
                });
        settle(mBalances);
        // Only the last balance is checked, since the observer may receive more than one value
        // before the server's answer.
        assertEquals(Integer.valueOf(7), mBalances.get(mBalances.size() - 1));

        PointUnfreezeDialog dialog = show(7);
        assertEquals(mPage.getString(R.string.quota_unlock_point, 7),
                ((TextView) dialog.getView().findViewById(R.id.cur_point)).getText().toString());
        assertEquals(mPage.getString(R.string.quota_unlock_point, 5),
                ((TextView) dialog.getView().findViewById(R.id.need_point)).getText().toString());

        dialog.getView().findViewById(R.id.buy).performClick();
        settle(mConsumed);
        // 7 points minus the 5 spent leaves 2 on the server, and the single consume result is
        // true.
        assertEquals(2, mAccount.points());
        assertEquals(1, mConsumed.size());
        assertTrue(mConsumed.get(0));
    }

    @Test
    public void pointsSpentElsewhereMakeTheServerRefuseAndNothingIsTaken() {
        mAccount.setPoints(3);
        // The dialog is given 5 while the server holds 3, so the click reaches the server, which
        // refuses. The points stay 3 and the one result is false.
        PointUnfreezeDialog dialog = show(5);

        dialog.getView().findViewById(R.id.buy).performClick();
        settle(mConsumed);
        assertEquals(3, mAccount.points());
        assertEquals(1, mConsumed.size());
        assertFalse(mConsumed.get(0));
    }
}
