/*
 * Bottom-anchored dialog that offers six share targets for a link in a horizontal row and sends a
 * tapped target to the matching share channel. The constructor sets up the window and derives the
 * share text from a string template. It then fills mShareGridItems through initShareList and wires
 * the adapter's click listener to share. share runs shareToSInstalled, then a network check, then
 * a switch on the item's typeId, and finally dismisses. onCreate plays a slide-up animation on the
 * root view, while back presses go through animationDismiss, which slides it down and dismisses
 * when the animation ends.
 */
package com.baidu.netdisk.share.ui.view.note;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.netdisk.base.NetdiskCommonConfig;
import com.baidu.netdisk.base.network.NetApiParams;
import com.baidu.netdisk.component.base.R;
import com.baidu.netdisk.kernel.android.util.ClipboardTextUtils;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.ui.TypeItem;
import com.baidu.netdisk.util.ToastUtil2;
import com.baidu.netdisk.util.share.qq.QqShareHelper;
import com.baidu.netdisk.util.share.wechat.ShareManager2;
import com.baidu.netdisk.util.share.weibo.WeiboShareHelper;
import com.baidu.netdisk.util.toast.SafeToast;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareHandler;

import java.util.ArrayList;

public class NoteFavoriteShareDialog extends Dialog {
    private Activity mActivity;
    private String mOriginUrl;
    /**
     * Share text built from the copy_note_favorite_link_template string with the raw URL as its
     * format argument; every channel except copy-link sends this, while copy-link uses mOriginUrl.
     */
    private String mUrlCopy;
    private View mRootView;
    /**
     * Share targets in display order; the adapter is handed this same list object, not a copy.
     */
    protected ArrayList<TypeItem> mShareGridItems = new ArrayList<>();

    public NoteFavoriteShareDialog(Activity activity, String shareUrl) {
        super(activity, R.style.BaiduNetDiskDialogTheme);
        mOriginUrl = shareUrl;
        mUrlCopy = activity.getResources()
                .getString(com.baidu.netdisk.share.R.string.copy_note_favorite_link_template, shareUrl);
        mActivity = activity;
        Window window = getWindow();
        // With no window, setup stops here: no content view and no list, and mRootView stays null,
        // which onCreate checks for.
        if (window == null) {
            return;
        }
        // Gravity BOTTOM, zero decor padding and MATCH_PARENT width make the sheet span the screen
        // edge to edge at the bottom, with its height following the content.
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        if (lp == null) {
            lp = new WindowManager.LayoutParams();
        }
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        setContentView(com.baidu.netdisk.share.R.layout.note_favorite_share_dialog);
        mRootView = findViewById(com.baidu.netdisk.share.R.id.share_favorite_root);
        RecyclerView shareGrid = (RecyclerView) findViewById(com.baidu.netdisk.share.R.id.share_note_favorite_grid);
        // The list is filled before the adapter is built and attached, so the first layout sees
        // all items without needing a change notification.
        initShareList();
        // A horizontal LinearLayoutManager turns the "grid" into a single scrolling row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        shareGrid.setLayoutManager(layoutManager);
        final ShareGridAdapter shareGridAdapter = new ShareGridAdapter(mShareGridItems);
        shareGrid.setAdapter(shareGridAdapter);
        shareGridAdapter.setOnItemClickListener(new OnShareItemListener() {
            @Override
            public void onItemClick(TypeItem typeItem) {
                share(typeItem);
            }
        });
        this.setCanceledOnTouchOutside(true);
    }

