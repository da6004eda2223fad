/*
 * Forwards note-collection requests to the NoteCollect implementation from CommunicationHub's API
 * creator, which is looked up anew on each call with nothing cached. With no implementation, the
 * two handleCheckValidUrl checks answer false, getCompleteUrl answers null and the two start
 * methods do nothing.
 */
package com.baidu.netdisk.main.caller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.baidu.netdisk.component.core.communication.CommunicationHub;

import java.util.List;

public final class NoteCollectCaller {

    /**
     * Two overloads share this name but take different input: this one takes the activity plus a
     * GuideListener, the next takes only an Intent, and both return false when no implementation
     * exists.
     */
    public static boolean handleCheckValidUrl(Activity activity, GuideListener listener) {
        NoteCollect noteInstallObject = CommunicationHub.getInstance().getApiCreator().create(NoteCollect.class);
        if (noteInstallObject != null) {
            return noteInstallObject.handleCheckValidUrl(activity, listener);
        }
        return false;
    }

    public static boolean handleCheckValidUrl(Intent activityIntent) {
        NoteCollect noteInstallObject = CommunicationHub.getInstance().getApiCreator().create(NoteCollect.class);
        if (noteInstallObject != null) {
            return noteInstallObject.handleCheckValidUrl(activityIntent);
        }
        return false;
    }

    /**
     * The parameter named activityIntent is a String here, not an Intent; callers must handle a
     * null list as well as whatever list the implementation returns.
     */
    public static List<String> getCompleteUrl(String activityIntent) {
        NoteCollect noteInstallObject = CommunicationHub.getInstance().getApiCreator().create(NoteCollect.class);
        if (noteInstallObject != null) {
            return noteInstallObject.getCompleteUrl(activityIntent);
        }
        return null;
    }

    public static void startEditorActivity(Context context) {
        NoteCollect noteInstallObject = CommunicationHub.getInstance().getApiCreator().create(NoteCollect.class);
        if (noteInstallObject != null) {
            noteInstallObject.startEditorActivity(context);
        }
    }

    public static void startMainActivity(Context context) {
        NoteCollect noteInstallObject = CommunicationHub.getInstance().getApiCreator().create(NoteCollect.class);
        if (noteInstallObject != null) {
            noteInstallObject.startMainActivity(context);
        }
    }
}
