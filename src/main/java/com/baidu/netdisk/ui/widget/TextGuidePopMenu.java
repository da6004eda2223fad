package com.baidu.netdisk.ui.widget;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

import com.baidu.netdisk.component.base.R;

/**
 * A guide bubble under (or at the bottom of) a view, shown once the view is laid out. In point
 * mode it shows the pointing text; otherwise closing it other than by OK is reported as
 * onClickClose.
 */
public class TextGuidePopMenu extends BasePopupMenu {

    private static final long AUTO_CLOSE_MILLIS = 5 * 1000;

    /** Asked on each pre-draw whether the bubble may show; told when it may not. */
    public interface IWindowChecker {
        boolean canShow();

        void onCheckFailed();
    }

    private boolean mShown;

    public TextGuidePopMenu(Context context, boolean byShowPoint, final IGuideClickListener guideClickListener) {
        super(context, R.layout.text_popup_layout);
        View pointRootLayout = mMenul.findViewById(R.id.point_root_layout);
        pointRootLayout.setVisibility(byShowPoint ? View.VISIBLE : View.GONE);
        if (!byShowPoint) {
            setPopupWindowDismissListener(new PopupWindowDismissListener() {
                @Override
                public void onDismiss() {
                    if (guideClickListener != null) {
                        guideClickListener.onClickClose();
                    }
                }
            });
        }
    }

    @Override
    protected PopupWindow createPopupWindow() {
        if (Build.VERSION.SDK_INT > 23) {
            return new PopupWindow(mMenul, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return super.createPopupWindow();
    }

    /** Under the view, closing by itself after five seconds. */
    public void showScreenBelow(View view, int xoff, int yoff, IWindowChecker windowChecker) {
        showBelow(view, xoff, yoff, windowChecker, true);
    }

    public void showScreenBelowWithoutClose(View view, int xoff, int yoff, IWindowChecker windowChecker) {
        showBelow(view, xoff, yoff, windowChecker, false);
    }

    private void showBelow(final View view, final int xoff, final int yoff, final IWindowChecker checker,
            final boolean autoClose) {
        if (view == null) {
            return;
        }
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                if (checker != null && !checker.canShow()) {
                    checker.onCheckFailed();
                    return true;
                }
                if (!mShown) {
                    mShown = true;
                    showAsDropDown(view, xoff, yoff);
                    if (autoClose) {
                        view.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                closePopupWindow();
                            }
                        }, AUTO_CLOSE_MILLIS);
                    }
                }
                return true;
            }
        });
    }

    /** At the bottom of the window, raised by the view's height. */
    public void showScreenBottom(final View view) {
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                if (!mShown) {
                    mShown = true;
                    showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, view.getHeight());
                }
                return true;
            }
        });
    }
}
