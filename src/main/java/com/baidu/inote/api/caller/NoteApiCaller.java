/*
 * Static facade that forwards note-app actions to an MCommonApi implementation from the
 * communication hub's API factory. The actions are permission dialogs, settings, navigation,
 * sharing, collection notices, and picking and opening net disk files. Each method looks the
 * implementation up again on every call and holds no state between calls. When the factory yields
 * null, the call is dropped silently, so callers never check for it. openNetDiskFile returns false
 * in that case.
 */
package com.baidu.inote.api.caller;

import android.app.Activity;
import android.content.Context;

import com.baidu.netdisk.component.core.communication.CommunicationHub;

public final class NoteApiCaller {

    /**
     * Shows the permission dialog.
     */
    public static void startPermissionDialogActivity(Activity activity, String[] permissions, int requestCode) {
        // A null result means the factory supplied no implementation, and the request then ends
        // with no error and no callback.
        MCommonApi commonApi = CommunicationHub.getInstance().getApiFactory().create(MCommonApi.class);
        if (commonApi != null) {
            commonApi.startPermissionDialogActivity(activity, permissions, requestCode);
        }
    }

    /**
     * Opens the settings screen.
     */
    public static void startSettingActivity(Activity activity) {
        MCommonApi commonApi = CommunicationHub.getInstance().getApiFactory().create(MCommonApi.class);
        if (commonApi != null) {
            commonApi.startSettingActivity(activity);
        }
    }

    /**
     * Share collection
     */
    public static void shareFavoriteUrl(final Activity activity, String linkUrl, int code) {
        MCommonApi commonApi = CommunicationHub.getInstance().getApiFactory().create(MCommonApi.class);
        if (commonApi != null) {
            // linkUrl and code are passed through unchanged; nothing here checks them.
            commonApi.shareFavoriteUrl(activity, linkUrl, code);
        }
    }

    /**
     * Share picture information
     */
    public static void shareNoteImage(final Activity activity, String filePath, int code) {
        MCommonApi commonApi = CommunicationHub.getInstance().getApiFactory().create(MCommonApi.class);
        if (commonApi != null) {
            // filePath is handed over as given; no existence check happens on this side.
            commonApi.shareNoteImage(activity, filePath, code);
        }
    }

    /**
     * Share a note link
     */
    public static void shareNoteLink(final Activity activity, String shareUrl, String title, String summary, byte[] thumb, int code) {
        MCommonApi commonApi = CommunicationHub.getInstance().getApiFactory().create(MCommonApi.class);
        if (commonApi != null) {
            // thumb is forwarded as the same array reference, with no copying or resizing in this
            // method.
            commonApi.shareNoteLink(activity, shareUrl, title, summary, thumb, code);
        }
    }

    /**
     * Opens the navigation screen.
     */
    public static void startNavigateActivity(Activity activity) {
        MCommonApi commonApi = CommunicationHub.getInstance().getApiFactory().create(MCommonApi.class);
        if (commonApi != null) {
            commonApi.startNavigateActivity(activity);
        }
    }

    /**
     * Notifies that a collection succeeded.
     */
    public static void collectSuccess(Context context) {
        MCommonApi commonApi = CommunicationHub.getInstance().getApiFactory().create(MCommonApi.class);
        if (commonApi != null) {
            commonApi.collectSuccess(context);
        }
    }

    /**
     * Pick a net disk file, delivering the result to the activity.
     */
    public static void pickNetDiskFileForResult(Activity activity, int requestCode, int msgTag, boolean lock) {
        MCommonApi commonApi = CommunicationHub.getInstance().getApiFactory().create(MCommonApi.class);
        if (commonApi != null) {
            commonApi.pickNetDiskFileForResult(activity, requestCode, msgTag, lock);
        }
    }

    /**
     * open net disk file
     */
    public static boolean openNetDiskFile(Activity activity, long fsId, String path) {
        MCommonApi commonApi = CommunicationHub.getInstance().getApiFactory().create(MCommonApi.class);
        if (commonApi != null) {
            // The implementation's answer is returned unchanged; false also covers the
            // missing-implementation case, so callers cannot tell the two apart.
            return commonApi.openNetDiskFile(activity, fsId, path);
        }
        return false;
    }

}
