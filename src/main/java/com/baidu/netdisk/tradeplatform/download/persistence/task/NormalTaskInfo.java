package com.baidu.netdisk.tradeplatform.download.persistence.task;

import android.database.Cursor;

/**
 * A cache task of a file product (document, image, ...): type 0, 3 or 4 from the web page.
 */
public class NormalTaskInfo extends BaseTaskInfo {

    public NormalTaskInfo(int type, long taskCreateTime, String pid, String skuId, String name, String format) {
        super(type, taskCreateTime, pid, skuId, name, format);
    }

    public NormalTaskInfo(Cursor cursor) {
        super(cursor);
    }
}
