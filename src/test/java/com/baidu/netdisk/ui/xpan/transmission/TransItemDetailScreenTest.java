/*
 * Drives the transfer assistant's screens against a CloudServer holding an owner and a sender
 * account. setUp gives the sender a /trip folder with two files, has the owner create a
 * collection, and has the sender send the folder into it through TransmissionApi. It then signs
 * the sender in and keeps the sending's uuid and tid. Tests open screens as the app would, pass
 * the service intents those screens start to a TransAssistantService running on a JobScheduler2,
 * and read rows from laid-out lists by a name view id. The helpers cover the collect page's share
 * sheet, the record list and a two-file collection; tearDown removes the saved QR code preference
 * and the Weibo package.
 */
package com.baidu.netdisk.ui.xpan.transmission;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.account.model.AuthBean;
import com.baidu.netdisk.host.ServiceHost;
import com.baidu.netdisk.host.AppHost;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.kernel.architecture.config.GlobalConfig;
import com.baidu.netdisk.kernel.architecture.job.JobScheduler2;
import com.baidu.netdisk.permission.IPermission;
import com.baidu.netdisk.share.ui.view.ShareSinaActivity;
import com.baidu.netdisk.ui.AboutMeActivity;
import com.baidu.netdisk.zxing.CaptureActivity;
import com.baidu.netdisk.ui.xpan.TransAssistantImpl;
import com.baidu.netdisk.xpan.io.parser.transmission.model.TransSendListResponse;
import com.baidu.netdisk.xpan.io.parser.transmission.model.TransTaskResponse;
import com.baidu.netdisk.xpan.io.transmission.TransmissionApi;
import com.baidu.netdisk.xpan.service.transfer.TransAssistantService;
import com.example.stubserver.Account;
import com.example.stubserver.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The transfer assistant's screens that show what was sent, opened as the app opens them and
 * filled from the stand-in server through the app's service.
 */
@RunWith(RobolectricTestRunner.class)
public class TransItemDetailScreenTest {

    /**
     * These names are the server account names, and the same strings are passed to TransmissionApi
     * and ServiceHost.signIn as the accounts' keys.
     */
    private static final String OWNER = "trans-screen-owner";
    private static final String SENDER = "trans-screen-sender";
    /**
     * A package with this name is installed only by the Weibo test and deleted in tearDown.
     */
    private static final String WEIBO = "com.sina.weibo";



    private CloudServer mServer;
    private Application mApp;
    private JobScheduler2 mScheduler;
    private TransAssistantService mService;
    private Account mSender;
    private String mUuid;
    private String mTid;
    private Account mOwner;
    private String mSurl;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        mServer = CloudServer.start().redirectApp();
        // The owner is kept both locally and in the field: setUp uses it for the collection, and
        // later tests sign in as it.
        Account owner = mOwner = mServer.store().account(OWNER);
        mSender = mServer.store().account(SENDER);
        // The folder and its two files are what the detail tests expect to find, at this depth and
        // with these names.
        mSender.mkdir("/trip", "fail");
        mSender.addFile("/trip/beach.jpg", 2048, "md5beach", "fail");
        mSender.addFile("/trip/notes.txt", 12, "md5notes", "fail");
        mScheduler = new JobScheduler2();
        mScheduler.start();
        mService = new TransAssistantService(mScheduler);

