/*
 * Hosts an image picker that shows device photos in a gallery view and lists photo folders in a
 * drawer, then returns the chosen images to its caller. On create it wires the views, hands itself
 * to a GalleryActivityController that owns the folders, the selection and the loaders, and asks
 * for read-storage permission before the controller starts loading. Tapping add asks for
 * write-storage permission, then the controller inserts the selection and the resulting list comes
 * back as a serializable "result_list" extra with RESULT_OK. Back first switches a folder view
 * back to all images before leaving, and a preview screen can replace the selection through
 * onActivityResult.
 */
package com.baidu.inote.ui.imagepicker;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.inote.R;
import com.baidu.inote.permission.PermissionUtils;
import com.baidu.inote.ui.base.AActivity;

import java.io.Serializable;
import java.util.List;

public class GalleryActivity extends AActivity implements View.OnClickListener, GalleryActivityController.OnSelectedChangedListener {
    /**
     * Request code for the preview screen; its OK result carries the new selection under
     * EXTRA_GALLERY_SELECTED_PICTURES and is handled in onActivityResult.
     */
    public static final int REQUEST_CODE_GALLERY_PREVIEW = 10;
    public static final String EXTRA_GALLERY_PICTURES = "pictures";
    public static final String EXTRA_GALLERY_SELECTED_PICTURES = "selected_pictures";
    /**
     * Request codes for the two runtime-permission prompts; onRequestPermissionsResult switches on
     * them, so they must stay distinct.
     */
    private static final int REQUEST_INITLOCALIMAGEFILE = 2;
    private static final int REQUEST_ADDIMAGEINTONOTE = 3;
    /**
     * Reading storage is needed before any image is listed; writing is requested only when the add
     * button inserts the selection.
     */
    private static final String[] PERMISSION_INITLOCALIMAGEFILE = new String[] { Manifest.permission.READ_EXTERNAL_STORAGE };
    private static final String[] PERMISSION_ADDIMAGEINTONOTE = new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE };
    /**
     * Protected so views in this package can reach it; it is set to null in onDestroy.
     */
    protected GalleryActivityController controller;
    protected GalleryView galleryView;
    protected Button addBtn;
    protected ImageButton backBtn;
    protected View loading;
    /**
     * Package-visible so the controller can set the folder title and close the drawer when the
     * folder changes.
     */
    GalleryDirListView navDrawer;
    VerDrawerLayout drawerLayout;
    TextView fileCategory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before setContentView because GalleryDirListView's constructor runs during
        // inflation, reads activity.controller and registers itself as a load listener.
        controller = new GalleryActivityController(this);
        setContentView(R.layout.gallery);
        galleryView = (GalleryView) findViewById(R.id.gallery_view);
        addBtn = (Button) findViewById(R.id.gallery_add);
        addBtn.setOnClickListener(this);
        backBtn = (ImageButton) findViewById(R.id.gallery_back);
        backBtn.setOnClickListener(this);
        loading = findViewById(R.id.gallery_loading);
        navDrawer = (GalleryDirListView) findViewById(R.id.nav_drawer);
        drawerLayout = (VerDrawerLayout) findViewById(R.id.drawer_layout);
        fileCategory = (TextView) findViewById(R.id.file_category);
        fileCategory.setOnClickListener(this);
        // Fetches the support LoaderManager; it must run before initLocalImageFile, which starts
        // loaders through it.
        controller.onCreate(savedInstanceState);
        controller.setOnSelectedChangedListener(this);
        // Locks the drawer in its closed mode; in this code it is opened only by tapping the
        // category title in onClick.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // Keeps the title's selected state in step with whether the drawer is open.
        drawerLayout.setDrawerListener(new VerDrawerLayout.DrawerStateListener() {
            @Override
            public void onDrawerOpened(View view) {
                fileCategory.setSelected(true);
            }

            @Override
            public void onDrawerClosed(View view) {
                fileCategory.setSelected(false);
            }
        });
        navDrawer.setBackground(getResources().getDrawable(R.drawable.album_bg));
        // The folder list starts hidden, without an animation on entry.
        drawerLayout.closeDrawerNotAnimation(navDrawer);
        // Loading starts only once read permission is held, either right here or later from the
        // permission callback.
        if (PermissionUtils.checkPermissions(getApplicationContext(), PERMISSION_INITLOCALIMAGEFILE)) {
            initLocalImageFile();
        } else {
            ActivityCompat.requestPermissions(this, PERMISSION_INITLOCALIMAGEFILE, REQUEST_INITLOCALIMAGEFILE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the listener so the controller no longer calls back into this destroyed activity.
        controller.setOnSelectedChangedListener(null);
        controller = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gallery_add:
                // Nothing happens with an empty selection. The button is disabled and hidden at
                // once, before permission or insertion finish, so it can't be tapped twice; the
                // denied paths show it again.
                if(controller.selectedItems.size() > 0){
                    if (PermissionUtils.checkPermissions(this, PERMISSION_ADDIMAGEINTONOTE)) {
                        addImageIntoNote();
                    } else {
                        ActivityCompat.requestPermissions(this, PERMISSION_ADDIMAGEINTONOTE, REQUEST_ADDIMAGEINTONOTE);
                    }
                    addBtn.setEnabled(false);
                    addBtn.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.gallery_back:
                // Back first leaves a single-folder view for all images; the activity finishes
                // only when it is already showing all images.
                if (!handleBackPressed()) {
                    finish();
                }
                break;
            case R.id.file_category:
                if (drawerLayout.isDrawerOpen(navDrawer)) {
                    drawerLayout.closeDrawer(navDrawer);
                } else {
                    drawerLayout.openDrawer(navDrawer);
                }
                break;
        }
    }

    /**
     * Shows the loading view and lets the controller insert every selected item; runOnUiThread
     * puts setResult and finish on the main thread, whichever thread the inserter calls back on.
     */
    private void doAddImage(Context context) {
        loading.setVisibility(View.VISIBLE);
        controller.insertSelectedImages(context,list->
            runOnUiThread(()->{
                Intent intent = new Intent();
                // The cast throws ClassCastException if the list handed back by the inserter is
                // not Serializable.
                intent.putExtra("result_list", (Serializable)list);
                setResult(Activity.RESULT_OK, intent);
                finish();
            })
        );
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled in order: close an open drawer, else leave a folder view, else default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (drawerLayout.isDrawerOpen(navDrawer)) {
                drawerLayout.closeDrawer(navDrawer);
                return true;
            }
            if (handleBackPressed()) {
                return true;
            }
            if (event.getRepeatCount() == 0) {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private boolean handleBackPressed() {
        // isAllBucket counts null or an empty id as all images, so with no folder ever picked
        // (selectedBucket is null) this returns false and the activity finishes.
        if (!GalleryActivityController.isAllBucket(controller.selectedBucket)) {
            // Switching to ALL restarts the image loader with ALL's null id, which onCreateLoader
            // reads as no folder filter.
            controller.setSelectedBucket(GalleryActivityController.ImageBucket.ALL);
            return true;
        }
        return false;
    }

    @Override
    public void onSelected(int selectedCount) {
        if (selectedCount == 0) {
            addBtn.setEnabled(false);
            addBtn.setVisibility(View.INVISIBLE);
            addBtn.setText(R.string.gallery_add);
        } else {
            addBtn.setEnabled(true);
            addBtn.setVisibility(View.VISIBLE);
            // Formats the count against the cap of nine that toggleItem and setSelectedItems
            // enforce; three selected items give the string filled with 3 and 9.
            String gallery_add_more = getString(R.string.gallery_add_more, selectedCount, 9);
            addBtn.setText(gallery_add_more);
        }
    }

    /**
     * 动态申请权限回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each request has three outcomes: granted, refused with no rationale to show, or plain
        // refusal; both refusal handlers show the same toast and finish.
        switch (requestCode) {
            case REQUEST_INITLOCALIMAGEFILE:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    initLocalImageFile();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(
                    this, PERMISSION_INITLOCALIMAGEFILE)) {
                    initLocalImageFileNeverAskAgain();
                } else {
                    initLocalImageFileDenied();
                }
                break;
            case REQUEST_ADDIMAGEINTONOTE:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    addImageIntoNote();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(
                    this, PERMISSION_ADDIMAGEINTONOTE)) {
                    addImageIntoNoteNeverAskAgain();
                } else {
                    addImageIntoNoteDenied();
                }
                break;
        }
    }

    void initLocalImageFile() {
        controller.initLoader();
    }

    void initLocalImageFileDenied() {
        onPermissionDenied();
    }

    void initLocalImageFileNeverAskAgain() {
        onPermissionNeverAskAgain();
    }

    void addImageIntoNote() {
        doAddImage(getApplicationContext());
    }

    /**
     * Shows the toast and finishes, then shows the add button again if items are still selected,
     * undoing the hide done in onClick.
     */
    void addImageIntoNoteDenied() {
        onPermissionDenied();
        if (controller.selectedItems.size() > 0) {
            addBtn.setEnabled(true);
            addBtn.setVisibility(View.VISIBLE);
        }
    }

    void addImageIntoNoteNeverAskAgain() {
        onPermissionNeverAskAgain();
        if (controller.selectedItems.size() > 0) {
            addBtn.setEnabled(true);
            addBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The toast uses the application object rather than this activity, since the activity is
     * finished right after.
     */
    private void onPermissionDenied() {
        Toast.makeText(imContext.getApplication(),
            R.string.denied_storage_permission, Toast.LENGTH_SHORT).show();
        finish();
    }

    private void onPermissionNeverAskAgain() {
        Toast.makeText(imContext.getApplication(),
            R.string.denied_storage_permission, Toast.LENGTH_SHORT).show();
        finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_GALLERY_PREVIEW:
                if (resultCode == Activity.RESULT_OK) {
                    // The preview returns the whole selection, which replaces the current one; a
                    // list of more than nine items is refused by setSelectedItems with a toast.
                    List<GalleryActivityController.Item> selectedPreviewList = (List<GalleryActivityController.Item>) data.getSerializableExtra(GalleryActivity.EXTRA_GALLERY_SELECTED_PICTURES);
                    if (selectedPreviewList != null) {
                        controller.setSelectedItems(selectedPreviewList);
                    }
                }
                break;
            default:
                // Other request codes go to the base activity.
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

}
