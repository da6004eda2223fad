/*
 * Builds and binds one grid cell of the service channel list, showing a Channel's icon, title and
 * hint text, and sends taps on it to a destination chosen by the channel code. onCreateView wires
 * the views and listeners, so setOnLongClickListener must be called before it for the long-click
 * listener to be attached. onBindView then fills the views and stores the Channel and position
 * that onClick and dealItemClick read later. A click must pass a 500 ms debounce and an optional
 * decorator listener that can consume it before the per-code navigation runs, which also updates
 * preference flags and logs statistics.
 */
package com.baidu.netdisk.servicechannel.card;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisk.R;
import com.baidu.netdisk.base.imageloader.ImageLoader;
import com.baidu.netdisk.base.storage.config.ServerConfigKey;
import com.baidu.netdisk.base.storage.config.WechatBackupConfig;
import com.baidu.netdisk.kernel.android.util.AndroidUtils.DisplayUtils;
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils.Logger2;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.router.UriRouter;
import com.baidu.netdisk.servicechannel.ServiceChannelConfig;
import com.baidu.netdisk.servicechannel.entity.Channel;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.uiframe.card.BaseCard;
import com.baidu.netdisk.uiframe.container.BaseContainer;
import com.baidu.netdisk.uiframe.container.CommonActivity;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

/**
 * @file com.baidu.netdisk.servicechannel.card
 * @fileBrief 功能频道的item卡片
 */
@Instrumented
public class ServiceChannelItemCreator extends BaseCard implements View.OnClickListener {

    private static final String TAG = "ServiceChannelItemCreator";

    /**
     * Time of the last accepted click; because it starts at construction time, taps within the
     * first 500 ms after the card is created are ignored as well.
     */
    private long mLastTime = System.currentTimeMillis();

    /**
     * Debounce window in milliseconds, compared against mLastTime in onClick.
     */
    private static final int CLICK_DELAY_TIME = 500;

    private ImageView mIcon;

    private TextView mTitle;

    private TextView mItemHint;

    private Channel mCurrentChannel;

    private View mContentView;

    /**
     * New-item badge, hidden when the timeline channel is opened.
     */
    private ImageView mRedNewIcon;

    /**
     * Top-right handle view; its clicks reach the decorator listener but never trigger navigation.
     */
    private ImageView mHandleItem;

    private View.OnLongClickListener mOnLongClickListener;

    /**
     * Decorator hook called first on every accepted click; returning true skips the default
     * handling.
     */
    private IServiceChannelItemDecoratorClickListener mOnClickListener;

    /**
     * Adapter position from the last successful bind, passed to the decorator listener.
     */
    private int mPosition;

    @Override
    protected int layout() {
        return R.layout.item_channel;
    }

    @Override
    public void onCreateView(View contentView) {
        mContentView = contentView;
        // Resized before the view lookups so the cell has its three-column size even before the
        // first bind.
        matchContentView(mContentView);
        mIcon = (ImageView) contentView.findViewById(R.id.item_icon);
        mTitle = (TextView) contentView.findViewById(R.id.item_title);
        mItemHint = (TextView) contentView.findViewById(R.id.item_hint_tip);
        mRedNewIcon = (ImageView) contentView.findViewById(R.id.item_new_icon);
        mHandleItem = (ImageView) contentView.findViewById(R.id.right_top_tip);
        // The whole cell and the handle share this class's onClick, which tells them apart by view
        // id.
        contentView.setOnClickListener(this);
        mHandleItem.setOnClickListener(this);
        // Only a listener set before this call is attached; a later setOnLongClickListener does
        // not reach a view that already exists.
        if (mOnLongClickListener != null) {
            contentView.setOnLongClickListener(mOnLongClickListener);
        }
        // The decorator callback runs after the card's own wiring, so it sees the same views with
        // their listeners already set.
        if (mCardDecoratorCallback != null) {
            mCardDecoratorCallback.onCreateView(contentView);
        }
    }

    public int getCurrentPosition() {
        return mPosition;
    }

    public interface IServiceChannelItemDecoratorClickListener {

        /**
         * 返回true不响应默认的item，反之响应默认的item
         *
         * @param v    对应点击的View
         * @param position 当前的位置
         * @return 返回true不响应默认的item，反之响应默认的item
         */
        boolean onClick(View v, int position);

    }

    public void setDecoratorOnClickListener(IServiceChannelItemDecoratorClickListener listener) {
        mOnClickListener = listener;
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        mOnLongClickListener = listener;
    }

