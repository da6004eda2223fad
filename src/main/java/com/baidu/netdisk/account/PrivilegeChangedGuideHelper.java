package com.baidu.netdisk.account;

import android.app.Activity;

import com.baidu.netdisk.account.model.ConfigBackup;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.ui.vip.VipActivity;

import java.util.HashSet;

/**
 * Finds the backup privileges the signed-in account has lost since it was last asked (the VIP
 * that granted them ended) and asks the caller to show the guide for them.
 */
public class PrivilegeChangedGuideHelper {

    /** The privilege of backing up videos in their original quality. */
    static final byte PRIVILEGE_VIDEO_BACKUP = 1;

    /** The backup privileges the account had when last asked, per account. */
    static final String KEY_BACKUP_PRIVILEGES = "backup_privileges_";

    public void requestGuide(IPrivilegeChangedGuideCallback callback) {
        AccountUtils account = AccountUtils.getInstance();
        if (!account.isLogin() || callback == null) {
            return;
        }
        String key = KEY_BACKUP_PRIVILEGES + account.getUid();
        int now = 0;
        Object config = account.getConfig("backup");
        if (config instanceof ConfigBackup && ((ConfigBackup) config).video) {
            now |= 1 << PRIVILEGE_VIDEO_BACKUP;
        }
        ConfigPreferences preferences = ConfigPreferences.getInstance();
        int before = preferences.getInt(key, now);
        preferences.putInt(key, now);
        preferences.asyncCommit();

        HashSet<Byte> lost = new HashSet<Byte>();
        if ((before & ~now & (1 << PRIVILEGE_VIDEO_BACKUP)) != 0) {
            lost.add(PRIVILEGE_VIDEO_BACKUP);
        }
        if (!lost.isEmpty()) {
            callback.onShowGuide(lost);
        }
    }

    /** The request code of the VIP page opened from a privilege guide. */
    static final int REQUEST_CODE_TO_BE_VIP = 105;

    /** VIP page targets: VIP and SVIP. */
    private static final int TO_VIP = 131;
    private static final int TO_SVIP = 132;

    /**
     * Opens the VIP page to buy VIP; the page answers REQUEST_CODE_TO_BE_VIP.
     *
     * @param from where the purchase was started from
     */
    public void startVipPay(Activity activity, int from) {
        VipActivity.startActivityForResult(activity, from, TO_VIP, REQUEST_CODE_TO_BE_VIP);
    }

    /**
     * Opens the VIP page to buy SVIP; the page answers REQUEST_CODE_TO_BE_VIP.
     */
    public void startSvipPay(Activity activity, int from) {
        VipActivity.startActivityForResult(activity, from, TO_SVIP, REQUEST_CODE_TO_BE_VIP);
    }

    /**
     * An upload that needs privileges of a membership: when the signed-in account has no
     * membership, the callback is asked to show the guide for them and true is returned; false
     * when nothing is to be shown.
     *
     * @param privileges the privileges (ids) the upload needs
     * @param isBatch    whether several files are uploaded at once
     */
    public boolean showUploadGuide(HashSet<Byte> privileges, boolean isBatch, IPrivilegeChangedGuideCallback callback) {
        if (privileges == null || privileges.isEmpty() || callback == null) {
            return false;
        }
        AccountUtils account = AccountUtils.getInstance();
        if (!account.isLogin() || account.getLevel() > 0) {
            return false;
        }
        callback.onShowGuide(privileges);
        return true;
    }
}
