/*
 * Shows a guide screen before the album timeline, laid out according to whether album backup is
 * already on. initView wires three click targets, and initGuidePage then picks which of them are
 * visible based on AlbumBackupChecker. Every path that leads on to the timeline goes through
 * startAlbumTimelineActivity, which opens the timeline, records in ConfigPreferences that the
 * guide was shown, and finishes this activity. Turning backup on needs the photo permission,
 * obtained through a runtime request or an explanatory dialog.
 */
package com.baidu.netdisk.ui.cloudfile;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.R;
import com.baidu.netdisk.backup.albumbackup.AlbumBackupChecker;
import com.baidu.netdisk.backup.albumbackup.AlbumLocalMergeManager;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.permission.IPermission;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.ui.manager.DialogBuilder;
import com.baidu.netdisk.ui.permission.presenter.PermissionPresenter;
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisk.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.xray.agent.instrument.Instrumented;

/**
 * Guide page shown before entering the album timeline
 */
@Route(path = "/netdisk/native/timeline/guide/activity")
@Instrumented
public class TimeLineGuideActivity extends BaseActivity implements ICommonTitleBarClickListener{

    private TextView mOkTextClick;
    private LinearLayout mOkBtn;
    private LinearLayout mGuideTextView;
    private LinearLayout mGuideBackupOpenedTextView;
    private LinearLayout mOpenAlbumBackup;
    private AlbumBackupChecker mAlbumBackupOption;
    private PermissionPresenter mPermissionPresenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both helpers are created before super.onCreate. initGuidePage reads mAlbumBackupOption,
        // so creating it first keeps it available even if the base class builds the view during
        // its own onCreate.
        mAlbumBackupOption = new AlbumBackupChecker();
        mPermissionPresenter = new PermissionPresenter(this);
        super.onCreate(savedInstanceState);
        // mTitleBar is inherited. The title is left empty, and title-bar clicks come back to
        // onBackButtonClicked and onRightButtonClicked here.
        mTitleBar = new CommonTitleBar(this);
        mTitleBar.setMiddleTitle("");
        mTitleBar.setTopTitleBarClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_time_line_guide;
    }

    @Override
    protected void initView() {
        mGuideBackupOpenedTextView = (LinearLayout) findViewById(R.id.guide_backup_opened_textview);
        mGuideTextView = (LinearLayout) findViewById(R.id.guide_no_backup_textview);
        mOkTextClick = (TextView)findViewById(R.id.i_know_text_view_click);
        mOkBtn = (LinearLayout)findViewById(R.id.i_know_buttom_btn);
        mOpenAlbumBackup = (LinearLayout) findViewById(R.id.open_album_backup);
        mOkTextClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                startAlbumTimelineActivity();
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("guide_page_not_open_backup_click");
            }
        });

        mOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                startAlbumTimelineActivity();
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("guide_page_backup_confirm_click");
            }
        });

        mOpenAlbumBackup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The request uses a new PermissionPresenter rather than mPermissionPresenter.
                // When requestPermission returns true, the click ends here, and neither backup nor
                // the statistics record happens in this handler.
                if(new PermissionPresenter(TimeLineGuideActivity.this).requestPermission(IPermission.PHOTO_PERMISSION,
                        11)) {
                    return;
                }
                // openAlbumBackup checks the permission again, so reaching it without the
                // permission shows the explanatory dialog instead.
                openAlbumBackup();
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("guide_page_not_backup_confirm_click");
            }
        });

        initGuidePage();
    }

    private void initGuidePage(){
        // With backup off, the open-backup control and the text link are shown and the bottom
        // button is hidden; with backup on, only the bottom button is offered. In both cases
        // mGuideTextView is hidden and mGuideBackupOpenedTextView is shown.
        if (!mAlbumBackupOption.isBackupEnabled()) {
            mGuideTextView.setVisibility(View.GONE);
            mOpenAlbumBackup.setVisibility(View.VISIBLE);
            mOkTextClick.setVisibility(View.VISIBLE);
            mGuideBackupOpenedTextView.setVisibility(View.VISIBLE);
            mOkBtn.setVisibility(View.GONE);
        } else {
            mGuideBackupOpenedTextView.setVisibility(View.VISIBLE);
            mOkBtn.setVisibility(View.VISIBLE);
            mGuideTextView.setVisibility(View.GONE);
            mOpenAlbumBackup.setVisibility(View.GONE);
            mOkTextClick.setVisibility(View.GONE);
        }
    }

    private void startAlbumTimelineActivity() {
        AlbumTimelineActivity.startActivity(0, TimeLineGuideActivity.this);
        // The flag is written and committed before finish(), so the record that the guide was
        // shown does not depend on later lifecycle callbacks.
        ConfigPreferences.getInstance().putBoolean("key_homepage_category_photo_guide_shown", true);
        ConfigPreferences.getInstance().commit();
        // Finishing removes the guide from the back stack, so Back from the timeline does not
        // return here.
        finish();
    }

    private void openAlbumBackup() {
        if (hasPhotoPermission()) {
            openAlbumBackupSwitch();
            startAlbumTimelineActivity();
        } else {
            showDialogGetPhotoPermission();
        }
    }

    private void openAlbumBackupSwitch() {
        // Enabling backup is always paired with starting a local merge, and both the direct path
        // and the dialog path follow this with startAlbumTimelineActivity.
        mAlbumBackupOption.setBackupEnabled(true);
        AlbumLocalMergeManager.getInstance().startMerge();
    }

    private boolean hasPhotoPermission() {
        return mPermissionPresenter.hasPermission(IPermission.PHOTO_PERMISSION);
    }

    private void showDialogGetPhotoPermission() {
        final Dialog dialog = new DialogBuilder().build(this,
                R.string.guide_dialog_title,
                R.string.guide_allowed,
                R.string.guide_not_allowed,
                R.layout.guide_dialog_photo_permission);
        Button button_ok = (Button) dialog.findViewById(R.id.dialog_button_ok);
        Button button_cancel = (Button) dialog.findViewById(R.id.dialog_button_cancel);
        button_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming turns backup on and leaves for the timeline without checking the
                // permission again.
                openAlbumBackupSwitch();
                startAlbumTimelineActivity();
                // startAlbumTimelineActivity has just called finish(), so isFinishing() is true
                // here and the dismiss call is skipped.
                if (!isFinishing()) {
                    dialog.dismiss();
                }
            }
        });

        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling only closes the dialog; the guide stays open and backup stays off.
                if (!isFinishing()) {
                    dialog.dismiss();
                }
            }
        });

        // This guard keeps show() from running once the activity is finishing.
        if (!isFinishing()) {
            dialog.show();
        }
    }

    @Override
    public void onBackButtonClicked() {
        onBackPressed();
    }

    @Override
    public void onRightButtonClicked(View v) {

    }
}
