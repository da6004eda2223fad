/*
 * Opens SelfFileWapInfoActivity the way a link does, by running WapControlManager and then
 * building the page from the started intent, and checks how the page treats the pending file kept
 * in ConfigStore. setUp signs in as uk 4242 and installs a BaseActivity callback whose only
 * service is a CloudFileService on a scheduler started for each test. tearDown removes the
 * callback and stops that scheduler. One test links a file of another uk and cancels the
 * account-switch dialog; the other links an unknown fsid for the signed-in uk and checks the error
 * view.
 */
package com.baidu.netdisk.wap.launch.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.netdisk.host.ServiceHost;
import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.R;
import com.baidu.netdisk.host.AppHost;
import com.baidu.netdisk.cloudfile.service.CloudFileService;
import com.baidu.netdisk.component.base.IBaseActivityCallback;
import com.baidu.netdisk.kernel.architecture.config.ConfigStore;
import com.baidu.netdisk.kernel.architecture.job.JobScheduler2;
import com.baidu.netdisk.wap.launch.WapControlManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The page a wap link to one of the user's own files opens: it works only for the account that owns
 * the file, and a file it can't look up is dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class SelfFileWapInfoActivityTest {

    /** The screens' services as the app hands them out, with the file service on a local scheduler. */
    private final class Services implements IBaseActivityCallback {
        /**
         * The lifecycle hooks are left empty; the pages here need only getService.
         */
        @Override
        public void onCreate(Bundle savedInstanceState) {
        }

        @Override
        public void onResume(Activity activity) {
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onStop() {
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> T getService(String service) {
            // Only the cloud file service is handed out, bound to this test's scheduler so its
            // jobs run there; any other name throws, so a page asking for another service fails
            // the test.
            if ("cloud_file_service".equals(service)) {
                return (T) new CloudFileService(mScheduler, RuntimeEnvironment.getApplication());
            }
            throw new IllegalArgumentException(service);
        }
    }

    /**
     * Created in setUp and stopped in tearDown; getService reads it on each call and builds a new
     * CloudFileService every time.
     */
    private JobScheduler2 mScheduler;

    @After
    public void tearDown() {
        // Cleared first, so BaseActivity instances in later tests do not reach this test's
        // services or its stopped scheduler.
        BaseActivity.setBaseActivityCallback(null);
        mScheduler.stop();
    }

    @Before
    public void setUp() {
        mScheduler = new JobScheduler2();
        mScheduler.start();
        BaseActivity.setBaseActivityCallback(new Services());
        // uk 4242 is the signed-in account: a link with uk=4242 is the user's own file, while 5151
        // belongs to another account.
        ServiceHost.signIn("self-file-bduss", "4242", "owner");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * Pops only the most recent start, the page over the main screen, then builds and sets up the
     * page from that intent.
     */
    private static SelfFileWapInfoActivity open(String link) {
        Activity start = Robolectric.buildActivity(Activity.class).setup().get();
        new WapControlManager().handleMessageLaunch(start, new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        Intent page = shadowOf(start).getNextStartedActivity();
        assertEquals(SelfFileWapInfoActivity.class.getName(), page.getComponent().getClassName());
        return Robolectric.buildActivity(SelfFileWapInfoActivity.class, page).setup().get();
    }

    private static boolean pendingFileKept() {
        // The pending file counts as kept while its fsid key exists in ConfigStore, whatever value
        // it holds.
        return ConfigStore.getInstance().has("WAP_SELF_FILE_FSID");
    }

    @Test
    public void aFileOfAnotherAccountAsksToSwitchAndCancelDropsIt() {
        SelfFileWapInfoActivity page = open("bdnetdisk://n/action.self_file?uk=5151&fsid=9001");

        // The switch dialog is already showing once setup ends, and the pending file is still kept
        // at that point.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        View root = dialog.getWindow().getDecorView();
        assertNotNull(AppHost.findText(root, page.getString(R.string.wap_change_account_content)));
        assertTrue(pendingFileKept());

        // Cancel is found by its string text; idling the main looper lets the work the click posts
        // finish before the page and the store are checked.
        AppHost.findText(root, page.getString(R.string.cancel_downloading)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
        assertFalse(pendingFileKept());
    }

    @Test
    public void anOwnFileThatCantBeLookedUpShowsTheErrorAndIsDropped() {
        // fsid=not-a-file matches no file, so the lookup through CloudFileService fails; idling
        // lets that result reach the page.
        SelfFileWapInfoActivity page = open("bdnetdisk://n/action.self_file?uk=4242&fsid=not-a-file");
        shadowOf(Looper.getMainLooper()).idle();

        TextView empty = (TextView) AppHost.findText(page.findViewById(R.id.empty_view),
                page.getString(R.string.p2pcloud_sharefile_fileinfo_error));
        // Unlike cancelling the switch, a failed lookup keeps the page open with the error in
        // empty_view, but it still drops the pending file.
        assertNotNull(empty);
        assertEquals(View.VISIBLE, page.findViewById(R.id.empty_view).getVisibility());
        assertFalse(pendingFileKept());
        assertFalse(page.isFinishing());
    }
}
