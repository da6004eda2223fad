package com.baidu.netdisk.account.constant;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.baidu.netdisk.R;

/**
 * Tells the user that a backup needs a membership: to buy one, or (for members) that theirs does
 * not include it.
 */
public class VipTipHelper {

    public static void showBuyVipTip(Context context) {
        show(context, R.string.vip_tip_buy_for_backup);
    }

    public static void showVipTip(Context context) {
        show(context, R.string.vip_tip_privilege_for_backup);
    }

    private static void show(final Context context, final int text) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
