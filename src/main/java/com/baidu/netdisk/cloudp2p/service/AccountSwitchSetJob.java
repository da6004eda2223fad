/*
 * Sends one switch change to the server, then mirrors it in the cached category bits so that the
 * cache follows the server without a fresh read.
 */
package com.baidu.netdisk.cloudp2p.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;

import static com.baidu.netdisk.cloudp2p.service.CloudP2PService.*;

/**
 * Turns the account switches of a category (EXTRA_CATEGORY) on or off (EXTRA_OPEN); the kept
 * switches follow.
 */
public class AccountSwitchSetJob extends CloudP2PJob {

    public AccountSwitchSetJob(Context context, Intent intent, ResultReceiver receiver, String bduss, String uid) {
        super("AccountSwitchSetJob", context, intent, receiver, bduss, uid);
    }

    @Override
    protected Bundle request() throws Exception {
        int category = mIntent.getIntExtra(EXTRA_CATEGORY, 0);
        boolean open = mIntent.getBooleanExtra(EXTRA_OPEN, false);
        check(api().setAccountSwitch(category, open, mIntent.getLongExtra(EXTRA_CONTACT_ID, 0L)));
        String key = "account_switch_" + category;
        // With nothing cached yet, 0 is the base the change is applied to.
        long status = ConfigPreferences.getInstance().getLong(key, 0L);
        // category is also the bit mask: open sets its bits and close clears them. For example,
        // with category 4 and cached 3, open stores 7 and close stores 3 & ~4 = 3.
        ConfigPreferences.getInstance().putLong(key, open ? status | category : status & ~category);
        ConfigPreferences.getInstance().commit();
        // No bundle is returned, so the receiver gets no RESULT for a set.
        return null;
    }
}
