package com.baidu.netdisk.ui.lottie;

import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;

/**
 * The app's animation view: a Lottie view that stops its animation when it leaves the window, so
 * a hidden list footer or result page does not keep animating.
 */
public class NetdiskLottieView extends LottieAnimationView {

    public NetdiskLottieView(Context context) {
        super(context);
    }

    public NetdiskLottieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetdiskLottieView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (isAnimating()) {
            cancelAnimation();
        }
        super.onDetachedFromWindow();
    }
}
