/*
 * Shows the menu as a transparent PopupWindow that fills its window, with content made of a mask
 * view over a MainMenuView body. showMenu pushes the grouped items into the body. showView then
 * applies the optional decorator, resets the body and shows the window at the bottom of the
 * anchor's window. It starts the fade-in and slide-in once the body content has a height. Clicks
 * on the mask or cancel view, and any dismiss() call, go through hide, which plays the fade-out
 * and slide-out and only then performs the real PopupWindow dismissal.
 */
package com.baidu.swan.menu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.util.ArrayList;
import java.util.List;

@Instrumented
class SwanAppMenuPopup extends PopupWindow implements View.OnClickListener, DismissCallback {

    private Context mContext;
    private boolean mImmersionEnabled = true;
    private int immersionFlag = 0;
    private View mMask;
    private View anchorView;

    private FrameLayout contentView;

    private MainMenuView mainMenuView;
    /**
     * This is the view that hide slides out. showView sets it to the main menu on each show.
     */
    private BaseMenuView currentView;

    private ISwanAppMenuDecorate decorate;

    private boolean animating = true;

    /**
     *
     * @param context
     * @param anchorView
     * @param decorate              可以为null
     */
    SwanAppMenuPopup(Context context, View anchorView,
                     @Nullable ISwanAppMenuDecorate decorate) {
        super(context);
        mContext = context;
        this.anchorView = anchorView;
        this.decorate = decorate;

        // The window is focusable and closes on outside touches. The transparent background is
        // what lets the mask supply the visible dimming.
        setClippingEnabled(false); // 关键，相当于 setLayoutInScreen
        setFocusable(true); // 是否需要焦点，需要焦点则返回键、点击其他处可以隐藏，拦截事件
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        initViews();
    }

    private void initViews() {
        contentView = (FrameLayout) LayoutInflater.from(mContext).inflate(R.layout.aiapp_menu_layout, null);

        mMask = contentView.findViewById(R.id.mask);
        mainMenuView = contentView.findViewById(R.id.aiapp_menu_body);

        mMask.setOnClickListener(this);
        mainMenuView.setClickListener(this);

        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        setContentView(contentView);
    }

    private void showView() {
        // Calling showMenu while the popup is already showing only updates the items. The show and
        // its animation are not repeated.
        if (isShowing()) {
            return;
        }

        applyDecorate();

        mainMenuView.reset();;

        currentView = mainMenuView;

        // Focus is switched off while the window is added. It is switched back on with update()
        // only after the system UI flags have been applied to the content view.
        if (mImmersionEnabled) {
            setFocusable(false);
        }
        showAtLocation(anchorView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        if (mImmersionEnabled) {
            // Lay out behind the status bar and keep sticky immersive mode.
            int flag = immersionFlag | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

            final View decoderView = getContentView();
            decoderView.setSystemUiVisibility(flag);

            setFocusable(true);
            update();
        }


        final View menuContent = mainMenuView.getContentView();
        // A height of 0 means the body content has not been laid out yet, so setting the
        // background height and starting the animation wait for the next global layout. The
        // listener removes itself, so it runs once per show.
        if (menuContent.getHeight() == 0) {
            menuContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    // 设置menu内容的高度
                    mainMenuView.adjustBgHeight(menuContent.getHeight());
                    showAnimation();
                    menuContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        } else {
            showAnimation();
        }
    }

    public void applyDecorate() {
        if (decorate != null) {
            decorate.decorate(mainMenuView);
        }
    }

    public void showMenu(List<List<SwanAppMenuItem>> menuItems, View anchorView, boolean isFguRootView, int menuPosition) {
        mainMenuView.update(menuItems, anchorView, isFguRootView, menuPosition);
        showView();
    }

    @Override
    public void dismiss() {
        // Routing every dismissal through hide(true) means back presses and outside touches also
        // animate out. The real close is super.dismiss() inside hide.
        hide(true);
    }

    @Override
    public void onClick(View v) {
        XrayTraceInstrument.enterViewOnClick(this, v);
        int id = v.getId();
        // Other clicks forwarded from the body are ignored here.
        if (id == R.id.cancel || id == R.id.mask) {
            hide(true);
        }
        XrayTraceInstrument.exitViewOnClick();
    }

    public void hide(boolean needAnim) {
        // With needAnim false, the window closes at once, with no showing check and no animation.
        if (!needAnim) {
            super.dismiss();
            return;
        }
        if (!isShowing()) {
            return;
        }

        final ObjectAnimator fadeAnimator = MenuAnimations.createFadeOutAnimator(mMask);
        final ObjectAnimator slideAnimator = MenuAnimations.createSlideOutAnimator(currentView);
        AnimatorSet set = new AnimatorSet();
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // animation end 前可能处于销毁状态，需要兼容
                if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
                    return;
                }
                SwanAppMenuPopup.super.dismiss();
                // A current view other than the main menu is also set to GONE after the window
                // closes.
                if (currentView != mainMenuView) {
                    currentView.setVisibility(View.GONE);
                }
            }
        });
        set.playTogether(fadeAnimator, slideAnimator);
        set.start();
    }

    void notifyDataChanged() {
        mainMenuView.notifyDataChanged();
    }

    private void showAnimation() {
        // The start values are set here because both animators carry only end values: the mask
        // starts at alpha 0 and the body starts one full height below its place.
        mMask.setAlpha(0);
        mainMenuView.setTranslationY(mainMenuView.getHeight());

        final ObjectAnimator fadeAnimator = MenuAnimations.createFadeInAnimator(mMask, mainMenuView);
        final ObjectAnimator bodyAnimator = MenuAnimations.createSlideInAnimator(mainMenuView);

        ArrayList<Animator> animatorList = new ArrayList<>();
        animatorList.add(fadeAnimator);
        animatorList.add(bodyAnimator);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animatorList);
        set.start();
    }

    /**
     * 自定义沉浸式其他flag
     */
    public void setCustomImmersionFlag(int flag) {
        // The extra flags are ORed with the layout-fullscreen and sticky-immersive flags on the
        // next show. They are not applied to a popup that is already showing.
        this.immersionFlag = flag;
    }
}
