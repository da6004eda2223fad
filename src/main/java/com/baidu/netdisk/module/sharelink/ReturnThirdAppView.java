/*
 * A draggable overlay button that takes the user back to a third-party app. A tap opens the stored
 * return URL in whichever activity can handle it and removes the button from the overlays; a drag
 * moves the button inside its parent. onTouchEvent tracks raw screen coordinates in
 * mStartX/mStartY and mLastX/mLastY and moves the view through updatePosition on each move. On
 * release it either treats the gesture as a tap (isDragEvent under touch slop) or computes a final
 * position and snaps there through stickToSide. The setX/getX/setY/getY overrides fall back to
 * layout margins before Honeycomb, and callers supply the logo, label, package name and URL after
 * construction.
 */
package com.baidu.netdisk.module.sharelink;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.netdisk.R;
import com.baidu.netdisk.base.utils.AppVersionUtils;
import com.baidu.netdisk.kernel.android.util.AndroidUtils;
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.util.List;

/**
 * 返回第三方app的可拖动按钮
 */
public class ReturnThirdAppView extends LinearLayout {

    private static final String TAG = "ReturnThirdAppView";

    /**
     * inflate with this as the root attaches the layout and returns this view itself, so the click
     * listener below sits on this view and performClick in onTouchEvent reaches it.
     */
    private View mReturnThirdAppView;

    private ImageView mThirdAppLogo;

    private TextView mReturnThirdAppText;

    /** 返回第三方app标识高度 */
    private float mViewHeight;

    /** 上一次手指停留的X位置  */
    private float mLastX;

    /** 上一次手指停留的Y位置  */
    private float mLastY;

    /** 最终移动到的X位置  */
    private int mFinalMoveX;

    /** 最终移动到的Y位置  */
    private int mFinalMovelY;

    /**
     * Raw coordinates of ACTION_DOWN, kept for the whole gesture so isDragEvent measures total
     * travel, whereas mLastX/mLastY advance on every move.
     */
    private float mStartX;

    private float mStartY;

    /**
     * 第三方包名
     */
    private String mPkgkName;

    /**
     * 第三方回调地址
     */
    private String mReturnUrl;

    /**
     * Defaults to false; within this class only isAutoClear and setAutoClear touch it.
     */
    private boolean mAutoClear = false;

    /** 手指抬起时按钮距离屏幕底部的最小距离 */
    private float mBottomLimit;

    /** 屏幕高度 */
    private int mScreenHeight;

