/*
 * Non-visual container of the all-services page that handles title-bar events. It records
 * statistics for edit, finish and back, and rebuilds the list data when the page switches to view
 * mode. When editing finishes, it writes the current card order to preferences. onCreateView must
 * run before saveChannelOrder, because it caches the parent list container whose adapter cards are
 * read. Handled events still return false, so none are consumed here.
 */
package com.baidu.netdisk.servicechannel;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.baidu.netdisk.kernel.architecture.ArchitectureUtils.Logger2;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.servicechannel.entity.Channel;
import com.baidu.netdisk.servicechannel.page.ServicePageBuilder;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.uiframe.card.CommonCardInfo;
import com.baidu.netdisk.uiframe.container.BaseContainer;
import com.baidu.netdisk.uiframe.containerimpl.list.CommonListContainer;
import com.baidu.netdisk.uiframe.containerimpl.list.adapter.CommonListAdapter;
import com.baidu.netdisk.uiframe.event.UiEvent;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/***
 * 所有服务页中的状态容器
 * Tips：只处理状态下的自己的事件，只做容器管理功能
 */
public class ServiceChannelStateContainer extends BaseContainer {
    private CommonListContainer listContainer;

    @Override
    public View onCreateView() {
        // Returns no view; the container only caches its parent, which must be a
        // CommonListContainer or the cast throws.
        listContainer = (CommonListContainer) getParent();
        return null;
    }

    /**
     * 任何事件的接受者， 如果返回true则拦截， 对于自己不消耗的事件传递给父组，
     * 如果父组没有消耗则
     * 向上传递，如果都没有消耗，则交给默认的FrameWork处理上一个事件入栈的容器
     *
     * @param event
     */
    @Override
    public boolean onCommonEvent(UiEvent event) {
        switch (event.what) {
            case 1000:
                // 编辑
                Logger2.d("ServiceChannelStateContainer", "selected mode");
                //Tips：管理服务
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("all_service_page_edit_click");
                break;
            case 1001:
                // 查看
                Logger2.d("ServiceChannelStateContainer", "view mode");
                // View mode posts event 1006 to container 1005, the list container id used by
                // ServicePageBuilder, carrying freshly built list info so the list reloads.
                UiEvent uiEvent = new UiEvent();
                uiEvent.what = 1006;
                uiEvent.obj = new ServicePageBuilder(getActivity()).createListInfo(getContext());
                uiEvent.to = 1005;
                postEventToPage(uiEvent);
                break;
            case 1014:
                // 完成 保存数据
                //@Tips：完成编辑
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("all_service_page_edit_finish_click");
                saveChannelOrder();
                break;
            case 1021:
                // 左上角返回按钮
                //Tips：返回
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("all_service_page_return_click");
                return false;
            default:
                return false;

        }
        // Even handled events fall through to false and keep propagating.
        return false;
    }

    /**
     * Copies the adapter cards, in display order, into a channel list. After a type-6 card that is
     * followed by a card of another type, it inserts a synthetic "更多" type-6 channel with code
     * 1006. For example, card types 5,6,6,9 give 5,6,6,更多,9. The result is stored as JSON with the
     * current version code, and a flag records that the order was changed.
     */
    public void saveChannelOrder() {
        RecyclerView recyclerView = listContainer.getRecyclerView();

        List<CommonCardInfo> list = ((CommonListAdapter) recyclerView
                .getAdapter()).getCards();
        List<Channel> channels = new ArrayList<>();

        CommonCardInfo preCardInfo = null;
        Channel moreChannel = null;
        boolean isServiceContainNovel = false;
        for (CommonCardInfo cardInfo : list) {
            // 常用服务（类型6）之后插入“更多”
            if (preCardInfo != null) {
                // This fires at every boundary from type 6 to another type; moreChannel holds the
                // last one inserted.
                if (((Channel) cardInfo.getData()).itemType != 6
                        && ((Channel) preCardInfo.getData()).itemType == 6) {
                    moreChannel = new Channel("更多", "1006", 6, false);
                    moreChannel.setExtras("");
                    channels.add(moreChannel);
                }
            }

            // Set when channel 1016 sits among the type-6 cards. The stored flag is its
            // negation.
            if (((Channel) cardInfo.getData()).channelCode.equals("1016")
                    && ((Channel) cardInfo.getData()).itemType == 6) {
                isServiceContainNovel = true;
            }

            channels.add(((Channel) cardInfo.getData()));
            preCardInfo = cardInfo;
        }

        // The novel flag is written only if a "更多" entry was inserted, so a page whose type-6
        // cards are never followed by another type leaves it untouched.
        if (moreChannel != null) {
            ConfigPreferences.getInstance().putBoolean("home_page_novel_not_in_common_service", !isServiceContainNovel);
            ConfigPreferences.getInstance().asyncCommit();
        }
        ChannelConfig newServiceChannelConfig;
        try {
            // An empty body skips parsing, giving a blank instance whose fields are then set
            // directly.
            newServiceChannelConfig = new ChannelConfig("");
            newServiceChannelConfig.list = channels;
            newServiceChannelConfig.versionCode = ServiceChannelConfig.INSTANCE.getVersionCode();
            String newChannels = new Gson().toJson(newServiceChannelConfig);
            // 存储新的service channel code字符串
            ConfigPreferences.getInstance().putString("service_channel_new_config", newChannels);
            //加保存排序的标志
            ConfigPreferences.getInstance().putBoolean("key_all_service_change_sort", true);
            // Both keys go out in one asynchronous commit; a serialization failure is only logged
            // and nothing is stored.
            ConfigPreferences.getInstance().asyncCommit();
        } catch (Exception e) {
            Logger2.e("ServiceChannelStateContainer", "saveData toJson error");
        }

    }


}
