/*
 * Shows a group's introduction in an edit box and, for the owner, saves the edited text through
 * the group service. The role passed in at start decides the mode: only the owner gets the save
 * button and an enabled box, and the save handler checks the role again. Saving trims the text,
 * refuses empty or over-long input, shows a loading dialog and hands two helpers to the service: a
 * receiver that finishes the screen with RESULT_OK on success, and an error view that dismisses
 * the dialog and picks the failure message.
 */
package com.baidu.netdisk.ui.cloudp2p;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.R;
import com.baidu.netdisk.cloudp2p.provider.CloudP2PContract;
import com.baidu.netdisk.cloudp2p.service.CloudP2PGroupService;
import com.baidu.netdisk.ui.widget.LoadingDialog;
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisk.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.netdisk.util.ToastUtil2;
import com.baidu.netdisk.util.receiver.BaseResultReceiver;
import com.baidu.netdisk.util.receiver.ErrorType;
import com.baidu.netdisk.util.receiver.ReceiverCallback;

/**
 * A group's introduction. The owner edits it and saves it to the group's settings; any other
 * member only reads it.
 */
public class GroupIntroActivity extends BaseActivity implements ICommonTitleBarClickListener {

    private static final String EXTRA_GROUP_ID = "extra_group_id";

    private static final String EXTRA_GROUP_INTRO = "extra_group_intro";

    private static final String EXTRA_ROLE = "extra_role";

    /**
     * Counted after trimming: 100 characters are saved, 101 are refused with a toast.
     */
    private static final int INTRO_MAX_LENGTH = 100;

    private long mGroupId;

    private boolean mIsOwner;

    private EditText mIntroEdit;

    private Dialog mLoadingDialog;

    public static void startGroupIntroActivity(Activity activity, long groupId, String intro, int role) {
        Intent intent = new Intent(activity, GroupIntroActivity.class)
                .putExtra(EXTRA_GROUP_ID, groupId)
                .putExtra(EXTRA_GROUP_INTRO, intro)
                .putExtra(EXTRA_ROLE, role);
        activity.startActivity(intent);
    }

    @Override
    protected void initParams() {
        mGroupId = getIntent().getLongExtra(EXTRA_GROUP_ID, 0L);
        // A missing role falls back to the member role, so only an explicit owner role enables
        // editing.
        mIsOwner = getIntent().getIntExtra(EXTRA_ROLE, CloudP2PContract.GroupMemberContract.ROLE_MEMBER)
                == CloudP2PContract.GroupMemberContract.ROLE_OWNER;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_intro;
    }

    @Override
    protected void initView() {
        CommonTitleBar titleBar = new CommonTitleBar(this);
        titleBar.setBackLayoutVisible(true);
        titleBar.setTopTitleBarClickListener(this);
        titleBar.setMiddleTitle(R.string.group_intro_title);
        mTitleBar = titleBar;
        mIntroEdit = findViewById(R.id.group_intro_edit);
        String intro = getIntent().getStringExtra(EXTRA_GROUP_INTRO);
        // The default intro text is not put into the box. The owner starts from an empty box
        // instead of saving the placeholder, and other members see it as the hint set below.
        if (!TextUtils.isEmpty(intro) && !intro.equals(getString(R.string.default_group_intro))) {
            mIntroEdit.setText(intro);
            // Puts the caret after the last character, so the owner goes on typing at the end.
            mIntroEdit.setSelection(mIntroEdit.getText().length());
        }
        if (mIsOwner) {
            Button save = (Button) titleBar.getRightButtonView();
            save.setVisibility(View.VISIBLE);
            save.setText(R.string.character_label_save);
        } else {
            // Other members get a disabled box; with no text it shows the default intro as its
            // hint.
            mIntroEdit.setEnabled(false);
            mIntroEdit.setHint(R.string.default_group_intro);
        }
    }

    @Override
    public void onBackButtonClicked() {
        finish();
    }

    @Override
    public void onRightButtonClicked(View view) {
        // The handler checks the role itself, though the button is only made visible for the
        // owner.
        if (!mIsOwner) {
            return;
        }
        String intro = mIntroEdit.getText().toString().trim();
        if (TextUtils.isEmpty(intro)) {
            ToastUtil2.showToast(R.string.group_intro_empty);
            return;
        }
        if (intro.length() > INTRO_MAX_LENGTH) {
            ToastUtil2.showToast(R.string.group_intro_too_long);
            return;
        }
        // Kept in a field so the error view's dismissLoading can close it.
        mLoadingDialog = LoadingDialog.show(this, R.string.group_intro_saving);
        // Only the intro slot gets a value; the other settings are passed as null or -1.
        CloudP2PGroupService.updateGroupSettings(this,
                new SaveIntroResultReceiver(this, new Handler(), new SaveIntroErrorView(this)),
                mGroupId, null, null, intro, -1, null, -1);
    }

    /**
     * Does nothing to a missing or hidden dialog, and clears the field in every case.
     */
    private void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        mLoadingDialog = null;
    }

    /**
     * Static, so it holds no implicit reference to the screen; the screen reaches onSuccess as its
     * argument from the base receiver.
     */
    private static class SaveIntroResultReceiver extends BaseResultReceiver<GroupIntroActivity> {

        SaveIntroResultReceiver(@NonNull GroupIntroActivity activity, Handler handler, ReceiverCallback callback) {
            super(activity, handler, callback);
        }

        @Override
        protected void onSuccess(@NonNull GroupIntroActivity activity, @Nullable Bundle resultData) {
            ToastUtil2.showToast(R.string.group_intro_saved);
            // Sets RESULT_OK before finishing, so a caller waiting for a result sees the save.
            activity.setResult(RESULT_OK);
            activity.finish();
        }
    }

    /**
     * An inner class, unlike the receiver, because it calls the screen's dismissLoadingDialog.
     */
    private class SaveIntroErrorView extends ReceiverCallback {

        SaveIntroErrorView(@NonNull Activity activity) {
            super(activity);
        }

        @Override
        protected void dismissLoading() {
            dismissLoadingDialog();
        }

        @Nullable
        @Override
        protected String getErrorMessage(@NonNull ErrorType errorType, int errno, @NonNull Bundle resultData,
                @NonNull Activity activity) {
            // Network failures get the general network message. Any other error maps errno to a
            // group-service string, with the save-failed text passed as the default.
            if (errorType == ErrorType.NETWORK_ERROR) {
                return activity.getString(R.string.network_exception_message);
            }
            return activity.getString(CloudP2PGroupService.getErrorStringId(errno, R.string.group_intro_save_failed));
        }
    }
}
