/*
 * Loads the membership card through ShowVipPresenter against a CloudServer that the app is pointed
 * at. The anonymous view records cards and levels in lists. The test polls the main looper until a
 * card arrives, checks that the presenter then returns the same guide tip, and checks that
 * onChange forwards a level to updateStatus.
 */
package com.baidu.netdisk.ui.presenter;

import android.app.Activity;
import android.os.Looper;

import com.baidu.netdisk.host.ServiceHost;
import com.baidu.netdisk.account.io.model.VipCenterConfigResponse;
import com.baidu.netdisk.ui.view.IShowVipView;
import com.example.stubserver.Account;
import com.example.stubserver.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The personal page's membership card comes from the server, is kept for the next visit, and
 * level changes reach the page.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowVipPresenterTest {

    private static final String BDUSS = "vip-card-bduss";

    private CloudServer mServer;
    /**
     * Filled only by the view callbacks; each test instance starts with empty lists.
     */
    private final List<VipCenterConfigResponse> mCards = new ArrayList<>();
    private final List<Integer> mLevels = new ArrayList<>();
    private Activity mActivity;

    @Before
    public void setUp() throws Exception {
        mServer = CloudServer.start().redirectApp();
        // Signing in gives the request an account; the returned Account is not used further.
        Account account = ServiceHost.signIn(mServer, BDUSS, "tester");
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void cardIsLoadedKeptAndLevelChangesArePassedOn() throws InterruptedException {
        ShowVipPresenter presenter = new ShowVipPresenter(new IShowVipView() {
            @Override
            public void updateStatus(int newLevel) {
                mLevels.add(newLevel);
            }

            @Override
            public void onGetVipCenterCardInfo(VipCenterConfigResponse response) {
                mCards.add(response);
            }

            @Override
            public Activity getActivity() {
                return mActivity;
            }
        });
        // Before any load, the presenter holds no card.
        assertNull(presenter.getVipCenterCardInfo());

        presenter.loadVipCenterCardInfo();
        // Polls up to 200 rounds of 50 ms until the card callback fires.
        for (int i = 0; i < 200 && mCards.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Exactly one card callback, and the presenter keeps that card so the later getter returns
        // it.
        assertEquals(1, mCards.size());
        assertEquals("开通会员", mCards.get(0).guideTip);
        assertEquals("开通会员", presenter.getVipCenterCardInfo().guideTip);

        // The level is recorded with no idling in between, so onChange is expected to reach
        // updateStatus before it returns.
        presenter.onChange(2);
        assertEquals("[2]", mLevels.toString());
    }
}
