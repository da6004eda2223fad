/*
 * Contract for navigation: starting the main, VIP, product detail, image preview, feedback and
 * incentive screens, and returning to the main screen.
 */
package com.baidu.netdisk.component.external.api;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Keep;

import com.baidu.netdisk.component.annotation.communication.Caller;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;

import java.util.ArrayList;

@Caller("com.baidu.netdisk.main.external.SchemeRouterApi")
@Keep
public interface SchemeRouterApi {
    @CompApiMethod
    void startMainActivity(Activity activity, int tab);

    /**
     * Two overloads of startVipActivity: this one takes no Activity or Context, while the one
     * below launches from a given Activity.
     */
    @CompApiMethod
    void startVipActivity(int from, int type);

    @CompApiMethod
    void startProductDetailWebViewActivity(Context context, String url, String title);

    @CompApiMethod
    void startImagePreviewActivity(Context context, int position, ArrayList<String> urls);

    @CompApiMethod
    void startUFO(Activity activity, int from);

    @CompApiMethod
    void startVipActivity(Activity activity, int from);

    @CompApiMethod
    void startIncentiveActivity(Context context, String url);

    /**
     * Leaves the current flow and goes to the main activity, taking only a Context.
     */
    @CompApiMethod
    void quitAndGotoMainActivity(Context context);
}
