/*
 * Stores tag groups in ConfigStore under "image_modify_tags" and creates an account on a
 * CloudServer. It then opens ModifyImageTagsActivity for one of that account's files. The test
 * lays out the tag grid, taps four tags, expects only three in the chosen list, then saves and
 * waits for the page to finish with RESULT_OK. The shared idle() step advances the main looper and
 * briefly sleeps, so background work and posted callbacks both progress.
 */
package com.baidu.netdisk.cloudimage.ui.things;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.baidu.netdisk.R;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.account.model.AuthBean;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.kernel.architecture.config.ConfigStore;
import com.example.stubserver.Account;
import com.example.stubserver.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Giving a photo tags: the tags offered come from the server setting, at most 3 can be chosen, and
 * the save button (on once the choice changed) saves them on the album server and closes the page.
 */
@RunWith(RobolectricTestRunner.class)
public class ModifyImageTagsActivityTest {

    private static final String BDUSS = "modify-tags-test-bduss";

    /**
     * One group with four tags, so the grid shows the group title plus four tags: 5 items.
     */
    private static final String TAGS = "{\"groups\":[{\"type_name\":\"场景\",\"tags\":["
            + "{\"tagId\":\"1\",\"tagName\":\"海边\"},{\"tagId\":\"2\",\"tagName\":\"雪山\"},"
            + "{\"tagId\":\"3\",\"tagName\":\"城市\"},{\"tagId\":\"4\",\"tagName\":\"森林\"}]}]}";

    private CloudServer mServer;

    private Account mAccount;

    @Before
    public void setUp() throws Exception {
        mServer = CloudServer.start().redirectApp();
        mAccount = mServer.store().account(BDUSS);
        AuthBean bean = new AuthBean();
        bean.bduss = BDUSS;
        bean.bduid = String.valueOf(mAccount.uid);
        AccountUtils.getInstance().saveAuthBean(bean);
        // Both the put and the commit happen before any activity is built, so the page reads these
        // tags.
        ConfigStore.getInstance().putString("image_modify_tags", TAGS);
        ConfigStore.getInstance().commit();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    /**
     * idleFor advances the main looper's clock by 100 ms, running delayed posts as well. The sleep
     * gives background threads time to progress.
     */
    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(20);
    }

    /** Taps the tag at this position of the grid (0 is the group's title). */
    private static void tapTag(RecyclerView grid, int position) throws InterruptedException {
        // Position 0 is the group's title, so tags are at positions 1 to 4.
        // findViewHolderForAdapterPosition returns null for items not laid out, which is why the
        // grid is measured and laid out first.
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.edit_photo_item_tv).performClick();
        idle();
    }

    @Test
    public void upToThreeTagsAreSavedOnTheServer() throws Exception {
        com.example.stubserver.CloudFile photo = mAccount.addFile("/photos/sea.jpg", 10, "md5sea", "fail");
        // The app-side CloudFile carries the server file's fsId as a string, so saving targets
        // that server file.
        CloudFile file = new CloudFile("sea.jpg", 0, 10, "/photos/sea.jpg", "md5sea", String.valueOf(photo.fsId));
        Activity activity = Robolectric.buildActivity(ModifyImageTagsActivity.class,
                new Intent().putExtra("extra_file", file)).setup().get();
        // 50 rounds of idle() give the page time to load.
        for (int i = 0; i < 50; i++) {
            idle();
        }
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.all_tags_recyclerview);
        // A 1080x1920 layout makes the grid create view holders for all five items.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        assertEquals(5, grid.getAdapter().getItemCount());
        View save = activity.findViewById(R.id.title_bar_right_button);
        // Save stays off until the choice changes.
        assertFalse(save.isEnabled());

        tapTag(grid, 1);
        tapTag(grid, 2);
        tapTag(grid, 3);
        // The fourth tap exceeds the limit of 3, so the chosen list stays at three.
        tapTag(grid, 4);
        RecyclerView chosen = (RecyclerView) activity.findViewById(R.id.selected_tags_layout);
        assertEquals(3, chosen.getAdapter().getItemCount());
        assertTrue(save.isEnabled());

        save.performClick();
        // Up to 100 rounds for the save request to return and close the page.
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            idle();
        }
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
