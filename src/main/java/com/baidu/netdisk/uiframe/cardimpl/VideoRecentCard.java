/*
 * Binds a recent video card the same way VideoListRecentCard does, with two differences. Instead
 * of a tips view it adjusts the card's layout margins, and it counts plays under a separate
 * home-recent counter.
 */
package com.baidu.netdisk.uiframe.cardimpl;

import android.support.constraint.ConstraintLayout;
import android.view.View;

import com.baidu.netdisk.R;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.uiframe.card.BaseCard;
import com.baidu.netdisk.uiframe.containerimpl.SelectionState;
import com.baidu.swan.extener.external.ExternalUtils;

public class VideoRecentCard extends BaseCard implements VideoCardClickPresenter.ClickItemToPlayListener {
    private VideoItemBinder cardHelper = new VideoItemBinder();
    private VideoCardClickPresenter clickPresenter = new VideoCardClickPresenter();

    private View mView;

    @Override
    protected int layout() {
        return R.layout.video_item_recent_layout;
    }

    @Override
    protected void onCreateView(View view) {
        mView = view;
        cardHelper.onCreateView(mView);
        clickPresenter.onCreateView(this, mView);
    }

    @Override
    public void onBindView(Object data, int position) {
        RecentItem recentItem = null;
        CardInfo cardInfo = null;

        if (data instanceof RecentItem) {
            recentItem = (RecentItem) data;

            // New params are built from the current ones on every bind. Only the card with
            // mPosition 0 gets a 14dp left margin, converted to pixels by ExternalUtils.
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(mView.getLayoutParams());
            if (recentItem.info.mPosition == 0) {
                params.setMargins(ExternalUtils.dp2px(14), 0, 0, 0);
            }
            mView.setLayoutParams(params);

            // Data that is not a RecentItem leaves cardInfo null, so the presenter's onBindView
            // returns early and keeps the listeners from an earlier bind.
            cardInfo = recentItem.info;
        }
        cardHelper.bind(cardInfo, recentItem);

        clickPresenter.setOnVideoPlayListener(this);
        clickPresenter.onBindView(cardInfo, (SelectionState) getRunningData("SelectedDataInfo"),
                -1);
    }

    @Override
    public boolean interceptPlay() {
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("video_service_home_recent_play_video");
        return false;
    }
}
