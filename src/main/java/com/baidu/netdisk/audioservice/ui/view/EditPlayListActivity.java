/*
 * Renames a playlist. The playlist id and current name come from the intent; the field starts with
 * that name and is checked again after every edit, so save is enabled only while the trimmed text
 * is empty or passes the format and length rules. Saving sends the trimmed name through
 * PlayListFileAddPresenter. EditResultReceiver then either returns the server's new name under
 * KEY_PLAYLIST_NEW_NAME with RESULT_CODE and closes the page, or shows a failure toast. The soft
 * keyboard opens whenever the window gains focus and is closed before the page leaves.
 */
package com.baidu.netdisk.audioservice.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.R;
import com.baidu.netdisk.audioservice.network.response.EditPlayListResponse;
import com.baidu.netdisk.audioservice.ui.IEditPlayListTitleBarClickListener;
import com.baidu.netdisk.audioservice.ui.presenter.PlayListFileAddPresenter;
import com.baidu.netdisk.kernel.android.util.ClipboardTextUtils;
import com.baidu.netdisk.platform.ToastUtil2;
import com.baidu.netdisk.ui.widget.titlebar.EditPlayListTitleBar;
import com.baidu.netdisk.util.receiver.BaseResultReceiver;
import com.baidu.netdisk.util.receiver.ErrorType;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.util.regex.Pattern;

/**
 * 编辑播放列表名称页面
 */
@Instrumented
public class EditPlayListActivity extends BaseActivity implements IEditPlayListTitleBarClickListener {

    private static final String TAG = "EditPlayListActivity";

    public static final String PARAM_PLAY_LIST_ID = "param_play_list_id";

    /**
     * 播放列表名称
     */
    public static final String PLAY_LIST_NAME = "play_list_name";

    public static final String KEY_PLAYLIST_NEW_NAME = "key_playlist_new_name";

    /**
     * Passed to setResult on success instead of RESULT_OK, so the caller has to compare the result
     * code against this value.
     */
    public static final int RESULT_CODE = 10000;

    //名称最大长度
    private static final int PLAY_LIST_NAME_MAX_LENGTH = 24;

    //名称最短长度
    private static final int PLAY_LIST_NAME_MIN_LENGTH = 2;

    /**
     * The whole name must be ASCII letters, digits, underscore, hyphen or characters in the common
     * CJK ideograph range, so a space inside a name fails the check.
     */
    private static final String PLAY_LIST_NAME_REGEX = "^[A-Za-z0-9_\\-\\u4e00-\\u9fa5]+$";

    private EditPlayListTitleBar mMyTitleBar;

    private EditText mEditView;

    private TextView mEditErrorView;

    private String mPlayListId;

