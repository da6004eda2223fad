package com.baidu.netdisk.bdreader.main.external;

import android.support.annotation.Keep;

import com.baidu.netdisk.component.annotation.communication.CallBack;

/**
 * 小说在外部的回调接口
 */
@Keep
@CallBack("com.baidu.netdisk.bdreader.main.external.IBDNovelCallBack")
public interface IBDNovelCallBack {

    /**
     * 添加一本小说之后的回调.
     *
     * @param success 存储是否成功
     */
    public void onAddNovelToShelf(boolean success);

    /**
     * 删除一本小说之后的回调.
     *
     * @param success 存储是否成功
     */
    public void onRemoveNovelFromShelf(boolean success);


}
