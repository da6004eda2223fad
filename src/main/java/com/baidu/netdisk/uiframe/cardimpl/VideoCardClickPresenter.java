/*
 * Handles taps and long presses on a video card. In selection mode these post select or deselect
 * events to the card's container; otherwise a tap plays the video through the plugin player.
 * onCreateView must run before onBindView, and onBindView before any click, because clicks read
 * the views, card info and creator those calls store. Each bind takes selection mode and the
 * item's selected flag from the container's SelectionState. Before a video plays, it must pass a
 * fast-click guard and an optional listener that can veto it.
 */
package com.baidu.netdisk.uiframe.cardimpl;

import android.net.Uri;
import android.view.View;
import android.widget.ImageButton;

import com.baidu.netdisk.R;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.utils.FileType;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.cloudfile.storage.config.CloudFileCursorBuilder;
import com.baidu.netdisk.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisk.preview.video.controller.IVideoPluginInstallCallbacker;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.uiframe.card.BaseCard;
import com.baidu.netdisk.uiframe.containerimpl.PageState;
import com.baidu.netdisk.uiframe.containerimpl.SelectionState;
import com.baidu.netdisk.uiframe.event.UiEvent;
import com.baidu.netdisk.ui.preview.OpenFileHelper;
import com.baidu.netdisk.ui.preview.PluginVideoPlayHelper;
import com.baidu.netdisk.ui.preview.video.BaseVideoPlayHelper;
import com.baidu.netdisk.widget.ClickGuard;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;
import com.bralatec.themeskin.loader.ThemeSkinLoader;

import java.util.Set;

@Instrumented
public class VideoCardClickPresenter implements View.OnClickListener, View.OnLongClickListener {
    private View mRootView;
    private ImageButton mSelectView;
    private int mFilterType;
    /**
     * Kept between binds; when onBindView gets a null SelectionState, both flags keep the values
     * from the previous bind.
     */
    private boolean mIsSelectMode = false;
    private boolean mIsItemSelected = false;
    /**
     * Only the play path consults it; selection taps are not throttled.
     */
    private ClickGuard searchBtnClick = new ClickGuard();
    private CardInfo mInfo;
    private BaseCard mCreator;
    private ClickItemToPlayListener mVideoPalyListener;
    public void onCreateView(BaseCard creator, View view) {
        mCreator =  creator;
        mRootView = view.findViewById(R.id.root);
        mSelectView = view.findViewById(R.id.select);
    }

    public void onBindView(CardInfo info, SelectionState selectionState, int FilterType) {
        // A null info returns before any listener is set, so the listeners and info from an
        // earlier bind stay in place.
        if(info == null) return;
        mInfo = info;
        mFilterType = FilterType;
        if(mRootView != null){
            mRootView.setOnClickListener(this);
            mRootView.setOnLongClickListener(this);
        }
        // Without a select button the card still takes clicks but never posts selection events,
        // because postChooseItemEvent also returns early on a null mSelectView.
        if(mSelectView == null) return;

        if (selectionState != null) {
            // 根据外部缓存的选择状态, 更新 view 的状态
            mIsSelectMode = selectionState.getState() != PageState.NORMAL_STATE;

            Set<Integer> selectedPositions = selectionState.getSelectedPositions();
            // A null set counts as not selected.
            mIsItemSelected = selectedPositions != null ? selectedPositions.contains(mInfo.mPosition) : false;
        }

        if (mIsSelectMode) {
            mSelectView.setImageResource(R.drawable.list_item_circle_btn_selector);
            mSelectView.setSelected(mIsItemSelected);
        } else {
            mSelectView.setImageDrawable(ThemeSkinLoader.getInstance().getDrawable(R.drawable.bg_dn_btn_multiselect));
        }
        mSelectView.setOnClickListener(this);
        mSelectView.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every return path calls exitViewOnClick, so each enter is paired with exactly one exit.
        XrayTraceInstrument.enterViewOnClick(this, v);
        int id = v.getId();
        if (id == R.id.root) {
            if (mIsSelectMode) {
                postChooseItemEvent(!mIsItemSelected);
            } else {
                // Fast clicks are dropped before the listener runs, so a rapid second tap neither
                // reaches the listener nor plays.
                if (searchBtnClick.isFastClick()) {
                    XrayTraceInstrument.exitViewOnClick();
                    return;
                }

                // A listener that returns true cancels playback; both recent cards in this package
                // return false after logging.
                if(mVideoPalyListener != null && mVideoPalyListener.interceptPlay()){
                    XrayTraceInstrument.exitViewOnClick();
                    return;
                }
                playVideoFile(mInfo.mCloudFile);
            }
        } else if (id == R.id.select) {
            postChooseItemEvent(!mIsItemSelected);
        }
        XrayTraceInstrument.exitViewOnClick();
    }

