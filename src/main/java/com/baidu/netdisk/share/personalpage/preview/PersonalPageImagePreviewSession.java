package com.baidu.netdisk.share.personalpage.preview;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.preview.image.CursorImagePreviewSession;
import com.baidu.netdisk.preview.image.PreviewBeanLoaderParams;
import com.baidu.netdisk.share.personalpage.io.model.FeedImageBean;

/**
 * The preview of the pictures of one feed: the rows of the feed's file query (the loader params
 * the caller built from the feed bean).
 */
public class PersonalPageImagePreviewSession extends CursorImagePreviewSession {

    public PersonalPageImagePreviewSession(PreviewBeanLoaderParams params, FeedImageBean feedImageBean) {
        super(BaseApplication.getInstance(), params);
    }
}
