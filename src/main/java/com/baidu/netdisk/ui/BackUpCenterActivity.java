/*
 * Lists the phone's backups, photos and videos in one row and audio in another, under a title bar.
 * A row tap opens that backup's settings: the common backup settings with the FROM_OTHER source
 * for the album row, and the audio backup settings for the audio row. The back button closes the
 * page; the right button does nothing.
 */
package com.baidu.netdisk.ui;

import android.content.Intent;
import android.view.View;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.R;
import com.baidu.netdisk.backup.ui.AudioBackupSettingActivity;
import com.baidu.netdisk.backup.ui.CommonBackupSettingActivity;
import com.baidu.netdisk.ui.widget.SettingsItemView;
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisk.ui.widget.titlebar.ICommonTitleBarClickListener;

/**
 * The backup centre behind the Me tab's "phone backup" entry: a row for each backup of the phone
 * (photos and videos, audio), each opening that backup's settings.
 */
public class BackUpCenterActivity extends BaseActivity implements View.OnClickListener,
        ICommonTitleBarClickListener {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_backup_center;
    }

    @Override
    protected void initView() {
        mTitleBar = new CommonTitleBar(this);
        mTitleBar.setMiddleTitle(R.string.phone_backup);
        // With this activity as the listener, the title bar's back and right buttons arrive in the
        // two callbacks below.
        mTitleBar.setTopTitleBarClickListener(this);
        ((SettingsItemView) findViewById(R.id.backup_center_album)).setOnItemClickListener(this);
        ((SettingsItemView) findViewById(R.id.backup_center_audio)).setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both rows share this listener and are told apart by view id.
        if (v.getId() == R.id.backup_center_album) {
            CommonBackupSettingActivity.startActivity(this, CommonBackupSettingActivity.FROM_OTHER);
        } else if (v.getId() == R.id.backup_center_audio) {
            startActivity(new Intent(this, AudioBackupSettingActivity.class));
        }
    }

    @Override
    public void onBackButtonClicked() {
        finish();
    }

    @Override
    public void onRightButtonClicked(View v) {
    }
}
