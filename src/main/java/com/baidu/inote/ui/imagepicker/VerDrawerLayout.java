package com.baidu.inote.ui.imagepicker;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A drawer that slides up from the bottom over the content: its children are the content and the
 * drawer view. The drawer is opened and closed by code only; while it is open a tap on the content
 * outside it closes it, unless the drawer is locked closed.
 */
public class VerDrawerLayout extends FrameLayout {

    private static final long ANIMATION_DURATION = 250;

    /**
     * Told when the drawer has opened or closed.
     */
    public interface DrawerStateListener {
        void onDrawerOpened(View view);

        void onDrawerClosed(View view);
    }

    private DrawerStateListener mListener;

    private int mLockMode = DrawerLayout.LOCK_MODE_UNLOCKED;

    private View mOpenDrawer;

    public VerDrawerLayout(Context context) {
        super(context);
    }

    public VerDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerDrawerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDrawerListener(DrawerStateListener listener) {
        mListener = listener;
    }

    /**
     * DrawerLayout's lock modes: locked closed keeps a tap on the content from closing the drawer.
     */
    public void setDrawerLockMode(int lockMode) {
        mLockMode = lockMode;
    }

    public boolean isDrawerOpen(View drawer) {
        return drawer != null && mOpenDrawer == drawer;
    }

    public void openDrawer(final View drawer) {
        if (drawer == null || mOpenDrawer == drawer) {
            return;
        }
        mOpenDrawer = drawer;
        drawer.animate().cancel();
        drawer.setVisibility(View.VISIBLE);
        drawer.bringToFront();
        drawer.setTranslationY(drawer.getHeight() > 0 ? drawer.getHeight() : getHeight());
        drawer.animate().translationY(0).setDuration(ANIMATION_DURATION).start();
        if (mListener != null) {
            mListener.onDrawerOpened(drawer);
        }
    }

    public void closeDrawer(final View drawer) {
        if (drawer == null || mOpenDrawer != drawer) {
            return;
        }
        mOpenDrawer = null;
        drawer.animate().cancel();
        drawer.animate().translationY(drawer.getHeight() > 0 ? drawer.getHeight() : getHeight())
                .setDuration(ANIMATION_DURATION).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        if (mOpenDrawer != drawer) {
                            drawer.setVisibility(View.GONE);
                        }
                    }
                }).start();
        if (mListener != null) {
            mListener.onDrawerClosed(drawer);
        }
    }

    /**
     * Closes the open drawer; this layout's drawer slides from the bottom whatever gravity is named.
     */
    public void closeDrawer(int gravity) {
        closeDrawer(mOpenDrawer);
    }

    /**
     * Hides the drawer at once, without sliding it out.
     */
    public void closeDrawerNotAnimation(View drawer) {
        if (drawer == null) {
            return;
        }
        boolean wasOpen = mOpenDrawer == drawer;
        mOpenDrawer = null;
        drawer.animate().cancel();
        drawer.setVisibility(View.GONE);
        if (wasOpen && mListener != null) {
            mListener.onDrawerClosed(drawer);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mOpenDrawer != null && mLockMode != DrawerLayout.LOCK_MODE_LOCKED_CLOSED
                && ev.getActionMasked() == MotionEvent.ACTION_DOWN && ev.getY() < mOpenDrawer.getTop()) {
            closeDrawer(mOpenDrawer);
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
