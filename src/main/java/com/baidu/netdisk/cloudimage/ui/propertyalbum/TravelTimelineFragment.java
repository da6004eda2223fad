package com.baidu.netdisk.cloudimage.ui.propertyalbum;

import com.baidu.netdisk.R;

/**
 * The 足迹相册 (travel album, folder type 2): its photos by day under the album's cover, its name and cover read as the baby
 * album reads them.
 */
public class TravelTimelineFragment extends BabyTimelineFragment {

    @Override
    protected int getCollapsingTitleLayoutId() {
        return R.id.travel_collapsing_title;
    }

    @Override
    protected int getPropertyType() {
        return TYPE_TRAVEL_TIMELINE;
    }
}
