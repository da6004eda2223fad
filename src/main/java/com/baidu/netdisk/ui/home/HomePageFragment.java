/*
 * Builds the Home tab: a RecentTitleBar kept by this page, a child page of home containers added
 * once under a tag, and a list of recent records read from the local recent tables. Records show
 * from the tables first; RecentlyUsedPresenter then asks for fresh data and calls back through
 * IRecentView, and onDiffFinished or a successful delete reads the tables again. The same
 * callbacks drive edit mode, in which the title bar shows a selection count and a select-all, and
 * they show one processing dialog at a time while work runs. Navigation requests go to the hosting
 * activity only when it is of the expected type.
 */
package com.baidu.netdisk.ui.home;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.netdisk.R;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.home.model.HomeListItem;
import com.baidu.netdisk.homepage.container.HomePageContainerFactory;
import com.baidu.netdisk.recent.storage.db.RecentContract;
import com.baidu.netdisk.recent.ui.model.RecentFileGroupItem;
import com.baidu.netdisk.recent.ui.model.StoryCluster;
import com.baidu.netdisk.recent.ui.presenter.RecentlyUsedPresenter;
import com.baidu.netdisk.recent.ui.view.IRecentView;
import com.baidu.netdisk.recent.ui.view.RecentAdapter;
import com.baidu.netdisk.recent.ui.view.RecentMultiMediaLayout;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.ui.cloudfile.HomeActivity;
import com.baidu.netdisk.ui.cloudfile.SupportAudioPlayerActivity;
import com.baidu.netdisk.ui.search.SearchPageBuilder;
import com.baidu.netdisk.ui.transfer.TransferListTabActivity;
import com.baidu.netdisk.ui.share.constant.ShareConstants;
import com.baidu.netdisk.ui.widget.BaseFragment;
import com.baidu.netdisk.ui.widget.LoadingDialog;
import com.baidu.netdisk.ui.widget.titlebar.BaseTitleBar;
import com.baidu.netdisk.ui.widget.titlebar.RecentTitleBar;
import com.baidu.netdisk.uiframe.container.CommonFragment;
import com.baidu.netdisk.uiframe.container.ContainerInfo;
import com.baidu.netdisk.ui.widget.titlebar.ITitleBarSelectedModeListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The page of the Home tab: its title bar (the user's name, search, transfer list) over the home
 * containers (banners, service entries) that HomePageContainerFactory lays out in a child page,
 * and under them the recently used list (RecentAdapter over the local recent tables, refreshed
 * through RecentlyUsedPresenter).
 */
public class HomePageFragment extends BaseFragment implements IRecentView {

    private static final String TAG_HOME_CONTAINERS = "HomeContainers";

    /**
     * Made in onViewCreated; every method that uses it checks for null first, since public ones
     * can be called before that.
     */
    private RecentTitleBar mTitleBar;

    private int mVipLevel;

    /**
     * 0 while the page shows its list, 2 while files of it are being picked.
     */
    private int mEditMode;

    /**
     * Bound to the main looper, so work the presenter posts through getHandler runs on the UI
     * thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private RecentAdapter mRecentAdapter;

    private RecentlyUsedPresenter mRecentPresenter;

    /**
     * At most one is held: showProcessingDialog dismisses the old one first, and
     * dismissProcessingDialog clears the field.
     */
    private LoadingDialog mProcessingDialog;

    /** The thumbnails the last image preview opened from. */
    private RecentMultiMediaLayout mImageLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayoutView = inflater.inflate(R.layout.fragment_home_page, container, false);
        return mLayoutView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTitleBar = new RecentTitleBar(getActivity());
        mTitleBar.setRootViewVisible(true);
        setTopBarListener();
        // The title shows the account name right away; onSelfInfoUpdate and onSetNickNameFinished
        // refresh it later.
        updateTitle();
        // The child page survives a restore; only a fresh page builds the containers.
        if (getChildFragmentManager().findFragmentByTag(TAG_HOME_CONTAINERS) == null) {
            Activity activity = getActivity();
            ContainerInfo info = new HomePageContainerFactory(activity).createContainer(activity);
            Fragment page = CommonFragment.getFragment(info, null);
            // commitAllowingStateLoss lets the add go through even after the state was saved, at
            // the cost of losing it if that state is later restored.
            getChildFragmentManager().beginTransaction()
                    .add(R.id.home_page_containers, page, TAG_HOME_CONTAINERS)
                    .commitAllowingStateLoss();
        }
        RecyclerView list = (RecyclerView) view.findViewById(R.id.home_recent_list);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecentAdapter = new RecentAdapter(getActivity(), this);
        list.setAdapter(mRecentAdapter);
        mRecentAdapter.showLoading();
        // The local tables are read here, on the main thread, before any server request, so cached
        // records show first.
        loadRecentRecords();
        // Made after the local read; its answer comes back through onDiffFinished, which reads the
        // tables again.
        mRecentPresenter = new RecentlyUsedPresenter(this);
        // the service is started from the app, as its other jobs are
        mRecentPresenter.requestRecentData(getActivity().getApplicationContext());
    }

    @Override
    public void onDestroyView() {
        // The dialog is closed here so that it doesn't stay shown after the view is gone.
        dismissProcessingDialog();
        super.onDestroyView();
    }

    /**
     * Shows the records kept in the local recent tables (newest first) with their files.
     */
    private void loadRecentRecords() {
        // Called from onViewCreated and from presenter callbacks; without the adapter or an
        // attached activity there is nothing to read into.
        if (mRecentAdapter == null || getActivity() == null) {
            return;
        }
        ContentResolver resolver = getActivity().getContentResolver();
        // Files are grouped by record id first, so each record row below finds its files with one
        // map lookup; for example, file rows for r1, r1, r2 give r1 two files and r2 one.
        Map<String, List<CloudFile>> files = new HashMap<String, List<CloudFile>>();
        Cursor fileCursor = resolver.query(RecentContract.RecentUris2.getFileUri(), null, null, null, null);
        // With no file cursor the records still load, each with an empty file list.
        if (fileCursor != null) {
            try {
                int recordColumn = fileCursor.getColumnIndex(RecentContract.Files.RECORD_ID);
                while (fileCursor.moveToNext()) {
                    String recordId = fileCursor.getString(recordColumn);
                    List<CloudFile> ofRecord = files.get(recordId);
                    if (ofRecord == null) {
                        ofRecord = new ArrayList<CloudFile>();
                        files.put(recordId, ofRecord);
                    }
                    ofRecord.add(CloudFile.FACTORY.createFormCursor(fileCursor));
                }
            } finally {
                fileCursor.close();
            }
        }
        Cursor cursor = resolver.query(RecentContract.RecentUris.buildUri(0), null, null, null, null);
        // With no record cursor the adapter is left as it was.
        if (cursor == null) {
            return;
        }
        List<RecentFileGroupItem> records = new ArrayList<RecentFileGroupItem>();
        try {
            while (cursor.moveToNext()) {
                RecentFileGroupItem record = new RecentFileGroupItem();
                record.recordId = cursor.getString(cursor.getColumnIndex(RecentContract.Records.RECORD_ID));
                record.groupId = cursor.getString(cursor.getColumnIndex(RecentContract.Records.GROUP_ID));
                record.groupKey = cursor.getString(cursor.getColumnIndex(RecentContract.Records.GROUP_KEY));
                record.type = cursor.getInt(cursor.getColumnIndex(RecentContract.Records.TYPE));
                record.title = cursor.getString(cursor.getColumnIndex(RecentContract.Records.TITLE));
                record.count = cursor.getInt(cursor.getColumnIndex(RecentContract.Records.COUNT));
                record.actionType = cursor.getInt(cursor.getColumnIndex(RecentContract.Records.ACTION_TYPE));
                record.extraInfo = cursor.getString(cursor.getColumnIndex(RecentContract.Records.EXTRA_INFO));
                record.opTime = cursor.getLong(cursor.getColumnIndex(RecentContract.Records.OP_TIME));
                List<CloudFile> ofRecord = files.get(record.recordId);
                // A record with no file rows gets an empty list, never null.
                record.files = ofRecord == null ? new ArrayList<CloudFile>() : ofRecord;
                records.add(record);
            }
            // the list's title row comes first, then the records
            mRecentAdapter.changeCursor(cursor);
        } finally {
            cursor.close();
        }
        // The records replace the adapter's items after the cursor is closed, in the order the
        // query gave them.
        mRecentAdapter.setItems(records);
    }

    @Override
    public RecentFileGroupItem getItem(String recordId) {
        if (mRecentAdapter == null || recordId == null) {
            return null;
        }
        // A linear search over the adapter's items that skips rows of other types; an unknown id
        // gives null.
        for (HomeListItem item : mRecentAdapter.getItems()) {
            if (item instanceof RecentFileGroupItem && recordId.equals(((RecentFileGroupItem) item).recordId)) {
                return (RecentFileGroupItem) item;
            }
        }
        return null;
    }

    @Override
    public Collection<String> getSelectedIds() {
        // Before the view exists this gives a new empty list rather than null.
        return mRecentAdapter == null ? new ArrayList<String>() : mRecentAdapter.getSelectedItems();
    }

    @Override
    public Handler getHandler() {
        return mHandler;
    }

    @Override
    public void showNormalView() {
        // Leaving edit mode clears the selection before the title bar switches back.
        mEditMode = 0;
        if (mRecentAdapter != null) {
            mRecentAdapter.cancelSelect();
        }
        if (mTitleBar != null) {
            mTitleBar.switchToNormalMode();
        }
    }

    @Override
    public void showEditView() {
        mEditMode = 2;
        if (mTitleBar != null) {
            // The listener is set again each time edit mode starts.
            mTitleBar.setSelectedModeListener(new ITitleBarSelectedModeListener() {
                @Override
                public void onCancelClick() {
                    showNormalView();
                }

                @Override
                public void onSelectAllClick() {
                    // Selects everything while fewer than all selectable items are selected, and
                    // otherwise clears: with 3 of 5 selected all 5 become selected, with 5 of 5
                    // none are.
                    mRecentAdapter.selectAll(mRecentAdapter.getSelectedItems().size() < mRecentAdapter.getSelectableCount());
                    refreshEditView();
                }
            });
            mTitleBar.switchToEditMode();
        }
        // Shows the count at once, even with nothing selected yet.
        refreshEditView();
    }

    @Override
    public void refreshEditView() {
        if (mTitleBar != null && mRecentAdapter != null) {
            // Shows the selected count out of the selectable count, for example 2 of 7.
            mTitleBar.setSelectedNum(mRecentAdapter.getSelectedItems().size(), mRecentAdapter.getSelectableCount());
        }
    }

    @Override
    public void showProcessingDialog(int messageId) {
        // The old dialog is closed first, so only the newest one stays referenced and can be
        // dismissed.
        dismissProcessingDialog();
        mProcessingDialog = LoadingDialog.show(getActivity(), messageId);
    }

    @Override
    public void dismissProcessingDialog() {
        if (mProcessingDialog != null) {
            mProcessingDialog.dismiss();
            // Clearing the field makes repeated calls do nothing.
            mProcessingDialog = null;
        }
    }

    @Override
    public void hideDeleteLoading() {
        dismissProcessingDialog();
    }

    /**
     * The list (1) or its request failed (2): the page shows what the local tables keep now.
     */
    @Override
    public void onDiffFinished(int result, Bundle data) {
        // Neither result nor data changes what is done here.
        loadRecentRecords();
    }

    @Override
    public void onDeleteRecordSuccess(List<String> recordIds) {
        if (mRecentAdapter != null) {
            // Only the adapter's rows change here; the tables aren't read again.
            mRecentAdapter.onRecordsDeleted(recordIds);
        }
    }

    @Override
    public void onDeleteSuccess(int type) {
        // Leaves edit mode, then reads the tables again so the list matches what was deleted.
        showNormalView();
        loadRecentRecords();
    }

    @Override
    public void onDeleteFailed(int type) {
        // The list stays as it was; only edit mode ends.
        showNormalView();
    }

    @Override
    public void setImageLayout(RecentMultiMediaLayout imageLayout) {
        mImageLayout = imageLayout;
    }

    @Override
    public void toOpenNetDisk(CloudFile dir) {
        // Outside a HomeActivity the request is dropped, as in the other navigation calls.
        if (getActivity() instanceof HomeActivity) {
            // any refer but the Files entry's (1, 7) counts as opened from the recent list
            ((HomeActivity) getActivity()).startOpenNetDisk(dir, ShareConstants.combineRefer(1, 3));
        }
    }

    @Override
    public void toMoreRecentData(RecentFileGroupItem item) {
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).startMoreRecentData(item, true);
        }
    }

    @Override
    public void toStoryCluster(StoryCluster cluster, boolean fromAlbum) {
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).toStoryCluster(cluster, fromAlbum);
        }
    }

    @Override
    public void startCategoryFragment(int category, Bundle args) {
        Activity activity = getActivity();
        // Only a SupportAudioPlayerActivity host handles this; any other host ignores it.
        if (activity instanceof SupportAudioPlayerActivity) {
            ((SupportAudioPlayerActivity) activity).startCategoryFragment(category, args);
        }
    }

    /**
     * The page's title bar; null before the page's view is made.
     */
    public BaseTitleBar getTitleBar() {
        return mTitleBar;
    }

    /**
     * Points the title bar's buttons at this page again, after another page of the tab used the
     * bar.
     */
    public void setTopBarListener() {
        // Before onViewCreated there is no bar to wire; onViewCreated calls this again once the
        // bar exists.
        if (mTitleBar == null) {
            return;
        }
        mTitleBar.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is logged before the search page opens.
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("home_page_search_click");
                new SearchPageBuilder().show4(getActivity());
            }
        });
        mTitleBar.setTransferIcon(R.drawable.bg_dn_common_titlebar_btn_transfer_small, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("enter_transfer_click");
                TransferListTabActivity.startProcessingTabActivity(getActivity());
            }
        });
    }

    /**
     * Opens the files of a category over the tab's pages, with the intent's extras.
     */
    public void startCategoryFragment(int category, Intent intent) {
        Activity activity = getActivity();
        // A null intent passes null extras instead of failing.
        if (activity instanceof SupportAudioPlayerActivity) {
            ((SupportAudioPlayerActivity) activity).startCategoryFragment(category,
                    intent == null ? null : intent.getExtras());
        }
    }

    public void onSelfInfoUpdate() {
        // Reads the display name from AccountUtils again.
        updateTitle();
    }

    public void onSetNickNameFinished() {
        updateTitle();
    }

    /**
     * The user's VIP level changed; the page keeps the new one.
     */
    public void setVipLevel(int vipLevel) {
        mVipLevel = vipLevel;
    }

    public int getEditMode() {
        // Either 0 or 2, as showNormalView and showEditView set it.
        return mEditMode;
    }

    /**
     * The title is the signed-in user's name, or the tab's name without one.
     */
    private void updateTitle() {
        if (mTitleBar == null) {
            return;
        }
        String name = AccountUtils.getInstance().getDisplayName();
        // TextUtils.isEmpty treats null and "" alike, so either one gives the string resource.
        if (TextUtils.isEmpty(name)) {
            mTitleBar.setMiddleTitle(R.string.home_page_title);
        } else {
            mTitleBar.setMiddleTitle(name);
        }
    }
}
