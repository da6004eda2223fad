/*
 * Exposes the novel-shelf table to other components: queries by id, md5, local path or file key,
 * existence checks, reading-progress updates, deletion of cloud and local entries, and bulk
 * writes. JSON string inputs for inserts are parsed into NovelListItem or LocalNovelModel lists
 * before the DAO sees them, while list and scalar inputs pass through as given. Several update and
 * delete methods return the DAO's int or boolean result unchanged.
 */
package com.baidu.netdisk.bdreader.main.provider;

import android.content.Context;
import android.database.Cursor;
import android.support.annotation.Keep;

import com.baidu.netdisk.bdreader.db.NovelShelfDbHelper;
import com.baidu.netdisk.bdreader.ui.model.LocalNovelModel;
import com.baidu.netdisk.bdreader.ui.model.NovelListItem;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;
import com.baidu.netdisk.component.annotation.communication.Provider;

import java.util.ArrayList;
import java.util.List;

/**
 * Thin pass-through to NovelShelfDbHelper: each call builds a new DAO. Cursors are returned open and the
 * caller must close them.
 */
@Keep
@Provider("com.baidu.netdisk.bdreader.main.provider.NovelServiceDataBaseProvider")
public class NovelServiceDataBaseProvider {

    /**
     * 查询本地书架列表
     *
     * @return cursor cursor
     */
    @CompApiMethod
    public Cursor queryNovelShelfList() {
        NovelShelfDbHelper novelDao = new NovelShelfDbHelper();
        return novelDao.queryNovelShelfList();
    }

    @CompApiMethod
    public Cursor queryNovelShelfList(int size, String clause) {
        NovelShelfDbHelper novelDao = new NovelShelfDbHelper();
        // size and clause are handed to the DAO untouched, and the DAO decides how they limit or
        // filter the rows.
        return novelDao.queryNovelShelfList(size, clause);
    }

    /**
     * 根据id查询小说(服务端、本地的箭等)
     *
     * @param id id
     */
    @CompApiMethod
    public Cursor queryNovelById(String id) {
        NovelShelfDbHelper novelDao = new NovelShelfDbHelper();
        // Same DAO query as NovelProvider.queryNovelByPid.
        return novelDao.queryNovelById(id);
    }

    /**
     * 根据md5查询小说
     *
     * @param md5            md5
     */
    @CompApiMethod
    public Cursor queryNovelByMd5(String md5) {
        NovelShelfDbHelper novelDao = new NovelShelfDbHelper();
        // isNovelExistByMd5 takes the same key but returns a boolean instead of a Cursor.
        return novelDao.queryNovelByMd5(md5);
    }

    /**
     * 查询小说是否在数据库中
     *
     * @param item item
     */
    @CompApiMethod
    public Cursor queryNovel(String item, String fileKey) {
        NovelShelfDbHelper novelDao = new NovelShelfDbHelper();
        // Both strings are forwarded in order, and the DAO decides how item and fileKey are
        // matched.
        return novelDao.queryNovel(item, fileKey);
    }

    /**
     * 查询本地地址小说
     *
     * @param item 小说实体类
     */
    @CompApiMethod
    public Cursor queryNovelByLocalPath(String item) {
        NovelShelfDbHelper novelDao = new NovelShelfDbHelper();
        return novelDao.queryNovelByLocalPath(item);
    }

    /**
     * 数据库中是否存在次小说
     *
     * @param md5            md5
     */
    @CompApiMethod
    public boolean isNovelExistByMd5(String md5) {
        NovelShelfDbHelper novelDao = new NovelShelfDbHelper();
        return novelDao.isNovelExistByMd5(md5);
    }

    @CompApiMethod
    public boolean isNovelExistByFsid(String fsid) {
        NovelShelfDbHelper novelDao = new NovelShelfDbHelper();
        // The fsid is checked with the DAO's id-based lookup, isNovelExistById.
        return novelDao.isNovelExistById(fsid);
    }

    /**
     * 更新小说阅读进度
     *
     * @param percent      阅读百分比
     * @param appendixSign 后缀 hashtag
     */
    @CompApiMethod
    public int updateNovelPercent(String appendixSign, String percent) {
        NovelShelfDbHelper novelDao = new NovelShelfDbHelper();
        // The argument order is appendixSign then percent, the reverse of the Javadoc list.
        // Swapping them at a call site passes the sign where the percent is expected.
        return novelDao.updateNovelPercent(appendixSign, percent);
    }

