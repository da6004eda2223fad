package com.baidu.netdisk.backup.pim;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;

import com.baidu.netdisk.backup.pim.manager.PimBackupManager;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;

/**
 * Follows the device's address book while the service runs: a change asks for an address book
 * sync when its backup is switched on.
 */
public class PimBackupHelper {

    /** The address book backup switch. */
    private static final String KEY_CONFIG_ADDRESS = "config_address";

    /** The sync type of the automatic address book sync. */
    private static final int SYNC_TYPE_AUTO = 9;

    private final ContentObserver mContactsObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            if (ConfigPreferences.getInstance().getBoolean(KEY_CONFIG_ADDRESS, false)) {
                PimBackupManager.getInstance().startContactSync(SYNC_TYPE_AUTO);
            }
        }
    };

    public void register(Context context) {
        try {
            context.getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true,
                    mContactsObserver);
        } catch (SecurityException e) {
            // the address book may not be read: nothing to follow
        }
    }

    public void unregister(Context context) {
        context.getContentResolver().unregisterContentObserver(mContactsObserver);
    }
}
