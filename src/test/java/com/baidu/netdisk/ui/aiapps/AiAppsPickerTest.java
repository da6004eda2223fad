/*
 * Stores the aiapps entry of GlobalConfig as a JSON map from function name to app list, then
 * drives the picker and square activities by clicking rows of their aiapps_list.
 * AiAppsSelectDialog.startActivity starts the picker with a CloudFile and a function. Choosing a
 * row finishes the picker and opens SwanAppActivity with a swan link that carries the function,
 * plus the file's path and fs_id as JSON. AiAppRecommendCursorLoader keeps the use history that
 * the square lists. The second test checks that history's cap, order and de-duplication.
 */
package com.baidu.netdisk.ui.aiapps;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import com.baidu.netdisk.R;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.kernel.architecture.config.GlobalConfig;
import com.baidu.swan.apps.SwanAppActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The mini programs that work on files: the picker lists those the server setting offers for a
 * function and opens the chosen one with the file; the square lists the ones used, newest first.
 */
@RunWith(RobolectricTestRunner.class)
public class AiAppsPickerTest {

    /**
     * Row labels come from String.valueOf of each adapter item, so the assertions compare against
     * each item's toString output.
     */
    private static List<String> rows(Activity activity) {
        ListView list = (ListView) activity.findViewById(R.id.aiapps_list);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return rows;
    }

    /**
     * performItemClick with a null view passes the row as both the position and the id.
     */
    private static void pick(Activity activity, int row) {
        ListView list = (ListView) activity.findViewById(R.id.aiapps_list);
        list.performItemClick(null, row, row);
    }

    @Test
    public void aPrintAppIsPickedForAFileAndTheSquareListsItFirst() throws Exception {
        GlobalConfig.getInstance().putString("aiapps",
                "{\"func_apps\":{\"sm_print\":[\"printA\",\"printB\"],\"img_edit\":[\"editC\"]}}");
        GlobalConfig.getInstance().commit();
        CloudFile file = new CloudFile();
        file.path = "/docs/a.pdf";
        file.id = 77;
        file.size = 1024;

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Robolectric records the started intent instead of launching it, so the picker is built
        // from the host's next started intent.
        AiAppsSelectDialog.startActivity(host, file, "sm_print");
        AiAppsSelectDialog picker = Robolectric.buildActivity(AiAppsSelectDialog.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals("[printA, printB]", rows(picker).toString());

        pick(picker, 1);
        assertTrue(picker.isFinishing());
        Intent opened = shadowOf(picker).getNextStartedActivity();
        assertEquals(SwanAppActivity.class.getName(), opened.getComponent().getClassName());
        Uri link = Uri.parse(opened.getStringExtra(SwanAppActivity.EXTRA_URL));
        // Clearing the query leaves the app's base link. Row 1 of the sm_print list [printA,
        // printB] is printB.
        assertEquals("bdnetdisk://swan/printB", link.buildUpon().clearQuery().build().toString());
        assertEquals("sm_print", link.getQueryParameter("func"));
        JSONArray files = new JSONArray(link.getQueryParameter("files"));
        assertEquals("/docs/a.pdf", files.getJSONObject(0).getString("path"));
        assertEquals(77, files.getJSONObject(0).getLong("fs_id"));

        // editC is recorded after the pick of printB, and the square then lists editC before
        // printB. This shows the pick itself was recorded and that the newest use comes first.
        AiAppRecommendCursorLoader.recordHistoryAiApps("[editC]", "img_edit", "editC");
        AiAppsSquareActivity square = Robolectric.buildActivity(AiAppsSquareActivity.class).setup().get();
        assertEquals("[editC, printB]", rows(square).subList(0, 2).toString());
        pick(square, 1);
        assertEquals("bdnetdisk://swan/printB",
                shadowOf(square).getNextStartedActivity().getStringExtra(SwanAppActivity.EXTRA_URL));
    }

    @Test
    public void theSquareKeepsEachAppOnceAndTheTwentyNewest() {
        // Records app0 to app24, then app10 again and an empty name. Newest first, the first 25
        // uses give app24 down to app0. Re-recording app10 moves it to the front, and the cap
        // keeps 20 entries: app10, app24 to app11, then app9 to app5. The empty name is not
        // stored, since app10 stays first and app5 last.
        for (int i = 0; i < 25; i++) {
            AiAppRecommendCursorLoader.recordHistoryAiApps("", "file_preview", "app" + i);
        }
        AiAppRecommendCursorLoader.recordHistoryAiApps("", "file_preview", "app10");
        AiAppRecommendCursorLoader.recordHistoryAiApps("", "file_preview", "");

        List<String> history = AiAppRecommendCursorLoader.getHistoryAiApps();
        assertEquals(20, history.size());
        assertEquals("app10", history.get(0));
        assertEquals("app24", history.get(1));
        assertEquals("app5", history.get(19));
        assertEquals(1, java.util.Collections.frequency(history, "app10"));
    }
}
