/*
 * Edits the tags of one photo and saves them on a background thread. initView adds
 * ModifyImageTagsFragment for the intent's "extra_file" and starts with the save button off; the
 * fragment turns it on through updateRightTitleBtn. A save collects the chosen tag ids, calls
 * ImageTagsApi.modifyTags off the main thread and posts the result to the main looper. There,
 * onSaved either closes the screen with RESULT_OK or shows a failure toast and re-enables the
 * button if changes remain. mSaving blocks a second save while one is running.
 */
package com.baidu.netdisk.cloudimage.ui.things;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.R;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.cloudimage.io.ImageTagsApi;
import com.baidu.netdisk.cloudimage.io.model.ImageTag;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisk.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.netdisk.util.ToastUtil2;

import java.util.ArrayList;
import java.util.List;

/**
 * The tags of one photo ("extra_file"): ModifyImageTagsFragment, and the title bar's button that
 * saves them to the album server once they changed.
 */
public class ModifyImageTagsActivity extends BaseActivity implements ICommonTitleBarClickListener {

    private static final String TAG = "ModifyImageTagsActivity";

    /**
     * True from the start of a save until onSaved runs; it is read and written only on the main
     * thread.
     */
    private boolean mSaving;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cloud_image_timeline;
    }

    @Override
    protected void initView() {
        CommonTitleBar titleBar = new CommonTitleBar(this);
        titleBar.setMiddleTitle(R.string.modify_image_tags_title);
        titleBar.setRightLabel(R.string.modify_image_tags_save);
        titleBar.setRightEnable(false);
        titleBar.setTopTitleBarClickListener(this);
        mTitleBar = titleBar;
        // Added only when the fragment manager has not restored one.
        if (getSupportFragmentManager().findFragmentById(R.id.timeline_content) == null) {
            CloudFile file = getIntent().getParcelableExtra("extra_file");
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.timeline_content, ModifyImageTagsFragment.newInstance(file)).commit();
        }
    }

    /** The save button is on while the chosen tags differ from the saved ones. */
    public void updateRightTitleBtn(boolean hasModified) {
        if (mTitleBar != null) {
            // The button stays off during a save even if the fragment reports changes.
            mTitleBar.setRightEnable(hasModified && !mSaving);
        }
    }

    private ModifyImageTagsFragment getTagsFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.timeline_content);
        // Null when the container is empty or holds a fragment of another type.
        return fragment instanceof ModifyImageTagsFragment ? (ModifyImageTagsFragment) fragment : null;
    }

    @Override
    public void onBackButtonClicked() {
        finish();
    }

    @Override
    public void onRightButtonClicked(View view) {
        final ModifyImageTagsFragment fragment = getTagsFragment();
        // Nothing is saved without the fragment, while another save runs, or when the tags are
        // unchanged.
        if (fragment == null || mSaving || !fragment.hasModified()) {
            return;
        }
        mSaving = true;
        updateRightTitleBtn(false);
        final long fileId = fragment.getFileId();
        final List<String> tagIds = new ArrayList<String>();
        for (ImageTag tag : fragment.getSelectedTags()) {
            tagIds.add(tag.tagId);
        }
        // Account values and tag ids are read on the main thread before the thread starts, so the
        // worker uses only final copies.
        final String bduss = AccountUtils.getInstance().getBduss();
        final String uid = AccountUtils.getInstance().getUid();
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean saved;
                try {
                    new ImageTagsApi(bduss, uid).modifyTags(fileId, tagIds);
                    saved = true;
                } catch (Exception e) {
                    Logger2.w(TAG, "modify tags of " + fileId, e);
                    saved = false;
                }
                final boolean result = saved;
                // onSaved changes views and may finish the activity, so it is posted to the main
                // looper.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onSaved(fragment, result);
                    }
                });
            }
        }, TAG).start();
    }

    private void onSaved(ModifyImageTagsFragment fragment, boolean saved) {
        mSaving = false;
        // The fragment is told the outcome first, whether the save succeeded or failed.
        fragment.modifyCompleted(saved);
        if (saved) {
            fragment.statsModifiedTags();
            setResult(RESULT_OK);
            finish();
        } else {
            ToastUtil2.showToast(R.string.modify_image_tags_failed);
            // mSaving is false again, so the button follows the fragment's current state.
            updateRightTitleBtn(fragment.hasModified());
        }
    }
}
