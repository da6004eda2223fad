/*
 * Broad contract of miscellaneous entry points: intent builders for activities, getters for extra
 * keys and result values, device and user identifiers, and dialogs that report back through
 * callbacks. Several methods are meant to be used in pairs, such as an intent builder with the
 * constants that fill or decode it.
 */
package com.baidu.netdisk.component.external.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.annotation.Keep;

import com.baidu.netdisk.component.annotation.communication.Caller;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;

import java.util.ArrayList;

import org.json.JSONObject;

@Caller("com.baidu.netdisk.main.external.HelperApi")
@Keep
public interface HelperApi {
    @CompApiMethod
    boolean canInternetAudioPlay();

    @CompApiMethod
    Uri cloudP2PContractBuildDetailUri(long id, String name);

    @CompApiMethod
    String getCUID(Context context);

    @CompApiMethod
    Intent getCaptureActivityIntent(Context context);

    /**
     * Extra key and value pair used to tag a conversation launch as coming from the mini-app side;
     * the int value matches the from parameter of getConversationActivityIntent.
     */
    @CompApiMethod
    String getConversationActivityExtraFrom();

    @CompApiMethod
    int getConversationActivityExtraFromAiApps();

    @CompApiMethod
    Intent getConversationActivityIntent(Context context, int from, String title, String message, Uri uri);

    @CompApiMethod
    Intent getPMallLaunchIntent(Activity activity, String url);

    /**
     * Value the rich media activity reports on finish, for comparing against the result of an
     * intent built by getRichMediaActivityIntent.
     */
    @CompApiMethod
    int getRichMediaActivityFinishBackValue();

    @CompApiMethod
    Intent getRichMediaActivityIntent(Context context, String url, int from);

    @CompApiMethod
    Intent getShareLinkIntent(Activity activity, String url);

    @CompApiMethod
    String getSkinTheme(Context context);

    @CompApiMethod
    Intent getSwanPickTimelineActivityIntent(Context context, int count);

    @CompApiMethod
    Intent getTradeInitIntent(Context context);

    /**
     * User info is returned through the ResultReceiver rather than a return value; refresh asks
     * for fresh data instead of any stored copy.
     */
    @CompApiMethod
    void getUserInfo(Context context, ResultReceiver receiver, long[] uids, boolean refresh);

    @CompApiMethod
    String getWPSHomeUrl();

    @CompApiMethod
    Intent getWPSWebViewActivityIntent(Context context, String url);

    @CompApiMethod
    String getZid();

    /**
     * Reads the scan result and its format from the context after the capture activity has run.
     */
    @CompApiMethod
    String getZxingScanResult(Context context);

    @CompApiMethod
    String getZxingScanResultFormat(Context context);

    /**
     * These two methods inspect the result intent produced after the share-link flow started from
     * getShareLinkIntent.
     */
    @CompApiMethod
    boolean isShareLinkResultDelete(Intent intent);

    @CompApiMethod
    boolean isShareLinkResultNoSpace(Intent intent);

    @CompApiMethod
    boolean isWpsAppKey(String appKey);

    @CompApiMethod
    boolean openWpsPreview(Activity activity, JSONObject params);

    /**
     * The boolean reports only whether the dialog was shown; the share outcome itself is delivered
     * through IShareResult.
     */
    @CompApiMethod
    boolean showSwanFileShareDialog(Activity activity, ArrayList<JSONObject> files, boolean[] flags, Handler handler, IShareResult result);

    @CompApiMethod
    boolean showSwanShareDialog(Activity activity, String type, JSONObject content, JSONObject extra, String source, IShareResult result);

    @CompApiMethod
    void startSwanImagePreviewActivity(Context context, String[] urls, int index);
}
