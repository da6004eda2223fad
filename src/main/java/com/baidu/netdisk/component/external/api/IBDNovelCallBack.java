/*
 * Result callback for NovelProvider shelf operations, reporting success or failure as a flag.
 */
package com.baidu.netdisk.component.external.api;

import android.support.annotation.Keep;

import com.baidu.netdisk.component.annotation.communication.CallbackParam;

@CallbackParam("com.baidu.netdisk.bdreader.main.external.IBDNovelCallBack")
@Keep
public interface IBDNovelCallBack {
    void onAddNovelToShelf(boolean success);

    void onRemoveNovelFromShelf(boolean success);
}
