package com.baidu.netdisk.recent.ui.model;

import com.baidu.netdisk.home.model.HomeListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The text banners shown in turn in one home list row (list type 6).
 */
public class HomeTextBannerDataList implements HomeListItem {

    private final List<HomeTextBannerData> mBanners = new ArrayList<HomeTextBannerData>();

    @Override
    public int getListType() {
        return 6;
    }

    public List<HomeTextBannerData> getBannerList() {
        return mBanners;
    }

    public List<HomeTextBannerData> getDataList() {
        return mBanners;
    }

    public List<HomeTextBannerData> getItems() {
        return mBanners;
    }
}
