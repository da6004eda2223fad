/*
 * Web view that trims the text-selection action menu and adds an entry for opening a recognised
 * share link. Both startActionMode overloads pass the framework's mode to resolveActionMode. It
 * removes every item whose title is not copy, paste or the automatic entry, then has
 * getSelectedData read the page selection. When the selected text is a share link, an extra item
 * is added that opens it and closes the action mode.
 */
package com.baidu.netdisk.ui.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.ValueCallback;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.R;
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils.Logger2;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.util.ShareLinkUtils;
import com.baidu.netdisk.util.sharechain.ShareLinkHandler;

public class BaiDuWebView extends NetDiskWebView {
    public static final String TAG = "BaiDuWebView";

    public BaiDuWebView(Context context) {
        super(context);
        init();
    }


    @Override
    public ActionMode startActionMode(ActionMode.Callback callback) {
        ActionMode actionmode = super.startActionMode(callback);
        Logger2.d(TAG, "startActionMode 1");
        return resolveActionMode(actionmode);
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback, int type) {
        ActionMode actionmode = super.startActionMode(callback, type);
        Logger2.d(TAG, "startActionMode 2");
        return resolveActionMode(actionmode);
    }

    /**
     * JavaScript is enabled because reading the selection depends on running script in the page.
     */
    private void init() {
        getSettings().setJavaScriptEnabled(true);
    }

    @SuppressLint("RestrictedApi")
    private ActionMode resolveActionMode(ActionMode actionmode) {
        Logger2.d(TAG, "resolveActionMode");
        if (actionmode != null) {
            Menu menu = actionmode.getMenu();
            int groupId = 0;
            // Walking from the last index down means removing an item does not shift the indices
            // still to be visited.
            for (int i = menu.size() - 1; i >= 0; i--) {
                MenuItem item = menu.getItem(i);
                // After the loop, groupId holds the group id of the item at index 0, or 0 if the menu
                // was empty. The added link entry uses this group.
                groupId = item.getGroupId();

                Logger2.d(TAG, "title = " + item.getTitle().toString());
                if (notNeedItem(item.getTitle().toString())) {
                    menu.removeItem(item.getItemId());
                    Logger2.d(TAG, "移除的下标" + item.getItemId());
                }
            }
            getSelectedData(menu, groupId, actionmode);
            return actionmode;
        }
        return actionmode;
    }

    /**
     * Returns true only when the title matches none of the three kept entries, which marks the
     * item for removal.
     */
    private boolean notNeedItem(String itemTitle) {
        return !TextUtils.equals(getResources().getString(R.string.menu_copy), itemTitle)
                && !TextUtils.equals(getResources().getString(R.string.menu_paste), itemTitle)
                && !TextUtils.equals(getResources().getString(R.string.menu_automatic), itemTitle);
    }

    private void getSelectedData(final Menu menu, final int groupId, final ActionMode actionMode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The result arrives later on this callback, after resolveActionMode has already
            // returned the mode, so the link entry is added to a menu that is already showing.
            evaluateJavascript("javascript:window.getSelection().toString()", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(final String value) {
                    Logger2.d(TAG, "value = " + value);

                    if (ShareLinkHandler.isShareLink(value)) {
                        // Added with item id 0 and order 0, in the group taken from the existing
                        // items.
                        MenuItem menuItem = menu.add(groupId, 0, 0, getResources().getString(R.string.identify_pan_link));
                        menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                Logger2.d(TAG, "点击识别网盘外链");
                                // Opens the link extracted from the selected text through the
                                // topmost activity, tagged with the from_baidu source.
                                new ShareLinkHandler(BaseActivity.getTopActivity()).openShareLink(ShareLinkUtils.extractShareLink(value), "from_baidu");
                                Logger2.d(TAG, "是外链");
                                NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                                        "bai_du_search_copy_visit_restore", "1");
                                // Finishing the mode closes the selection menu once the link is
                                // handled; returning true consumes the click.
                                actionMode.finish();
                                return true;
                            }
                        });
                    }

                }
            });
        } else {
            // Below KitKat the script runs through loadUrl, which hands back no value, so this
            // path never adds the link entry.
            loadUrl("javascript:" + "window.getSelection().toString()");
        }
    }
}
