/*
 * Opens FeedAllTabActivity through its companion getIntent with three tabs (ids 1, 2 and 5) and a
 * current tab id, following the start through AppHost. The tests then check the RecyclerView of
 * radio buttons and the result the activity finishes with. Picking a tab must finish with result
 * code 1002 and the picked id under "current_cid_key". Closing must finish with RESULT_CANCELED
 * and no result intent.
 */
package com.baidu.netdisk.tradeplatform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.RadioButton;

import com.baidu.netdisk.host.AppHost;
import com.baidu.netdisk.tradeplatform.feed.model.viewmodel.FeedViewModel;
import com.baidu.netdisk.tradeplatform.feed.ui.FeedAllTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The mall home's all-tabs picker, opened (for a result) with the home's tabs and its current tab.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedAllTabActivityTest {

    /**
     * Fills only name, url and id, and leaves the other fields zero or null. The url is
     * "/pmall/feed/" plus the id, so id 5 gives "/pmall/feed/5".
     */
    private static FeedViewModel.TABCategory tab(int id, String name) {
        return new FeedViewModel.TABCategory(0, name, 0, "/pmall/feed/" + id, id, null, null, 0, 0L);
    }

    private Activity open(int currentCid) {
        Context context = RuntimeEnvironment.getApplication();
        ArrayList<FeedViewModel.TABCategory> tabs = new ArrayList<>();
        tabs.add(tab(1, "关注"));
        tabs.add(tab(2, "推荐"));
        tabs.add(tab(5, "有声书"));
        Intent intent = FeedAllTabActivity.Companion.getIntent(context, currentCid, tabs);
        return AppHost.startAndFollow(intent);
    }

    /**
     * The RecyclerView only creates view holders during layout, so it is measured and laid out in
     * a 1080×1920 box first. Without that, findViewHolderForAdapterPosition would have nothing to
     * return. The radio button is found by the resource name "name".
     */
    private static RadioButton item(Activity activity, int position) {
        RecyclerView list = (RecyclerView) AppHost.findView(activity, "recyclerView");
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return (RadioButton) list.findViewHolderForAdapterPosition(position).itemView.findViewById(
                activity.getResources().getIdentifier("name", "id", activity.getPackageName()));
    }

    @Test
    public void listsEveryTabWithTheCurrentOneChecked() {
        Activity activity = open(2);

        RecyclerView list = (RecyclerView) AppHost.findView(activity, "recyclerView");
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("有声书", item(activity, 2).getText().toString());
        // Current id 2 is the second tab given, so position 1 is checked and position 0 is not.
        assertTrue(item(activity, 1).isChecked());
        assertFalse(item(activity, 0).isChecked());
    }

    @Test
    public void pickingATabReturnsItsIdToTheHome() {
        Activity activity = open(2);

        // Position 2 holds the tab with id 5, which is why 5 is expected back as the picked id.
        item(activity, 2).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(1002, shadowOf(activity).getResultCode());
        assertEquals(5, shadowOf(activity).getResultIntent().getIntExtra("current_cid_key", 0));
    }

    @Test
    public void closingReturnsNoPick() {
        Activity activity = open(1);

        AppHost.findView(activity, "close_btn").performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNull(shadowOf(activity).getResultIntent());
    }
}
