package com.baidu.netdisk.ui.search;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.netdisk.R;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.cloudimage.storage.db.CloudImageContract;
import com.baidu.netdisk.host.AppHost;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.kernel.architecture.config.GlobalConfig;
import com.baidu.netdisk.host.HostScheduler;
import com.baidu.netdisk.host.ServiceHost;
import com.baidu.netdisk.ui.MainActivity;
import com.baidu.netdisk.ui.cloudp2p.BaiduSearchActivity;
import com.baidu.netdisk.ui.cloudfile.HomeActivity;
import com.baidu.netdisk.ui.localfile.selectpath.SelectFolderActivity;
import com.baidu.netdisk.uiframe.container.CommonActivity;
import com.baidu.netdisk.uiframe.container.CommonFragment;
import com.baidu.netdisk.uiframe.containerimpl.list.CommonListContainer;
import com.example.stubserver.Account;
import com.example.stubserver.CloudFile;
import com.example.stubserver.CloudServer;
import com.example.stubserver.SearchEndpoints;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The search page from the home tab's search button: a search that names a time and a place
 * is read by the server (service type 44) and shows the row of the user's photos it names.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchPageTest {

    private CloudServer mServer;

    private HostScheduler mScheduler;

    private Account mAccount;

    @Before
    public void setUp() throws Exception {
        mServer = CloudServer.start().redirectApp();
        mScheduler = new HostScheduler();
        Account account = mAccount = ServiceHost.signIn(mServer, "bduss-search-page", "searcher");
        CloudFile beijing = photo(account, "/相册/a.jpg", 2019, "北京");
        photo(account, "/相册/b.jpg", 2019, null);
        photo(account, "/相册/c.jpg", 2021, "北京");
        SearchEndpoints.recognise(account, beijing, "location", "北京");
        SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath(
                "cloudimage_" + Integer.toHexString(account.bduss.hashCode()) + ".db").getPath(), null, 0);
        db.execSQL("INSERT INTO persons(person_id, person_name) VALUES (?, ?)", new Object[]{"p1", "妈妈"});
        db.execSQL("INSERT INTO image_person_table(person_id, fs_id) VALUES (?, ?)", new Object[]{"p1", beijing.fsId});
        db.close();
        account.addFile("/游记/2019年北京.txt", 10, "md5-notes", "fail");
    }

    @After
    public void tearDown() {
        mScheduler.stop();
        mServer.stop();
        AccountUtils.getInstance().clear();
        ConfigPreferences.getInstance().remove("shown_delete_file_vip_guide");
        ConfigPreferences.getInstance().commit();
        GlobalConfig.getInstance().remove("private_baidu_search_config");
        GlobalConfig.getInstance().commit();
    }

    /** A photo stored on the server and in the album store, taken in June of the year (in the city). */
    private CloudFile photo(Account account, String path, int year, String city) {
        Calendar taken = Calendar.getInstance();
        taken.set(year, Calendar.JUNE, 1, 12, 0, 0);
        mServer.store().setNow(taken.getTimeInMillis() / 1000);
        CloudFile file = account.addFile(path, 100, "md5" + path.hashCode(), "fail");
        ContentValues values = new ContentValues();
        values.put("fs_id", file.fsId);
        values.put("server_path", path);
        values.put("file_name", file.name());
        values.put("file_category", 3);
        values.put("date_taken", taken.getTimeInMillis() / 1000);
        values.put("year", year);
        values.put("month", 6);
        values.put("day", 1);
        values.put("country", city == null ? null : "中国");
        values.put("province", city);
        values.put("city", city);
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(CloudImageContract.CloudImageUris.buildUri(account.bduss), values);
        return file;
    }

    /** Searches the text and returns what the page shows once it shows both titles. */
    private String search(Activity page, String text, String photos, String files) throws InterruptedException {
        ((EditText) AppHost.findView(page, "search_text")).setText(text);
        AppHost.click(page, "search_button", mScheduler);
        until(() -> {
            String shown = AppHost.describe(page.getWindow().getDecorView());
            return shown.contains(photos) && shown.contains(files);
        });
        return AppHost.describe(page.getWindow().getDecorView());
    }

    /** Runs the app's services and the main thread until done (at most about 25 s). */
    private void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            mScheduler.runPending();
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }

    /** The search page, opened by the home tab's search button. */
    private Activity openSearchPage() {
        MainActivity main = (MainActivity) AppHost.startAndFollow(
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        Activity home = main.getLocalActivityManager().getActivity(HomeActivity.class.getName());
        Activity page = AppHost.click(home, "title_bar_search_button", mScheduler);
        assertTrue(page.getClass().getName(), page instanceof CommonActivity);
        return page;
    }

    @Test
    public void aTimeAndAPlaceShowTheirPhotosRowAndTheFoundFileAndTheHistoryKeepsTheSearch() throws Exception {
        Activity page = openSearchPage();
        String shown = search(page, "2019年北京", "\"相关图片（1）\"", "\"文件（1）\"");
        assertTrue(shown, shown.contains("\"相关图片（1）\"") && shown.contains("\"文件（1）\""));
        // the file shows as a row with its name (item type 7), the photo as a tile (type 14) that opens its timeline
        assertTrue(shown, shown.contains("#text1 \"2019年北京.txt\""));
        firstRow(page, 1013).performClick();
        assertTrue(AppHost.follow(page) instanceof SearchTimelineActivity);

        // the picture row opens the timeline of its photos, titled with the search
        View row = null;
        for (View view : page.getWindow().getDecorView().getTouchables()) {
            row = AppHost.describe(view).contains("相关图片（1）") ? view : row;
        }
        row.performClick();
        Activity timeline = AppHost.follow(page);
        assertTrue(timeline.getClass().getName(), timeline instanceof SearchTimelineActivity);
        until(() -> AppHost.describe(timeline.getWindow().getDecorView()).contains("#image"));
        String photos = AppHost.describe(timeline.getWindow().getDecorView());
        assertEquals(photos, 1, photos.split("#image\n").length - 1);
        assertTrue(photos, photos.contains("2019"));
        timeline.finish();

        // an empty box shows the search history, which its clear button empties
        ((EditText) AppHost.findView(page, "search_text")).setText("");
        until(() -> AppHost.describe(page.getWindow().getDecorView()).contains("#search_word \"2019年北京\""));
        shown = AppHost.describe(page.getWindow().getDecorView());
        assertTrue(shown, shown.contains("\"搜索历史\"") && shown.contains("#search_word \"2019年北京\""));
        // and the people of the photos (item type 12): a tap searches the person's name
        assertTrue(shown, shown.contains("\"人物\"") && shown.contains("#name \"妈妈\""));
        AppHost.findView(page, "edit_btn").performClick();
        until(() -> !AppHost.describe(page.getWindow().getDecorView()).contains("\"搜索历史\""));
        shown = AppHost.describe(page.getWindow().getDecorView());
        assertTrue(shown, !shown.contains("\"搜索历史\"") && !shown.contains("\"2019年北京\""));
        ((View) AppHost.findText(page.getWindow().getDecorView(), "妈妈").getParent()).performClick();
        assertEquals("妈妈", ((EditText) AppHost.findView(page, "search_text")).getText().toString());
    }

    /**
     * The page's bottom bar runs the file operations (CloudFileOperationHelper, made by the file
     * module) on the selected result: rename asks the new name, delete asks first; the server
     * keeps both.
     */
    @Test
    public void theBottomBarRenamesAndDeletesTheSelectedResult() throws Exception {
        Activity page = openSearchPage();
        search(page, "2019年北京", "\"相关图片（1）\"", "\"文件（1）\"");

        barOption(page, "重命名");
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("2019年北京.txt", ((EditText) ask.findViewById(R.id.edit_name)).getText().toString());
        ((EditText) ask.findViewById(R.id.edit_name)).setText("北京游记.txt");
        ask.findViewById(R.id.dialog_button_ok).performClick();
        until(() -> mAccount.get("/游记/北京游记.txt") != null);
        assertNotNull(mAccount.get("/游记/北京游记.txt"));
        assertNull(mAccount.get("/游记/2019年北京.txt"));

        search(page, "北京游记", "\"文件（1）\"", "\"文件（1）\"");
        barOption(page, "删除");
        // a user without SVIP is first offered the longer recycle bin; the second button deletes
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_picture_second).performClick();
        until(() -> mAccount.get("/游记/北京游记.txt") == null);
        assertNull(mAccount.get("/游记/北京游记.txt"));
        assertEquals("/游记/北京游记.txt", mAccount.recycleBin().get(0).top().path());
    }

    /** A file in a user's own folder named apps is deleted after the usual ask, not the system folder's warning. */
    @Test
    public void theBottomBarDeletesAFileOfAFolderNamedAppsAfterTheUsualAsk() throws Exception {
        mAccount.addFile("/游记/apps/北京游记.txt", 10, "md5-apps-notes", "fail");
        Activity page = openSearchPage();
        search(page, "北京游记", "\"文件（1）\"", "\"文件（1）\"");
        barOption(page, "删除");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_picture_second).performClick();
        until(() -> mAccount.get("/游记/apps/北京游记.txt") == null);
        assertNull(mAccount.get("/游记/apps/北京游记.txt"));
    }

    /** The bar's move asks for a folder, then moves the found file into it under a loading dialog of the page. */
    @Test
    public void theBottomBarMovesTheSelectedResultIntoThePickedFolder() throws Exception {
        mAccount.addFile("/旧/a.txt", 10, "md5-old", "fail");
        Activity page = openSearchPage();
        search(page, "2019年北京", "\"相关图片（1）\"", "\"文件（1）\"");
        barOption(page, "移动");
        ShadowActivity.IntentForResult picker = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(SelectFolderActivity.class.getName(), picker.intent.getComponent().getClassName());
        shadowOf(page).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra("SELECT_PATH", new com.baidu.netdisk.cloudfile.io.model.CloudFile("/旧")));
        // the loading dialog belongs to the page's window, as a dialog without one cannot show
        assertNotNull(ShadowDialog.getLatestDialog().getWindow().getAttributes().token);
        until(() -> mAccount.get("/旧/2019年北京.txt") != null);
        assertNotNull(mAccount.get("/旧/2019年北京.txt"));
        assertNull(mAccount.get("/游记/2019年北京.txt"));
    }

    /** More than three found files: the title's "more" link opens the page of all of them (type 47). */
    @Test
    public void theMoreLinkListsAllFoundFiles() throws Exception {
        addNotes();
        Activity page = openSearchPage();
        search(page, "北京", "#show_more_image", "\"文件（4）\"");
        AppHost.findView(page, "show_more_image").performClick();
        Activity more = AppHost.follow(page);
        assertTrue(more != page && more instanceof CommonActivity);
        until(() -> AppHost.describe(more.getWindow().getDecorView()).contains("\"北京3.txt\""));
        String shown = AppHost.describe(more.getWindow().getDecorView());
        assertEquals(shown, 4, shown.split("#text1 ").length - 1);
    }

    /** With the server's switch on, the page offers the query to the web search (SearchEnterBaiduContainer). */
    @Test
    public void theServerSwitchOffersTheQueryToTheWebSearch() throws Exception {
        GlobalConfig.getInstance().putString("private_baidu_search_config", "{\"enabled\":true}");
        Activity page = openSearchPage();
        search(page, "北京", "#search_baidu_query \"北京\"", "\"文件（1）\"");
        AppHost.findView(page, "search_in_baidu").performClick();
        Activity web = AppHost.follow(page);
        assertTrue(web instanceof BaiduSearchActivity);
        assertTrue(web.getIntent().getStringExtra("extra_url").startsWith("https://www.baidu.com/s?wd=北京 "));
    }

    /** A query with "&" reaches the web search whole, not cut at the "&". */
    @Test
    public void theWebSearchKeepsAnAmpersandInTheQuery() throws Exception {
        GlobalConfig.getInstance().putString("private_baidu_search_config", "{\"enabled\":true}");
        Activity page = openSearchPage();
        ((EditText) AppHost.findView(page, "search_text")).setText("北京&上海");
        AppHost.click(page, "search_button", mScheduler);
        until(() -> AppHost.describe(page.getWindow().getDecorView()).contains("#search_baidu_query \"北京&上海\""));
        AppHost.findView(page, "search_in_baidu").performClick();
        Activity web = AppHost.follow(page);
        assertTrue(web.getIntent().getStringExtra("extra_url"),
                web.getIntent().getStringExtra("extra_url").startsWith("https://www.baidu.com/s?wd=北京%26上海 "));
    }

    private void addNotes() {
        for (int i = 1; i <= 3; i++) {
            mAccount.addFile("/游记/北京" + i + ".txt", 10, "md5-note" + i, "fail");
        }
    }

    private View firstRow(Activity page, int listId) {
        CommonFragment fragment = (CommonFragment) ((CommonActivity) page).getSupportFragmentManager()
                .getFragments().get(0);
        return ((CommonListContainer) fragment.findContainerById(listId)).getRecyclerView().getChildAt(0);
    }

    /** Selects the first file result by a long press on its row and taps the bar's option. */
    private void barOption(Activity page, String option) {
        firstRow(page, 1010).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        View item = null;
        for (View view : page.getWindow().getDecorView().getTouchables()) {
            if (view instanceof TextView && option.equals(((TextView) view).getText().toString())) {
                item = view;
            }
        }
        assertNotNull(AppHost.describe(page.getWindow().getDecorView()), item);
        item.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
