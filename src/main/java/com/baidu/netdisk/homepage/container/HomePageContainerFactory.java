/*
 * Builds the layout description of a home page: a root layout group holding a story banner, a
 * title-and-entry row, and a two-column service list that itself holds an active-service block.
 * The constructor resolves the spacing values into pixels once and stores them in decorator
 * objects. The private create methods pair those decorators with content objects, and
 * createContainer strings the calls through a ContainerBuilder and returns the root. Building the
 * factory also initialises OperationManager with the application context before any container
 * exists.
 */
package com.baidu.netdisk.homepage.container;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

import com.baidu.netdisk.R;
import com.baidu.netdisk.kernel.android.util.AndroidUtils.DisplayUtils;
import com.baidu.netdisk.operation.OperationManager;
import com.baidu.netdisk.servicechannel.ServiceChannelConfig;
import com.baidu.netdisk.uiframe.container.ContainerBuilder;
import com.baidu.netdisk.uiframe.container.ContainerInfo;
import com.baidu.netdisk.uiframe.container.LayoutContainerInfo;
import com.baidu.netdisk.uiframe.container.LayoutDecoratorInfo;
import com.baidu.netdisk.uiframe.containerimpl.homepage.LeftTitleRightEntryInfo;
import com.baidu.netdisk.uiframe.containerimpl.homepage.StoryBannerContainer;
import com.baidu.netdisk.uiframe.containerimpl.list.CommonListInfo;
import com.baidu.netdisk.uiframe.containerimpl.list.ListDataInfo;

public class HomePageContainerFactory {

    private LayoutContainerInfo rootContainer;
    private LayoutDecoratorInfo titleDecorator;
    private LayoutDecoratorInfo listDecorator;
    private LayoutDecoratorInfo serviceDecorator;
    private LayoutDecoratorInfo activeDecorator;
    private LayoutDecoratorInfo entryDecorator;
    private LayoutDecoratorInfo bannerDecorator;

    /**
     * Dimensions from resources go through getDimensionPixelSize, which rounds to whole pixels for
     * the current density, while the 2dp and 8dp values go through dip2px; both give pixel counts
     * ready for layout params. The decorators are built once here and handed to every container
     * this factory creates, so changing one field changes each tree built afterwards.
     */
    public HomePageContainerFactory(Context context) {
        rootContainer = new LayoutContainerInfo(2);

        listDecorator = new LayoutDecoratorInfo();
        // Vertical stacking at full width and content height lets the root group grow with its
        // children; the bottom padding adds space after the last one.
        listDecorator.mOrientation = LinearLayout.VERTICAL;
        listDecorator.mHeight = LinearLayout.LayoutParams.WRAP_CONTENT;
        listDecorator.mWidth = LinearLayout.LayoutParams.MATCH_PARENT;
        listDecorator.mPaddingBottom = context.getResources().getDimensionPixelSize(R.dimen.dimen_11dp);
        listDecorator.gravity = R.color.bg_dn_home_page;

        titleDecorator = new LayoutDecoratorInfo();
        titleDecorator.mPaddingTop = context.getResources().getDimensionPixelSize(R.dimen.dimen_14dp);
        titleDecorator.mPaddingBottom = DisplayUtils.dip2px(context, 2.0F);
        titleDecorator.mPaddingLeft = context.getResources().getDimensionPixelSize(R.dimen.dimen_14dp);
        titleDecorator.mPaddingRight = context.getResources().getDimensionPixelSize(R.dimen.dimen_14dp);
        titleDecorator.gravity = R.color.bg_dn_service_style_background;

        serviceDecorator = new LayoutDecoratorInfo();
        serviceDecorator.mHeight = LinearLayout.LayoutParams.WRAP_CONTENT;
        serviceDecorator.mWidth = LinearLayout.LayoutParams.MATCH_PARENT;
        serviceDecorator.gravity = R.color.bg_dn_service_style_background;
        serviceDecorator.mPaddingBottom = context.getResources().getDimensionPixelSize(R.dimen.dimen_18dp);
        // The service list gets 8dp of horizontal padding on each side, narrower than the 14dp
        // sides used by the title and active-service decorators.
        serviceDecorator.mPaddingLeft = DisplayUtils.dip2px(context, 8.0F);
        serviceDecorator.mPaddingRight = DisplayUtils.dip2px(context, 8.0F);

        entryDecorator = new LayoutDecoratorInfo();
        entryDecorator.mMarginTop = context.getResources().getDimensionPixelSize(R.dimen.dimen_14dp);
        entryDecorator.mPaddingBottom = context.getResources().getDimensionPixelSize(R.dimen.dimen_2dp);
        entryDecorator.gravity = R.color.bg_dn_home_page;

        bannerDecorator = new LayoutDecoratorInfo();
        bannerDecorator.gravity = R.color.bg_dn_home_page;

        activeDecorator = new LayoutDecoratorInfo();
        activeDecorator.mPaddingTop = context.getResources().getDimensionPixelSize(R.dimen.dimen_14dp);
        activeDecorator.mPaddingBottom = DisplayUtils.dip2px(context, 2.0F);
        activeDecorator.mPaddingLeft = context.getResources().getDimensionPixelSize(R.dimen.dimen_14dp);
        activeDecorator.mPaddingRight = context.getResources().getDimensionPixelSize(R.dimen.dimen_14dp);
        activeDecorator.gravity = R.color.bg_dn_home_page;
        // The application context is passed here rather than the one given to the constructor, so
        // a factory built with an Activity does not hand that Activity to OperationManager.
        OperationManager.init(context.getApplicationContext(), null);
    }

