/*
 * Takes the person's id and name from the arguments, and builds both the timeline and cluster URIs
 * from the account's bduss, that id and the inherited mServerPath. The name becomes the title.
 */
package com.baidu.netdisk.cloudimage.ui.person;

import android.net.Uri;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.cloudimage.storage.db.CloudImageContract;
import com.baidu.netdisk.cloudimage.ui.timeline.TimelineFragment;

/**
 * The photos a person was recognised in ("extra_person_id"), by day; under the folder of the
 * arguments when there is one. The title is the person's name ("extra_person_name").
 */
public class PersonTimelineFragment extends TimelineFragment {

    static final String EXTRA_PERSON_ID = "extra_person_id";

    static final String EXTRA_PERSON_NAME = "extra_person_name";

    private String mPersonId;

    private String mPersonName;

    @Override
    protected void initParams() {
        // super runs first, so whatever the parent reads from the arguments is set before the
        // person fields.
        super.initParams();
        if (getArguments() != null) {
            mPersonId = getArguments().getString(EXTRA_PERSON_ID);
            mPersonName = getArguments().getString(EXTRA_PERSON_NAME);
        }
    }

    @Override
    protected String getTitleString() {
        return mPersonName;
    }

    @Override
    protected Uri buildClusterUri() {
        // A missing id becomes an empty string, so the URI builder always receives a non-null id;
        // the timeline URI below follows the same rule.
        return CloudImageContract.CloudImageUris.buildPersonImagesUri(AccountUtils.getInstance().getBduss(),
                mPersonId == null ? "" : mPersonId, mServerPath);
    }

    @Override
    protected Uri buildTimelineUri() {
        return CloudImageContract.CloudImageUris.buildPersonTimelineUri(AccountUtils.getInstance().getBduss(),
                mPersonId == null ? "" : mPersonId, mServerPath);
    }
}
