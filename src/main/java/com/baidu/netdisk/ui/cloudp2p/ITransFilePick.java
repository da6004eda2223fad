package com.baidu.netdisk.ui.cloudp2p;

import android.content.Intent;
import android.os.Bundle;

/**
 * A picker screen that takes what its pages picked, to send it on.
 */
public interface ITransFilePick {

    /**
     * Files picked on a page: {@code fromType} 0 is the netdisk page; {@code data} holds the picked
     * files as the page put them.
     */
    void onPickFiles(int fromType, Bundle data);

    /**
     * Pictures picked from the cloud album, as the album picker returned them.
     */
    void onPickCloudImg(Intent data);
}
