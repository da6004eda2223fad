/*
 * Group container rooted in an AppBarLayout that reports its scroll offset to the page and answers
 * two event codes by toggling nested scrolling on another container's root view, found through the
 * fragment by the id in AppBarContainerInfo. Code 1000 collapses the bar with animation and
 * disables nested scrolling on that view; code 1001 enables it again.
 */
package com.baidu.netdisk.uiframe.containerimpl;

import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewCompat;
import android.view.ViewGroup;

import com.baidu.netdisk.uiframe.event.UiEvent;
import com.baidu.netdisk.uiframe.container.GroupContainer;

public class AppBarContainer extends GroupContainer{
    private AppBarContainerInfo appBarInfo;
    @Override
    protected ViewGroup createContainerView() {
        return new AppBarLayout(getActivity());
    }

    @Override
    public void onInitData() {
        super.onInitData();
        // appBarInfo is set only here, so onCommonEvent relies on onInitData having run first.
        appBarInfo = (AppBarContainerInfo)mInfo.getData();
        AppBarLayout root = (AppBarLayout) getRootView();
        root.setTargetElevation(0);
        //通知页面，目前滚动距离
        root.addOnOffsetChangedListener(
                new AppBarLayout.OnOffsetChangedListener() {
                    @Override
                    public void onOffsetChanged(AppBarLayout appBarLayout,int verticalOffset) {
                        // Every offset change posts event 1012 to the page with the vertical
                        // offset in arg1.
                        UiEvent offset = new UiEvent();
                        offset.what = 1012;
                        offset.arg1 = verticalOffset;
                        postEventToPage(offset);
                    }

                });
    }

    @Override
    public boolean onCommonEvent(UiEvent event) {
        switch (event.what){
            case 1000:
                ((AppBarLayout) mRoot).setExpanded(false,true);
                if(getFragment() != null && this.getFragment().findContainerById(appBarInfo.containerId) != null && this.getFragment().findContainerById(appBarInfo.containerId).getRootView() != null)
                ViewCompat.setNestedScrollingEnabled(getFragment().findContainerById(appBarInfo.containerId).getRootView(), false);
                break;
            case 1001:
                if (getFragment() != null && getFragment().findContainerById(appBarInfo.containerId) != null && getFragment().findContainerById(appBarInfo.containerId).getRootView() != null)
                ViewCompat.setNestedScrollingEnabled(getFragment().findContainerById(appBarInfo.containerId).getRootView(), true);
                break;
            default:
                break;
        }
        // Always false, so the event keeps going to the children and to other containers.
        return false;
    }
}
