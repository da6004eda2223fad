package com.baidu.netdisk.service;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.account.service.AccountServiceHelper;
import com.baidu.netdisk.ui.vip.VipOverduePresenter;

/**
 * Tells the user when a refreshed membership (the VIP info AccountServiceHelper.refreshVipInfo
 * hands out) is lower than the one the account had: the membership has run out.
 */
public class VipChangeNotifier {

    private final Context mContext;

    public VipChangeNotifier(Context context) {
        mContext = context;
    }

    /**
     * Must run before the new level is stored: the notice names the membership the account had.
     */
    public void notify(Parcelable vipInfo) {
        if (!(vipInfo instanceof Bundle)) {
            return;
        }
        int newLevel = ((Bundle) vipInfo).getInt(AccountServiceHelper.EXTRA_VIP_LEVEL, 0);
        if (newLevel < AccountUtils.getInstance().getLevel()) {
            new VipOverduePresenter(mContext).showVipOverdueNotice();
        }
    }
}
