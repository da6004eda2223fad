package com.baidu.netdisk.anrmonitor;

/**
 * Told when the main thread has not answered within the watchdog's timeout.
 */
public interface ANRListener {
    void onAppNotResponding(ANRError error);
}
