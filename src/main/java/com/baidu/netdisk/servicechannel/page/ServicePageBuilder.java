/*
 * Assembles the all-services page from container descriptions: a root layout holding a title bar
 * and the channel list container, id 1005. Inside the list group sit a state container, id 1006 of
 * type 11, and a container of type 33. The constructor fixes the layout values, and the list data
 * comes from ServiceChannelConfig. show() builds and displays the tree only while the activity is
 * still referenced. createListInfo is also called separately to refresh the list data.
 */
package com.baidu.netdisk.servicechannel.page;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.ViewGroup;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.R;
import com.baidu.netdisk.kernel.android.util.AndroidUtils.DisplayUtils;
import com.baidu.netdisk.servicechannel.ServiceChannelConfig;
import com.baidu.netdisk.sns.util.Pair;
import com.baidu.netdisk.uiframe.card.CommonCardInfo;
import com.baidu.netdisk.uiframe.container.ContainerBuilder;
import com.baidu.netdisk.uiframe.container.ContainerInfo;
import com.baidu.netdisk.uiframe.container.LayoutContainerInfo;
import com.baidu.netdisk.uiframe.container.LayoutDecoratorInfo;
import com.baidu.netdisk.uiframe.containerimpl.list.CommonListInfo;
import com.baidu.netdisk.uiframe.containerimpl.list.ListDataInfo;
import com.baidu.netdisk.uiframe.containerimpl.titlebar.CommonTitleBarInfo;
import com.baidu.netdisk.uiframe.containerimpl.titlebar.TitleBarOption;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 用于构建所有服务页面
 */
public class ServicePageBuilder {

    /**
     * Held weakly, so createContainer returns null once the activity has been collected.
     */
    private WeakReference<Activity> activityRef;

    /**
     * 根容器
     */
    private LayoutContainerInfo containerLayout = new LayoutContainerInfo(2);

    /**
     * 内容容器
     */
    private LayoutDecoratorInfo contentDecorator = new LayoutDecoratorInfo();

    private LayoutDecoratorInfo listDecorator;

    public ServicePageBuilder(Activity activity) {
        contentDecorator.mOrientation = 1;
        activityRef = new WeakReference<>(activity);

        listDecorator = new LayoutDecoratorInfo();
        listDecorator.mHeight = ViewGroup.LayoutParams.MATCH_PARENT;
        listDecorator.mWidth = ViewGroup.LayoutParams.MATCH_PARENT;
        listDecorator.mPaddingLeft = DisplayUtils.dip2px(NetDiskApplication.getContext(), 8f);
        listDecorator.mPaddingRight = DisplayUtils.dip2px(NetDiskApplication.getContext(), 8f);
        listDecorator.gravity = R.color.bg_dn_service_style_background;
        // Bottom padding is the navigation bar height plus 26dp.
        listDecorator.mPaddingBottom = getNavigationBarHeight(activity) + DisplayUtils.dip2px(NetDiskApplication.getContext(), 26f);
    }

    /**
     * The title bar has one title and an edit item, plus the title and right-button text used
     * while editing.
     */
    private CommonTitleBarInfo createTitleBarInfo(Context context) {
        TitleBarOption option = new TitleBarOption.Builder(context)
                .addEditItem("编辑", R.color.bg_dn_text_color)
                .build();

        List<String> titles = new ArrayList<>();
        titles.add("所有服务");

        CommonTitleBarInfo.EditTitleBarInfo editTitleBarInfo = new CommonTitleBarInfo.EditTitleBarInfo();
        editTitleBarInfo.title = "编辑";
        editTitleBarInfo.rightButtonText = "完成";

        CommonTitleBarInfo info = new CommonTitleBarInfo(titles, null, option, editTitleBarInfo,
                R.color.bg_dn_service_style_background);

        return info;
    }


    public CommonListInfo createListInfo(Context context) {
        // Cards of types 9, 6, 8 and 5 come from ServiceChannelConfig.
        List<CommonCardInfo> list = ServiceChannelConfig.INSTANCE.getServiceChannelConfigList(9, 6, 8, 5);

        ListDataInfo listInfo = new ListDataInfo();
        listInfo.columnCount = 2;
        listInfo.data = list;
        listInfo.scrollPosition = 0;
        listInfo.layoutInfo= new ListDataInfo.LayoutInfo();
        listInfo.layoutInfo.columnWidth = 1;
        listInfo.layoutInfo.rowHeight = 3;
        // 卡片类型与所占宽度
        List<Pair<Integer, Integer>> itemSpans = new ArrayList<>();
        // Each pair is a card type and its span. Types 5 and 8 take 3 units, while types 6, 9 and
        // 13 take one each, which fits the third-of-screen card width set by the card decorator.
        itemSpans.add(new Pair<Integer, Integer>(5, 3));
        itemSpans.add(new Pair<Integer, Integer>(6, 1));
        itemSpans.add(new Pair<Integer, Integer>(8, 3));
        itemSpans.add(new Pair<Integer, Integer>(9, 1));
        itemSpans.add(new Pair<Integer, Integer>(13, 1));
        listInfo.layoutInfo.itemSpans = itemSpans;

        CommonListInfo listContainerInfo = new CommonListInfo("service_channel_list");
        listContainerInfo.listData = listInfo;
        return listContainerInfo;
    }

    private ContainerInfo createListContainerInfo() {
        // Id 1005 is the list container that the state container finds as its parent.
        ContainerInfo info = new ContainerInfo(1005,
                2,
                createListInfo(activityRef.get().getApplicationContext()),
                listDecorator);
        return info;
    }

    /**
     * 构建并显示所有服务页面
     */
    public void show() {
        ContainerBuilder builder = createContainer();
        if (builder != null) {
            builder.show();
        }
    }

    /**
     * The root and list groups are opened with addGroupInfo and closed by the two popGroup calls,
     * so the state container and the type-33 container become children of the list group. Returns
     * null if the activity is gone.
     */
    public ContainerBuilder createContainer() {
        if(activityRef.get() != null) {
            return
                    new ContainerBuilder(activityRef.get())
                            // 根容器
                            .addGroupInfo(new ContainerInfo(1,
                            containerLayout, contentDecorator)) // 内容容器
                            .addContainerWithData(7, createTitleBarInfo(activityRef.get().
                                    getApplicationContext()))// 标题栏
                            .addGroupInfo(createListContainerInfo())
                            .addContainerWithIdAndType(1006, 11)// 状态容器
                            .addInfo(new ContainerInfo(1011, 33))
                            .popGroup() // 内容容器
                            .popGroup() // 根容器
                            .setEnterAnim(R.anim.slide_from_right_to_left)
                            .setBackCover(true)
                            .setExitAnim(R.anim.slide_from_left_to_right);
        }
        return null;
    }

    /**
     * Reads the platform dimension "navigation_bar_height", or 0 if that resource does not exist;
     * it does not check whether a bar is actually shown.
     */
    public static int getNavigationBarHeight(Context context) {
        int result = 0;
        Resources resources = context.getResources();
        int resourcesId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourcesId != 0) {
            result = resources.getDimensionPixelSize(resourcesId);
        }
        return result;
    }
}
