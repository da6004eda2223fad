/*
 * Reports whether the Sailor kernel is installed and running, and registers listeners for its
 * installation.
 */
package com.baidu.swan.apps.adaptation.interfaces;

import com.baidu.swan.apps.core.sailor.SwanSailorInstallListener;

public interface ISwanSailor {
    boolean isSailorRunning();
    boolean isInstalled();
    void addInstallListener(SwanSailorInstallListener installListener);
}
