/*
 * Opens the album timeline from a launcher shortcut. onCreate finishes at once unless the intent
 * carries the launch_from_shortcut flag, and sends a logged-out user to navigation first. Leaving
 * through the close button or a back press goes through startNavigateActivity. That method returns
 * to MainActivity when the bottom of the activity stack is a HomeActivity, MyNetdiskActivity,
 * ShareListActivity or AboutMeActivity, and otherwise starts Navigate.
 */
package com.baidu.netdisk.ui.cloudfile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.R;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.ui.AboutMeActivity;
import com.baidu.netdisk.ui.MainActivity;
import com.baidu.netdisk.ui.Navigate;
import com.baidu.netdisk.ui.cloudp2p.ShareListActivity;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.util.Stack;

/**
 * 从快捷方式打开的相册页面Activity
 */
@Instrumented
public class AlbumTimelineFromShortcutActivity extends AlbumTimelineActivity {

    private ImageView mCloseImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onCreate");
        super.onCreate(savedInstanceState);

        // 没有携带快捷方式信息或未登录退出
        Intent intent = getIntent();
        boolean launchFromShortcut = intent.getBooleanExtra(
                "launch_from_shortcut", false);
        if (!launchFromShortcut) {
            finish();
            // Each early return calls the exit trace itself so that every enter trace stays
            // paired.
            XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
            return;
        }
        if (!AccountUtils.getInstance().isLogin()) {
            // The navigation target is started before finish, so a screen is left to show once
            // this one closes.
            startNavigateActivity(this);
            finish();
            XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
            return;
        }

        // Logged only after both checks pass, so it counts only shortcut launches by logged-in
        // users.
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                "album_timeline_activity_from_shortcut");
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
    }

	@Override
	protected void initView() {
	    super.initView();
	    
        mCloseImage = (ImageView)findViewById(R.id.album_timeline_close);

		mCloseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                startNavigateActivity(AlbumTimelineFromShortcutActivity.this);
                finish();
                XrayTraceInstrument.exitViewOnClick();
            }
        });
	}

	@Override
	public void onBackPressed() {
        startNavigateActivity(this);
        // The navigation activity is started before super.onBackPressed finishes this one.
        super.onBackPressed();
	}
	
    private void startNavigateActivity(Activity activity) {
        Stack<FragmentActivity> activityStack = BaseActivity.getActivityStack();
        // Index 0 is the bottom of a java.util.Stack, the earliest pushed activity; the size check
        // keeps get(0) off an empty stack.
        if (activityStack.size() > 0
            && (activityStack.get(0) instanceof HomeActivity
                || activityStack.get(0) instanceof MyNetdiskActivity
                || activityStack.get(0) instanceof ShareListActivity 
                || activityStack.get(0) instanceof AboutMeActivity)) {
            Intent intent = new Intent(activity, MainActivity.class);
            // SINGLE_TOP with CLEAR_TOP reuses an existing MainActivity and closes the activities
            // above it instead of stacking a new instance.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        } else {
            activity.startActivity(new Intent(activity, Navigate.class));
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        XrayTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
        XrayTraceInstrument.exitOnWindowFocusChanged(this);
    }
}
