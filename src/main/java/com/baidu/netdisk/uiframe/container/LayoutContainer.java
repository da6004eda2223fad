/*
 * Group container whose root ViewGroup type is chosen by the layout type code in its
 * LayoutContainerInfo.
 */
package com.baidu.netdisk.uiframe.container;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.NestedScrollView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class LayoutContainer extends GroupContainer {

    @Override
    protected ViewGroup createContainerView() {
        // mInfo must hold a LayoutContainerInfo or the cast throws; codes 1 to 6 give FrameLayout,
        // LinearLayout, CoordinatorLayout, AppBarLayout, RelativeLayout and NestedScrollView, and
        // any other code falls back to FrameLayout.
        LayoutContainerInfo layoutContainerInfo = (LayoutContainerInfo) mInfo.getData();
        switch (layoutContainerInfo.mLayoutType) {
            case 1:
                return new FrameLayout(getActivity());
            case 2:
                return new LinearLayout(getActivity());
            case 3:
                return new CoordinatorLayout(getActivity());
            case 4:
                return new AppBarLayout(getActivity());
            case 5:
                return new RelativeLayout(getActivity());
            case 6:
                return new NestedScrollView(getActivity());
            default:
                return new FrameLayout(getActivity());
        }
    }
}
