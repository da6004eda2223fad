package com.baidu.netdisk.cloudimage.ui.propertyalbum;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.netdisk.R;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.cloudimage.io.model.ImagePerson;
import com.baidu.netdisk.cloudimage.service.AlbumService;
import com.baidu.netdisk.cloudimage.storage.db.CloudImageContract;
import com.baidu.netdisk.cloudimage.ui.CloudImageGuidePresenter;
import com.baidu.netdisk.cloudimage.ui.ICloudImageGuideView;
import com.baidu.netdisk.cloudimage.ui.timeline.TimelineFragment;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.kernel.architecture.db.cursor.IThumbUrlGetable;
import com.baidu.netdisk.main.caller.FSConstantFacade;
import com.baidu.netdisk.main.caller.UiRouterCaller;
import com.baidu.netdisk.ui.cloudfile.PropertyAlbumAndShareToMeDirectoryActivity;
import com.baidu.netdisk.ui.widget.IGuideClickListener;
import com.baidu.netdisk.ui.widget.PhotoShareGuidePopMenu;
import com.baidu.netdisk.ui.widget.titlebar.CollapsingTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * The timeline of an album folder (travel or baby album) under a collapsing title bar with the
 * album's cover. It offers sharing the album with the people recognised in it (loader 2), and tells
 * whether the album store has been fully synced ("timeline being made" until then).
 */
public abstract class BasePropertyTimelineFragment extends TimelineFragment implements ICloudImageGuideView,
        IThumbUrlGetable {

    /** The people recognised in this album, for the share guide. */
    protected static final int LOADER_ID_SHARE_GUIDE = 2;

    protected CollapsingTitleBar mCollapsingTitleBar;

    protected CloudImageGuidePresenter mCloudImageGuidePresenter;

    /** "Sorting the photos" tip, shown until the album store is fully synced. */
    protected TextView mTimelineDiffingTip;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCloudImageGuidePresenter = new CloudImageGuidePresenter(this, getLoaderManager());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        mTimelineDiffingTip = (TextView) view.findViewById(R.id.timeline_diffing_tip);
        super.onViewCreated(view, savedInstanceState);
    }

    /** Whether the album store holds the whole cloud album (its first full sync is done). */
    protected boolean isFullDiffFinished() {
        return AlbumService.isFullDiffFinished(AccountUtils.getInstance().getBduss());
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if (id == LOADER_ID_SHARE_GUIDE) {
            String bduss = AccountUtils.getInstance().getBduss();
            return new CursorLoader(getActivity(),
                    CloudImageContract.Persons.getPersonsByPathUri(bduss, mServerPath),
                    CloudImageContract.PersonQuery.PROJECTION, "uk != 0", null, "count DESC");
        }
        return super.onCreateLoader(id, args);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (loader.getId() == LOADER_ID_SHARE_GUIDE) {
            List<String> covers = new ArrayList<String>();
            ArrayList<String> uks = new ArrayList<String>();
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    covers.add(cursor.getString(3));
                    uks.add(String.valueOf(cursor.getLong(5)));
                } while (cursor.moveToNext());
            }
            getLoaderManager().destroyLoader(LOADER_ID_SHARE_GUIDE);
            if (!uks.isEmpty()) {
                onShowShareGuide(covers, uks);
            }
            return;
        }
        super.onLoadFinished(loader, cursor);
    }

    @Override
    public void onShowShareGuide(List<String> imageUrl, final ArrayList<String> extraData) {
        if (mParentDirectory == null || getBottomAnchor() == null) {
            return;
        }
        PhotoShareGuidePopMenu guidePopMenu = new PhotoShareGuidePopMenu(getContext(), new IGuideClickListener() {
            @Override
            public void onClickOk() {
                UiRouterCaller.startDirectorInfoActivityForResult(getActivity(), mParentDirectory, true, extraData);
            }

            @Override
            public void onClickClose() {
                int oldCount = ConfigPreferences.getInstance().getInt("config_guide_ignore_normal_album", 0);
                ConfigPreferences.getInstance().putInt("config_guide_ignore_normal_album", oldCount + 1);
                ConfigPreferences.getInstance().commit();
            }
        });
        guidePopMenu.showNormalShare(getBottomAnchor(), imageUrl);
    }

    private View getBottomAnchor() {
        return mLayoutView == null ? null : mLayoutView.findViewById(R.id.bottom_view);
    }

    @Override
    public void onShowMarkView(ArrayList<ImagePerson> markList) {
    }

    @Override
    public boolean isRootOrTimeLine() {
        return false;
    }

    /**
     * The album was switched back to a plain folder: the host shows the folder with its new type.
     */
    @Override
    public void showSwitchResult() {
        if (mParentDirectory == null || !(getActivity() instanceof PropertyAlbumAndShareToMeDirectoryActivity)) {
            return;
        }
        mParentDirectory.setDirectoryType(0);
        Intent intent = new Intent();
        intent.putExtra(FSConstantFacade.getDirectorInfoActivity2ExtraKeyFile(), mParentDirectory);
        ((PropertyAlbumAndShareToMeDirectoryActivity) getActivity()).setDirPropertyFragment(intent);
    }

    /** The thumbnail addresses of a shared album have been fetched: the list shows them. */
    @Override
    public void onFinish() {
        if (mDateAdapter != null) {
            mDateAdapter.notifyDataSetChanged();
        }
    }

    /** The title bar's title; null leaves it empty. */
    @Override
    protected String getTitleString() {
        return mParentDirectory == null || TextUtils.isEmpty(mParentDirectory.getFileName()) ? null
                : mParentDirectory.getFileName();
    }
}
