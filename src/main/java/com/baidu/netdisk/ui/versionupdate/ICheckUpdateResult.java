package com.baidu.netdisk.ui.versionupdate;

import android.os.Bundle;

/**
 * Hears the end of an update check: 1 with the newest Version under "com.baidu.netdisk.RESULT",
 * 2 with the error under "com.baidu.netdisk.ERROR".
 */
public interface ICheckUpdateResult {

    void receiveResult(int resultCode, Bundle resultData);
}
