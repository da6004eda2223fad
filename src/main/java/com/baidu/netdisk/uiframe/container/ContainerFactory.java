/*
 * Maps a ContainerInfo's integer type code to a new instance of the matching container class, so
 * that callers can build UI containers from descriptor data. The single method reads the code from
 * the ContainerInfo, picks one concrete BaseContainer subclass in a switch and returns it as a
 * Containerable. The factory holds no state, and each call builds a separate object. Codes with no
 * case, and a null ContainerInfo, produce null instead of an exception, so callers have to check
 * the result.
 */
package com.baidu.netdisk.uiframe.container;

import com.baidu.netdisk.servicechannel.ServiceChannelStateContainer;
import com.baidu.netdisk.ui.cloudp2p.search.LabelSugContainer;
import com.baidu.netdisk.ui.cloudp2p.search.NewFriendSearchContainer;
import com.baidu.netdisk.ui.cloudp2p.search.FriendFollowStateContainer;
import com.baidu.netdisk.ui.cloudp2p.search.SearchUserPage;
import com.baidu.netdisk.ui.cloudp2p.search.LabelSearchContainer;
import com.baidu.netdisk.ui.cloudp2p.search.RecommendLabelContainer;
import com.baidu.netdisk.ui.cloudp2p.search.SearchLabelStatContainer;
import com.baidu.netdisk.ui.cloudp2p.search.SearchFooterContainer;
import com.baidu.netdisk.ui.cloudp2p.search.SearchTitleContainer;
import com.baidu.netdisk.ui.cloudp2p.search.GroupSearchResultContainer;
import com.baidu.netdisk.ui.search.SearchFileContainer;
import com.baidu.netdisk.ui.search.SearchBoxContainer;
import com.baidu.netdisk.ui.search.SearchEnterBaiduContainer;
import com.baidu.netdisk.ui.search.SearchAladdinTitle;
import com.baidu.netdisk.ui.search.SearchTipTitleContainer;
import com.baidu.netdisk.ui.search.SearchResultContainer;
import com.baidu.netdisk.uiframe.containerimpl.BackupGuideContainer;
import com.baidu.netdisk.uiframe.containerimpl.DivideLineContainer;
import com.baidu.netdisk.uiframe.containerimpl.FriendGroupContainer;
import com.baidu.netdisk.uiframe.containerimpl.FriendGroupRequestContainer;
import com.baidu.netdisk.uiframe.containerimpl.FriendRoomContainer;
import com.baidu.netdisk.uiframe.containerimpl.ImageViewContainer;
import com.baidu.netdisk.uiframe.containerimpl.IndependentContainer;
import com.baidu.netdisk.uiframe.containerimpl.RecentContactsContainer;
import com.baidu.netdisk.uiframe.containerimpl.TextViewContainer;
import com.baidu.netdisk.uiframe.containerimpl.appbar.AppBarContainer;
import com.baidu.netdisk.uiframe.containerimpl.bottombar.NormalBottomBarContainer;
import com.baidu.netdisk.uiframe.containerimpl.homepage.HomeTextBannerContainer;
import com.baidu.netdisk.uiframe.containerimpl.homepage.StoryEntryContainer;
import com.baidu.netdisk.uiframe.containerimpl.homepage.TableContainer;
import com.baidu.netdisk.uiframe.containerimpl.homepage.TableRowContainer;
import com.baidu.netdisk.uiframe.containerimpl.homepage.HomeServiceContainer;
import com.baidu.netdisk.uiframe.containerimpl.list.CommonListContainer;
import com.baidu.netdisk.uiframe.containerimpl.list.LabelListContainer;
import com.baidu.netdisk.uiframe.containerimpl.list.ListDivideSpaceContainer;
import com.baidu.netdisk.uiframe.containerimpl.list.ListEntryContainer;
import com.baidu.netdisk.uiframe.containerimpl.list.ListRequestContainer;
import com.baidu.netdisk.uiframe.containerimpl.titlebar.CommonMainTitleBarContainer;
import com.baidu.netdisk.uiframe.containerimpl.titlebar.CommonNormalTitleBarContainer;
import com.baidu.netdisk.uiframe.containerimpl.titlebar.SecondaryTitleBarContainer;
import com.baidu.netdisk.uiframe.containerimpl.video.VideoFilterContainer;
import com.baidu.netdisk.uiframe.containerimpl.video.VideoRecentContainer;
import com.baidu.netdisk.uiframe.containerimpl.video.ListEmptyContainer;

/**
 * Has no fields, so one instance can be shared across callers, or a new one made per call, with
 * the same results.
 */
public class ContainerFactory {

