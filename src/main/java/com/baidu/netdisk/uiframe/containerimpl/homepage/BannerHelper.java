package com.baidu.netdisk.uiframe.containerimpl.homepage;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.operation.OperationManager;
import com.baidu.netdisk.recent.ui.model.HomeTextBannerData;

/**
 * Finds the operation text banner of the home page for its view. The banner is the operation the
 * server config put under "home_text_banner" (id, text, image, link, tab separated); none there
 * means no banner. A banner is valid with an id and a text.
 */
public class BannerHelper {

    static final String KEY_BANNER = "home_text_banner";
    static final String KEY_CHECKED = "home_text_banner_checked_time";

    private final ITextBannerView mView;

    public BannerHelper(ITextBannerView view) {
        mView = view;
    }

    public void loadTextBanner(ITextBannerView view) {
        String value = ConfigPreferences.getInstance().getString(KEY_BANNER);
        HomeTextBannerData data = parse(value);
        (view != null ? view : mView).onTextBannerResult(data != null, data);
    }

    static HomeTextBannerData parse(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        String[] parts = value.split("\t", -1);
        if (parts.length < 4) {
            return null;
        }
        try {
            return new HomeTextBannerData(Long.parseLong(parts[0]), parts[1], parts[2], parts[3]);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public boolean isValidBanner(HomeTextBannerData banner) {
        return banner != null && banner.getActivityId() > 0 && !TextUtils.isEmpty(banner.getDesc())
                && !OperationManager.isActivityClosed(banner.getActivityId(), 2);
    }

    /** Remembers when the banner was last looked up. */
    public void onBannerChecked(Context context) {
        ConfigPreferences.getInstance().putLong(KEY_CHECKED, System.currentTimeMillis());
        ConfigPreferences.getInstance().asyncCommit();
    }
}
