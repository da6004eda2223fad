package com.baidu.netdisk.cloudimage.ui.things;

import android.net.Uri;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.cloudimage.storage.db.CloudImageContract;
import com.baidu.netdisk.cloudimage.ui.timeline.TimelineFragment;

/**
 * The photos a thing was recognised in ("extra_tag_id"), by day; under the folder of the
 * arguments when there is one. The title is the thing's name ("extra_tag_name").
 */
public class ThingsTimelineFragment extends TimelineFragment {

    static final String EXTRA_TAG_ID = "extra_tag_id";

    static final String EXTRA_TAG_NAME = "extra_tag_name";

    private String mTagId;

    private String mTagName;

    @Override
    protected void initParams() {
        super.initParams();
        if (getArguments() != null) {
            mTagId = getArguments().getString(EXTRA_TAG_ID);
            mTagName = getArguments().getString(EXTRA_TAG_NAME);
        }
    }

    @Override
    protected String getTitleString() {
        return mTagName;
    }

    @Override
    protected Uri buildClusterUri() {
        return CloudImageContract.CloudImageUris.buildTagImagesUri(AccountUtils.getInstance().getBduss(),
                mTagId == null ? "" : mTagId, mServerPath);
    }

    @Override
    protected Uri buildTimelineUri() {
        return CloudImageContract.CloudImageUris.buildTagTimelineUri(AccountUtils.getInstance().getBduss(),
                mTagId == null ? "" : mTagId, mServerPath);
    }
}
