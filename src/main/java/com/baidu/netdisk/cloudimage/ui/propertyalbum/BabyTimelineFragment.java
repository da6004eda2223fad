package com.baidu.netdisk.cloudimage.ui.propertyalbum;

import android.database.Cursor;
import android.net.Uri;

import com.baidu.netdisk.R;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.cloudfile.storage.db.CloudFileContract;

/**
 * The 宝宝相册 (baby album, folder type 3): its photos by day under the album's cover. The album's own row of the file list
 * gives its name; no cover is stored for the folder, so the first photo is the cover.
 */
public class BabyTimelineFragment extends PropertyTimelineFragment {

    private static final String[] DETAIL_PROJECTION = {"_id", "file_name", "NULL AS cover_path"};

    private String mAlbumName;

    @Override
    protected int getUserSetCoverPathColumnIndex() {
        return 2;
    }

    @Override
    protected void handleDetailInfo(Cursor cursor) {
        if (cursor != null && cursor.moveToFirst()) {
            mAlbumName = cursor.getString(1);
            if (mCollapsingTitleBar != null) {
                setTitleText(mCollapsingTitleBar, getTitleString());
            }
        }
    }

    @Override
    protected String getTitleString() {
        if (mAlbumName != null) {
            return mAlbumName;
        }
        return mParentDirectory == null ? null : mParentDirectory.getFileName();
    }

    @Override
    protected int getCollapsingTitleLayoutId() {
        return R.id.baby_collapsing_title;
    }

    @Override
    protected Uri buildDetailInfoUri() {
        return CloudFileContract.CloudFileUris2.buildFidUri(String.valueOf(mFid), AccountUtils.getInstance().getBduss());
    }

    @Override
    protected String[] getDetailInfoProjection() {
        return DETAIL_PROJECTION;
    }

    @Override
    protected int getPropertyType() {
        return TYPE_BABY_TIMELINE;
    }
}
