/*
 * Exercises the card package screens against a CloudServer started for each test, whose account
 * holds one picture in the album folder and is saved as the app's signed-in account through
 * AccountUtils. Two tests stop the server but keep its address in the CloudServer.SERVER_PROPERTY
 * system property, so the screens' requests fail and the failure paths show. One of these then
 * starts a new server on the same store and retries. The await helper polls up to 200 times,
 * sleeping 25 ms and advancing the main looper 100 ms each round. Unlike an assertion it returns
 * quietly on timeout, so each test asserts its condition again afterwards.
 */
package com.baidu.netdisk.ui.secondpwd.cardpackage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.account.model.AuthBean;
import com.baidu.netdisk.filesystem.R;
import com.baidu.netdisk.main.caller.SecondPwdCaller;
import com.baidu.netdisk.ui.cloudfile.view.ISecondPwdHeadView;
import com.baidu.netdisk.ui.secondpwd.SetSecondPwdActivity;
import com.example.stubserver.Account;
import com.example.stubserver.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The card package: its entry, the card types from the server (a card photo offers the import), a card's pictures. */
@RunWith(RobolectricTestRunner.class)
public class CardTypeListActivityTest {

    private CloudServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = CloudServer.start().redirectApp();
        AuthBean bean = new AuthBean();
        bean.bduss = "card-bduss";
        // The store's account for this key supplies the uid that is saved with it, so the app's
        // saved auth matches an account on the server.
        Account account = mServer.store().account(bean.bduss);
        bean.bduid = String.valueOf(account.uid);
        // Saved before any screen is built, so the screens' requests run as this account.
        AccountUtils.getInstance().saveAuthBean(bean);
        // This is the only file in the account, so the netdisk-image list is expected to hold
        // exactly one entry.
        account.addFile("/相册/身份证.jpg", 10, "0123456789abcdef0123456789abcdef", "fail");
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    private static void await(Callable done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private interface Callable {
        boolean call();
    }

    /** The entry of the file list: a safe box without a password asks for one first. */
    @Test
    public void theCardPackageEntryAsksForASecondPasswordFirst() throws Exception {
        // The head view returns this host from getActivity, so the presenter starts its screen
        // from it.
        final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The head view reports both the card package and the safe box as shown; the other
        // callbacks do nothing, since the test checks only the started activity.
        SecondPwdCaller.startSecondPwdPresenterCardPackage(new ISecondPwdHeadView() {
            public void addHeaderView(View headerView) { }
            public void removeHeaderView(View headerView) { }
            public void openSafeBox() { }
            public Activity getActivity() { return host; }
            public boolean isShowCardPackage() { return true; }
            public boolean isShowSafeBox() { return true; }
        }, 1);
        final Intent[] next = new Intent[1];
        // The lambda stores the intent in the array so it survives the poll, because
        // getNextStartedActivity removes it from the queue.
        await(() -> (next[0] = shadowOf(host).getNextStartedActivity()) != null);
        MyCardPackageActivity box = Robolectric.buildActivity(MyCardPackageActivity.class, next[0]).setup().get();
        // The fresh server has no second password, so the card package page starts the
        // set-password screen for result.
        assertEquals(SetSecondPwdActivity.class.getName(),
                shadowOf(box).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // The add button opens the card type list directly.
        box.findViewById(R.id.my_card_package_add).performClick();
        assertEquals(CardTypeListActivity.class.getName(),
                shadowOf(box).getNextStartedActivity().getComponent().getClassName());
    }

    /** The drive's pictures cannot be listed: the screen says so and a tap lists them again. */
    @Test
    public void aFailedListingOfTheNetdiskImagesOffersARetry() throws Exception {
        // Keeps the address before stopping the server and points the app at it through the system
        // property, so the listing request reaches no server.
        String address = mServer.url();
        mServer.stop();
        System.setProperty(CloudServer.SERVER_PROPERTY, address);
        SelectNetdiskImageActivity select = Robolectric.buildActivity(SelectNetdiskImageActivity.class).setup().get();
        final TextView empty = (TextView) select.findViewById(R.id.select_netdisk_image_empty);
        final String retry = select.getString(R.string.list_footer_retry);
        // When the listing fails, the empty view shows the retry footer text.
        await(() -> retry.equals(empty.getText().toString()));
        assertEquals(retry, empty.getText().toString());
        assertEquals(View.VISIBLE, empty.getVisibility());

        // The new server shares the old store, so the album picture is still there.
        mServer = CloudServer.start(0, mServer.store()).redirectApp();
        // Tapping the empty view runs the listing again.
        empty.performClick();
        final ListView images = (ListView) select.findViewById(R.id.select_netdisk_image_list);
        // One item is expected, matching the single file added in setUp.
        await(() -> images.getCount() == 1);
        assertEquals("/相册/身份证.jpg", images.getItemAtPosition(0));
    }

    /** The importable-count check cannot reach the server: its plain callback says so. */
    @Test
    public void aFailedCountCheckSaysTheNetworkFailed() throws Exception {
        String address = mServer.url();
        mServer.stop();
        System.setProperty(CloudServer.SERVER_PROPERTY, address);
        // The count check runs while the screen is set up, so building the activity is enough to
        // trigger the failure.
        CardTypeListActivity activity = Robolectric.buildActivity(CardTypeListActivity.class).setup().get();
        // The message comes from the main module's resources, not from the filesystem module's R
        // imported above.
        final String network = activity.getString(com.baidu.netdisk.R.string.network_exception_message);
        await(() -> ShadowToast.showedToast(network));
        assertTrue(ShadowToast.showedToast(network));
    }

    @Test
    public void listsTheServersCardTypesAndOpensTheChosenOne() throws Exception {
        CardTypeListActivity activity = Robolectric.buildActivity(CardTypeListActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        final View scan = activity.findViewById(R.id.card_type_auto_scan_btn);
        // two head and two tail rows around the eight types
        await(() -> list.getAdapter().getItemCount() == 12 && scan.getVisibility() == View.VISIBLE);
        assertEquals(12, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, scan.getVisibility());

        // Measure and layout give the RecyclerView child views, so position 2, the first row after
        // the two head rows, can be found and clicked.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.getLayoutManager().findViewByPosition(2).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The chosen type travels as a parcelable extra, and the first type row carries the
        // license type.
        CardTypeItem item = next.getParcelableExtra("com.baidu.netdisk.extra.CARD_TYPE_ITEM");
        assertEquals(CardType.ID_LICENSE, CardType.fromTypeId(item.type));

        // the netdisk's pictures are offered; the card's front takes one from the gallery
        SelectNetdiskImageActivity select = Robolectric.buildActivity(SelectNetdiskImageActivity.class).setup().get();
        final ListView images = (ListView) select.findViewById(R.id.select_netdisk_image_list);
        await(() -> images.getCount() == 1);
        assertEquals("/相册/身份证.jpg", images.getItemAtPosition(0));
        // Built with the card-type intent, so the recognize screen knows which card it is filling.
        RecognizeCardImageActivity recognize =
                Robolectric.buildActivity(RecognizeCardImageActivity.class, next).setup().get();
        // Delivers a picked image URI straight to onActivityResult with request code 0x12, as if
        // the picker had returned.
        recognize.onActivityResult(0x12, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/id.jpg")));
        View front = recognize.findViewById(R.id.card_image_main);
        // The delete button appears once the front slot holds an image.
        assertEquals(View.VISIBLE, front.findViewById(R.id.button_delete_image).getVisibility());
    }
}
