package com.baidu.netdisk.uiframe.cardimpl;

import android.view.View;

import com.baidu.netdisk.R;
import com.baidu.netdisk.kernel.util.TimeUtil;
import com.baidu.netdisk.uiframe.card.BaseCard;
import com.baidu.netdisk.uiframe.containerimpl.SelectionState;

/**
 * A video of the video page's list (card type 1, a CardInfo of the list's cursor): its thumbnail,
 * name and upload time. A tap plays it, counted under the page's duration filter.
 */
public class VideoCard extends BaseCard {
    private VideoItemBinder cardHelper = new VideoItemBinder();
    private VideoCardClickPresenter clickPresenter = new VideoCardClickPresenter();

    @Override
    protected int layout() {
        return R.layout.video_list_item_recent_layout;
    }

    @Override
    protected void onCreateView(View view) {
        cardHelper.onCreateView(view);
        clickPresenter.onCreateView(this, view);
    }

    @Override
    public void onBindView(Object data, int position) {
        CardInfo cardInfo = data instanceof CardInfo ? (CardInfo) data : null;
        RecentItem item = new RecentItem(null);
        item.info = cardInfo;
        if (cardInfo != null) {
            item.displayTime = TimeUtil.formatTime(cardInfo.mCloudFile.serverCTime);
        }
        cardHelper.bind(cardInfo, item);

        // The filter container passes its filter type to the list; until then the page shows all (1).
        Object filterType = getRunningData("VideoFilterContainer");
        clickPresenter.onBindView(cardInfo, (SelectionState) getRunningData("SelectedDataInfo"),
                filterType instanceof Integer ? (Integer) filterType : 1);
    }
}
