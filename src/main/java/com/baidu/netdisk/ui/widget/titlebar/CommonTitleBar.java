package com.baidu.netdisk.ui.widget.titlebar;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.netdisk.component.base.R;

/**
 * The usual title bar of a page: back button with a left label, a middle title, and on the right
 * a text/image button (with a small tag), a menu button and an assistant button. Its views come
 * from the activity's layout (layout common_title_bar included with id
 * title_bar_general_root_view); an activity whose layout has none gets the bar put on top of its
 * content.
 */
public class CommonTitleBar extends BaseTitleBar implements View.OnClickListener {

    protected ViewGroup mRootViewGeneral;
    protected ViewGroup mRootViewCommon;

    public CommonTitleBar(Activity activity) {
        super(activity);
    }

    public CommonTitleBar(Activity activity, View parent) {
        super(activity, parent, 0);
    }

    @Override
    protected void initDefaultView() {
        View root = findViewById(R.id.title_bar_general_root_view);
        if (root == null) {
            root = addBarToActivity(R.layout.common_title_bar);
        }
        mRootViewGeneral = (ViewGroup) root;
        if (mRootViewGeneral == null) {
            return;
        }
        mRootViewCommon = (ViewGroup) mRootViewGeneral.findViewById(R.id.title_bar_common_root_view);
        mBackLayout = mRootViewGeneral.findViewById(R.id.title_bar_back_layout);
        mBackButton = (ImageView) mRootViewGeneral.findViewById(R.id.title_bar_back_button);
        mLeftLabel = (TextView) mRootViewGeneral.findViewById(R.id.title_bar_left_label);
        mMiddleTitle = (TextView) mRootViewGeneral.findViewById(R.id.title_bar_middle_title);
        mRightLayout = (ViewGroup) mRootViewGeneral.findViewById(R.id.title_bar_right_layout);
        mRightButton = (Button) mRootViewGeneral.findViewById(R.id.title_bar_right_button);
        mRightButtonTag = (ImageView) mRootViewGeneral.findViewById(R.id.title_bar_right_button_tag);
        mRightMenuButton = (ImageView) mRootViewGeneral.findViewById(R.id.title_bar_right_menu_button);
        mAssistantButton = (ImageView) mRootViewGeneral.findViewById(R.id.title_bar_assistant_button);
        mBackLayout.setOnClickListener(this);
        mRightButton.setOnClickListener(this);
        mRightMenuButton.setOnClickListener(this);
    }

    /**
     * Puts the bar above the activity's own content: the content's root moves into a vertical
     * LinearLayout below the bar.
     */
    protected View addBarToActivity(int layoutId) {
        Activity activity = mActivity.get();
        if (activity == null) {
            return null;
        }
        ViewGroup parent = mParentView instanceof ViewGroup ? (ViewGroup) mParentView
                : (ViewGroup) activity.findViewById(android.R.id.content);
        if (parent == null) {
            return null;
        }
        View bar = LayoutInflater.from(activity).inflate(layoutId, parent, false);
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        column.addView(bar);
        while (parent.getChildCount() > 0) {
            View child = parent.getChildAt(0);
            parent.removeViewAt(0);
            column.addView(child, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        }
        parent.addView(column, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return bar;
    }

    @Override
    protected ViewGroup getRootView() {
        return mRootViewGeneral;
    }

    @Override
    protected View getNormalView() {
        return mRootViewCommon;
    }

    @Override
    public void onClick(View v) {
        if (mTopTitleBarClickListener == null) {
            return;
        }
        if (v == mBackLayout) {
            mTopTitleBarClickListener.onBackButtonClicked();
        } else if (v == mRightButton || v == mRightMenuButton) {
            mTopTitleBarClickListener.onRightButtonClicked(v);
        }
    }

    @Override
    protected void destroyDefaultView() {
        mTopTitleBarClickListener = null;
    }
}