    /**
     * When this is empty, saving closes the page without sending any request.
     */
    private String mOrginalName;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onCreate");
        super.onCreate(savedInstanceState);
        // Asks for the keyboard to be visible on entry and pans the window, rather than resizing
        // it, to keep the field in view.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        // Either extra may be missing; with no name, initView leaves the field empty.
        if (null != intent) {
            mPlayListId = intent.getStringExtra(PARAM_PLAY_LIST_ID);
            mOrginalName = intent.getStringExtra(PLAY_LIST_NAME);
        }
    }

    @Override
    protected void initView() {
        mMyTitleBar = new EditPlayListTitleBar(this);
        mMyTitleBar.setTitleBarClickListener(this);
        mTitleBar = mMyTitleBar;

        mEditView = findViewById(R.id.edit);
        // 有原名称时显示原名称
        if (!TextUtils.isEmpty(mOrginalName)) {
            mEditView.setText(mOrginalName);
        }
        mEditErrorView = findViewById(R.id.edit_error);
        XrayTraceInstrument.addTextChangedListener(mEditView, new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The error is cleared first. Empty input keeps boolResult true, so no error shows
                // and save stays enabled, and onSaveBtnClick then just closes the page.
                mEditErrorView.setText("");
                String text = mEditView.getText().toString().trim();
                boolean boolResult = true;
                if (!TextUtils.isEmpty(text)) {

                    // Format is checked before length. "my list" fails on its space whatever its
                    // length; a valid one-character count gets the too-short message; a count of
                    // 30 gets the over-limit message with 30 - 24 = 6.
                    int textLength = ClipboardTextUtils.fetchCharNumber(text);

                    if (!Pattern.matches(PLAY_LIST_NAME_REGEX, text)) {
                        mEditErrorView.setText(R.string.edit_playlist_name_format_invalid);
                        boolResult = false;
                    } else if (textLength < PLAY_LIST_NAME_MIN_LENGTH) {
                        mEditErrorView.setText(R.string.edit_playlist_name_less_limit);
                        boolResult = false;
                    } else if (textLength > PLAY_LIST_NAME_MAX_LENGTH) {
                        mEditErrorView.setText(getString(R.string.edit_playlist_name_over_limit,
                                textLength - PLAY_LIST_NAME_MAX_LENGTH));
                        boolResult = false;
                    }
                }
                // The error line is visible exactly when a check failed, and the save button state
                // follows the same result.
                mEditErrorView.setVisibility(boolResult ? View.GONE : View.VISIBLE);
                mMyTitleBar.setSaveButtonEnabled(boolResult);
            }
        });
        // Focus goes to the field here; the keyboard itself is opened from onWindowFocusChanged.
        mEditView.requestFocus();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_play_list;
    }

    @Override
    public void onBackBtnClick() {
        // The keyboard is closed before finishing, so it is not left open after the page goes
        // away.
        closeSoftInput(this);
        finish();
    }

    @Override
    public void onSaveBtnClick() {
        closeSoftInput(this);
        // Trimmed as in validation, so " Road " compared against an original "Road" counts as
        // unchanged and only closes the page.
        String name = mEditView.getText().toString().trim();
        //原名称或新名称为空、或名称未变化时关闭页面
        if (TextUtils.isEmpty(mOrginalName)
                || TextUtils.isEmpty(name) || mOrginalName.equals(name)) {
            finish();
            return;
        }
        // The name is sent trimmed, as in validation. The Handler is
        // created on the calling thread, so result callbacks run on that thread's looper.
        PlayListFileAddPresenter.getInstance().editPlayListName(this, mPlayListId, name,
                new EditResultReceiver(this, new Handler()));
    }

    /**
     * 打开软键盘
     *
     * @param mContext 上下文
     * @param mEditText 输入框
     */
    public static void openSoftInput(Context mContext, View mEditText) {
        try {
            // Any exception from the service lookup or the call is printed and ignored, so a
            // failure only leaves the keyboard closed.
            InputMethodManager imm = (InputMethodManager) mContext
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(mEditText, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭软键盘
     *
     * @param activity 上下文
     */
    public static void closeSoftInput(Activity activity) {
        try {
            InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // Uses the decor view's window token, so the keyboard is hidden whichever view has
            // focus; errors are printed and ignored.
            imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        XrayTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
        // The keyboard is reopened each time the window regains focus, not only on first entry.
        if (hasFocus) {
            openSoftInput(this, mEditView);
        }
        XrayTraceInstrument.exitOnWindowFocusChanged(this);
    }

    /**
     * 编辑播放列表结果回调
     */
    private static class EditResultReceiver extends BaseResultReceiver<EditPlayListActivity> {

        private static final String TAG = "EditResultReceiver";

        /**
         * The class is static, so the receiver holds no hidden reference to the outer activity;
         * the activity is handed to the base class and comes back as the first argument of
         * onSuccess and onFailed.
         */
        EditResultReceiver(EditPlayListActivity data, Handler handler) {
            super(data, handler, null);
        }

        @Override
        protected void onSuccess(@NonNull EditPlayListActivity activity,
                                 @Nullable Bundle resultData) {
            super.onSuccess(activity, resultData);
            // The page closes only when the bundle holds a response with data under
            // "com.baidu.netdisk.RESULT"; otherwise it stays open with no message. The base
            // onSuccess always runs first.
            if (null != resultData) {
                EditPlayListResponse response = resultData.getParcelable("com.baidu.netdisk.RESULT");
                if (null != response && null != response.data) {
                    Intent intent = new Intent();
                    intent.putExtra(KEY_PLAYLIST_NEW_NAME, response.data.name);
                    activity.setResult(RESULT_CODE, intent);
                    activity.finish();
                }
            }

        }

        @Override
        protected boolean onFailed(@NonNull EditPlayListActivity activity,
                                   @NonNull ErrorType errorType, int errorNo, @NonNull Bundle resultData) {
            // The same rename-failure toast is shown for every error type and number, and the
            // return value is left to the base class.
            ToastUtil2.INSTANCE.showToast(activity,
                    activity.getResources().getString(R.string.edit_playlist_name_fail), 1);
            return super.onFailed(activity, errorType, errorNo, resultData);
        }
    }
}
