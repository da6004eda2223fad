package com.baidu.netdisk.ui.secondpwd.cardpackage;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.account.model.AuthBean;
import com.baidu.netdisk.filesystem.R;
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

/** The card types come from the server into the card package; a card photo offers the import. */
@RunWith(RobolectricTestRunner.class)
public class CardTypeListActivityTest {

    private CloudServer mServer;

    @After
    public void tearDown() {
        mServer.stop();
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
