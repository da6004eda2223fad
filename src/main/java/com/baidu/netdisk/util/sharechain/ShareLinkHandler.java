package com.baidu.netdisk.util.sharechain;

import android.app.Activity;
import android.text.TextUtils;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.kernel.android.util.ClipboardTextUtils;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.module.sharelink.ShareLinkActivity;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.util.ShareLinkUtils;

/**
 * Share links met outside the share page: recognises them in a text, opens them on the share
 * link page, and offers once to open a link the user copied (the app coming to the front).
 */
public class ShareLinkHandler {

    /** The last clipboard link offered, so the same copy is offered only once. */
    private static final String KEY_LAST_OFFERED = "share_chain_last_offered_link";

    private final Activity mActivity;

    /**
     * @param activity the page to open links from; null for the screen on top at that time
     */
    public ShareLinkHandler(Activity activity) {
        mActivity = activity;
    }

    public static boolean isShareLink(String text) {
        return ShareLinkUtils.extractShareLink(text) != null;
    }

    private Activity activity() {
        Activity activity = mActivity != null ? mActivity : BaseActivity.getTopAvailableActivity();
        return activity == null || activity.isFinishing() ? null : activity;
    }

    /**
     * Opens the link on the share link page.
     *
     * @param from where the link was found, for the statistics
     */
    public void openShareLink(String link, String from) {
        Activity activity = activity();
        if (activity == null || TextUtils.isEmpty(link)) {
            return;
        }
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("share_chain_open_link", from);
        activity.startActivity(ShareLinkActivity.getstartShareLinkIntent(activity, link));
    }

    /**
     * Offers to open a share link on the clipboard, once per copied link.
     */
    public void checkClipboard() {
        CharSequence text = ClipboardTextUtils.getCopiedText(BaseApplication.getContext());
        String link = ShareLinkUtils.extractShareLink(text == null ? null : text.toString());
        if (link == null) {
            return;
        }
        ConfigPreferences preferences = ConfigPreferences.getInstance();
        if (link.equals(preferences.getString(KEY_LAST_OFFERED))) {
            return;
        }
        Activity activity = activity();
        if (activity == null) {
            return;
        }
        preferences.putString(KEY_LAST_OFFERED, link);
        preferences.asyncCommit();
        ChainDialog.show(activity, this, link, "from_clipboard");
    }
}