    /**
     * Returns a new, unconfigured container for a recognised code, or null. For example, a type of
     * 21 yields a containerimpl.AppBarContainer, while a type of 13 matches no case and yields
     * null.
     */
    public Containerable createContainer(ContainerInfo info) {
        // Without this guard, info.getType() below would throw a NullPointerException, so a
        // missing descriptor is reported as null, the same as an unknown code.
        if (null == info) {
            return null;
        }

        // Starts as null so that every code skipped by the switch, through the default branch,
        // leaves null as the result.
        BaseContainer container = null;
        // Codes 1 to 52 are handled except 4, 5, 13, 35 and 38, and any value outside that range
        // also falls to the default. Every case ends in break, so adding a code means adding a
        // case that assigns and breaks; a missing break would fall through and replace the
        // instance with the next case's class.
        switch (info.getType()) {
            case 1:
                // LayoutContainer is used without an import, so it resolves to this package,
                // com.baidu.netdisk.uiframe.container.
                container = new LayoutContainer();
                break;
            case 2:
                container = new CommonListContainer();
                break;
            case 3:
                container = new CommonMainTitleBarContainer();
                break;
            case 6:
                // This AppBarContainer is the imported one from containerimpl.appbar. It is a
                // different class from the one created for code 21, even though both have the same
                // simple name.
                container = new AppBarContainer();
                break;
            case 7:
                container = new CommonNormalTitleBarContainer();
                break;
            case 8:
                container = new FriendRoomContainer();
                break;
            case 9:
                container = new VideoRecentContainer();
                break;
            case 10:
                container = new VideoFilterContainer();
                break;
            case 11:
                container = new TextViewContainer();
                break;
            case 12:
                container = new ListDivideSpaceContainer();
                break;
            case 14:
                container = new ListEntryContainer();
                break;
            case 15:
                container = new ListEmptyContainer();
                break;
            case 16:
                container = new NormalBottomBarContainer();
                break;
            case 17:
                container = new ImageViewContainer();
                break;
            case 18:
                container = new DivideLineContainer();
                break;
            case 19:
                container = new LabelListContainer();
                break;
            case 20:
                container = new BackupGuideContainer();
                break;
            case 21:
                // Uses the fully qualified name because the simple name AppBarContainer is already
                // bound by the import to the containerimpl.appbar class. Without the qualifier
                // this case would build the same class as code 6.
                container = new com.baidu.netdisk.uiframe.containerimpl.AppBarContainer();
                break;
            case 22:
                container = new SecondaryTitleBarContainer();
                break;
            case 23:
                container = new IndependentContainer();
                break;
            case 24:
                container = new StoryEntryContainer();
                break;
            case 25:
                container = new TableContainer();
                break;
            case 26:
                container = new SearchBoxContainer();
                break;
            case 27:
                container = new SearchResultContainer();
                break;
            case 28:
                container = new SearchTipTitleContainer();
                break;
            case 29:
                container = new TableRowContainer();
                break;
            case 30:
                // Uses the fully qualified name because the simple name SearchTitleContainer is
                // bound by the import to the cloudp2p.search class, which code 46 creates. Code 30
                // gets the ui.search variant.
                container = new com.baidu.netdisk.ui.search.SearchTitleContainer();
                break;
            case 31:
                container = new SearchAladdinTitle();
                break;
            case 32:
                container = new HomeTextBannerContainer();
                break;
            case 33:
                container = new ServiceChannelStateContainer();
                break;
            case 34:
                container = new HomeServiceContainer();
                break;
            case 36:
                container = new RecentContactsContainer();
                break;
            case 37:
                container = new FriendGroupContainer();
                break;
            case 39:
                container = new FriendGroupRequestContainer();
                break;
            case 40:
                container = new SearchEnterBaiduContainer();
                break;
            case 41:
                container = new LabelSearchContainer();
                break;
            case 42:
                container = new ListRequestContainer();
                break;
            case 43:
                container = new SearchUserPage();
                break;
            case 44:
                container = new LabelSugContainer();
                break;
            case 45:
                container = new RecommendLabelContainer();
                break;
            case 46:
                // The simple name resolves through the import to
                // com.baidu.netdisk.ui.cloudp2p.search.SearchTitleContainer, not the ui.search
                // class created for code 30.
                container = new SearchTitleContainer();
                break;
            case 47:
                container = new SearchFileContainer();
                break;
            case 48:
                container = new GroupSearchResultContainer();
                break;
            case 49:
                container = new SearchLabelStatContainer();
                break;
            case 50:
                container = new NewFriendSearchContainer();
                break;
            case 51:
                container = new FriendFollowStateContainer();
                break;
            case 52:
                container = new SearchFooterContainer();
                break;
            // Leaves container as null, so unmapped codes are not reported: nothing is logged and
            // nothing is thrown.
            default:
                break;
        }
        // Returns either a fresh object or null, and the factory keeps no reference to it. Each
        // call for the same code gives a distinct instance, and any setup with the descriptor's
        // data is left to the caller.
        return container;
    }
}