        // the owner makes a collection and the sender sends a folder into it, through the app's API
        TransTaskResponse task = new TransmissionApi(OWNER, String.valueOf(owner.uid))
                .createTransTask("trip photos", 7, 0, 1, 0, 1);
        // The collection's short link is kept so openTwoFileCollection can send a second item into
        // the same collection.
        mSurl = task.surl;
        // Only the folder's fsId is sent, as a one-element bracketed list, so the sending holds
        // one entry, "trip", and the files sit inside it.
        new TransmissionApi(SENDER, String.valueOf(mSender.uid))
                .sendFile(task.surl, "[" + mSender.get("/trip").fsId + "]", "");
        // The screens act for whichever account is signed in, so they start out as the sender.
        ServiceHost.signIn(SENDER, String.valueOf(mSender.uid), "traveller");
        TransSendListResponse sent = new TransmissionApi(SENDER, String.valueOf(mSender.uid)).listSendTasks(0, 20);
        // The sender has made exactly one sending, so index 0 is the trip folder's, and its uuid
        // and tid identify it to the detail screen.
        mUuid = sent.tasks.get(0).uuid;
        mTid = sent.tasks.get(0).tid;
    }

    @After
    public void tearDown() {
        // The QR code preference and the installed package live outside the server, so they are
        // removed here and the next test starts without them.
        ConfigPreferences.getPreferences().remove("trans_assistant_default_qrcode");
        shadowOf(mApp.getPackageManager()).deletePackage(WEIBO);
        mScheduler.stop();
        mServer.stop();
    }

    /** Hands what the screen asked the service for to the service, and lets the answer arrive. */
    private void serveRequests() throws InterruptedException {
        // Started service intents are handed to this test's service instance with the application
        // as context, so the screens' requests reach the server.
        ServiceHost.serveStartedServices(intent -> mService.onHandleIntent(intent, mApp), 50, 100);
    }

    /**
     * Rows in the sending detail and record lists show their name in tv_file_name;
     * TransListDetailActivity's rows use tv_name and pass it explicitly.
     */
    private static List<String> names(RecyclerView list) {
        return names(list, com.baidu.netdisk.R.id.tv_file_name);
    }

    /**
     * Reads the name of each laid-out child in screen order; children without the given view are
     * skipped, so the result holds file rows only.
     */
    private static List<String> names(RecyclerView list, int nameId) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // the list also holds its refresh header and load-more footer
            TextView name = list.getChildAt(i).findViewById(nameId);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    private static View rowNamed(RecyclerView list, String name) {
        return rowNamed(list, name, com.baidu.netdisk.R.id.tv_file_name);
    }

    /**
     * Returns the first laid-out row whose name view shows exactly this text, and throws
     * AssertionError so a missing row fails the test with its name.
     */
    private static View rowNamed(RecyclerView list, String name, int nameId) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(nameId);
            if (text != null && name.equals(text.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void aSendingsDetailShowsItsFilesAndOpensItsFolders() throws Exception {
        // A plain activity serves as the context the detail intent is created from, the way
        // another screen of the app would create it.
        Activity from = Robolectric.setupActivity(Activity.class);
        // TYPE_SENDER with the sender's uid asks for the sending as its sender sees it; the detail
        // screen loads it by uuid and tid.
        Intent intent = TransItemDetailActivity.Companion.createIntent(from, mUuid, mTid, null,
                TransItemDetailActivity.TYPE_SENDER, String.valueOf(mSender.uid));
        assertNotNull(intent);
        Activity detail = AppHost.startAndFollow(intent);
        serveRequests();

        // The list is laid out only after the requests are served, so its rows are built from the
        // loaded files.
        RecyclerView list = laidOut((RecyclerView) AppHost.findView(detail, "recycler_view"));
        assertEquals(java.util.Arrays.asList("trip"), names(list));
        // The nickname comes from the "traveller" name given at sign-in, followed by 的分享.
        assertEquals("traveller的分享", ((TextView) AppHost.findView(detail, "nickname")).getText().toString());
        assertEquals(View.GONE, AppHost.findView(detail, "empty_view").getVisibility());

        // a folder opens another detail page with the folder's content
        rowNamed(list, "trip").performClick();
        Intent next = shadowOf(mApp).getNextStartedActivity();
        assertNotNull(next);
        Activity folder = AppHost.startAndFollow(next);
        serveRequests();
        RecyclerView inner = laidOut((RecyclerView) AppHost.findView(folder, "recycler_view"));
        // Both files of /trip appear in the folder's page; the check uses contains because their
        // order is not fixed here.
        assertEquals(2, names(inner).size());
        assertTrue(names(inner).contains("beach.jpg"));
        assertTrue(names(inner).contains("notes.txt"));
    }

    @Test
    public void aSendingThatIsGoneShowsTheErrorPage() throws Exception {
        Activity from = Robolectric.setupActivity(Activity.class);
        // The uuid is real but the tid does not match the sending, so the load fails and the page
        // shows empty_view in place of rl_content.
        Intent intent = TransItemDetailActivity.Companion.createIntent(from, mUuid, "999999", null,
                TransItemDetailActivity.TYPE_SENDER, String.valueOf(mSender.uid));
        Activity detail = AppHost.startAndFollow(intent);
        serveRequests();

        assertEquals(View.VISIBLE, AppHost.findView(detail, "empty_view").getVisibility());
        assertEquals(View.GONE, AppHost.findView(detail, "rl_content").getVisibility());
    }

    /** The Me tab's "receive files": the account's collection is made and its code shown. */
    @Test
    public void receivingFilesShowsTheCollectionsCode() throws Exception {
        // The assistant opened from an intent built by its IntentFactory; once the service's
        // answer arrives, the save button tv_save shows.
        Activity collect = Robolectric.buildActivity(TransAssistantActivity.class, TransAssistantActivity.IntentFactory
                .createIntent(Robolectric.buildActivity(Activity.class).setup().get(), -1, 1)).setup().get();
        serveRequests();
        assertEquals(View.VISIBLE, collect.findViewById(com.baidu.netdisk.R.id.tv_save).getVisibility());
    }

    /** The Me tab's transfer assistant opens its home: "receive" opens the collect page, "send" the scanner. */
    @Test
    public void theMeTabsEntryOpensTheAssistantsHome() throws Exception {
        Activity me = Robolectric.buildActivity(AboutMeActivity.class).setup().get();
        // The Me page's assistant entry is a private field, read by reflection so its view can be
        // clicked.
        ReflectionHelpers.<View>getField(me, "mTransferAssistant").performClick();
        Activity home = AppHost.follow(me);
        assertEquals(TransAssistantActivity.class, home.getClass());
        assertNotNull(AppHost.findView(home, "bt_send"));

        // The click on bt_collect opens a separate activity from the home, which holds the
        // rl_share view.
        Activity collect = AppHost.click(home, "bt_collect");
        assertTrue(collect != home);
        assertNotNull(AppHost.findView(collect, "rl_share"));
        // The home stays usable after the collect page opens; its send button starts the QR
        // scanner.
        AppHost.findView(home, "bt_send").performClick();
        assertEquals(CaptureActivity.class.getName(), shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());
    }

    /** The collect page's share sheet: "QR code" makes the named collection and shows its code, saved on the phone. */
    @Test
    public void theShareSheetsQrCodeShowsTheNamedCollectionsCode() throws Exception {
        // Storage permission is granted first so the QR code image can be written to a file, which
        // is checked further down.
        shadowOf(mApp).grantPermissions(IPermission.STORAGE);
        DialogFragment sheet = openShareSheet("海边照片");
        sheet.getView().findViewById(com.baidu.netdisk.R.id.tv_qrcode).performClick();
        serveRequests();

        // The code is shown in a dialog fragment that the activity's support fragment manager
        // holds under the tag "Cover".
        DialogFragment cover = (DialogFragment) sheet.getActivity().getSupportFragmentManager().findFragmentByTag("Cover");
        assertEquals(View.VISIBLE, cover.getView().findViewById(com.baidu.netdisk.R.id.fl_content).getVisibility());
        // The path the cover saved the image to is private, so it is read by reflection, and the
        // file must not be empty.
        String saved = ReflectionHelpers.getField(cover, "mLocalPath");
        assertTrue(saved, new File(saved).length() > 0);
        // The collection is made for the signed-in sender, so listing the sender's collections
        // returns it first, with the name typed in the sheet.
        assertEquals("海边照片", new TransmissionApi(SENDER, String.valueOf(mSender.uid)).listReceivers(0, 20).tasks.get(0).title);
        // shared once, the sheet's name is no longer editable
        assertEquals(View.GONE, sheet.getView().findViewById(com.baidu.netdisk.R.id.et_name).getVisibility());
    }

    /** The sheet's Weibo choice: the pass code goes to the Weibo client, and only the client's answer tells how it went. */
    @Test
    public void theShareSheetsWeiboChoiceHandsThePassCodeToWeibo() throws Exception {
        // A package with Weibo's name is installed so the app finds the Weibo client and offers to
        // share through it.
        PackageInfo weibo = new PackageInfo();
        weibo.packageName = WEIBO;
        shadowOf(mApp.getPackageManager()).installPackage(weibo);
        openShareSheet("海边照片").getView().findViewById(com.baidu.netdisk.R.id.tv_sina).performClick();
        serveRequests();
        // The Weibo choice does not post itself; it starts ShareSinaActivity with the pass code.
        Intent toSina = shadowOf(mApp).getNextStartedActivity();
        assertEquals(ShareSinaActivity.class.getName(), toSina.getComponent().getClassName());

        final List<String> said = new ArrayList<String>();
        // Each broadcast's action is recorded in order, so the test can check which outcome was
        // reported and that only one was.
        BroadcastReceiver listener = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                said.add(intent.getAction());
            }
        };
        IntentFilter filter = new IntentFilter(ShareSinaActivity.ACTION_SINA_SHARE_SUCCESS);
        filter.addAction(ShareSinaActivity.ACTION_SINA_SHARE_FAILED);
        // The receiver is registered before ShareSinaActivity is built, so no broadcast is missed,
        // and it is unregistered in finally whatever the test's outcome.
        LocalBroadcastManager.getInstance(mApp).registerReceiver(listener, filter);
        try {
            Activity sina = Robolectric.buildActivity(ShareSinaActivity.class, toSina).setup().get();
            // ShareSinaActivity starts Weibo's post page for a result, with Weibo's package set on
            // the intent.
            Intent post = shadowOf(sina).getNextStartedActivityForResult().intent;
            assertEquals(WEIBO, post.getPackage());
            // The text must be the collection name, a newline, a hashtag made of word characters
            // followed by the name again, and a final newline.
            assertTrue(post.getStringExtra(Intent.EXTRA_TEXT), post.getStringExtra(Intent.EXTRA_TEXT)
                    .matches("海边照片\n#\\w+# 海边照片\n"));
            // Until Weibo answers, nothing is broadcast and the activity stays open; the outcome
            // comes only from the result.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(said.isEmpty());
            assertTrue(!sina.isFinishing());

            // the user leaves Weibo's post page without posting
            shadowOf(sina).receiveResult(post, Activity.RESULT_OK, new Intent().putExtra("_weibo_resp_errcode", 1));
            // The result is handled on the main looper, so it is idled before the toast, the
            // broadcast and finishing are checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("已取消分享到微博", ShadowToast.getTextOfLatestToast());
            assertEquals(Arrays.asList(ShareSinaActivity.ACTION_SINA_SHARE_FAILED), said);
            assertTrue(sina.isFinishing());
        } finally {
            LocalBroadcastManager.getInstance(mApp).unregisterReceiver(listener);
        }
    }

    /** The collect page with its share sheet open, the collection named. */
    private DialogFragment openShareSheet(String name) throws InterruptedException {
        // Opens the assistant directly on its collect page, then serves the requests the page made
        // before the share button is used.
        FragmentActivity collect = (FragmentActivity) AppHost.startAndFollow(TransAssistantActivity.IntentFactory
                .createIntent(Robolectric.setupActivity(Activity.class), -1, TransAssistantActivity.PAGE_TYPE_COLLECT));
        serveRequests();
        AppHost.findView(collect, "rl_share").performClick();
        // The sheet is added as a fragment transaction, so the main looper is idled before looking
        // the sheet up.
        shadowOf(Looper.getMainLooper()).idle();
        // The sheet is a child fragment of the fragment in fl_content, tagged "ShareDialog", so it
        // is looked up through that fragment's child manager.
        DialogFragment sheet = (DialogFragment) collect.getSupportFragmentManager()
                .findFragmentById(com.baidu.netdisk.R.id.fl_content).getChildFragmentManager().findFragmentByTag("ShareDialog");
        ((EditText) sheet.getView().findViewById(com.baidu.netdisk.R.id.et_name)).setText(name);
        return sheet;
    }

    /** The home's record button: the owner's collections (a tap opens what was sent into one); the sender's tab of what it sent. */
    @Test
    public void theRecordListShowsWhatWasReceivedAndWhatWasSent() throws Exception {
        Activity records = openRecords();
        // The sender's records open on another tab, so the send tab is chosen and its list loaded
        // before reading it.
        AppHost.findView(records, "tv_tab_send").performClick();
        serveRequests();
        RecyclerView sent = laidOut(shownList(records));
        assertEquals(java.util.Arrays.asList("trip"), names(sent));

        // The same screens are opened again as the owner, whose records show the collection made
        // in setUp.
        ServiceHost.signIn(OWNER, String.valueOf(mOwner.uid), "owner");
        records = openRecords();
        RecyclerView received = laidOut(shownList(records));
        assertEquals(java.util.Arrays.asList("trip photos"), names(received));
        // The click goes to the row's rl_root view, which the row exposes as its clickable area.
        rowNamed(received, "trip photos").findViewById(com.baidu.netdisk.R.id.rl_root).performClick();
        Activity detail = AppHost.follow(records);
        assertEquals(TransListDetailActivity.class, detail.getClass());
        serveRequests();
        RecyclerView files = laidOut((RecyclerView) AppHost.findView(detail, "recycler_view"));
        // The owner's view of the collection lists what was sent into it: the trip folder, read
        // through tv_name.
        assertEquals(java.util.Arrays.asList("trip"), names(files, com.baidu.netdisk.R.id.tv_name));
    }

    /** A collection's next page of files, loaded at the list's end, comes in below the files shown. */
    @Test
    public void aCollectionsNextPageOfFilesIsInsertedBelowTheShownOnes() throws Exception {
        // A page limit of 1 in this config means a collection of two files loads one file per
        // page; the config is removed in finally so later tests use the default.
        GlobalConfig.getInstance().putString("private_smart_device", "{\"list_limit\":1}");
        try {
            RecyclerView files = openTwoFileCollection();
            // Insertions into the list's adapter are recorded from here on, so only the next
            // page's insertion is captured.
            List<Integer> inserted = AppHost.insertions(files);
            // Calling onScrollStateChanged directly stands for the user's scroll settling, which
            // is what makes the list load its next page.
            files.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE); // the list comes to rest at its end
            serveRequests();
            // after the list's refresh header, its header row and the first file
            assertEquals(Arrays.asList(3, 1), inserted);
        } finally {
            GlobalConfig.getInstance().remove("private_smart_device");
        }
    }

    /** In a collection's choose mode one file can be picked: once it is let go, every other file's button can pick again. */
    @Test
    public void lettingGoTheOnlyPickedFileLetsEveryOtherFileBePicked() throws Exception {
        RecyclerView files = openTwoFileCollection();
        // A long click enters choose mode with trip picked; the list is laid out again so the rows
        // show the new state.
        rowNamed(files, "trip", com.baidu.netdisk.R.id.tv_name).performLongClick();
        laidOut(files);
        // With one file already picked, every other file's pick button is disabled.
        assertTrue(!rowNamed(files, "notes.txt", com.baidu.netdisk.R.id.tv_name).findViewById(android.R.id.button1).isEnabled());

        // A plain click on the picked row lets it go, so the other rows' buttons become enabled
        // again.
        rowNamed(files, "trip", com.baidu.netdisk.R.id.tv_name).performClick();
        laidOut(files);
        assertTrue(rowNamed(files, "notes.txt", com.baidu.netdisk.R.id.tv_name).findViewById(android.R.id.button1).isEnabled());
    }

    /** The owner's "trip photos" collection, with notes.txt sent into it too, opened from the records. */
    private RecyclerView openTwoFileCollection() throws Exception {
        // notes.txt is sent on its own, so the collection holds two items: the trip folder and
        // notes.txt.
        new TransmissionApi(SENDER, String.valueOf(mSender.uid))
                .sendFile(mSurl, "[" + mSender.get("/trip/notes.txt").fsId + "]", "");
        ServiceHost.signIn(OWNER, String.valueOf(mOwner.uid), "owner");
        Activity records = openRecords();
        // The owner's records show the collection under its name, and a click on its row opens the
        // detail page.
        rowNamed(laidOut(shownList(records)), "trip photos").findViewById(com.baidu.netdisk.R.id.rl_root).performClick();
        Activity detail = AppHost.follow(records);
        serveRequests();
        return laidOut((RecyclerView) AppHost.findView(detail, "recycler_view"));
    }

    /**
     * Opens the assistant's home, follows its title bar button to the records and checks that it
     * opened TransListRecordActivity. It then serves the requests that load the records.
     */
    private Activity openRecords() throws InterruptedException {
        Activity home = AppHost.startAndFollow(TransAssistantActivity.IntentFactory
                .createIntent(Robolectric.setupActivity(Activity.class), -1, TransAssistantActivity.PAGE_TYPE_HOME));
        Activity records = AppHost.click(home, "title_bar_assistant_button");
        assertEquals(TransListRecordActivity.class, records.getClass());
        serveRequests();
        return records;
    }

    /** The list of the tab that shows. */
    private static RecyclerView shownList(Activity records) {
        // Of the records page's fragments, the first visible one is taken as the shown tab;
        // AssertionError if none is visible.
        for (android.support.v4.app.Fragment tab : ((FragmentActivity) records).getSupportFragmentManager().getFragments()) {
            if (tab.isVisible()) {
                return (RecyclerView) tab.getView().findViewById(com.baidu.netdisk.R.id.recycler_view);
            }
        }
        throw new AssertionError("no tab shows");
    }

    /**
     * Measures and lays out at 1080x1920 so rows exist as children, and returns the same list so
     * calls can be chained.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }
}