    @Override
    public void onBindView(Object data, int position) {
        // Non-Channel data leaves the views and the stored channel and position unchanged.
        if (!(data instanceof Channel)) {
            return;
        }
        // 保证item正确大小
        matchContentView(mContentView);
        mPosition = position;
        Channel entity = (Channel) data;
        mCurrentChannel = entity;
        String channelCode = entity.channelCode;
        int imageId = ServiceChannelConfig.INSTANCE.getImageIdByChannelCode(channelCode);
        // Icon priority: a remote iconUrl, loaded with the default photo icon as placeholder and
        // error image; otherwise a bundled drawable mapped from the channel code, where -1 means
        // there is no mapping; otherwise the default photo icon.
        if (!TextUtils.isEmpty(mCurrentChannel.iconUrl)) {
            ImageLoader.getInstance().displayImage(mCurrentChannel.iconUrl, 0, R.drawable.sort_icon_photo_nor, R.drawable.sort_icon_photo_nor, true, mIcon, null);
        } else if (imageId != -1) {
            mIcon.setImageResource(imageId);
        } else {
            mIcon.setImageResource(R.drawable.sort_icon_photo_nor);
        }
        String title = entity.title;
        // An empty title keeps whatever text the reused view showed before, and is only logged.
        if (!TextUtils.isEmpty(title)) {
            mTitle.setText(title);
        } else {
            Logger2.d(TAG, "get title error");
        }
        // The hint is set to GONE rather than only cleared, so empty extras take no space in the
        // cell.
        if (TextUtils.isEmpty(mCurrentChannel.extras)) {
            mItemHint.setText("");
            mItemHint.setVisibility(View.GONE);
        } else {
            mItemHint.setVisibility(View.VISIBLE);
            mItemHint.setText(mCurrentChannel.extras);
        }
        // 此处得建立在itemview的内容绑定完成之后
        if (mCardDecoratorCallback != null) {
            mCardDecoratorCallback.onBindView(data);
        }
    }

    /**
     * 使Item界面适应屏幕宽度
     *
     * @param contentView
     */
    public void matchContentView(View contentView) {
        // The screen is split into three columns after three 12dp gaps and two 8dp gaps; at 1080
        // px wide and density 3 this is (1080 - 108 - 48) / 3 = 308 px wide, with a height of
        // 111dp = 333 px. The view must already have layout params from its parent.
        int width = DisplayUtils.getScreenWidth();
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = (width - 3 * DisplayUtils.dip2px(getContext(), 12.0F)
                - 2 * DisplayUtils.dip2px(getContext(), 8.0F)) / 3;
        layoutParams.height = DisplayUtils.dip2px(getContext(), 111.0F);
        contentView.setLayoutParams(layoutParams);
    }

    public Channel getCurrentChannel() {
        return mCurrentChannel;
    }

    @Override
    public void onClick(View v) {
        XrayTraceInstrument.enterViewOnClick(this, v);
        // Clicks within 500 ms of the last accepted one are dropped without updating mLastTime;
        // for example, if the last accepted click was at 1000 ms, a tap at 1300 ms is ignored and
        // one at 1500 ms goes through.
        if (System.currentTimeMillis() - mLastTime < CLICK_DELAY_TIME) {
            // Every return path calls exitViewOnClick to pair with the enter call at the top of
            // the method.
            XrayTraceInstrument.exitViewOnClick();
            return;
        }
        mLastTime = System.currentTimeMillis();
        int id = v.getId();
        // The decorator sees every accepted click, including clicks on the handle, before the
        // default handling.
        if (mOnClickListener != null) {
            boolean result = mOnClickListener.onClick(v, mPosition);
            // 如果返回ture不走默认的响应事件
            if (result) {
                XrayTraceInstrument.exitViewOnClick();
                return;
            }
        }
        // The handle only serves the decorator and never navigates.
        if (id  == R.id.right_top_tip) {
            XrayTraceInstrument.exitViewOnClick();
            return;
        }
        // The container is cast to BaseContainer, and navigation is skipped when it has no
        // activity.
        Activity activity = ((BaseContainer) getContainer()).getActivity();
        if (activity != null) {
            dealItemClick(activity, mCurrentChannel.channelCode);
        }
        XrayTraceInstrument.exitViewOnClick();
    }

