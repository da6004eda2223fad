/*
 * Edits personal labels whose state lives in PersonalLabelPresenter; this activity forwards each
 * tap to the presenter and then redraws both lists from the presenter's selectedLabels and
 * recommendLabels. A custom label goes through the server check first and is added only in
 * checkLableSuccess. Saving runs through the presenter, which answers through saveLable or
 * saveLableFailed while a loading dialog is shown. The caller receives RESULT_OK only after a
 * successful save.
 */
package com.baidu.netdisk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.R;
import com.baidu.netdisk.label.interf.ISaveLableListener;
import com.baidu.netdisk.label.view.LabelListView;
import com.baidu.netdisk.label.view.base.BaseLabelListView;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.ui.presenter.PersonalLabelPresenter;
import com.baidu.netdisk.ui.view.IBaseView;
import com.baidu.netdisk.ui.widget.LoadingDialog;
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisk.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.netdisk.util.ToastUtil2;

/**
 * Edits the account's personal labels: the picked labels (a tap removes one), the server's
 * recommended labels (a tap picks or drops one) and a field for a label of one's own, which the
 * server checks first. Saving sends the picked labels and returns RESULT_OK; nothing changed
 * closes the page without a request.
 */
public class CharacterLabelEditActivity extends BaseActivity implements IBaseView, ISaveLableListener,
        ICommonTitleBarClickListener {

    /**
     * Carries the already picked labels to the presenter, which receives the string as it came.
     */
    private static final String EXTRA_SELECTED_LABELS = "extra_selected_labels";

    /** Where the editor was opened: 0 profile, 1 user info, 4 task list, 5 share-list guide. */
    private static final String EXTRA_FROM = "extra_from";

    private PersonalLabelPresenter mPresenter;

    private LabelListView mSelectedView;

    private LabelListView mRecommendView;

    private EditText mInput;

    /**
     * Set only while a save request is pending, and nulled again by dismissLoading.
     */
    private Dialog mLoadingDialog;

    /** The custom label waiting for the server's check. */
    private String mCheckingLabel;

    /**
     * @param selectedLabels the labels already picked, a JSON array of names
     */
    public static void startActivity(BaseActivity activity, String selectedLabels, int from, int requestCode) {
        // The caller learns of a successful save through onActivityResult with this requestCode
        // and RESULT_OK.
        Intent intent = new Intent(activity, CharacterLabelEditActivity.class)
                .putExtra(EXTRA_SELECTED_LABELS, selectedLabels)
                .putExtra(EXTRA_FROM, from);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_character_label_edit;
    }

    @Override
    protected void initView() {
        CommonTitleBar titleBar = new CommonTitleBar(this);
        titleBar.setBackLayoutVisible(true);
        titleBar.setTopTitleBarClickListener(this);
        titleBar.setMiddleTitle(R.string.character_label_edit_title);
        Button save = (Button) titleBar.getRightButtonView();
        save.setVisibility(View.VISIBLE);
        save.setText(R.string.character_label_save);
        mTitleBar = titleBar;

        // The presenter gets the raw JSON string of picked labels and this activity as its view.
        mPresenter = new PersonalLabelPresenter(this, getIntent().getStringExtra(EXTRA_SELECTED_LABELS));
        mSelectedView = findViewById(R.id.character_label_selected);
        mRecommendView = findViewById(R.id.character_label_recommend);
        mInput = findViewById(R.id.character_label_input);
        mSelectedView.setclickListener(new BaseLabelListView.IOnItemClickListener() {
            @Override
            public void onItemClick(String title, int position) {
                // A tap on a picked label removes it by position; the presenter changes its list
                // first, then refreshLabels hands both lists to the views again.
                mPresenter.removeSelectedLabel(position);
                refreshLabels();
            }

            @Override
            public void onItemLongClick(String title, int position) {
            }
        });
        mRecommendView.setclickListener(new BaseLabelListView.IOnItemClickListener() {
            @Override
            public void onItemClick(String title, int position) {
                // A tap on a recommended label picks or drops it, and both lists are redrawn.
                mPresenter.toggleRecommendLabel(position);
                refreshLabels();
            }

            @Override
            public void onItemLongClick(String title, int position) {
            }
        });
        findViewById(R.id.character_label_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Spaces around the input are dropped; a blank entry sends no check.
                String label = mInput.getText().toString().trim();
                if (TextUtils.isEmpty(label)) {
                    return;
                }
                // Remembered so the success callback knows which label to add; a second tap before
                // the answer replaces it.
                mCheckingLabel = label;
                mPresenter.checkLabel(label, CharacterLabelEditActivity.this);
            }
        });
        // First draw of the presenter's initial lists.
        refreshLabels();
    }

    private void refreshLabels() {
        mSelectedView.setData(mPresenter.selectedLabels, 0);
        mRecommendView.setData(mPresenter.recommendLabels, 0);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onBackButtonClicked() {
        finish();
    }

    @Override
    public void onRightButtonClicked(View view) {
        // With no change the page closes without a request and without setting a result, so the
        // caller sees the default RESULT_CANCELED.
        if (!mPresenter.hasLabelChanged()) {
            finish();
            return;
        }
        mLoadingDialog = LoadingDialog.show(this);
        mPresenter.saveLabels(this);
        // Recorded when the request is sent, whatever its outcome, with the page's source or 0
        // when no source extra was given.
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("character_label_save",
                String.valueOf(getIntent().getIntExtra(EXTRA_FROM, 0)));
    }

    @Override
    public void saveLable() {
        dismissLoading();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void saveLableFailed() {
        // On failure the page stays open with its edits, so saving can be tried again.
        dismissLoading();
        ToastUtil2.showToast(R.string.character_label_save_failed);
    }

    @Override
    public void checkLableSuccess() {
        // A success with no pending label, e.g. after a failure cleared it, is ignored.
        if (mCheckingLabel == null) {
            return;
        }
        mPresenter.addCustomLabel(mCheckingLabel);
        // Clearing the label and the input keeps a repeated success callback from adding the same
        // label twice.
        mCheckingLabel = null;
        mInput.setText("");
        refreshLabels();
    }

    @Override
    public void checkLableFailed() {
        mCheckingLabel = null;
        ToastUtil2.showToast(R.string.character_label_check_failed);
    }

    /**
     * Works with no dialog shown; the field is nulled either way.
     */
    private void dismissLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        mLoadingDialog = null;
    }
}
