/*
 * Contract for file-system constants and picker intents, kept from shrinking by @Keep.
 */
package com.baidu.netdisk.component.external.api;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Keep;

import com.baidu.netdisk.component.annotation.communication.Caller;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;

@Caller("com.baidu.netdisk.component.filesystem.external.FSExtConstantApi")
@Keep
public interface FSExtConstantApi {
    @CompApiMethod
    String getPickOneNetdiskFileActivity2ExtraSelectFiles();

    @CompApiMethod
    Intent getPickOneNetdiskFileActivityIntent(Context context, int type);

    /**
     * Not wrapped by FSExtApiHelper; callers must obtain the API object themselves to use it.
     */
    @CompApiMethod
    Intent getSwanBucketActivity2SelectImagesPageIntent(Context context, int count);
}
