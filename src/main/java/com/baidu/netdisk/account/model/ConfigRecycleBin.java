package com.baidu.netdisk.account.model;

import com.baidu.netdisk.account.AccountUtils;

/**
 * How long deleted files stay in the recycle bin (AccountUtils.getConfig("recycle_bin")): the
 * days for the signed-in account, and for each account level (0 normal, 1 VIP, 2 SVIP).
 */
public class ConfigRecycleBin {

    private static final int[] KEEP_DAYS = {10, 15, 30};

    /** The days the signed-in account's deleted files are kept. */
    public final int keepPeriod;

    public ConfigRecycleBin() {
        keepPeriod = getKeepPeriod(AccountUtils.getInstance().getLevel());
    }

    /**
     * The days of the level; an unknown level counts as a normal account.
     */
    public static int getKeepPeriod(int level) {
        return level >= 0 && level < KEEP_DAYS.length ? KEEP_DAYS[level] : KEEP_DAYS[0];
    }
}
