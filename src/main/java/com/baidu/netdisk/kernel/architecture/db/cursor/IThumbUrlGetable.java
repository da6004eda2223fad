package com.baidu.netdisk.kernel.architecture.db.cursor;

/**
 * A screen whose list shows thumbnails that need fetched URLs: told when the URLs of a loaded list
 * are known, so it redraws them.
 */
public interface IThumbUrlGetable {

    void onFinish();
}