    /**
     * Each TypeItem gets a label, an icon and a typeId, and share and shareToSInstalled switch
     * only on that typeId. The ids here (2, 4, 5, 9, 10, 11) must therefore stay in step with
     * their cases.
     */
    protected void initShareList() {
        TypeItem copyLinkItem = new TypeItem(getContext().getResources()
                .getString(com.baidu.netdisk.share.R.string.note_share_copy_link),
                com.baidu.netdisk.share.R.drawable.ic_share_copy_link_selector, 2);
        TypeItem wxItem = new TypeItem(getContext().getResources()
                .getString(com.baidu.netdisk.share.R.string.note_share_weixin),
                com.baidu.netdisk.share.R.drawable.ic_share_weixin_selector, 4);
        TypeItem qqItem = new TypeItem(getContext().getResources().getString(com.baidu.netdisk.share.R.string.share_qq),
                com.baidu.netdisk.share.R.drawable.ic_share_qq_selector, 9);

        TypeItem sinaItem = new TypeItem(getContext().getResources().getString(com.baidu.netdisk.share.R.string.share_sina),
                com.baidu.netdisk.share.R.drawable.share_icon_sina_pressed, 11);
        TypeItem wxTimeItem = new TypeItem(getContext().getResources()
                .getString(com.baidu.netdisk.share.R.string.note_share_weixin_quan),
                com.baidu.netdisk.share.R.drawable.ic_share_quan_selector, 5);
        TypeItem qZoneItem = new TypeItem(getContext().getResources()
                .getString(com.baidu.netdisk.share.R.string.share_qq_zone),
                com.baidu.netdisk.share.R.drawable.ic_share_zone_selector, 10);

        // Row order follows these add calls, not the creation order above: copyLinkItem, wxItem,
        // wxTimeItem, sinaItem, qqItem, qZoneItem.
        mShareGridItems.add(copyLinkItem);
        mShareGridItems.add(wxItem);
        mShareGridItems.add(wxTimeItem);
        mShareGridItems.add(sinaItem);
        mShareGridItems.add(qqItem);
        mShareGridItems.add(qZoneItem);

    }

    /**
     * Untyped RecyclerView.Adapter that renders TypeItems and forwards taps to one
     * OnShareItemListener. The cast in onBindViewHolder holds because createItemViewHolder is the
     * only holder factory used.
     */
    private static class ShareGridAdapter extends RecyclerView.Adapter {
        private ArrayList<TypeItem> mItems;
        private OnShareItemListener itemClickListener;

