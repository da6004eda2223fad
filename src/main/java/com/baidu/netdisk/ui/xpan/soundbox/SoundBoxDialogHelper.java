package com.baidu.netdisk.ui.xpan.soundbox;

import android.app.Activity;
import android.app.Dialog;

import com.baidu.netdisk.R;
import com.baidu.netdisk.ui.manager.DialogBuilder;
import com.baidu.netdisk.ui.manager.DialogCtrListener;

/**
 * Dialogs of the device pages.
 */
public final class SoundBoxDialogHelper {

    /** The limit is on folders removed from a device. */
    public static final int LIMIT_TYPE_REMOVE = 1;

    private SoundBoxDialogHelper() {
    }

    /**
     * Tells that only {@code limit} entries go in one request; OK goes on with the first ones,
     * cancel drops the request.
     */
    public static Dialog showLimitDialog(Activity activity, int type, int limit, DialogCtrListener listener) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        String content = activity.getString(type == LIMIT_TYPE_REMOVE ? R.string.classification_remove_limit_format
                : R.string.classification_add_limit_format, limit);
        DialogBuilder builder = new DialogBuilder();
        Dialog dialog = builder.setup(activity, activity.getString(R.string.classification_limit_title), content,
                activity.getString(R.string.classification_limit_continue), activity.getString(R.string.cancel));
        builder.setListener(listener);
        return dialog;
    }
}
