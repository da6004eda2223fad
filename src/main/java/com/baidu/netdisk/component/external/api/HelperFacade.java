/*
 * Gives module code one static entry point to host-app helpers: identifiers, intents for scanning,
 * sharing, timeline picking, conversations, WPS pages, rich media and the mall, plus share dialogs
 * and an audio playback check. Each method asks the CommunicationHub factory for a HelperApi
 * implementation on every call and forwards its arguments unchanged. The facade caches nothing
 * between calls, so it imposes no call order of its own. When no implementation is found, object
 * results come back null, boolean results false, int results -1, and the void methods do nothing.
 */
package com.baidu.netdisk.component.external.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.ResultReceiver;

import com.baidu.netdisk.component.core.communication.CommunicationHub;

import java.util.ArrayList;

import org.json.JSONObject;

public final class HelperFacade {
    /**
     * Callers receive null rather than an exception when no implementation is registered, so the
     * identifier needs a null check before use.
     */
    public static String getCUID(Context context) {
        HelperApi instance = CommunicationHub.getInstance().getFactory().create(HelperApi.class);
        if (instance != null) {
            return instance.getCUID(context);
        }
        return null;
    }

    public static String getZid() {
        HelperApi instance = CommunicationHub.getInstance().getFactory().create(HelperApi.class);
        if (instance != null) {
            return instance.getZid();
        }
        return null;
    }

    /**
     * This and the other intent-returning methods return null when no implementation exists, so a
     * caller must check the result before starting it.
     */
    public static Intent getTradeInitIntent(Context context) {
        HelperApi instance = CommunicationHub.getInstance().getFactory().create(HelperApi.class);
        if (instance != null) {
            return instance.getTradeInitIntent(context);
        }
        return null;
    }

    public static Intent getCaptureActivityIntent(Context context) {
        HelperApi instance = CommunicationHub.getInstance().getFactory().create(HelperApi.class);
        if (instance != null) {
            return instance.getCaptureActivityIntent(context);
        }
        return null;
    }

    /**
     * Only the context is forwarded; no intent or request code is passed, so where the scan result
     * comes from is decided entirely by the implementation.
     */
    public static String getZxingScanResult(Context context) {
        HelperApi instance = CommunicationHub.getInstance().getFactory().create(HelperApi.class);
        if (instance != null) {
            return instance.getZxingScanResult(context);
        }
        return null;
    }

    public static String getZxingScanResultFormat(Context context) {
        HelperApi instance = CommunicationHub.getInstance().getFactory().create(HelperApi.class);
        if (instance != null) {
            return instance.getZxingScanResultFormat(context);
        }
        return null;
    }

    public static Intent getSwanPickTimelineActivityIntent(Context context, int value) {
        HelperApi instance = CommunicationHub.getInstance().getFactory().create(HelperApi.class);
        if (instance != null) {
            return instance.getSwanPickTimelineActivityIntent(context, value);
        }
        return null;
    }

    /**
     * The array and index go to the implementation unchecked, and without an implementation
     * nothing is shown and no error is raised.
     */
    public static void startSwanImagePreviewActivity(Context context, String[] texts, int value) {
        HelperApi instance = CommunicationHub.getInstance().getFactory().create(HelperApi.class);
        if (instance != null) {
            instance.startSwanImagePreviewActivity(context, texts, value);
        }
    }

    public static Intent getConversationActivityIntent(Context context, int value, String text1, String text2, Uri uri) {
        HelperApi instance = CommunicationHub.getInstance().getFactory().create(HelperApi.class);
        if (instance != null) {
            return instance.getConversationActivityIntent(context, value, text1, text2, uri);
        }
        return null;
    }

    /**
     * A caller comparing this value with one it received sees -1 whenever no implementation
     * exists.
     */
    public static int getConversationActivityExtraFromAiApps() {
        HelperApi instance = CommunicationHub.getInstance().getFactory().create(HelperApi.class);
        if (instance != null) {
            return instance.getConversationActivityExtraFromAiApps();
        }
        return -1;
    }

    public static Uri cloudP2PContractBuildDetailUri(long number, String text) {
        HelperApi instance = CommunicationHub.getInstance().getFactory().create(HelperApi.class);
        if (instance != null) {
            return instance.cloudP2PContractBuildDetailUri(number, text);
        }
        return null;
    }

    public static Intent getWPSWebViewActivityIntent(Context context, String text) {
        HelperApi instance = CommunicationHub.getInstance().getFactory().create(HelperApi.class);
        if (instance != null) {
            return instance.getWPSWebViewActivityIntent(context, text);
        }
        return null;
    }

