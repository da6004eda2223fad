/*
 * Calls MTransferApi.showM3u8FileDownloadDialog with a list of CloudFiles and a recording
 * callback, then checks whether a dialog appears and which callback answer a button press or a
 * cancel yields. The boolean result reports whether the question was asked; in the unasked case
 * checked here, no callback runs. Each answer is written into told, so one string shows both which
 * callback ran and with what arguments.
 */
package com.baidu.netdisk.main.provider;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.ui.transfer.IM3u8PcsFileDownloadDialogCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The download choice of the transfer provider: videos ask for the original or the smooth copy,
 * other files download without a question.
 */
@RunWith(RobolectricTestRunner.class)
public class MTransferApiTest {

    private final StringBuilder told = new StringBuilder();

    private final IM3u8PcsFileDownloadDialogCallback callback = new IM3u8PcsFileDownloadDialogCallback() {
        @Override
        public void onOriginTypeConfirmed(ArrayList<CloudFile> files, ArrayList<CloudFile> directories,
                                          Object fileCount, Object directoryCount, Object total, Object selectedPath) {
            // Records the callback name, how many files it received and the file count passed
            // through, for example "origin:2,2".
            told.append("origin:").append(files.size()).append(',').append(fileCount);
        }

        @Override
        public void onSmoothTypeConfirmed(ArrayList<CloudFile> files, ArrayList<CloudFile> directories,
                                          Object fileCount, Object directoryCount, Object total, Object selectedPath) {
            told.append("smooth:").append(files.size()).append(',').append(fileCount);
        }

        @Override
        public void cancelDownload() {
            told.append("cancel");
        }
    };

    private static CloudFile file(String name, int category) {
        CloudFile file = new CloudFile();
        file.filename = name;
        file.path = "/docs/" + name;
        file.category = category;
        return file;
    }

    private boolean show(Activity activity, CloudFile... files) {
        ArrayList<CloudFile> list = new ArrayList<>();
        for (CloudFile file : files) {
            list.add(file);
        }
        // The files go in as the file list and the directories as an empty list; the file count is
        // list.size() and the directory count 0.
        return new MTransferApi().showM3u8FileDownloadDialog(activity, callback, list, new ArrayList<CloudFile>(),
                list.size(), 0, null, null);
    }

    @Test
    public void videosAskForTheOriginalOrTheSmoothCopy() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        assertTrue(show(activity, file("a.txt", 4), file("b.mp4", 1)));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper lets anything the button posted run before told is read.
        shadowOf(Looper.getMainLooper()).idle();

        // Both files are passed on, not just the video, and the count 2 from show() comes back
        // unchanged.
        assertEquals("smooth:2,2", told.toString());
    }

    @Test
    public void closingTheQuestionDownloadsNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        assertTrue(show(activity, file("movie.mkv", 0)));
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        // Cancelling, rather than pressing a button, gives cancelDownload.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("cancel", told.toString());
    }

    @Test
    public void otherFilesAreNotAsked() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        assertFalse(show(activity, file("a.txt", 4), file("c.jpg", 3)));
        // No dialog was built in this test; Robolectric clears the latest dialog between tests, so
        // one from an earlier test cannot show up here.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("", told.toString());
    }
}
