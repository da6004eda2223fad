/*
 * Declares one call into the reader component that starts the novel service screen from an
 * Activity for an int record id.
 */
package com.baidu.netdisk.main.caller;

import android.app.Activity;
import android.support.annotation.Keep;

import com.baidu.netdisk.component.annotation.communication.Caller;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;

@Caller("com.baidu.netdisk.bdreader.main.provider.NovelServiceActivityProvider")
@Keep
public interface NovelServiceActivityProvider {

    @CompApiMethod
    void startNovelSerivceActivity(Activity activity, int recordId);
}
