/*
 * Declares storage calls into the reader component for the novel shelf: queries returning Cursors,
 * existence checks by fsid or md5, percent and name updates, and bulk inserts, updates and
 * deletes. A caller that receives a Cursor owns it and must close it once done, or the underlying
 * window stays open. Reading percents are passed as Strings throughout.
 */
package com.baidu.netdisk.main.caller;

import android.content.Context;
import android.database.Cursor;
import android.support.annotation.Keep;

import com.baidu.netdisk.component.annotation.communication.Caller;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;

import java.util.ArrayList;
import java.util.List;

@Caller("com.baidu.netdisk.bdreader.main.provider.NovelServiceDataBaseProvider")
@Keep
public interface NovelServiceDataBaseProvider {
    /**
     * Returns an int. How it is counted is left to the provider.
     */
    @CompApiMethod
    int updateCloudNovelName(String order_id, String order_name, String cid_name);

    @CompApiMethod
    void clearLocalNovels(Context context);

    /**
     * Returns void, so whatever it finds is not handed back to the caller through this method.
     */
    @CompApiMethod
    void findNeedAddCloudData(ArrayList<String> localPathList);

    @CompApiMethod
    int updateLocalNovelPercent(String filePath, String percent);

    @CompApiMethod
    int updateNovelPercent(String id, String percent);

    @CompApiMethod
    Cursor queryNovelShelfList();

    /**
     * This overload narrows the shelf query with a novel type and a path. The no-argument form
     * above takes no filter.
     */
    @CompApiMethod
    Cursor queryNovelShelfList(int novelType, String newPath);

    @CompApiMethod
    boolean isNovelExistByFsid(String fsid);

    @CompApiMethod
    boolean isNovelExistByMd5(String md5);

    @CompApiMethod
    Cursor queryNovelProgress();

    @CompApiMethod
    String getRemoteUrlByLocalUri(String dataUri);

    @CompApiMethod
    Cursor queryNovelByLocalPath(String path);

    /**
     * selection is passed through as a String, apart from the path.
     */
    @CompApiMethod
    Cursor queryNovel(String selection, String path);

    @CompApiMethod
    Cursor queryNovelById(String id);

    @CompApiMethod
    Cursor queryNovelByMd5(String md5);

    @CompApiMethod
    boolean insertNovelShelf(String orderId, boolean isInsertLocalNovelFile);

    /**
     * Deletes by three different keys: ids here, local paths in the next method, and order ids for
     * cloud novels after that. Each takes a List and returns a single boolean for the whole batch.
     */
    @CompApiMethod
    boolean deleteLocalNovelFromShelf(List<String> ids);

    @CompApiMethod
    boolean deleteLocalNovelFromShelfByPath(List<String> paths);

    @CompApiMethod
    boolean deleteCloudNovelFromShelf(List<String> orderIds);

    /**
     * The Context is passed along with the path lists and a flag for deleting Uri permissions.
     */
    @CompApiMethod
    boolean bulkUpdateLocalNovels(Context context, List<String> paths, List<String> newPaths, boolean isDeleteUriPermission);

    /**
     * The novels to add arrive as one JSON String, not as a List.
     */
    @CompApiMethod
    void bulkInsertLocalNovels(Context context, String addJson);
}
