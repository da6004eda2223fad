/*
 * Decorates each all-services card and handles edit actions on it. On bind, the card is styled for
 * the page state and, in edit mode, shows a delete badge on common (type 6) or an add badge on
 * other (type 9) channels. A long press enters edit mode and starts dragging common cards. A tap
 * on the badge moves the card between the two sections inside the adapter's card list. onBindView
 * sets mCurrentChannel, which the click and long-click handlers read. Page state is shared between
 * cards through the container's "SelectedDataInfo" running data.
 */
package com.baidu.netdisk.servicechannel.card;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.R;
import com.baidu.netdisk.kernel.android.util.AndroidUtils.DisplayUtils;
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils.Logger2;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.servicechannel.ServiceChannelConfig;
import com.baidu.netdisk.servicechannel.entity.Channel;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.uiframe.card.BaseCardCreatorDecorator;
import com.baidu.netdisk.uiframe.card.CardViewHolder;
import com.baidu.netdisk.uiframe.card.CommonCardInfo;
import com.baidu.netdisk.uiframe.containerimpl.PageState;
import com.baidu.netdisk.uiframe.containerimpl.SelectionState;
import com.baidu.netdisk.uiframe.containerimpl.list.CommonListContainer;
import com.baidu.netdisk.uiframe.containerimpl.list.adapter.CommonListAdapter;
import com.baidu.netdisk.uiframe.event.UiEvent;
import com.baidu.netdisk.util.toast.SafeToast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralatec.themeskin.loader.ThemeSkinLoader;

import java.util.List;

/***
 * 所有服务页卡片的装饰器，处理点击、长按以及常用服务的添加和删除
 */