        /**
         * The view type argument is ignored, so every cell uses the same layout; attachToRoot is
         * false because RecyclerView adds the view itself.
         */
        public ShareItemViewHolder createItemViewHolder(ViewGroup parent, int typeFile) {
            return new ShareItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                    com.baidu.netdisk.share.R.layout.item_note_favorite_share_grid, parent, false));
        }

        /**
         * The click listener captures the bind-time position and looks the item up again on tap.
         * With no listener set, a tap does nothing beyond the trace calls.
         */
        public void bindItemViewHolder(final ShareItemViewHolder holder, final int position) {
            holder.textView.setText(mItems.get(position).text);
            holder.imageView.setImageResource(mItems.get(position).resourceId);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The enter and exit trace calls sit outside the null check, so every tap is
                    // traced whether or not a listener exists.
                    XrayTraceInstrument.enterViewOnClick(this, view);
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(mItems.get(position));
                    }
                    XrayTraceInstrument.exitViewOnClick();
                }
            });
        }

        public void setOnItemClickListener(OnShareItemListener listener) {
            itemClickListener = listener;
        }

        ShareGridAdapter(ArrayList<TypeItem> items) {
            mItems = items;
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }

        @Override
        public long getItemId(int position) {
            // Position doubles as the item id.
            return position;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemViewHolder((ShareItemViewHolder) holder, position);
        }

    }

    static class ShareItemViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        ImageView imageView;

        public ShareItemViewHolder(View view) {
            super(view);
            // Each cell is the screen width divided by 4.5, rounded half up by adding 0.5 before
            // the int cast, so four and a half cells fit across. Example: 1000 px gives 222.22 +
            // 0.5 = 222.72, truncated to 222.
            int width = (int)(view.getResources().getDisplayMetrics().widthPixels / 4.5f + 0.5f);

            // Replacing the inflated params fixes the computed width and lets the cell fill the
            // row height.
            view.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams
                    .MATCH_PARENT));
            textView = (TextView) view.findViewById(com.baidu.netdisk.share.R.id.type_name);
            imageView = (ImageView) view.findViewById(com.baidu.netdisk.share.R.id.image);
        }
    }

    /**
     * Order matters: the install check runs first, then the network check, then the dispatch. Each
     * failing check shows its own toast and returns before dismiss, so the dialog stays open for
     * another choice.
     */
    private void share(TypeItem typeItem) {
        if (!shareToSInstalled(typeItem.typeId)) {
            return;
        }
        // Copy link (typeId 2) only touches the clipboard, so it works offline; every other target
        // needs a connection.
        if (!NetApiParams.isConnectedToAnyNetwork(mActivity) && typeItem.typeId != 2) {
            SafeToast.makeText(mActivity, com.baidu.netdisk.share.R.string.share_file_network_error, Toast.LENGTH_SHORT).show();
            return;
        }
        switch (typeItem.typeId) {
            case 11:
                // The Weibo SDK is installed with the configured app id and auth scopes before the
                // handler that shareText uses is created and registered.
                WbSdk.install(mActivity, new AuthInfo(mActivity, NetdiskCommonConfig.thirdSdkId.getSinaAppId(),
                        "http://openapi.baidu.com/social/oauth/2.0/receiver", "email,direct_messages_read,direct_messages_write,"
                        + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                        + "follow_app_official_microblog,invitation_write"));
                new WbShareHandler(mActivity).registerApp();
                WbShareHandler shareHandler = new WbShareHandler(mActivity);
                shareHandler.registerApp();
                new WeiboShareHelper().shareText(shareHandler, mActivity, mUrlCopy, null);
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("note_share_favorite_sina_weibo");
                break;
            case 2:
                // Copy link uses the raw mOriginUrl, not the templated text. An empty or null URL
                // shows the failure toast, and the op is logged in both branches.
                if (TextUtils.isEmpty(mOriginUrl)) {
                    ToastUtil2.showToast(com.baidu.netdisk.share.R.string.copy_share_invite_link_failed);
                } else {
                    ClipboardTextUtils.copyToClipboard(mOriginUrl, mActivity);
                    ToastUtil2.showToast(com.baidu.netdisk.share.R.string.copy_share_invite_link_success);
                }
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("note_share_favorite_copy_link");
                break;
            case 4:
                // Ids 4 and 5 make the same shareText call with the templated text and differ only
                // in the boolean: false for wxItem, true for wxTimeItem.
                ShareManager2.getInstance().shareText(mUrlCopy, false);
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("note_share_favorite_to_weixin");
                break;
            case 5:
                ShareManager2.getInstance().shareText(mUrlCopy, true);
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("note_share_favorite_to_weixin_circle");
                break;
            case 9:
                QqShareHelper.shareToQq(mActivity, mUrlCopy);
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("note_share_favorite_to_qq");
                break;
            case 10:
                new QqShareHelper().shareToQzone(mActivity, mUrlCopy, null);
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("note_share_favorite_to_qqzone");
                break;
            default:
                break;
        }
        // Reached after every dispatch, including unknown ids that hit the empty default. It
        // closes the dialog without the slide-down that animationDismiss plays.
        dismiss();
    }

    /**
     * Returns false and toasts only when the app for the chosen target is missing: 4 and 5 share
     * one check, 9 and 10 another, and 11 a third. Id 2 and any other id return true. Because of
     * the else-if, id 11 is checked only when the id is neither 9 nor 10.
     */
    private boolean shareToSInstalled(int itemType) {
        if ((itemType == 4 || itemType == 5)
                && !ShareManager2.getInstance().isWechatInstalled()) {
            ToastUtil2.showToast(com.baidu.netdisk.share.R.string.story_share_wechat_notinstall);
            return false;
        }
        if (itemType == 9 || itemType == 10) {
            if (!QqShareHelper.isQqInstalled(mActivity)) {
                ToastUtil2.showToast(com.baidu.netdisk.share.R.string.story_share_qq_notinstall);
                return false;
            }
        } else if (itemType == 11 && !WeiboShareHelper.isWeiboInstalled(mActivity)) {
            ToastUtil2.showToast(com.baidu.netdisk.share.R.string.story_share_sina_notinstall);
            return false;
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mRootView != null) {
            mRootView.clearAnimation();
            Animation translateAnimation = AnimationUtils.loadAnimation(mRootView.getContext(), R.anim.pop_slide_from_down_to_top);
            mRootView.setAnimation(translateAnimation);
            mRootView.getAnimation().startNow();
        }
    }

    @Override
    public void onBackPressed() {
        animationDismiss();
    }

    /**
     * Skipped silently when the activity is null or finishing, or when the dialog is not showing,
     * so a back press after dismissal does nothing.
     */
    public void animationDismiss() {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        if (!isShowing()) {
            return;
        }
        Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.pop_slide_from_top_to_down);
        // fillAfter keeps the root at its slid-down position until onAnimationEnd dismisses, so
        // the content does not jump back into view for a frame.
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Dismissal waits for the end of the slide; this listener is the only place
                // animationDismiss actually closes the dialog.
                dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        mRootView.clearAnimation();
        mRootView.startAnimation(animation);
    }

    /**
     * Single-method callback the adapter uses to hand the tapped TypeItem back to the dialog's
     * share method.
     */
    interface OnShareItemListener {
        void onItemClick(TypeItem typeItem);

    }
}
