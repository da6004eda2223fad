/*
 * Declares calls into the reader component for novel file locations: the local novel directory,
 * the cache directory, and copying a local novel given by a Uri. Each result comes back as a
 * String, and the @Caller string names the provider class.
 */
package com.baidu.netdisk.main.caller;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Keep;

import com.baidu.netdisk.component.annotation.communication.Caller;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;

@Caller("com.baidu.netdisk.bdreader.main.provider.NovelFileUtils")
@Keep
public interface NovelFileUtils {
    @CompApiMethod
    String getLocalNovelDir(Context context);

    @CompApiMethod
    String getCacheDir(Context context);

    /**
     * mode is an opaque String passed through to the provider. Uri is written fully qualified, but
     * it is the same type as the import.
     */
    @CompApiMethod
    String copyLocalNovel(Context context, android.net.Uri uriFromFile, String mode);
}