    /**
     * Each addGroupInfo is closed by a matching popGroup, so the builder is back at the top before
     * getRootInfo. The active-service info is added while the service-list group is still open,
     * and the banner, entry and service list are added under the root group. Reordering these
     * calls changes both nesting and display order.
     */
    public ContainerInfo createContainer(Activity activity) {
        return new ContainerBuilder(activity)
                .addGroupInfo(createRootContainer())
                .addInfo(createBannerContainer(activity))
                .addInfo(createEntryContainer(activity))
                .addGroupInfo(createServiceListContainer(activity))
                .addInfo(createActiveServiceContainer(activity))
                .popGroup()
                .popGroup()
                .getRootInfo();
    }

    private ContainerInfo createRootContainer() {
        // Pairs the shared root layout content with listDecorator, so the root's padding and
        // full-width vertical layout come from there.
        return new ContainerInfo(1, rootContainer, listDecorator);
    }

    private ContainerInfo createBannerContainer(Context context) {
        return new ContainerInfo(1009, 32,
                createStoryBannerContainer(context), bannerDecorator);
    }

    private ContainerInfo createEntryContainer(Context context) {
        return new ContainerInfo(25,
                createEntryInfo(context), entryDecorator);
    }

    // the list of the user's services (type 10 cards) that the service container below updates
    private ContainerInfo createServiceListContainer(Context context) {
        // The entries are read from the ServiceChannelConfig singleton each time this method runs,
        // and are laid out in two columns.
        ListDataInfo listData = new ListDataInfo();
        listData.columnCount = 2;
        listData.data = ServiceChannelConfig.INSTANCE.getServiceChannelConfigList(6);
        listData.layoutInfo = new ListDataInfo.LayoutInfo();
        listData.layoutInfo.columnWidth = 1;
        listData.layoutInfo.rowHeight = 4;
        CommonListInfo listInfo = new CommonListInfo("home_service_list");
        listInfo.listData = listData;
        return new ContainerInfo(2, listInfo, serviceDecorator);
    }

    private ContainerInfo createActiveServiceContainer(Context context) {
        // No content object is passed; only the active-section decorator, with its 14dp top and
        // side padding, is supplied.
        return new ContainerInfo(34,
                null, activeDecorator);
    }

    private LeftTitleRightEntryInfo createEntryInfo(Context context) {
        // Title and entry label are resolved against the caller's context, so they follow that
        // context's resources and locale; the third argument is left null.
        return new LeftTitleRightEntryInfo(context.getString(R.string.home_page_active_service_title),
                context.getString(R.string.home_page_all_service_entry), null);
    }

    /**
     * A new banner object is created on each call, so separately built container trees never share
     * a banner.
     */
    private StoryBannerContainer createStoryBannerContainer(Context context) {
        return new StoryBannerContainer();
    }

}
