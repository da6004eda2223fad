package com.baidu.netdisk.ui.cloudp2p.pickfile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.R;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisk.ui.widget.titlebar.ICommonTitleBarClickListener;

/**
 * The share-file guide of the friends tab: tells how files are shared with friends; "pick files"
 * opens the file picker with the guide shown (the picked files then go to the friends list).
 */
public class ShareFileGuideActivity extends BaseActivity implements ICommonTitleBarClickListener,
        View.OnClickListener {

    private static final String EXTRA_SHOW_GUIDE = "com.baidu.netdisk.ui.cloudp2p.ui.FileCategoryActivity.EXTRA_FORM_SHOW_GUIDE";

    public static void startActivity(Activity activity, Bundle arguments) {
        Intent intent = new Intent(activity, ShareFileGuideActivity.class);
        if (arguments != null) {
            intent.putExtras(arguments);
        }
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share_file_guide;
    }

    @Override
    protected void initView() {
        mTitleBar = new CommonTitleBar(this);
        mTitleBar.setMiddleTitle(R.string.share_file_guide_title);
        mTitleBar.setTopTitleBarClickListener(this);
        findViewById(R.id.share_file_guide_pick).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.share_file_guide_pick) {
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("guide_sharefile_pick_click");
            Bundle arguments = getIntent().getExtras() == null ? new Bundle() : new Bundle(getIntent().getExtras());
            arguments.putBoolean(EXTRA_SHOW_GUIDE, true);
            startActivity(FileCategoryActivity.getIntent(this, arguments));
            finish();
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