public class AllServicePageItemCreatorDecorator
        extends BaseCardCreatorDecorator
        implements View.OnLongClickListener, ServiceChannelItemCreator.IServiceChannelItemDecoratorClickListener,
        BaseCardCreatorDecorator.ICardViewCreator {
    private static final String TAG = "AllServicePageItemCreatorDecorator";
    /**
     * Returned by findTargetPos when the common section is full, and by getChannelPosition for a
     * code absent from the default order.
     */
    private static final int ILLEGAL_POSITION = -1;
    private View mContentView;
    private ImageView mIcon;
    private TextView mTitle;
    private TextView mItemHint;
    private ImageView mHandleItem;
    /**
     * Edit mode as this card sees it; set on bind and on the first long press.
     */
    private boolean mEdit = false;
    private Channel mCurrentChannel;
    private static final int DELETE_MODE = 1;
    private static final int ADD_MODE = 2;

    /**
     * Compared against a list index, not a count; see findTargetPos.
     */
    public static final int MAX_COMMON_SERVICE_COUNT = 5;

    @Override
    public void onCreateView(View convertView) {
        // Sizes the root first, then caches its child views.
        matchContentView(convertView);
        mContentView = convertView.findViewById(R.id.item_content);
        mIcon = (ImageView) convertView.findViewById(R.id.item_icon);
        mTitle = (TextView) convertView.findViewById(R.id.item_title);
        mItemHint = (TextView) convertView.findViewById(R.id.item_hint_tip);
        mHandleItem = (ImageView) convertView.findViewById(R.id.right_top_tip);
    }

    @Override
    public void onBindView(Object data) {
        mCurrentChannel = (Channel) data;
        // Each bind starts with the badge hidden and icon and title shown, so state from a
        // previous bind is cleared.
        setHandleItem(false);
        setIconVisible(true);
        SelectionState selectedInfo = (SelectionState) getCreator()
                .getContainer().getRunningData("SelectedDataInfo");
        if (selectedInfo != null
                && selectedInfo.getState() == PageState.PART_SELECTED_STATE) {
            mEdit = true;

            mContentView.setBackgroundDrawable(ThemeSkinLoader.getInstance()
                    .getDrawable(R.drawable.bg_dn_all_service_item_background));
            // Special channels get the edit background but no badge, so they can be neither added
            // nor removed.
            if (ServiceChannelConfig.INSTANCE.getSpecialChannelCodes()
                    .contains(mCurrentChannel.channelCode)) {
                return;
            }
            int itemType = ((Channel) data).itemType;
            setHandleItem(true);
            // 6：常用服务，9：其他服务
            if (itemType == 6) {
                mHandleItem.setImageResource(R.drawable.service_channel_item_delete);
            } else if (itemType == 9) {
                mHandleItem.setImageResource(R.drawable.service_channel_item_add);
            }

        } else if (selectedInfo != null
                && selectedInfo.getState() == PageState.SELECTED_FINISH) {
            // SELECTED_FINISH and NORMAL_STATE both restore the normal selector and leave edit
            // mode; any other state, or no running data, changes neither.
            mEdit = false;
            mContentView.setBackgroundDrawable(
                    ThemeSkinLoader.getInstance().getDrawable(R.drawable.bg_dn_service_channel_item_selector));

        } else if (selectedInfo != null
                && selectedInfo.getState() == PageState.NORMAL_STATE) {
            mContentView.setBackgroundDrawable(
                    ThemeSkinLoader.getInstance().getDrawable(R.drawable.bg_dn_service_channel_item_selector));
            mEdit = false;
        }

    }

    /**
     * 设置是否显示图标
     *
     * @param visible
     */
    public void setIconVisible(boolean visible) {
        mIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
        mTitle.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setHandleItem(boolean visible) {
        mHandleItem.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Width is a third of the screen after three 12dp and two 8dp gaps, using integer division,
     * and height is a fixed 102dp. Example: a 1080px screen at density 3 has 36px and 24px gaps,
     * so the width is (1080 - 108 - 48) / 3 = 308px. The view must already have layout params.
     */
    public void matchContentView(View view) {
        int screenWidth;
        WindowManager wm = (WindowManager) getCreator().getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics display = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(display);
        screenWidth = display.widthPixels;

        ViewGroup.LayoutParams lp;
        lp = view.getLayoutParams();
        lp.width = (
                screenWidth
                        - DisplayUtils.dip2px(NetDiskApplication.getContext(), 12f) * 3
                        - DisplayUtils.dip2px(NetDiskApplication.getContext(), 8f) * 2) / 3;
        lp.height = DisplayUtils.dip2px(NetDiskApplication.getContext(), 102f);
        view.setLayoutParams(lp);
    }

    @Override
    public void setupCallbacks() {
        // Registers this decorator as the creator's callback and as its click and long-click
        // listener, so the handlers below receive the creator's view events.
        checkInit();
        getCreator().setCardDecoratorCallback(this);
        ((ServiceChannelItemCreator) getCreator())
                .setDecoratorOnClickListener(this);
        ((ServiceChannelItemCreator) getCreator())
                .setOnLongClickListener(this);
    }

    @Override
    public void destroyCallbacks() {

    }

    @Override
    public boolean onLongClick(View view) {
        checkInit();
        if (view.getId() == R.id.item_content) {
            Logger2.d(TAG, "long click item");
            // The first long press outside edit mode posts edit event 1000 and stores
            // PART_SELECTED_STATE, so cards bound afterwards show their badges.
            if (!mEdit) {
                mEdit = true;
                UiEvent uiEvent = new UiEvent();
                uiEvent.what = 1000;
                uiEvent.from = 1005;
                getCreator().postEventToContainer(uiEvent);

                SelectionState selectionState = new SelectionState();
                selectionState.setState(PageState.PART_SELECTED_STATE);
                getCreator().getContainer().setRunningData("SelectedDataInfo", selectionState);
            }

            // 只有常用服务可以拖动排序
            if (mCurrentChannel.itemType != 6) {
                return false;
            }
            // Special channels never start a drag, and dragging needs an ItemTouchHelper stored
            // under "ItemDragHelper".
            if (!ServiceChannelConfig.INSTANCE.getSpecialChannelCodes().contains(mCurrentChannel.channelCode)) {
                ItemTouchHelper mDragHelper = (ItemTouchHelper) getCreator().getRunningData("ItemDragHelper");
                if (mDragHelper != null) {
                    mDragHelper.startDrag((CardViewHolder) (((CommonListContainer) getCreator().getContainer())
                            .getRecyclerView().getChildViewHolder(view)));
                }
            }
        }
        // Returns false even after starting a drag.
        return false;
    }

    /**
     * Only notifies the adapter, so the card list must already be reordered. notifyItemChanged
     * rebinds the moved card so its badge switches between delete and add.
     */
    private void onMove(int fromPos, int toPos) {
            RecyclerView.Adapter adapter = ((CommonListContainer) getCreator().getContainer())
                    .getRecyclerView().getAdapter();
            adapter.notifyItemMoved(fromPos, toPos);
            adapter.notifyItemChanged(toPos);

    }

    /**
     * 点击（处理点击）
     */
    @Override
    public boolean onClick(View v, int position) {
        checkInit();
        if(mCurrentChannel.itemType == 6){
            // Statistics use the creator's current channel title and the tapped position.
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("all_service_page_common_item_click",
                    ((ServiceChannelItemCreator) getCreator()).getCurrentChannel().title, String.valueOf(position));
        } else if (mCurrentChannel.itemType == 9) {
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("all_service_page_other_item_click",
                    ((ServiceChannelItemCreator) getCreator()).getCurrentChannel().title, String.valueOf(position));
        }
        // A badge tap moves the card and always consumes the click.
        if (v.getId() == R.id.right_top_tip) {
            int itemType = mCurrentChannel.itemType;
            if (itemType == 6) {
                // 若删除的常用服务channelCode为1016（小说），将homepage_category_novel_edit修改成true
                if (!ConfigPreferences.getInstance().getBoolean("homepage_category_novel_edit", false)
                        && mCurrentChannel.channelCode.equals("1016")) {
                    ConfigPreferences.getInstance().putBoolean("homepage_category_novel_edit", true);
                    ConfigPreferences.getInstance().asyncCommit();
                }
                updateListData(DELETE_MODE);
            } else if (itemType == 9) {
                updateListData(ADD_MODE);
            }
            return true;
        }
        SelectionState selectedInfo = (SelectionState) getCreator()
                .getContainer().getRunningData("SelectedDataInfo");
        // Any other tap is consumed only in edit mode, taken either from mEdit or from the shared
        // selection state.
        return mEdit || (selectedInfo != null
                && selectedInfo.getState() == PageState.PART_SELECTED_STATE);
    }

    /**
     * The target is computed before findCurrentPos flips the card's type, so both the full check
     * and the scans see the old types. Example with no default order: cards title(5), A(6), B(6),
     * C(6), header(8), X(9). Deleting A targets 4, so after A is removed from index 1 it is
     * inserted right after the header. Adding X also targets 4, which is right after C.
     */
    private void updateListData(int mode) {
        RecyclerView recyclerView = ((CommonListContainer) getCreator()
                .getContainer()).getRecyclerView();
        List<CommonCardInfo> cards = ((CommonListAdapter) recyclerView.getAdapter()).getCards();
        int targetPos = findTargetPos(cards, mode);
        if (targetPos == ILLEGAL_POSITION) {
            SafeToast.makeText(getCreator().getContext(), "最多可以添加5个常用服务哦", Toast.LENGTH_SHORT).show();
            return;
        }
        // Also flips the found card's type in place; falls back to 0 when no code matches.
        int currentPos = findCurrentPos(cards, mode);
        CommonCardInfo cardInfo = cards.remove(currentPos);
        cards.add(targetPos, cardInfo);
        onMove(currentPos, targetPos);
    }

    /**
     * 查找当前位置，并设置数据。
     * @param cards  所有服务数据集
     * @param mode   删除/添加
     * @return
     */
    private int findCurrentPos(List<CommonCardInfo> cards, int mode) {
        for (int i = 0; i < cards.size(); i++) {
            if (TextUtils.equals(((Channel) cards.get(i).getData()).channelCode, mCurrentChannel.channelCode)) {
                if (mode == ADD_MODE) {
                    ((Channel) cards.get(i).getData()).itemType = 6;
                    cards.get(i).setType(6);
                } else if (mode == DELETE_MODE) {
                    ((Channel) cards.get(i).getData()).itemType = 9;
                    cards.get(i).setType(9);
                }
                return i;
            }
        }
        return 0;
    }

    /**
     * 根据删除或添加，找到目标位置
     * @param cards
     * @param mode
     * @return
     */
    private int findTargetPos(List<CommonCardInfo> cards, int mode) {
        // Delete mode places the card before the first other-service card whose default rank is
        // not lower than its own, keeping that section in default order. With no stored default
        // order, it goes before the first type-9 card.
        if (mode == DELETE_MODE) {
            String defaultConfig = ConfigPreferences.getInstance().
                    getString("service_channel_config_default", "");
            for (int i = 0; i < cards.size(); i++) {
                if (!TextUtils.isEmpty(defaultConfig)) {
                    try {
                        // The default JSON is parsed again on every pass, and a parse failure is
                        // logged and that card skipped.
                        List<Channel> defaultServiceChannelList = new Gson().fromJson(defaultConfig,
                                new TypeToken<List<Channel>>() {
                                }.getType());
                        if (getChannelPosition(mCurrentChannel.channelCode, defaultServiceChannelList)
                                <= getChannelPosition(((Channel) cards.get(i).getData()).channelCode,
                                defaultServiceChannelList)
                                && ((Channel) cards.get(i).getData()).itemType == 9) {
                            // The result is i - 1 because the deleted card sits above i and is
                            // removed before insertion.
                            return i - 1;
                        }
                    } catch (Exception e) {
                        Logger2.e(TAG, "findTargetPos", e);
                    }
                } else {
                    if (((Channel) cards.get(i).getData()).itemType == 9) {
                        return i - 1;
                    }
                }
            }
            // With no type-9 slot found, the last index after removal appends the card at the end.
            return cards.size() - 1;
        } else {
            for (int i = cards.size() - 1; i >= 0; i--) {
                if (((Channel) cards.get(i).getData()).itemType == 6) {
                    // The limit is index-based. Index 0 holds the common-service title card
                    // (type 5), so type-6 cards at 1–4 put the card at 5, the fifth. Once a
                    // type-6 card sits at index 5 or later, adding is refused with a toast.
                    if (i >= MAX_COMMON_SERVICE_COUNT) {
                        return ILLEGAL_POSITION;
                    }
                    // Inserts right after the last common card; the added card lies below this
                    // point, so removing it does not shift the index.
                    return i + 1;
                }
            }
            // With no common card at all, the card is inserted at the top.
            return 0;
        }
    }

    /**
     * 获取选中的channel在所有配置里面的位置
     * @param channelCode channelCode
     * @param defaultServiceChannelList  默认配置
     * @return
     */
    private int getChannelPosition(String channelCode, List<Channel> defaultServiceChannelList) {
        // Linear search by code. A missing code returns -1, which ranks before every present
        // channel in findTargetPos.
        for (int i = 0; i < defaultServiceChannelList.size(); i++) {
            if (TextUtils.equals(channelCode, defaultServiceChannelList.get(i).channelCode)) {
                return i;
            }
        }
        return ILLEGAL_POSITION;
    }

    /**
     * Applies the edit styling of onBindView's edit branch to the attached items at once, without
     * changing mEdit or the selection state.
     */
    public void startEdit() {
        RecyclerView recyclerView = ((CommonListContainer) getCreator().getContainer()).getRecyclerView();
        List<CommonCardInfo> cardInfos = ((CommonListAdapter) recyclerView.getAdapter()).getCards();
        // Restyles attached children directly, without a rebind, pairing each child with the card
        // at its adapter position.
        for (int index = 0; index < recyclerView.getChildCount(); index++) {
            View itemView = recyclerView.getLayoutManager().getChildAt(index);
            ImageView handleView = (ImageView) itemView.findViewById(R.id.right_top_tip);
            int position = recyclerView.getChildAdapterPosition(itemView);
            // Skips views without a badge, views with no adapter position yet, and null cards.
            if (handleView == null || position == RecyclerView.NO_POSITION || cardInfos.get(position) == null) {
                continue;
            }

            Channel channel = (Channel) cardInfos.get(position).getData();
            itemView.setBackgroundDrawable(ThemeSkinLoader.getInstance()
                    .getDrawable(R.drawable.bg_dn_all_service_item_background));
            if (ServiceChannelConfig.INSTANCE.getSpecialChannelCodes().contains(channel.channelCode)) {
                handleView.setVisibility(View.GONE);
                continue;
            }
            handleView.setVisibility(View.VISIBLE);
            if (channel.itemType == 6) {
                handleView.setImageResource(R.drawable.service_channel_item_delete);
            } else if (channel.itemType == 9) {
                handleView.setImageResource(R.drawable.service_channel_item_add);
            }

        }
    }

}
