/*
 * Builds a bottom-anchored menu panel in code: a background view sits under a vertical body
 * holding a content slot and a cancel button. Subclasses put their content in through
 * setContentView, colour it through setMode and size the background through adjustBgHeight. The
 * cancel button's click goes to whatever listener is set.
 */
package com.baidu.swan.menu;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 菜单面板：背景之上是菜单内容和取消按钮；背景高度随内容调整
 */
public abstract class BaseMenuView extends FrameLayout {

    protected Context mContext;

    private final View mBackground;

    private final FrameLayout mContentContainer;

    private final TextView mCancel;

    private View mContentView;

    public BaseMenuView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Added first so it is drawn beneath the body, and it fills the panel until adjustBgHeight
        // gives it a fixed height.
        mBackground = new View(context);
        addView(mBackground, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.BOTTOM));
        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        mContentContainer = new FrameLayout(context);
        body.addView(mContentContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mCancel = new TextView(context);
        mCancel.setId(R.id.cancel);
        mCancel.setText(android.R.string.cancel);
        mCancel.setGravity(Gravity.CENTER);
        // The same padding above and below keeps the label centred in its row.
        int padding = getResources().getDimensionPixelSize(R.dimen.aiapp_menu_gridview_padding_top);
        mCancel.setPadding(0, padding, 0, padding);
        body.addView(mCancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The body wraps its content and sits at the bottom, so the panel's visible part grows
        // upward from the screen edge.
        addView(body, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM));
    }

    /**
     * 菜单内容多于一行时为高菜单，动画更长
     */
    public abstract boolean isHighMenu();

    protected void setContentView(View contentView, FrameLayout.LayoutParams params) {
        // Only one content view is kept, and an earlier one is removed before the new one is
        // added.
        mContentContainer.removeAllViews();
        mContentView = contentView;
        mContentContainer.addView(contentView, params);
    }

    public View getContentView() {
        return mContentView;
    }

    /**
     * 按当前的日间配色设置背景和文字
     */
    protected void setMode() {
        mBackground.setBackgroundColor(getResources().getColor(R.color.aiapp_menu_bg));
        mCancel.setTextColor(getResources().getColor(R.color.aiapp_menu_item_text));
    }

    /**
     * 背景高度：内容高度加上取消按钮
     */
    public void adjustBgHeight(int contentHeight) {
        ViewGroup.LayoutParams params = mBackground.getLayoutParams();
        // The cancel height is its measured height, which is 0 before the first layout. For
        // example, content of 400 px and a cancel button of 120 px give 520 px.
        params.height = contentHeight + mCancel.getHeight();
        mBackground.setLayoutParams(params);
    }

    public void setClickListener(View.OnClickListener listener) {
        mCancel.setOnClickListener(listener);
    }
}
