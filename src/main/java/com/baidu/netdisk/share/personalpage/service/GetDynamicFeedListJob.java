/*
 * Loads a page of feeds for the session user, drops feeds without files, caches the rest in
 * PersonalPageDb and returns the filtered list to mReceiver. A request with start 0 and no
 * before-time replaces the cached feeds, while any other request appends to them. Code 1 is sent
 * only when the API returned a list and any write that ran succeeded.
 */
package com.baidu.netdisk.share.personalpage.service;

import android.os.Bundle;

import com.baidu.netdisk.base.service.ServiceRequest;
import com.baidu.netdisk.kernel.util.CollectionUtils;
import com.baidu.netdisk.share.personalpage.io.model.Feed;
import com.baidu.netdisk.share.personalpage.storage.db.PersonalPageDb;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 获取消息列表
 *
 */
public class GetDynamicFeedListJob extends PersonalPageJob {

    private int mStart = 0;
    private int pageSize = 25;
    /**
     * Zero means no before-time bound, and the three-argument constructor leaves it at 0.
     */
    private long mBefore = 0;

    public GetDynamicFeedListJob(ServiceRequest request, int start, int pageSize) {
        super("GetDynamicFeedListJob", request);
        this.mStart = start;
        this.pageSize = pageSize;
    }

    public GetDynamicFeedListJob(ServiceRequest request, int start, int pageSize, long beforeTime) {
        super("GetDynamicFeedListJob", request);
        this.mStart = start;
        this.pageSize = pageSize;
        this.mBefore = beforeTime;
    }

    @Override
    protected void execute() throws Exception {
        ArrayList<Feed> result = (ArrayList<Feed>) personalPageApi.getDynamicFeedList(mBduss, mUid, mStart, pageSize, mBefore);

        boolean saveResult = true;
        if (CollectionUtils.isNotEmpty(result)) {
            Iterator<Feed> iterator = result.iterator();
            while (iterator.hasNext()) {
                Feed feed = iterator.next();
                // Feeds with a zero or negative fileCount are removed in place, so the list sent
                // back is the filtered one; for example, counts 3, 0, 2 leave two feeds.
                if (feed.fileCount <= 0) {
                    iterator.remove();
                }
            }
            // Checked again because filtering can empty the list, in which case nothing is written
            // and saveResult stays true.
            if (CollectionUtils.isNotEmpty(result)) {
                PersonalPageDb db = new PersonalPageDb(mBduss);
                if (mStart == 0 && mBefore == 0) {
                    saveResult = db.replaceFeeds(mContext.getApplicationContext(), result);
                } else {
                    saveResult = db.appendFeeds(mContext.getApplicationContext(), result);
                }
            }
        }
        if (mReceiver == null) {
            return;
        }
        if (result != null && saveResult) {
            Bundle resultData = new Bundle();
            resultData.putParcelableArrayList("com.baidu.netdisk.RESULT", result);
            mReceiver.send(1, resultData);
        } else {
            mReceiver.send(2, Bundle.EMPTY);
        }
    }

}
