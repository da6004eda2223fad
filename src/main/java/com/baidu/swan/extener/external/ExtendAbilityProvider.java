package com.baidu.swan.extener.external;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.baidu.netdisk.component.external.api.HelperFacade;

/**
 * What the app offers the mini-program extension pages: opening the mall.
 */
public final class ExtendAbilityProvider {

    private static final ExtendAbilityProvider sAbility = new ExtendAbilityProvider();

    private ExtendAbilityProvider() {
    }

    public static ExtendAbilityProvider getAbility() {
        return sAbility;
    }

    /**
     * The mall page of a mall link, or null when the mall cannot open it.
     */
    @Nullable
    public Intent getPMallLaunchIntent(Activity activity, String url) {
        return HelperFacade.getPMallLaunchIntent(activity, url);
    }
}
