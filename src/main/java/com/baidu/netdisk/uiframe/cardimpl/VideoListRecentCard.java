/*
 * Binds a recent video to a list-style card. Filling the views is delegated to VideoItemBinder and
 * click handling to VideoCardClickPresenter, and interceptPlay counts plays from the recent list.
 */
package com.baidu.netdisk.uiframe.cardimpl;

import android.view.View;

import com.baidu.netdisk.R;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.uiframe.card.BaseCard;
import com.baidu.netdisk.uiframe.containerimpl.SelectionState;

public class VideoListRecentCard extends BaseCard implements VideoCardClickPresenter.ClickItemToPlayListener{
    private VideoItemBinder cardHelper = new VideoItemBinder();
    private VideoCardClickPresenter clickPresenter =new VideoCardClickPresenter();

    private View tipsView;

    @Override
    protected int layout() {
        return R.layout.video_list_item_recent_layout;
    }

    @Override
    protected void onCreateView(View view) {
        tipsView = view.findViewById(R.id.tips);
        cardHelper.onCreateView(view);
        clickPresenter.onCreateView(this,view);
    }

    @Override
    public void onBindView(Object data,int position) {
        RecentItem recentItem = null;
        CardInfo cardInfo = null;

        // The tips view shows only on the card whose mPosition is 19; every other position, and
        // any data that is not a RecentItem, hides it.
        int atrTipsViewVisible = View.GONE;
        if (data instanceof RecentItem) {
            recentItem = (RecentItem) data;
            cardInfo = recentItem.info;
            if (cardInfo.mPosition == 19) {
                atrTipsViewVisible = View.VISIBLE;
            }
        }
        tipsView.setVisibility(atrTipsViewVisible);
        cardHelper.bind(cardInfo, recentItem);

        clickPresenter.setOnVideoPlayListener(this);
        // Selection state comes from the card's running data under "SelectedDataInfo"; with filter
        // type -1, no source statistics are recorded.
        clickPresenter.onBindView(cardInfo,  (SelectionState) getRunningData("SelectedDataInfo"), -1);
    }

    @Override
    public boolean interceptPlay() {
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("video_service_recent_play_video");
        return false;
    }
}
