/*
 * Maps a push type to an IPushEntry that decides how a notification click opens its page. A caller
 * checks the notification's intent with isValidIntent first. It then either starts the page from
 * the activity in front (startTargetActivity) or starts the home screen with the page over it
 * (openHomeFirst). The target entry keeps the intent copy that isValidIntent makes, so that call
 * has to come first; without it the entry falls back to the home screen.
 */
package com.baidu.netdisk.push.dispatch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.baidu.netdisk.push.entry.IPushEntry;
import com.baidu.netdisk.ui.MainActivity;

/**
 * Gives the entry for a push type (the intent's push_type extra). "home_page" opens the home
 * screen; every other type opens the activity the notification's intent names, over the home
 * screen.
 */
public final class PushEntryDispatcher {

    public static final String TYPE_HOME_PAGE = "home_page";

    private PushEntryDispatcher() {
    }

    public static IPushEntry getEntry(String type) {
        // A null type is treated like home_page.
        if (type == null || TYPE_HOME_PAGE.equals(type)) {
            return new HomePageEntry();
        }
        return new TargetPageEntry();
    }

    private static Intent homeIntent(Context context) {
        Intent home = new Intent(context, MainActivity.class);
        // Starting an activity from a context that is no activity, such as a service or receiver,
        // needs a new task.
        if (!(context instanceof Activity)) {
            home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return home;
    }

    /** The home screen alone. */
    private static final class HomePageEntry implements IPushEntry {

        @Override
        public boolean isValidIntent(Intent intent) {
            return intent != null;
        }

        @Override
        public void startTargetActivity(Activity activity) {
            activity.startActivity(new Intent(activity, MainActivity.class));
        }

        @Override
        public void openHomeFirst(Context context) {
            context.startActivity(homeIntent(context));
        }
    }

    /**
     * The activity the notification's intent names, with the intent's extras. Only an activity of
     * this app is opened, and the intent grants no uri permissions.
     */
    private static final class TargetPageEntry implements IPushEntry {

        private Intent mTarget;

        @Override
        public boolean isValidIntent(Intent intent) {
            if (intent == null || intent.getComponent() == null) {
                return false;
            }
            // Works on a copy, so the caller's intent stays as it was. Clearing the selector
            // leaves the component alone to choose the activity, and masking the grant flags means
            // the started activity gets no uri access through this intent.
            mTarget = new Intent(intent);
            mTarget.setSelector(null);
            mTarget.setFlags(mTarget.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
            return true;
        }

        @Override
        public void startTargetActivity(Activity activity) {
            if (isOwnActivity(activity)) {
                activity.startActivity(mTarget);
            } else {
                activity.startActivity(new Intent(activity, MainActivity.class));
            }
        }

        @Override
        public void openHomeFirst(Context context) {
            if (!isOwnActivity(context)) {
                context.startActivity(homeIntent(context));
                return;
            }
            Intent home = homeIntent(context);
            // The home screen opens in a new task and the target goes on top of it, so Back from
            // the target lands on the home screen.
            home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivities(new Intent[]{home, mTarget});
        }

        private boolean isOwnActivity(Context context) {
            // Compares the app's package with the package of the copied intent's component; this
            // is false while isValidIntent has not stored a target.
            return mTarget != null && context.getPackageName().equals(mTarget.getComponent().getPackageName());
        }
    }
}
