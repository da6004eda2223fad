/*
 * Represents one title tab. It inflates a layout with a text and an indicator, and sets the title
 * once in the constructor. setSelectedState sets the text's selected state and shows or hides the
 * indicator together. getView hands out the inflated root for the caller to place.
 */
package com.baidu.netdisk.uiframe.containerimpl.titlebar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.netdisk.R;

/**
 * 导航标题栏
 */
public class TitleItemView {


    private Context mContext;
    private View mRootView;
    private TextView mTitleTextView;
    private View indicatorView;
    private String mTitle;


    public TitleItemView(Context context, String title) {
        mContext = context;
        mTitle = title;
        initView();
    }

    private void initView() {
        // Inflated with a null parent; the caller attaches the view from getView.
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.common_titlebar_title_item_layout, null);
        mTitleTextView = (TextView) mRootView.findViewById(R.id.title_text);
        indicatorView = mRootView.findViewById(R.id.title_indicator);
        mTitleTextView.setText(mTitle);
    }

    public View getView() {
        return mRootView;
    }

    /**
     * Selection and the indicator always change together here; setIndicatorVisible alone changes
     * only the indicator.
     */
    public void setSelectedState(boolean isSelected) {
        mTitleTextView.setSelected(isSelected);
        setIndicatorVisible(isSelected);
    }

    public void setIndicatorVisible(boolean isVisible) {
        if (isVisible) {
            indicatorView.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so a hidden indicator takes up no layout space.
            indicatorView.setVisibility(View.GONE);
        }
    }
}
