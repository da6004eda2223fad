package com.baidu.netdisk.wechatbackup.ui;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.R;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.router.UriRouter;
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisk.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.netdisk.wechatbackup.presenter.WechatScanPresenter;
import com.baidu.xray.agent.instrument.Instrumented;

/**
 * 微信备份授权: asks the user to allow the WeChat backup; agreeing keeps the grant that the home card
 * reads ("authrozition_wechat_backup"), starts the scan of WeChat's folders that the grant allows (as the home
 * page does once allowed) and opens the WeChat backup screen in this screen's place.
 */
@Route(path = "/netdisk/native/wechatBackup/authorithActivity")
@Instrumented
public class WechatBackupAuthorizationActivity extends BaseActivity implements ICommonTitleBarClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitleBar = new CommonTitleBar(this);
        mTitleBar.setMiddleTitle(R.string.wechat_backup_title);
        mTitleBar.setTopTitleBarClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wechat_backup_authorization;
    }

    @Override
    protected void initView() {
        findViewById(R.id.wechat_backup_authorization_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfigPreferences.getInstance().putBoolean("authrozition_wechat_backup", true);
                ConfigPreferences.getInstance().commit();
                // the home page scans WeChat's folders once allowed; the backup screen lists what it finds
                WechatScanPresenter.getInstance().init();
                WechatScanPresenter.getInstance().startScan();
                UriRouter.INSTANCE.navigate("bdnetdisk://router/netdisk/native/wechatBackup/activity");
                finish();
            }
        });
    }

    @Override
    public void onBackButtonClicked() {
        finish();
    }

    @Override
    public void onRightButtonClicked(View view) {
    }
}
