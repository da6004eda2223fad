package com.baidu.netdisk.account.model;

import com.baidu.netdisk.account.AccountUtils;

/**
 * The account's recycle bin configuration (AccountUtils.getConfig("recycle_bin")): how many days
 * deleted files are kept, which grows with the account's level.
 */
public class ConfigRecycleBin {

    /** Days a deleted file stays in the recycle bin of the signed-in account. */
    public int keepPeriod = getKeepPeriod(AccountUtils.getInstance().getLevel());

    /**
     * Days a deleted file is kept for an account of this level (0 normal, 1 VIP, 2 SVIP).
     */
    public static int getKeepPeriod(int level) {
        switch (level) {
            case 2:
                return 30;
            case 1:
                return 15;
            default:
                return 10;
        }
    }
}
