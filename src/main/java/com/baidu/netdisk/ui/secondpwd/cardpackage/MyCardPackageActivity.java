/*
 * Shows the card package screen. When it is started with a nonzero lock error, that error goes to
 * SecondPwdErrorHandler. The results of the set-password and unlock screens come back through
 * onActivityResult, where any outcome other than RESULT_OK ends this screen. After a password is
 * set, ERROR_LOCKED is passed on to the handler, and the screen also closes when the handler
 * returns false. The add button opens CardTypeListActivity.
 */
package com.baidu.netdisk.ui.secondpwd.cardpackage;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.filesystem.R;
import com.baidu.netdisk.ui.secondpwd.SecondPwdErrorHandler;
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar;

/**
 * 我的卡包（存放在安全箱中）。安全箱未解锁时先让用户设置二级密码或解锁，未完成则关闭；
 * 之后可从这里添加证件（CardTypeListActivity）
 */
public class MyCardPackageActivity extends BaseActivity implements View.OnClickListener {

    private static final String EXTRA_CARD_TYPE = "com.baidu.netdisk.extra.CARD_PACKAGE_TYPE";

    private static final String EXTRA_LOCK_ERROR = "com.baidu.netdisk.extra.CARD_PACKAGE_LOCK_ERROR";

    private static final int REQUEST_ADD_CARD = 1;

    /**
     * @param cardType  选中的卡片类型
     * @param lockError 安全箱未解锁时为 SecondPwdErrorHandler 的错误码（未设密码或已上锁），已解锁为 0
     */
    public static void startActivity(Activity activity, int cardType, int lockError) {
        activity.startActivity(new Intent(activity, MyCardPackageActivity.class)
                .putExtra(EXTRA_CARD_TYPE, cardType)
                .putExtra(EXTRA_LOCK_ERROR, lockError));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.my_card_package_activity;
    }

    @Override
    protected void initView() {
        CommonTitleBar titleBar = new CommonTitleBar(this);
        titleBar.setBackLayoutVisible(true);
        titleBar.setMiddleTitle(R.string.my_card_package_title);
        mTitleBar = titleBar;
        findViewById(R.id.my_card_package_add).setOnClickListener(this);
        int lockError = getIntent().getIntExtra(EXTRA_LOCK_ERROR, 0);
        // 0 means the safebox is already unlocked, so nothing is started.
        if (lockError != 0) {
            SecondPwdErrorHandler.handleError(this, lockError);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.my_card_package_add) {
            CardTypeListActivity.start(this, REQUEST_ADD_CARD);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SecondPwdErrorHandler.REQUEST_SET_PASSWORD) {
            // 设好密码后还要解锁
            if (resultCode != RESULT_OK || !SecondPwdErrorHandler.handleError(this, SecondPwdErrorHandler.ERROR_LOCKED)) {
                finish();
            }
        } else if (requestCode == SecondPwdErrorHandler.REQUEST_UNLOCK && resultCode != RESULT_OK) {
            finish();
        }
    }
}
