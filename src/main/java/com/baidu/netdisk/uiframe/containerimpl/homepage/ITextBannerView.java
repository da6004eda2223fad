package com.baidu.netdisk.uiframe.containerimpl.homepage;

import com.baidu.netdisk.recent.ui.model.HomeTextBannerData;

/**
 * Shows the operation text banner that BannerHelper finds.
 */
public interface ITextBannerView {

    void showTextBanner(HomeTextBannerData bannerData);

    /** The banner lookup ended; bannerItem is null when none was found. */
    void onTextBannerResult(boolean success, HomeTextBannerData bannerItem);
}