    public static String getWPSHomeUrl() {
        HelperApi instance = CommunicationHub.getInstance().getFactory().create(HelperApi.class);
        if (instance != null) {
            return instance.getWPSHomeUrl();
        }
        return null;
    }

    public static Intent getRichMediaActivityIntent(Context context, String text, int value) {
        HelperApi instance = CommunicationHub.getInstance().getFactory().create(HelperApi.class);
        if (instance != null) {
            return instance.getRichMediaActivityIntent(context, text, value);
        }
        return null;
    }

    /**
     * Same fallback as above: -1 comes back when no implementation exists, which a caller cannot
     * distinguish from a real -1.
     */
    public static int getRichMediaActivityFinishBackValue() {
        HelperApi instance = CommunicationHub.getInstance().getFactory().create(HelperApi.class);
        if (instance != null) {
            return instance.getRichMediaActivityFinishBackValue();
        }
        return -1;
    }

    /**
     * Results come back through the ResultReceiver; without an implementation nothing is sent to
     * it, so a caller waiting for a result gets none. The numbers array and flag are forwarded
     * untouched.
     */
    public static void getUserInfo(Context context, ResultReceiver resultReceiver, long[] numbers, boolean flag) {
        HelperApi instance = CommunicationHub.getInstance().getFactory().create(HelperApi.class);
        if (instance != null) {
            instance.getUserInfo(context, resultReceiver, numbers, flag);
        }
    }

    public static Intent getShareLinkIntent(Activity activity, String text) {
        HelperApi instance = CommunicationHub.getInstance().getFactory().create(HelperApi.class);
        if (instance != null) {
            return instance.getShareLinkIntent(activity, text);
        }
        return null;
    }

    /**
     * False is the fallback for both result checks, so a missing implementation makes an intent
     * read as neither deleted nor out of space.
     */
    public static boolean isShareLinkResultDelete(Intent intent) {
        HelperApi instance = CommunicationHub.getInstance().getFactory().create(HelperApi.class);
        if (instance != null) {
            return instance.isShareLinkResultDelete(intent);
        }
        return false;
    }

    public static boolean isShareLinkResultNoSpace(Intent intent) {
        HelperApi instance = CommunicationHub.getInstance().getFactory().create(HelperApi.class);
        if (instance != null) {
            return instance.isShareLinkResultNoSpace(intent);
        }
        return false;
    }

    /**
     * False means either the implementation returned false or none was found; in the latter case
     * the handler and the IShareResult callback receive nothing from this method.
     */
    public static boolean showSwanFileShareDialog(Activity activity, ArrayList<JSONObject> items, boolean[] flags, Handler handler, IShareResult shareResult) {
        HelperApi instance = CommunicationHub.getInstance().getFactory().create(HelperApi.class);
        if (instance != null) {
            return instance.showSwanFileShareDialog(activity, items, flags, handler, shareResult);
        }
        return false;
    }

    public static boolean showSwanShareDialog(Activity activity, String text1, JSONObject json1, JSONObject json2, String text2, IShareResult shareResult) {
        HelperApi instance = CommunicationHub.getInstance().getFactory().create(HelperApi.class);
        if (instance != null) {
            return instance.showSwanShareDialog(activity, text1, json1, json2, text2, shareResult);
        }
        return false;
    }

    /**
     * When no implementation is available, every key looks like a non-WPS key.
     */
    public static boolean isWpsAppKey(String appKey) {
        HelperApi instance = CommunicationHub.getInstance().getFactory().create(HelperApi.class);
        if (instance != null) {
            return instance.isWpsAppKey(appKey);
        }
        return false;
    }

    /**
     * The JSON object is passed on without inspection; false covers both a refusal by the
     * implementation and a missing implementation.
     */
    public static boolean openWpsPreview(Activity activity, JSONObject json) {
        HelperApi instance = CommunicationHub.getInstance().getFactory().create(HelperApi.class);
        if (instance != null) {
            return instance.openWpsPreview(activity, json);
        }
        return false;
    }

    public static Intent getPMallLaunchIntent(Activity activity, String text) {
        HelperApi instance = CommunicationHub.getInstance().getFactory().create(HelperApi.class);
        if (instance != null) {
            return instance.getPMallLaunchIntent(activity, text);
        }
        return null;
    }

    /**
     * Without an implementation this reports that internet audio cannot play.
     */
    public static boolean canInternetAudioPlay() {
        HelperApi instance = CommunicationHub.getInstance().getFactory().create(HelperApi.class);
        if (instance != null) {
            return instance.canInternetAudioPlay();
        }
        return false;
    }

}
