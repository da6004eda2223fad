/*
 * Builds Intents for two picker screens and exposes the extra key under which picked files are
 * read back, all as provider methods that share no state. The pick-one Intent stores the caller's
 * maximum under "extra_select_max_count". FSConstantApi returns that same key and the same
 * "extra_select_files" result key, so these literals must be changed together in both classes.
 */
package com.baidu.netdisk.component.filesystem.external;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Keep;

import com.baidu.netdisk.component.annotation.communication.CompApiMethod;
import com.baidu.netdisk.component.annotation.communication.Provider;
import com.baidu.netdisk.ui.cloudp2p.pickfile.PickOneNetdiskFileActivity;
import com.baidu.netdisk.ui.localfile.aiapps.SwanBucketActivity;

@Keep
@Provider(value = "com.baidu.netdisk.component.filesystem.external.FSExtConstantApi")
public class FSExtConstantApi {

    /**
     *
     * 用于创建 PickOneNetdiskFileActivity 页面携带数据的Intent
     */
    @CompApiMethod
    public Intent getPickOneNetdiskFileActivityIntent(Context context,int max) {
        Intent intent = new Intent(context, PickOneNetdiskFileActivity.class);
        intent.putExtra("extra_select_max_count", max);
        return intent;
    }

    @CompApiMethod
    public Intent getSwanBucketActivity2SelectImagesPageIntent(Context context, int count) {
        return SwanBucketActivity.getSelectImagesPageIntent(context, count);
    }

    @CompApiMethod
    public String getPickOneNetdiskFileActivity2ExtraSelectFiles() {
        return "extra_select_files";
    }
}
