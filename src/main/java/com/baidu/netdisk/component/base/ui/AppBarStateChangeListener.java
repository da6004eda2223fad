package com.baidu.netdisk.component.base.ui;

import android.support.design.widget.AppBarLayout;

/**
 * Turns the offsets of a collapsing app bar into its state: fully expanded, fully collapsed, or
 * in between. onStateChanged hears each change of state; onScrollChanged every offset.
 */
public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

    public enum State {
        EXPANDED, COLLAPSED, IDLE
    }

    private State mCurrentState = State.IDLE;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        State state;
        if (verticalOffset == 0) {
            state = State.EXPANDED;
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            state = State.COLLAPSED;
        } else {
            state = State.IDLE;
        }
        if (state != mCurrentState) {
            mCurrentState = state;
            onStateChanged(appBarLayout, state);
        }
        onScrollChanged(appBarLayout, state, verticalOffset);
        onOffsetChanged(appBarLayout, state, verticalOffset);
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, State state);

    /**
     * The bar moved; totalScrollLength is its offset (0 expanded, negative as it collapses).
     */
    public void onScrollChanged(AppBarLayout appBarLayout, State state, int totalScrollLength) {
    }

    /**
     * The bar moved, as onScrollChanged, for pages that name the hook after the offset.
     */
    public void onOffsetChanged(AppBarLayout appBarLayout, State state, int verticalOffset) {
    }
}