    private void dealItemClick(Activity activity, String channelCode) {
        // Switches on the stored channel's code; codes without a case fall back to the channel's
        // deeplink.
        switch (mCurrentChannel.channelCode) {
            case "1001":/*时光轴引导页接入*/
                // The guide-shown and photo-backup flags both default to false, so without either
                // stored flag the guide page is shown.
                boolean isNewGuidePage = ConfigPreferences.getInstance().
                        getBoolean("key_homepage_category_photo_guide_shown", false);
                boolean isPhotoBackupOpen = ConfigPreferences.getInstance().getBoolean("photo_auto_backup", false);
                /*已看过引导或已开启照片备份时直接进入时光轴，否则进入引导页*/
                if (isNewGuidePage || isPhotoBackupOpen) {
                    UriRouter.INSTANCE.navigate("bdnetdisk://router/netdisk/native/timeline/activity");
                } else {
                    UriRouter.INSTANCE.navigate("bdnetdisk://router/netdisk/native/timeline/guide/activity");
                }
                /*点击后消除小红点*/
                mRedNewIcon.setVisibility(View.GONE);
                // The flags written in this case are saved together by the single asyncCommit at
                // its end.
                ConfigPreferences.getInstance().putBoolean("key_album_service_has_clicked", true);

                //设置用户已点击照片或视频备份的标志
                ConfigPreferences.getInstance().putBoolean("key_user_click_photo_or_video_backup", true);
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("new_time_line_activity_show");
                /*设置小红点已消除的标志*/
                ConfigPreferences.getInstance().putBoolean("key_clean_album_service_complete_tip", true);
                ConfigPreferences.getInstance().asyncCommit();
                break;
            case "1002":/*视频分区*/
                UriRouter.INSTANCE.navigate("bdnetdisk://router/netdisk/uiframe/activity?type=2");
                // The video tips flag is written and committed only the first time, so later taps
                // do not commit again.
                if (!ConfigPreferences.getInstance().getBoolean("homepage_category_video_tips_shown", false)) {
                    ConfigPreferences.getInstance().putBoolean("homepage_category_video_tips_shown", true);
                    ConfigPreferences.getInstance().asyncCommit();
                }
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("home_category_bar_video_click");
                break;
            case "1003":/*笔记页*/
                // Clears the note new flag and commits before navigating to notes.
                ConfigPreferences.getInstance().putBoolean("key_note_service_has_new", false);
                ConfigPreferences.getInstance().asyncCommit();
                UriRouter.INSTANCE.navigate("bdnetdisk://router/note/native/NoteMainActivity");
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("home_category_bar_note_click");
                break;
            case "1004":/*微信备份*/
                // Already authorized users go straight to the backup page; otherwise the server's
                // backup config decides whether the authorization page comes first.
                if (ConfigPreferences.getInstance().
                        getBoolean("authrozition_wechat_backup")) {
                    UriRouter.INSTANCE.navigate("bdnetdisk://router/netdisk/native/wechatBackup/activity");
                } else {
                    WechatBackupConfig wechatBackupConfig = new WechatBackupConfig(
                            ServerConfigKey.getConfigString(ServerConfigKey.ConfigType.WECHAT_BACKUP));
                    if (!wechatBackupConfig.showWechatAuthorization) {
                        UriRouter.INSTANCE.navigate("bdnetdisk://router/netdisk/native/wechatBackup/activity");
                    } else {
                        UriRouter.INSTANCE.navigate("bdnetdisk://router/netdisk/native/wechatBackup/authorithActivity");
                    }
                }
                //微信备份点击发送广播
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(
                        new Intent("com.baidu.netdisk.action.ACTION_WECHAT_SERVICE_CLICK_ENTER"));
                //首页点击进入微信备份统计
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("wechat_backup_click_from_home");
                break;
            case "1006":
                UriRouter.INSTANCE.navigate("bdnetdisk://router/netdisk/uiframe/activity?type=1");
                break;
            case "1008":
                // Codes 1008 and 1009 open home tabs 9 and 8; when the cell is hosted in a
                // CommonActivity, that activity is finished so it does not remain under the home
                // page.
                UriRouter.INSTANCE.navigate("bdnetdisk://router/netdisk/native/home/activity?tabId=9");
                if (activity instanceof CommonActivity) {
                    activity.finish();
                }
                break;
            case "1009":
                UriRouter.INSTANCE.navigate("bdnetdisk://router/netdisk/native/home/activity?tabId=8");
                if (activity instanceof CommonActivity) {
                    activity.finish();
                }
                break;
            case "1016":/*小说*/
                UriRouter.INSTANCE.navigate("bdnetdisk://router/novel/native/novel/NovelServiceMainActivity");
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("home_category_bar_novel_click");
                break;
            default:
                dynamicClickEvent(mCurrentChannel.deeplink);
                break;
        }
    }

    private void dynamicClickEvent(String deeplink) {
        // Null or empty deeplinks do nothing, so a channel with an unlisted code and no link does
        // not respond to taps.
        if (TextUtils.isEmpty(deeplink)) {
            return;
        }
        UriRouter.INSTANCE.navigate(deeplink);
    }
}
