/*
 * Reuses the parent's intent, with its null check and `EXTRA_URL` extra, and only points it at
 * this class, so the page loads exactly as in the parent.
 */
package com.baidu.netdisk.ui.cloudp2p;

import android.app.Activity;
import android.content.Intent;

/**
 * 以弹窗形式打开的运营页（如分享任务完成后的活动弹窗），页面与 RichMediaActivity 相同，窗口为对话框样式
 */
public class RichMediaPopupActivity extends RichMediaActivity {

    /**
     * @param url 弹窗页地址，为空时返回 null
     */
    public static Intent getStartIntent(Activity activity, String url) {
        Intent intent = RichMediaActivity.getStartIntent(activity, url);
        return intent == null ? null : intent.setClass(activity, RichMediaPopupActivity.class);
    }
}
