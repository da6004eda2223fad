/*
 * Result-receiver front end to NovelServiceImpl for listing, adding and removing shelf novels,
 * updating reading progress and passing TTS auth info. Each method builds a fresh NovelServiceImpl
 * and forwards its arguments unchanged. No method returns a value, so results can reach the caller
 * only through the ResultReceiver.
 */
package com.baidu.netdisk.bdreader.main.provider;

import android.content.Context;
import android.os.ResultReceiver;
import android.support.annotation.Keep;

import com.baidu.netdisk.bdreader.service.NovelServiceImpl;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;
import com.baidu.netdisk.component.annotation.communication.Provider;

@Keep
@Provider("com.baidu.netdisk.bdreader.main.provider.NovelManagerProvider")
public class NovelManagerProvider {

    @CompApiMethod
    public void queryNovelList(Context activity, ResultReceiver resultReceiver) {
        NovelServiceImpl impl = new NovelServiceImpl();
        impl.queryNovelList(activity, resultReceiver);
    }

    /**
     * 增加一本小说对象
     *
     * @param activity       上下文
     * @param resultReceiver 返回的对象
     * @param localPath      本地地址
     * @param serverFileId   服务器文件id
     * @param downloadFlag   下载完成标识
     */
    @CompApiMethod
    public void addNovelToShelf(Context activity, ResultReceiver resultReceiver, String localPath, final String serverFileId, int downloadFlag) {
        // The fourth argument is forwarded as is to the ResultReceiver overload. NovelProvider
        // uses the IBDNovelCallBack overload of the same call.
        NovelServiceImpl impl = new NovelServiceImpl();
        impl.addNovelToShelf(activity, resultReceiver, localPath, serverFileId, downloadFlag);
    }

    /**
     * 删除这本小说
     *
     * @param activity       上下文
     * @param resultReceiver 返回结果参数
     * @param serverFileId   服务器文件ID
     */
    @CompApiMethod
    public void removeNovelFromShelf(Context activity, ResultReceiver resultReceiver, String serverFileId) {
        NovelServiceImpl impl = new NovelServiceImpl();
        impl.removeNovelFromShelf(activity, resultReceiver, serverFileId);
    }

    @CompApiMethod
    public void removeNovelFromShelfById(Context context, String serverId, ResultReceiver resultReceiver) {
        NovelServiceImpl impl = new NovelServiceImpl();
        impl.removeNovelFromShelfById(context, serverId, resultReceiver);
    }

    @CompApiMethod
    public void updateReadingProcess(Context context, ResultReceiver resultReceiver, String serverFileID, String percent) {
        NovelServiceImpl impl = new NovelServiceImpl();
        impl.updateReadingProcess(context, resultReceiver, serverFileID, percent);
    }

    @CompApiMethod
    public static void transTTSInfo(Context context, ResultReceiver resultReceiver, String authInfo) {
        NovelServiceImpl impl = new NovelServiceImpl();
        impl.transTTSInfo(context, resultReceiver, authInfo);
    }
}
