/*
 * Fetches the switch bits of one category from the server, caches them in ConfigPreferences under
 * a per-category key, and returns the same bits to the caller in the bundle. AccountSwitchSetJob
 * later reads and edits that cached value.
 */
package com.baidu.netdisk.cloudp2p.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.cloudp2p.network.model.AccountSwitchResponse;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;

import static com.baidu.netdisk.cloudp2p.service.CloudP2PService.*;

/**
 * Reads the account switches of a category (EXTRA_CATEGORY, bits) and keeps them in the
 * preferences ("account_switch_" + category); RESULT is the switches that are on.
 */
public class AccountSwitchGetJob extends CloudP2PJob {

    public AccountSwitchGetJob(Context context, Intent intent, ResultReceiver receiver, String bduss, String uid) {
        super("AccountSwitchGetJob", context, intent, receiver, bduss, uid);
    }

    @Override
    protected Bundle request() throws Exception {
        // A missing extra gives category 0, which still sends a request and writes the key
        // "account_switch_0".
        int category = mIntent.getIntExtra(EXTRA_CATEGORY, 0);
        AccountSwitchResponse response = check(api().getAccountSwitch(category,
                mIntent.getLongExtra(EXTRA_CONTACT_ID, 0L), AccountSwitchResponse.class));
        // This runs only when check returns normally, so a failed request leaves the cached bits
        // as they were. The key is the same one AccountSwitchSetJob reads and masks.
        ConfigPreferences.getInstance().putLong("account_switch_" + category, response.mStatus);
        ConfigPreferences.getInstance().commit();
        Bundle bundle = new Bundle();
        bundle.putLong(RESULT, response.mStatus);
        return bundle;
    }
}
