package com.baidu.netdisk.ui.secondpwd.cardpackage;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.account.model.AuthBean;
import com.baidu.netdisk.filesystem.R;
import com.baidu.netdisk.main.caller.SecondPwdCaller;
import com.baidu.netdisk.ui.cloudfile.view.ISecondPwdHeadView;
import com.baidu.netdisk.ui.secondpwd.SetSecondPwdActivity;
import com.example.stubserver.Account;
import com.example.stubserver.CloudServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The card package: its entry, and the card types from the server (a card photo offers the import). */
@RunWith(RobolectricTestRunner.class)
public class CardTypeListActivityTest {

    private CloudServer mServer;

    @After
    public void tearDown() {
        mServer.stop();
    }

    /** The card package entry of the file list: a safe box without a password asks for one first. */
    @Test
    public void theCardPackageEntryAsksForASecondPasswordFirst() throws Exception {
        mServer = CloudServer.start().redirectApp();
        AuthBean bean = new AuthBean();
        bean.bduss = "card-entry-bduss";
        bean.bduid = String.valueOf(mServer.store().account(bean.bduss).uid);
        AccountUtils.getInstance().saveAuthBean(bean);
        final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SecondPwdCaller.startSecondPwdPresenterCardPackage(new ISecondPwdHeadView() {
            public void addHeaderView(View headerView) { }
            public void removeHeaderView(View headerView) { }
            public void openSafeBox() { }
            public Activity getActivity() { return host; }
            public boolean isShowCardPackage() { return true; }
            public boolean isShowSafeBox() { return true; }
        }, 1);
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(host).getNextStartedActivity();
        }
        MyCardPackageActivity box = Robolectric.buildActivity(MyCardPackageActivity.class, next).setup().get();
        assertEquals(SetSecondPwdActivity.class.getName(),
                shadowOf(box).getNextStartedActivityForResult().intent.getComponent().getClassName());
        box.findViewById(R.id.my_card_package_add).performClick();
        assertEquals(CardTypeListActivity.class.getName(),
                shadowOf(box).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void listsTheServersCardTypesAndOpensTheChosenOne() throws Exception {
        mServer = CloudServer.start().redirectApp();
        AuthBean bean = new AuthBean();
        bean.bduss = "card-bduss";
        Account account = mServer.store().account(bean.bduss);
        bean.bduid = String.valueOf(account.uid);
        AccountUtils.getInstance().saveAuthBean(bean);
        account.addFile("/相册/身份证.jpg", 10, "0123456789abcdef0123456789abcdef", "fail");

        CardTypeListActivity activity = Robolectric.buildActivity(CardTypeListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CardTypeListActivity.class)).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        View scan = activity.findViewById(R.id.card_type_auto_scan_btn);
        for (int i = 0; i < 200 && (list.getAdapter().getItemCount() < 12 || scan.getVisibility() != View.VISIBLE); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // two head and two tail rows around the eight types
        assertEquals(12, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, scan.getVisibility());

        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.getLayoutManager().findViewByPosition(2).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecognizeCardImageActivity.class.getName(), next.getComponent().getClassName());
        CardTypeItem item = next.getParcelableExtra("com.baidu.netdisk.extra.CARD_TYPE_ITEM");
        assertEquals(CardType.ID_LICENSE, CardType.fromTypeId(item.type));
        Robolectric.buildActivity(RecognizeCardImageActivity.class, next).setup();
    }
}
