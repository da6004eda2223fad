/*
 * A draggable RelativeLayout that follows touch drags within its parent and turns a confirmed
 * single tap into a click. onTouch records the raw pointer position on down and moves the view by
 * each move's delta through updatePosition. It also feeds every event to a GestureDetector built
 * in onFinishInflate, so touches work only after inflation. Below Honeycomb, the position is
 * stored in RelativeLayout margins through the overridden setX, setY, getX and getY.
 */
package com.baidu.netdisk.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 可以移动和点击的浮动图层
 */
public class FloatLayout extends RelativeLayout implements View.OnTouchListener {

    /**
     * Fired only from the detector's confirmed single tap, which is not reported once a touch has
     * moved past the touch slop, so a drag does not count as a click.
     */
    private View.OnClickListener mClickListener;
    private GestureDetector mGestrueDetector;

    /**
     * Extra space kept free below the view when its vertical position is clamped.
     */
    private float mDistanceToBottom = 0;

    public FloatLayout(Context context) {
        super(context);
    }

    public FloatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置FloatLayout的点击监听器
     * @param listener 回调监听器
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        // Stores the listener for the gesture detector instead of registering a normal click,
        // because onTouch consumes every event.
        mClickListener = listener;
    }

    /**
     * 设置FloatLayout离底部的最小距离
     * @param distance 到底部的距离
     */
    public void setDistanceToBottom(float distance){
        mDistanceToBottom = distance;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The detector is created after the touch listener is set, but both exist before any touch
        // can arrive, since onTouch calls mGestrueDetector unconditionally.
        setOnTouchListener(this);
        mGestrueDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener(){
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if(mClickListener != null) {
                    mClickListener.onClick(FloatLayout.this);
                }
                return true;
            }
        });
    }

    private float mLastX, mLastY;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Reset at each down so the first move is measured from the touch point.
            mLastX = event.getRawX();
            mLastY = event.getRawY();
            animatePressDown();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            updatePosition(event);

            // Updated after each move so the next delta is incremental rather than measured from
            // the down position.
            mLastX = event.getRawX();
            mLastY = event.getRawY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            animatePressUp();
        }
        mGestrueDetector.onTouchEvent(event);
        // Returning true consumes every event, which keeps move and up events coming to this
        // listener.
        return true;
    }

    /**
     * Clamps x to 0..parentWidth - width and y to 0..parentHeight - height - mDistanceToBottom.
     * For example, a 200px-wide view in a 1080px-wide parent stops at x 880. The parent must be a
     * View.
     */
    public void updatePosition(MotionEvent event) {
        float x, y;
        View parent = (View)getParent();

        x = getX() + (event.getRawX() - mLastX);
        if (x < 0) {
            x = 0;
        } else if (x > (parent.getWidth() - getWidth())) {
            x = parent.getWidth() - getWidth();
        }

        setX(x);

        y = getY() + (event.getRawY() - mLastY);
        if (y < 0) {
            y = 0;
        } else if (y > (parent.getHeight() - getHeight() - mDistanceToBottom)) {
            y = parent.getHeight() - getHeight() - mDistanceToBottom;
        }

        setY(y);
    }

    private void animatePressDown() {
    }

    private void animatePressUp() {
    }

    private boolean aboveHoneyComb() {
        return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void setX(float x) {
        if (aboveHoneyComb()) {
            super.setX(x);
        } else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
            // Below Honeycomb, x is held as a right margin equal to parent right minus width minus
            // x, which getX inverts; a parent right of 1080, width 200 and x 300 give rightMargin
            // 580.
            params.rightMargin = ((View) getParent()).getRight() - getWidth() -Math.round(x);
            setLayoutParams(params);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void setY(float y) {
        if (aboveHoneyComb()) {
            super.setY(y);
        } else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
            // Below Honeycomb, y maps directly to the top margin, which getY returns unchanged.
            params.topMargin = Math.round(y);
            setLayoutParams(params);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public float getX() {
        if (aboveHoneyComb()) {
            return super.getX();
        } else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
            return ((View)getParent()).getRight() - getWidth() - params.rightMargin;
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public float getY() {
        if (aboveHoneyComb()) {
            return super.getY();
        } else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
            return params.topMargin;
        }
    }
}
