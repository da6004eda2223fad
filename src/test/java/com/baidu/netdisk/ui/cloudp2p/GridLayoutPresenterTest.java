/*
 * Checks two things about the personal page's service grid, with each test building a real
 * activity: how a server config selects grid entries, and what a tap does to an entry's "new"
 * mark. The first test keys two grid items by name and passes configs through the presenter. The
 * second test stores a preference flag and builds an item bound to that flag's key. It then taps
 * the item and checks the listener, the mark's visibility and the stored flag.
 */
package com.baidu.netdisk.ui.cloudp2p;

import android.app.Activity;
import android.view.View;

import com.baidu.netdisk.R;
import com.baidu.netdisk.base.storage.config.NewMoreServiceConfig;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.ui.IGridLayoutView;
import com.baidu.netdisk.ui.widget.GridItemType;
import com.baidu.netdisk.ui.widget.GridViewItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The personal page's service grids: the server config picks and orders the entries, and a tap
 * takes an entry's "new" mark off for good.
 */
@RunWith(RobolectricTestRunner.class)
public class GridLayoutPresenterTest {

    @Test
    public void configPicksEntriesByNameInItsOrderOnce() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The presenter gets its activity only through the view, so an anonymous view returning
        // the built activity is enough here.
        GridLayoutPresenter presenter = new GridLayoutPresenter(new IGridLayoutView() {
            @Override
            public Activity getActivity() {
                return activity;
            }
        });
        Map<String, GridViewItem> items = new HashMap<>();
        GridViewItem backup = new GridViewItem.GridViewItemBuilder().setTitle(R.string.phone_backup)
                .build(activity, GridItemType.GRID_ITEM);
        GridViewItem vip = new GridViewItem.GridViewItemBuilder().setTitle(R.string.about_vip_item)
                .build(activity, GridItemType.GRID_ITEM);
        items.put("backup", backup);
        items.put("vip", vip);

        // The list names vip, an unknown name, backup, then vip again. The expected [vip, backup]
        // means unknown names are dropped, list order wins over map order, and a repeated name
        // adds its item once.
        NewMoreServiceConfig config = new NewMoreServiceConfig(
                "{\"is_from_config\":true,\"list\":[{\"name\":\"vip\"},{\"name\":\"gone\"},{\"name\":\"backup\"},{\"name\":\"vip\"}]}");
        List<GridViewItem> picked = presenter.buildConfigItems(config, items);
        assertEquals(Arrays.asList(vip, backup), picked);

        // An empty config string gives an empty list, not every item in the map.
        NewMoreServiceConfig empty = new NewMoreServiceConfig("");
        assertTrue(presenter.buildConfigItems(empty, items).isEmpty());
    }

    @Test
    public void tapTakesTheNewMarkOffAndRunsTheEntrysListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConfigPreferences.getInstance().putBoolean("MISSION_CENTER_NEW_TAG", true);
        GridViewItem item = new GridViewItem.GridViewItemBuilder().setTitle(R.string.grid_title_mission_center)
                .setCustomClick(true).setNewTagKey("MISSION_CENTER_NEW_TAG").build(activity, GridItemType.GRID_ITEM);
        final List<String> clicks = new ArrayList<>();
        item.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks.add("mission");
            }
        });
        assertEquals(View.VISIBLE, item.findViewById(R.id.grid_item_new).getVisibility());

        // One tap must run the listener, hide the mark and rewrite the flag.
        item.performClick();

        assertEquals("[mission]", clicks.toString());
        assertEquals(View.GONE, item.findViewById(R.id.grid_item_new).getVisibility());
        // The read defaults to true, so this passes only if false was stored; a removed key would
        // read true.
        assertFalse(ConfigPreferences.getInstance().getBoolean("MISSION_CENTER_NEW_TAG", true));
        // The mark stays hidden after rereading the preference, so the cleared state persists past
        // the tap.
        item.refreshNewTag();
        assertTrue(item.findViewById(R.id.grid_item_new).getVisibility() != View.VISIBLE);
    }
}
