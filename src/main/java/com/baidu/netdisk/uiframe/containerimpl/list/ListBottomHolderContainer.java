/*
 * A spacer view at the bottom of a list whose height comes from a BottomHolder in the container
 * info, or is 0 without one. Event 1000 sets it to the 56dp dimension for edit mode, and event
 * 1001 puts back the BottomHolder height. Both events make the view visible if it was gone.
 */
package com.baidu.netdisk.uiframe.containerimpl.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.R;
import com.baidu.netdisk.kernel.architecture.debug.NetDiskLog;
import com.baidu.netdisk.ui.search.service.BottomHolder;
import com.baidu.netdisk.uiframe.container.BaseContainer;
import com.baidu.netdisk.uiframe.event.UiEvent;

public class ListBottomHolderContainer extends BaseContainer {
    View mRootView;
    /**
     * Read once from application resources when the container object is created.
     */
    private int mHeight = NetDiskApplication.getContext().getResources()
            .getDimensionPixelSize(R.dimen.dimen_56dp);

    @Override
    public View onCreateView() {

        LayoutInflater inflater = LayoutInflater.from(getContext());
        ViewGroup container = getParent() == null ? null : (ViewGroup) getParent().getRootView();
        mRootView = inflater.inflate(R.layout.list_bottom_holder_layout, container, false);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mRootView.getLayoutParams();
        // Any data that is not a BottomHolder leaves the spacer at zero height.
        if (mInfo != null && mInfo.getData() != null && mInfo.getData() instanceof BottomHolder) {
            layoutParams.height = ((BottomHolder)mInfo.getData()).mHeight;
        } else {
            layoutParams.height = 0;
        }
        mRootView.setLayoutParams(layoutParams);
        return mRootView;
    }

    @Override
    public boolean onCommonEvent(UiEvent event) {
        switch (event.what) {
            case 1000: {
                // 进入底bar的编辑状态
                NetDiskLog.d("list bottom holder", "bottom bar接收到消息，进入编辑态");
                // Events that arrive before onCreateView has built the view are ignored.
                if (mRootView != null) {
                    if (mRootView.getVisibility() == View.GONE) {
                        mRootView.setVisibility(View.VISIBLE);
                    }
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mRootView.getLayoutParams();
                    layoutParams.height = mHeight;
                    mRootView.setLayoutParams(layoutParams);
                }
                break;
            }
            case 1001: {
                // 退出底bar的编辑状态
                NetDiskLog.d("list bottom holder", "bottom bar接收到消息，退出编辑态");
                if (mRootView != null) {
                    if (mRootView.getVisibility() == View.GONE) {
                        mRootView.setVisibility(View.VISIBLE);
                    }
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mRootView.getLayoutParams();
                    // Uses the same height rule as onCreateView.
                    if (mInfo != null && mInfo.getData() != null && mInfo.getData() instanceof BottomHolder) {
                        layoutParams.height = ((BottomHolder)mInfo.getData()).mHeight;
                    } else {
                        layoutParams.height = 0;
                    }
                    mRootView.setLayoutParams(layoutParams);
                }
                break;
            }
            default:
                break;
        }
        // Returns false for every event.
        return false;
    }
}
