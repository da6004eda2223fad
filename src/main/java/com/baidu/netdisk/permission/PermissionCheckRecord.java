/*
 * Throttles the permission probes, using a server-configured switch and interval plus timestamps
 * kept in ConfigPreferences. isRecentlyChecked both tests and records: when a kind of check is
 * due, it stores the current time and returns false. A caller that probes only on false therefore
 * probes at most once per interval for each kind.
 */
package com.baidu.netdisk.permission;

import com.baidu.netdisk.base.storage.config.ServerConfigSettings;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;

public class PermissionCheckRecord {
    public boolean isCheckEnabled() {
        ServerConfigSettings settings = ServerConfigSettings.getInstance();
        return settings.checkEnabled;
    }

    public boolean isRecentlyChecked(int flag) {
        long timeSpaceForCheck = ServerConfigSettings.getInstance().checkIntervalMillis;
        long currentTimeMillis = System.currentTimeMillis();
        // Flag 1 uses the SMS key, 2 the call-log key and 3 the contract key. Any other flag
        // returns false and stores nothing.
        switch (flag) {
            case 1:
                long mSmsLastCheckTime = ConfigPreferences.getPreferences().getLong(
                        "key_sms_permission_check_time", 0L);
                // A missing timestamp reads as 0, so a never-checked kind is due for any normal
                // interval. Example: with an interval of 86400000 ms and a last check 90000000 ms
                // ago, the time is saved and false is returned. A check 1000 ms ago, or one
                // exactly one interval ago, returns true because the test is strict.
                if (currentTimeMillis - mSmsLastCheckTime > timeSpaceForCheck) {
                    ConfigPreferences.getPreferences().putLong(
                            "key_sms_permission_check_time", currentTimeMillis);
                    ConfigPreferences.getPreferences().commit();
                    return false;
                }
                break;
            case 2:
                long mCallLogLastCheckTime = ConfigPreferences.getPreferences().getLong(
                        "key_call_log_permission_check_time", 0L);
                if (currentTimeMillis - mCallLogLastCheckTime > timeSpaceForCheck) {
                    ConfigPreferences.getPreferences().putLong(
                            "key_call_log_permission_check_time", currentTimeMillis);
                    ConfigPreferences.getPreferences().commit();
                    return false;
                }
                break;
            case 3:
                long mContractLastCheckTime = ConfigPreferences.getPreferences().getLong(
                        "key_contract_permission_check_time", 0L);
                if (currentTimeMillis - mContractLastCheckTime > timeSpaceForCheck) {
                    ConfigPreferences.getPreferences().putLong(
                            "key_contract_permission_check_time", currentTimeMillis);
                    ConfigPreferences.getPreferences().commit();
                    return false;
                }
                break;
            default:
                return false;
        }

        return true;
    }
}
