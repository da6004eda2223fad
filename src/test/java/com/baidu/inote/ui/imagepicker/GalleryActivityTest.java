/*
 * Drives the picker the way the preview screen's reply would. A five-byte file is written to the
 * cache folder, and a preview result naming it is handed to onActivityResult, which makes the add
 * button visible. Clicking add starts the copy. The test waits for the copy by polling until the
 * activity finishes, then reads the result list and compares the copy's folder and bytes with the
 * source.
 */
package com.baidu.inote.ui.imagepicker;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.baidu.inote.R;
import com.baidu.inote.permission.StorageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The notes' picture picker: a picture chosen on the preview screen is added to the note, that is
 * copied into the note's image folder, and the copy's path goes back to the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    @Test
    public void aChosenPictureIsCopiedIntoTheNoteAndReturned() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both storage permissions are granted up front, because the picker reads the source file
        // and writes the copy on storage.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The five known bytes let the copy be compared byte for byte at the end.
        byte[] picture = {1, 2, 3, 4, 5};
        File source = new File(app.getCacheDir(), "photo.jpg");
        FileOutputStream out = new FileOutputStream(source);
        out.write(picture);
        out.close();

        ActivityController<GalleryActivity> controller = Robolectric.buildActivity(GalleryActivity.class).setup();
        GalleryActivity activity = controller.get();
        View add = activity.findViewById(R.id.gallery_add);
        // With nothing chosen, the add button is INVISIBLE, which keeps its space, rather than
        // GONE.
        assertEquals(View.INVISIBLE, add.getVisibility());

        ArrayList<GalleryActivityController.Item> chosen = new ArrayList<GalleryActivityController.Item>();
        // The item carries the picture's path and its size, here 5 bytes.
        chosen.add(new GalleryActivityController.Item(source.getAbsolutePath(), picture.length));
        activity.onActivityResult(GalleryActivity.REQUEST_CODE_GALLERY_PREVIEW, Activity.RESULT_OK,
                new Intent().putExtra(GalleryActivity.EXTRA_GALLERY_SELECTED_PICTURES, chosen));
        assertEquals(View.VISIBLE, add.getVisibility());

        add.performClick();
        ShadowActivity shadow = shadowOf(activity);
        // The copy is not finished when performClick returns. Each pass of the loop runs the main
        // looper's queued work and then sleeps 10 ms, and the assertion fails the test once 10000
        // ms have passed without the activity finishing.
        long end = System.currentTimeMillis() + 10000;
        while (!activity.isFinishing()) {
            assertTrue("no result in time", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        @SuppressWarnings("unchecked")
        List<String> paths = (List<String>) shadow.getResultIntent().getSerializableExtra("result_list");
        assertEquals(1, paths.size());
        File copy = new File(paths.get(0));
        // Canonical paths are compared, so a relative or linked form of the image folder still
        // matches.
        assertEquals(new File(StorageUtils.getImageDir(app)).getCanonicalPath(), copy.getParentFile().getCanonicalPath());
        byte[] copied = new byte[picture.length];
        java.io.FileInputStream in = new java.io.FileInputStream(copy);
        // A copy shorter than 5 bytes fails here, and the array comparison then checks the
        // contents.
        assertEquals(picture.length, in.read(copied));
        in.close();
        assertArrayEquals(picture, copied);
    }
}