    /**
     * 仅仅更新本地小说阅读进度
     *
     * @param percent      阅读百分比
     * @param appendixSign 后缀 hashtag
     */
    @CompApiMethod
    public int updateLocalNovelPercent(String appendixSign, String percent) {
        NovelShelfDbHelper novelDao = new NovelShelfDbHelper();
        // Same argument order as updateNovelPercent.
        return novelDao.updateLocalNovelPercent(appendixSign, percent);
    }

    /**
     * 更新服务端的小说名称
     *
     * @param serverFileId 服务器文件id
     * @param remoteUrl    remoteUrl
     * @param iconPath     iconPath
     */
    @CompApiMethod
    public int updateCloudNovelName(String serverFileId, String remoteUrl, String iconPath) {
        NovelShelfDbHelper novelDao = new NovelShelfDbHelper();
        return novelDao.updateCloudNovelName(serverFileId, remoteUrl, iconPath);
    }

    /**
     * 根据ID删除书架小说(服务端小说)
     *
     * @param needDeleteIdList needDeleteIdList
     */
    @CompApiMethod
    public boolean deleteCloudNovelFromShelf(List<String> needDeleteIdList) {
        NovelShelfDbHelper novelDao = new NovelShelfDbHelper();
        // Cloud entries are deleted by id. Local entries go through deleteLocalNovelFromShelf or
        // deleteLocalNovelFromShelfByPath instead.
        return novelDao.deleteCloudNovelFromShelf(needDeleteIdList);
    }

    /**
     * 根据本地地址删除书架小说(本地小说)
     *
     * @param needDeleteIdList needDeleteIdList
     */
    @CompApiMethod
    public boolean deleteLocalNovelFromShelf(List<String> needDeleteIdList) {
        NovelShelfDbHelper novelDao = new NovelShelfDbHelper();
        return novelDao.deleteLocalNovelFromShelf(needDeleteIdList);
    }

    @CompApiMethod
    public boolean deleteLocalNovelFromShelfByPath(List<String> needDeleteIdList) {
        NovelShelfDbHelper novelDao = new NovelShelfDbHelper();
        return novelDao.deleteLocalNovelFromShelfByPath(needDeleteIdList);
    }

    @CompApiMethod
    public void bulkInsertLocalNovels(Context context, String values) {
        NovelShelfDbHelper novelDao = new NovelShelfDbHelper();
        // Parses the JSON into LocalNovelModel items first. The list then goes to
        // refreshLocalNovels, not to an insert method, together with the context.
        List<LocalNovelModel> novelModelList = LocalNovelModel.Companion.parseList(values);
        novelDao.refreshLocalNovels(context, novelModelList);
    }

    /**
     * 写入书架小说
     */
    @CompApiMethod
    public boolean insertNovelShelf(String itemsParcelable, boolean needClear) {
        // Parsing happens before the DAO is created; needClear is forwarded unchanged to
        // insertNovelsToShelf.
        List<NovelListItem> items = NovelListItem.Companion.parseList(itemsParcelable);
        NovelShelfDbHelper novelDao = new NovelShelfDbHelper();
        return novelDao.insertNovelsToShelf(items, needClear);
    }

    @CompApiMethod
    public void findNeedAddCloudData(ArrayList<String> fsids) {
        NovelShelfDbHelper novelDao = new NovelShelfDbHelper();
        // Returns nothing, so any result of the lookup stays inside the DAO.
        novelDao.findNeedAddCloudData(fsids);
    }

    @CompApiMethod
    public String getRemoteUrlByLocalUri(String localUri) {
        NovelShelfDbHelper nDao = new NovelShelfDbHelper();
        // Returns the DAO's string for this local URI as is.
        return nDao.getRemoteUrlByLocalUri(localUri);
    }

    /**
     * 给fileobserver提供的接口 ，批量更新来自扫描得到的小说
     */
    @CompApiMethod
    public boolean bulkUpdateLocalNovels(Context context, List<String> rows, List<String> values, boolean needNotifyOther) {
        NovelShelfDbHelper novelDao = new NovelShelfDbHelper();
        // rows and values are forwarded as two separate lists along with needNotifyOther; no
        // pairing or size check is done here.
        return novelDao.bulkUpdateLocalNovels(context, rows, values, needNotifyOther);
    }

    /**
     * 清理由fileobserver从磁盘获取的小说数据
     */
    @CompApiMethod
    public void clearLocalNovels(Context context) {
        NovelShelfDbHelper novelDao = new NovelShelfDbHelper();
        // Only a context is passed, and the DAO decides what is cleared.
        novelDao.clearLocalNovels(context);
    }

    @CompApiMethod
    public Cursor queryNovelProgress() {
        NovelShelfDbHelper novelDao = new NovelShelfDbHelper();
        // Takes no filter, so the DAO picks the rows.
        return novelDao.queryNovelProgress();
    }

}
