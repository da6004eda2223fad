/*
 * Answers questions about, and builds intents and views for, the file-open screens by delegating
 * to the FSOpenApi implementation from CommunicationHub, which is looked up on each call. The
 * is-checks let other code recognise which screen an Activity is, and the getters supply the
 * class, intents, constant and title bar used to launch or decorate those screens. With no
 * implementation, checks fall back to false, objects to null and the choose-type constant to -1.
 */
package com.baidu.netdisk.main.caller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.baidu.netdisk.component.core.communication.CommunicationHub;
import com.baidu.netdisk.open.service.CallbackParams;
import com.baidu.netdisk.ui.open.INetdiskOpenTitleBar;

import java.util.ArrayList;

public final class OpenActivityCaller {

    public static boolean isCategoryActivity(Activity activity) {
        FSOpenApi fsOpenApi = CommunicationHub.getInstance().getApiCreator().create(FSOpenApi.class);
        if (fsOpenApi != null) {
            return fsOpenApi.isCategoryActivity(activity);
        }
        return false;
    }

    /**
     * Returns a Class rather than an instance so callers can build their own Intent; null means
     * none is available and must be checked before use.
     */
    public static Class<?> getCategoryActivity() {
        FSOpenApi fsOpenApi = CommunicationHub.getInstance().getApiCreator().create(FSOpenApi.class);
        if (fsOpenApi != null) {
            return fsOpenApi.getCategoryActivity();
        }
        return null;
    }

    public static boolean isNetdiskOpenActivity(Activity activity) {
        FSOpenApi fsOpenApi = CommunicationHub.getInstance().getApiCreator().create(FSOpenApi.class);
        if (fsOpenApi != null) {
            return fsOpenApi.isNetdiskOpenActivity(activity);
        }
        return false;
    }

    /**
     * fileAttr, title and bundle go to the implementation unchanged; a null Intent comes back when
     * there is no implementation and must be checked before launching.
     */
    public static Intent getNetdiskOpenActivityIntent(Context context, ArrayList<Integer> fileAttr, String title, CallbackParams bundle) {
        FSOpenApi fsOpenApi = CommunicationHub.getInstance().getApiCreator().create(FSOpenApi.class);
        if (fsOpenApi != null) {
            return fsOpenApi.getNetdiskOpenActivityIntent(context, fileAttr, title, bundle);
        }
        return null;
    }

    /**
     * Returns -1 when no implementation exists, so a caller can tell that fallback apart from a
     * real value only if the implementation's value is not also -1.
     */
    public static int getNetdiskOpenFragment2ChooseTypeSingle() {
        FSOpenApi fsOpenApi = CommunicationHub.getInstance().getApiCreator().create(FSOpenApi.class);
        if (fsOpenApi != null) {
            return fsOpenApi.getNetdiskOpenFragment2ChooseTypeSingle();
        }
        return -1;
    }

    /**
     * The title bar object comes from the implementation for the given activity, and the caller
     * has to handle a null result.
     */
    public static INetdiskOpenTitleBar createNetdiskOpenTitleBar(Activity activity) {
        FSOpenApi fsOpenApi = CommunicationHub.getInstance().getApiCreator().create(FSOpenApi.class);
        if (fsOpenApi != null) {
            return fsOpenApi.createNetdiskOpenTitleBar(activity);
        }
        return null;
    }

    public static boolean isSearchOpenActivity(Activity activity) {
        FSOpenApi fsOpenApi = CommunicationHub.getInstance().getApiCreator().create(FSOpenApi.class);
        if (fsOpenApi != null) {
            return fsOpenApi.isSearchOpenActivity(activity);
        }
        return false;
    }

    public static boolean isUploadOpenActivity(Activity activity) {
        FSOpenApi fsOpenApi = CommunicationHub.getInstance().getApiCreator().create(FSOpenApi.class);
        if (fsOpenApi != null) {
            return fsOpenApi.isUploadOpenActivity(activity);
        }
        return false;
    }

    /**
     * Both a single localPath and a localPathsList are passed along with fileType; which one is
     * used is left to the implementation.
     */
    public static Intent getUploadOpenActivityIntent(Context context, String localPath, CallbackParams bundle, ArrayList<String> localPathsList, int fileType) {
        FSOpenApi fsOpenApi = CommunicationHub.getInstance().getApiCreator().create(FSOpenApi.class);
        if (fsOpenApi != null) {
            return fsOpenApi.getUploadOpenActivityIntent(context,localPath,bundle,localPathsList,fileType);
        }
        return null;
    }

    public static boolean isOpenDirActivity(Activity activity) {
        FSOpenApi fsOpenApi = CommunicationHub.getInstance().getApiCreator().create(FSOpenApi.class);
        if (fsOpenApi != null) {
            return fsOpenApi.isOpenDirActivity(activity);
        }
        return false;
    }

    /**
     * Checks an Activity even though the name speaks of a dialog; false covers both a non-match
     * and a missing implementation.
     */
    public static boolean isOpenFileDialog(Activity activity) {
        FSOpenApi fsOpenApi = CommunicationHub.getInstance().getApiCreator().create(FSOpenApi.class);
        if (fsOpenApi != null) {
            return fsOpenApi.isOpenFileDialog(activity);
        }
        return false;
    }
}
