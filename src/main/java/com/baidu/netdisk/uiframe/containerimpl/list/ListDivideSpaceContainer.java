package com.baidu.netdisk.uiframe.containerimpl.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.netdisk.uiframe.container.Containerable;
import com.baidu.netdisk.uiframe.container.GroupContainer;
import com.baidu.netdisk.uiframe.containerimpl.video.ListEmptyContainer;
import com.baidu.netdisk.uiframe.event.UiEvent;

/**
 * The state of a list laid over it (ListStateInfo): while the list loads (event 1007, arg1 1) its
 * loading child shows; when the list reports its count (event 1007, arg1 2, count in arg2) the
 * empty child shows for no items and the whole group hides for some.
 */
public class ListDivideSpaceContainer extends GroupContainer {

    @Override
    protected ViewGroup createContainerView() {
        return new FrameLayout(getActivity());
    }

    /** Starts in the loading state. */
    @Override
    public View onCreateView() {
        View view = super.onCreateView();
        show(ListEmptyContainer.class, false);
        return view;
    }

    @Override
    public boolean onCommonEvent(UiEvent event) {
        if (event.what != 1007 || mRoot == null) {
            return false;
        }
        if (event.arg1 == 1) {
            mRoot.setVisibility(View.VISIBLE);
            show(ListEntryContainer.class, true);
            show(ListEmptyContainer.class, false);
        } else if (event.arg1 == 2) {
            boolean empty = event.arg2 <= 0;
            mRoot.setVisibility(empty ? View.VISIBLE : View.GONE);
            show(ListEntryContainer.class, false);
            show(ListEmptyContainer.class, empty);
        }
        return false;
    }

    private void show(Class<?> type, boolean visible) {
        for (Containerable child : children) {
            if (type.isInstance(child) && child.getRootView() != null) {
                child.getRootView().setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }
}