    private void statisticsVideoFrom() {
        // Only types 1 to 4 are logged; the recent cards bind with -1, so their plays record no
        // source.
        if (mFilterType <= 0) {
            return;
        }
        if (mFilterType == 1) {
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("video_source_from_all");
        } else if (mFilterType == 2) {
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("video_source_from_less_than_one_minute");
        } else if (mFilterType == 3) {
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("video_source_from_less_than_ten_minute");
        } else if (mFilterType == 4) {
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("video_source_from_more_than_ten_minute");
        }
    }

    /**
     * A long press always posts a select event rather than a toggle. It returns true so the long
     * click is consumed and no click follows.
     */
    @Override
    public boolean onLongClick(View v) {
        postChooseItemEvent(true);
        return true;
    }

    private void postChooseItemEvent(boolean action) {
        if (mSelectView == null) {
            return;
        }

        UiEvent event = new UiEvent();
        // 1004: 选中, 1005: 取消选中
        event.what = action ? 1004 : 1005;
        // arg1 holds the card's position, the same value that onBindView matches against the
        // selected positions.
        event.arg1 = mInfo.mPosition;

        mCreator.postEventToContainer(event);
    }


    private void playVideoFile(final CloudFile file) {
        // Queries category 1 for the account, narrowed by a selection on server_path over the
        // video file extensions, so the player gets the video list in the builder's sort order.
        playMediaFile(new PluginVideoPlayHelper(),
                CloudFileContract.CloudFileUris2.buildCategoryUri(1, AccountUtils.getAccount().getBduss()),
                CloudFileContract.Query.PROJECTION,
                "" + FileType.buildExtensionSelection("server_path", FileType.VIDEO_EXTENSIONS), null,
                new CloudFileCursorBuilder().buildSortOrder(), file, file.getFilePath());
        // Recorded after handing off to the helper, on every tap that is not intercepted.
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("video_service_all_play_video");
        statisticsVideoFrom();
    }

    private void playMediaFile(final BaseVideoPlayHelper helper, final Uri uri, final String[] projection,
                               final String selection, final String[] selectionArgs, final String sortOrder,
                               final CloudFile file, final String filePath) {
        // The first attempt uses play with the CloudFile; after a plugin install, the retry uses
        // playUri with the same query and this callback. Skipping or cancelling the install opens
        // the file through OpenFileHelper instead. Each callback reads mRootView's context at call
        // time.
        helper.play(mRootView.getContext(), file, uri, projection, selection,
                selectionArgs, sortOrder, filePath, new IVideoPluginInstallCallbacker() {
                    @Override
                    public void onVideoPluginIgnore() {
                        new OpenFileHelper().openFile(file,mRootView.getContext());
                    }
                    @Override
                    public void onVideoPluginInstallCancel() {
                        new OpenFileHelper().openFile(file,mRootView.getContext());
                    }

                    @Override
                    public void onVideoPluginInstallFinish() {
                        helper.playUri(mRootView.getContext(), uri, projection, selection,
                                selectionArgs, sortOrder, filePath, this);
                    }
                });
    }


    public void setOnVideoPlayListener(ClickItemToPlayListener videoPalyListener) {
        this.mVideoPalyListener = videoPalyListener;
    }

    /**
     * Lets a card run its own logic before playback and return true to stop it.
     */
    public interface ClickItemToPlayListener {
        boolean interceptPlay();
    }
}
