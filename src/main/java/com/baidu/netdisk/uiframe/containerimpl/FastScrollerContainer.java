/*
 * Adds a fast scroller to the RecyclerView of its parent list container. It has no view of its own
 * and builds the scroller lazily when event 1013 arrives from its parent, then hides it on event
 * 1006, or on 1012 from source 1004 unless its state is 3. Item height for the scroller is
 * estimated once from the list's scroll range.
 */
package com.baidu.netdisk.uiframe.containerimpl;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.baidu.netdisk.R;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.uiframe.container.BaseContainer;
import com.baidu.netdisk.uiframe.containerimpl.list.CommonListContainer;
import com.baidu.netdisk.uiframe.event.UiEvent;
import com.baidu.netdisk.widget.fastscroller.FastScroller;
import com.baidu.netdisk.widget.fastscroller.callback.FastScrollerCallback;
import com.baidu.netdisk.widget.fastscroller.callback.SpannableCallback;
import com.bralatec.themeskin.base.SkinBaseActivity;
import com.bralatec.themeskin.loader.ThemeSkinLoader;

public class FastScrollerContainer extends BaseContainer {

    private FastScroller mFastScroller;
    private int mItemHeight = 0;
    private CommonListContainer listContainer;
    @Override
    public View onCreateView() {
        // The parent must be a CommonListContainer or the cast throws; returning null means
        // GroupContainer neither adds nor decorates a view for this container.
        listContainer = (CommonListContainer) getParent();
        return null;
    }

    @Override
    public boolean onCommonEvent(UiEvent event) {
        switch (event.what){
            case 1012:
                if(event.from == 1004){
                    if( mFastScroller != null ) {
                        if(mFastScroller.getState() != 3) {
                            mFastScroller.hide();
                        }
                    }
                }
                break;
            case 1006:
                if(mFastScroller != null){
                    mFastScroller.hide();
                    mFastScroller.invalidate();
                }
                break;
            case 1013:
                // Only 1013 events whose source is the parent's container id start setup, so
                // events from other lists are ignored.
                if(event.from != -1 && event.from == getParent().getContainerId()){
                    setupFastScroller();
                }
                break;
            default:
                break;
        }
        // Always false, so events keep reaching other containers.
        return false;
    }

    private void setupFastScroller() {
        // Guard so repeated setup events do not attach a second scroller.
        if( mFastScroller != null){
            return;
        }
        FastScrollerCallback callback = new FastScrollerCallback(
                listContainer.getRecyclerView()) {
            @Override
            public int getItemHeight(int position) {
                //以总滚动范围除以条目数估算单个条目高度，只计算一次
                int itemCount = listContainer.getRecyclerView().getAdapter().getItemCount();
                // Example: a scroll range of 12000 with 100 items gives 120 by integer division.
                // The value stays 0 and is retried while the list is empty, and once set it is
                // never recomputed.
                if (mItemHeight == 0 && itemCount != 0) {
                    mItemHeight
                            = listContainer.getRecyclerView().computeVerticalScrollRange() / itemCount;
                }
                return mItemHeight;
            }
        };

        SpannableCallback spannableCallback = new SpannableCallback() {

            @Override
            public String getSectionText(int position) {
                return "";
            }

            @Override
            public boolean isEnabled() {
                return true;
            }
        };
        spannableCallback.setFastScrollerCallback(callback);
        mFastScroller = initFastScroller(spannableCallback);
        mFastScroller.attachToRecyclerView(listContainer.getRecyclerView());
    }

    private FastScroller initFastScroller(SpannableCallback spannableCallback) {
        Logger2.i("FastScroller", "((SkinBaseActivity) getActivity()).isActivityDark() = " + ((SkinBaseActivity) getActivity()).isActivityDark());
        // The activity must be a SkinBaseActivity; dark mode picks a different handle drawable
        // from the skin loader.
        Drawable handleDrawable = ((SkinBaseActivity) getActivity()).isActivityDark() ? ThemeSkinLoader.getInstance().getDrawable(R.drawable.bg_dn_fast_scroller) : ThemeSkinLoader.getInstance().getDrawable(R.drawable.timeline_fast_scroller);
        FastScroller fastScroller = new FastScroller(handleDrawable, spannableCallback);
        // The label resource must be a nine-patch, or this cast throws.
        fastScroller.setLabelBackground((NinePatchDrawable) ContextCompat.getDrawable(getActivity(), R.drawable.timeline_label_bg));
        return fastScroller;
    }
}
