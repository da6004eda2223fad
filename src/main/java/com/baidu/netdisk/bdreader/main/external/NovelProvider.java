/*
 * Entry points for adding a novel to the shelf, removing one, and looking one up by id. Each call
 * builds a fresh NovelServiceImpl or NovelShelfDbHelper and forwards its arguments unchanged. For
 * add and remove, the IBDNovelCallBack is passed along for the outcome instead of a return value.
 */
package com.baidu.netdisk.bdreader.main.external;

import android.content.Context;
import android.database.Cursor;
import android.support.annotation.Keep;

import com.baidu.netdisk.bdreader.db.NovelShelfDbHelper;
import com.baidu.netdisk.bdreader.service.NovelServiceImpl;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;
import com.baidu.netdisk.component.annotation.communication.Provider;

/**
 * 小说在外部提供接口的地方
 */
@Keep
@Provider("com.baidu.netdisk.bdreader.main.external.NovelProvider")
public class NovelProvider {
    /**
     * 将一本小说添加进入书架
     *
     * @param activity     当前页面
     * @param iNovelCallBack    执行后的回调
     * @param localPath    本地地址
     * @param fileName     文件名
     * @param downloadFlag 下载标识
     */
    @CompApiMethod
    public void addNovelToShelf(Context activity, IBDNovelCallBack iNovelCallBack, String localPath, String fileName, int downloadFlag) {
        NovelServiceImpl impl = new NovelServiceImpl();
        // This uses the IBDNovelCallBack overload of NovelServiceImpl.addNovelToShelf.
        // NovelManagerProvider calls the ResultReceiver overload with the same argument shape.
        impl.addNovelToShelf(activity, iNovelCallBack, localPath, fileName, downloadFlag);
    }

    /**
     * 从书架中删除一本小说
     *
     * @param activity       当前页面
     * @param iNovelCallBack 执行后的回调
     * @param serverFileId   服务器文件ID
     */
    @CompApiMethod
    public void removeNovelFromShelf(Context activity, IBDNovelCallBack iNovelCallBack, String serverFileId) {
        NovelServiceImpl impl = new NovelServiceImpl();
        impl.removeNovelFromShelf(activity, iNovelCallBack, serverFileId);
    }

    /**
     * 根据云盘id查询小说信息
     */
    @CompApiMethod
    public Cursor queryNovelByPid(String pid) {
        NovelShelfDbHelper novelDao = new NovelShelfDbHelper();
        // The cursor comes straight from the DAO and is not closed here, so the caller owns it.
        return novelDao.queryNovelById(pid);
    }
}
