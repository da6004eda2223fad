/*
 * Builds the floating audio ball in code as a FrameLayout of stacked children: the ball itself, a
 * centred play button, a loading spinner the size of the ball, a close button at the top right and
 * a guide text at the bottom. Taps go to one IAudioCircleView listener: the play button to
 * onCircleClick, the ball to openPlayerScreen, and the close button to onClose. Callers change the
 * look through the setters. Colours follow the night mode in the current configuration.
 */
package com.baidu.netdisk.ui.preview.audio.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.netdisk.util.DisplayUtils;

/**
 * 悬浮音频球：中间是播放/暂停按钮，右上角是关闭按钮，可带一条语音引导提示；
 * 播放时球体旋转，等待播放时显示 loading。
 */
public class AudioCircleView extends FrameLayout {

    private final View mBall;
    private final ImageView mPlayBtn;
    private final ImageView mCloseBtn;
    private final ProgressBar mLoading;
    private final TextView mGuide;
    /**
     * Null until set, and taps are ignored while it is null.
     */
    private IAudioCircleView mListener;
    private RotateAnimation mRotate;

    public AudioCircleView(Context context) {
        super(context);
        int size = DisplayUtils.dpToPx(52.0F, context);
        mBall = new View(context);
        addView(mBall, new LayoutParams(size, size, Gravity.CENTER));
        mPlayBtn = new ImageView(context);
        int btn = DisplayUtils.dpToPx(26.0F, context);
        // Children added later draw on top, so the spinner, which is added after the play button,
        // covers it while loading shows.
        addView(mPlayBtn, new LayoutParams(btn, btn, Gravity.CENTER));
        mLoading = new ProgressBar(context);
        mLoading.setVisibility(View.GONE);
        addView(mLoading, new LayoutParams(size, size, Gravity.CENTER));
        mCloseBtn = new ImageView(context);
        mCloseBtn.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        int close = DisplayUtils.dpToPx(16.0F, context);
        addView(mCloseBtn, new LayoutParams(close, close, Gravity.TOP | Gravity.RIGHT));
        mGuide = new TextView(context);
        mGuide.setVisibility(View.GONE);
        addView(mGuide, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // Colours are applied once here; after a night mode change, onDarkModeChange has to be
        // called again.
        onDarkModeChange();

        mPlayBtn.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onCircleClick();
            }
        });
        mBall.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.openPlayerScreen();
            }
        });
        mCloseBtn.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClose();
            }
        });
    }

    /**
     * The parameter is IAudioCircleView, so this overloads View.setOnClickListener instead of
     * overriding it; the frame itself gets no click listener.
     */
    public void setOnClickListener(IAudioCircleView listener) {
        mListener = listener;
    }

    public void setShowAudioGuide(boolean show) {
        mGuide.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setShowAudioClose(boolean show) {
        mCloseBtn.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setPlayBtnBackgroud(int resId) {
        mPlayBtn.setBackgroundResource(resId);
    }

    /** 播放时球体旋转 */
    public void playAnimation(boolean play) {
        if (play) {
            // Built on the first play and reused after that.
            if (mRotate == null) {
                mRotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5F,
                        Animation.RELATIVE_TO_SELF, 0.5F);
                // 8000 ms for a full turn is 45 degrees a second, at an even speed, without end,
                // turning around the ball's centre.
                mRotate.setDuration(8000L);
                mRotate.setRepeatCount(Animation.INFINITE);
                mRotate.setInterpolator(new LinearInterpolator());
            }
            mBall.startAnimation(mRotate);
        } else {
            // clearAnimation stops the turn, and the ball is drawn unrotated again.
            mBall.clearAnimation();
        }
    }

    public void playLoadingAnimation(boolean loading) {
        mLoading.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    /** 深色模式切换后重新着色 */
    public void onDarkModeChange() {
        // Only UI_MODE_NIGHT_YES counts as dark; night-no and undefined both give the light
        // colours.
        boolean dark = (getResources().getConfiguration().uiMode
                & android.content.res.Configuration.UI_MODE_NIGHT_MASK)
                == android.content.res.Configuration.UI_MODE_NIGHT_YES;
        // A new drawable is built on each call, so the ball's background is replaced rather than
        // recoloured.
        GradientDrawable ball = new GradientDrawable();
        ball.setShape(GradientDrawable.OVAL);
        ball.setColor(dark ? Color.parseColor("#3A3A3C") : Color.WHITE);
        ball.setStroke(DisplayUtils.dpToPx(1.0F, getContext()), Color.parseColor("#D0D0D0"));
        mBall.setBackground(ball);
        mGuide.setTextColor(dark ? Color.WHITE : Color.parseColor("#333333"));
    }
}