    /**
     * Dimensions come back in pixels: 32dp is the height used for clamping and 111dp the bottom
     * band; the screen height is sampled once here.
     */
    public ReturnThirdAppView(Context context) {
        super(context);
        mReturnThirdAppView = inflate(context, R.layout.return_third_app, this);
        mThirdAppLogo = (ImageView)mReturnThirdAppView.findViewById(R.id.return_third_app_logo);
        // Logo and label stay hidden until setThirdAppLogo or setReturnThirdAppText supplies
        // content.
        mThirdAppLogo.setVisibility(GONE);
        mReturnThirdAppText = (TextView)mReturnThirdAppView.findViewById(R.id.return_third_app_text);
        mReturnThirdAppText.setVisibility(GONE);
        mViewHeight = getContext().getResources().getDimension(R.dimen.dimen_32dp);
        mBottomLimit = getContext().getResources().getDimension(R.dimen.dimen_111dp);
        mScreenHeight = AndroidUtils.displayUtils.getScreenHeight();
        mReturnThirdAppView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                ArchitectureUtils.logger.d(TAG, "点击回端标识");
                // The view is removed from the overlays even when jumpApp returns early, so the
                // button disappears whether or not an app opened.
                jumpApp(mReturnUrl);
                OverlayManager.getOverlays().remove(mReturnThirdAppView);
                XrayTraceInstrument.exitViewOnClick();
            }
        });

    }

    /**
     * 布局参数:贴靠左侧,垂直居中
     */
    public FrameLayout.LayoutParams createLayoutParams() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL ;
        return layoutParams;
    }

    public boolean isAutoClear() {
        return mAutoClear;
    }

    public void setAutoClear(boolean autoClear) {
        mAutoClear = autoClear;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Start and last positions both begin at the down point; only the last position moves
            // during the drag.
            mLastX = mStartX = event.getRawX();
            mLastY = mStartY = event.getRawY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Must run before mLastX/mLastY are updated, because updatePosition moves the view by
            // the delta from the previous finger position.
            updatePosition(event);
            mLastX = event.getRawX();
            mLastY = event.getRawY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // A release within touch slop counts as a tap; anything farther is treated as a drag
            // and snaps to a final spot.
            if (!isDragEvent(event) && hasOnClickListeners()) {
                performClick();
            } else {
                // The final X is always 0, so a dragged button ends at the left edge.
                mFinalMoveX = 0;

                // Same vertical clamp as updatePosition: with a parent 1800px tall and mViewHeight
                // 96px, a result of 1750 becomes 1704 and -20 becomes 0.
                float finalMovelY = getY() + (event.getRawY() - mLastY);
                if (finalMovelY < 0) {
                    finalMovelY = 0;
                } else if (finalMovelY > ((View) getParent()).getHeight() - mViewHeight) {
                    finalMovelY = ((View) getParent()).getHeight() - mViewHeight;
                }
                // A release in the bottom band overrides the clamp: on a 1920px screen with a
                // 333px limit, a finger lifted at Y 1700 puts the button at 1587.
                if (mLastY >= mScreenHeight - mBottomLimit) {
                    mFinalMovelY = (int)(mScreenHeight - mBottomLimit);
                } else {
                    mFinalMovelY = (int)finalMovelY;
                }
                stickToSide();
            }
        }
        return true;
    }

    private void stickToSide() {
        // The animator runs from the last finger X to 0 over 100ms with a bounce interpolator.
        ValueAnimator animator = ValueAnimator.ofInt((int)mLastX, mFinalMoveX);
        animator.setDuration(100);
        animator.setInterpolator(new BounceInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes the stored targets rather than the animated value, so the view
                // lands at the left edge at the chosen height.
                setX(mFinalMoveX);
                setY(mFinalMovelY);
            }
        });
        animator.start();
    }

    private void updatePosition(MotionEvent event) {
        View view = (View)getParent();
        // X moves by the finger delta, clamped to between 0 and the parent's right edge.
        float finalX = getX() + (event.getRawX() - mLastX);
        if (finalX < 0) {
            finalX = 0;
        } else if (finalX > view.getRight()) {
            finalX = view.getRight();
        }
        setX(finalX);

        // Y is clamped so the button's top stays between 0 and the parent height minus the fixed
        // 32dp height.
        float finalY = getY() + (event.getRawY() - mLastY);
        if (finalY < 0) {
            finalY = 0;
        } else if (finalY > view.getHeight() - mViewHeight) {
            finalY = view.getHeight() - mViewHeight;
        }
        setY(finalY);
    }

    /**
     * View.setX/getX/setY/getY exist only from API 11 (Honeycomb); older devices use the margin
     * fallback.
     */
    private boolean aboveHoneyComb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    @Override
    public void setX(float x) {
        if (aboveHoneyComb()) {
            super.setX(x);
        } else {
            // Before Honeycomb, X is stored as a right margin measured from the parent's right
            // edge: with a right edge of 1080 and x 200.4, rightMargin becomes 880.
            LinearLayout.LayoutParams layoutParams = (LayoutParams)getLayoutParams();
            layoutParams.rightMargin = ((View)getParent()).getRight() - Math.round(x);
            setLayoutParams(layoutParams);
        }
    }

    @Override
    public void setY(float y) {
        if (aboveHoneyComb()) {
            super.setY(y);
        } else {
            LinearLayout.LayoutParams layoutParams = (LayoutParams)getLayoutParams();
            layoutParams.topMargin = Math.round(y);
            setLayoutParams(layoutParams);
        }
    }

    @Override
    public float getX() {
        if (aboveHoneyComb()) {
            return super.getX();
        } else {
            LinearLayout.LayoutParams layoutParams = (LayoutParams)getLayoutParams();
            // Inverse of setX up to rounding: a right edge of 1080 and rightMargin 880 give 200.
            return ((View)getParent()).getRight() - layoutParams.rightMargin;
        }
    }

    @Override
    public float getY() {
        if (aboveHoneyComb()) {
            return super.getY();
        } else {
            LinearLayout.LayoutParams layoutParams = (LayoutParams)getLayoutParams();
            // Before Honeycomb, Y is simply the top margin written by setY.
            return layoutParams.topMargin;
        }
    }

    public void setThirdAppLogo(Drawable drawable) {
        // Each setter returns early if the view was not found; otherwise it shows the view along
        // with the new content.
        if (mThirdAppLogo == null) return;
        mThirdAppLogo.setImageDrawable(drawable);
        mThirdAppLogo.setVisibility(VISIBLE);
    }

    public void setThirdAppLogo(Bitmap bitmap){
        if (mThirdAppLogo == null) return;
        mThirdAppLogo.setImageBitmap(bitmap);
        mThirdAppLogo.setVisibility(VISIBLE);
    }

    public void setPkgName(String pkgName) {
        mPkgkName = pkgName;
    }

    public String getPkgName() {
        return mPkgkName;
    }

    public void setReturnThirdAppText(String text) {
        if (mReturnThirdAppText == null) return;
        mReturnThirdAppText.setText(text);
        mReturnThirdAppText.setVisibility(VISIBLE);
    }

    public void setReturnThirdAppUrl(String url) {
        mReturnUrl = url;
    }

    /**
     * 是否为拖拽
     */
    private boolean isDragEvent(MotionEvent event) {
        // Straight-line distance from the down point: dx 6 and dy 8 give 10, which counts as a tap
        // if the scaled touch slop is 24.
        float deltaX = Math.abs(event.getRawX() - mStartX);
        float deltaY = Math.abs(event.getRawY() - mStartY);
        double deltaDistance = Math.sqrt(Math.pow(deltaX, 2) + Math.pow(deltaY, 2));
        return deltaDistance > ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    private void jumpApp(String url) {
        Context context = getContext();
        // A null or empty URL does nothing.
        if (!TextUtils.isEmpty(url)) {
            Uri uri = null;
            try {
                // A parse exception is logged and the jump is abandoned.
                uri = Uri.parse(url);
            } catch (Exception e) {
                ArchitectureUtils.logger.e(TAG, e.getMessage(), e);
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // setDataAndNormalize also lower-cases the URI scheme so resolution is
            // case-insensitive there.
            intent.setDataAndNormalize(uri);
            List<ResolveInfo> activities = AppVersionUtils.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            // When no activity matches with MATCH_DEFAULT_ONLY, the method returns without calling
            // startActivity.
            if (activities == null || activities.size() <= 0) return;
            if (context == null) return;
            context.startActivity(intent);
            ArchitectureUtils.logger.d(TAG, "跳转第三方app");
        }
    }
}
