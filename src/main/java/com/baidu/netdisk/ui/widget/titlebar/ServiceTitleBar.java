/*
 * Builds the service-page bar from its own layout, or falls back to the common bar's setup when
 * that layout's main bar view is missing. On the service path it creates the middle title in code,
 * hides search, and sends the more, close and search taps to this class's onClick. The options and
 * the option listener are stored and read only when "more" is tapped, so they can be set at any
 * time after construction.
 */
package com.baidu.netdisk.ui.widget.titlebar;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.netdisk.component.base.R;
import com.baidu.netdisk.ui.widget.dialog.ActionMenuDialog;
import com.baidu.netdisk.uiframe.containerimpl.titlebar.OptionItem;

import java.util.List;

/**
 * The title bar of the service pages (layout common_service_main_titlebar_general_layout): the
 * title in the middle, search (hidden until asked for), more (an action sheet of the options) and
 * close (ends the activity).
 */
public class ServiceTitleBar extends CommonTitleBar implements View.OnClickListener {

    /** An option of the "more" sheet was chosen. */
    public interface MoreOptionClickListener {
        /**
         * Receives the chosen option's typeId, not a view id.
         */
        void dealOnClick(int id);
    }

    private View mSearch;
    private List<OptionItem> mOptions;
    private MoreOptionClickListener mMoreOptionClickListener;

    public ServiceTitleBar(Activity activity) {
        super(activity);
    }

    @Override
    protected void initDefaultView() {
        // The activity's own layout is searched first; a bar is added only when none is found.
        mRootViewGeneral = (ViewGroup) findViewById(R.id.title_bar_general_root_view);
        if (mRootViewGeneral == null) {
            // a page whose layout holds no bar (the category page) gets this one above its content
            mRootViewGeneral = (ViewGroup) addBarToActivity(R.layout.common_service_main_titlebar_general_layout);
        }
        // Without the service main bar view, the bar behaves as a plain CommonTitleBar and none of
        // the service fields are set.
        if (mRootViewGeneral == null || mRootViewGeneral.findViewById(R.id.common_service_main_title_bar) == null) {
            super.initDefaultView();
            return;
        }
        mRootViewCommon = (ViewGroup) mRootViewGeneral.findViewById(R.id.common_service_main_title_bar);
        ViewGroup middle = (ViewGroup) mRootViewGeneral.findViewById(R.id.common_service_middle_title_layout);
        // The title is created in code at 17sp and placed in the middle container.
        mMiddleTitle = new TextView(mRootViewGeneral.getContext());
        mMiddleTitle.setTextSize(17);
        mMiddleTitle.setTextColor(ContextCompat.getColor(mRootViewGeneral.getContext(), R.color.home_title_text));
        middle.addView(mMiddleTitle);
        mSearch = mRootViewGeneral.findViewById(R.id.common_service_search_icon);
        // Search stays hidden until showSearchView is called.
        mSearch.setVisibility(View.GONE);
        mRootViewGeneral.findViewById(R.id.common_service_more_icon).setOnClickListener(this);
        mRootViewGeneral.findViewById(R.id.common_service_close_icon).setOnClickListener(this);
        mSearch.setOnClickListener(this);
    }

    /**
     * Does nothing when the fallback path ran, because mSearch is then null.
     */
    public void showSearchView() {
        if (mSearch != null) {
            mSearch.setVisibility(View.VISIBLE);
        }
    }

    public void setMoreOptions(List<OptionItem> options) {
        // The list is kept by reference, so changes made to it before the next tap appear in the
        // sheet.
        mOptions = options;
    }

    public void setMoreOptionClickListener(MoreOptionClickListener listener) {
        mMoreOptionClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // The activity may be null here; the more and close branches both check for that.
        Activity activity = mActivity.get();
        int id = v.getId();
        if (id == R.id.common_service_more_icon) {
            showMoreOptions(activity);
        } else if (id == R.id.common_service_close_icon) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        } else if (id == R.id.common_service_search_icon) {
            // A search tap is reported to the top bar listener as a right-button click.
            if (mTopTitleBarClickListener != null) {
                mTopTitleBarClickListener.onRightButtonClicked(v);
            }
        } else {
            // Any other view is handled by CommonTitleBar.
            super.onClick(v);
        }
    }

    private void showMoreOptions(Activity activity) {
        // With no activity, or no options, the tap opens nothing.
        if (activity == null || mOptions == null || mOptions.isEmpty()) {
            return;
        }
        ActionMenuDialog menu = new ActionMenuDialog(activity);
        for (final OptionItem item : mOptions) {
            // An option gets an icon only when resourceId is above 0.
            menu.addOption(item.text, item.resourceId > 0 ? ContextCompat.getDrawable(activity, item.resourceId) : null,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener field is read at tap time, so a listener set after the
                            // sheet opened still receives the click.
                            if (mMoreOptionClickListener != null) {
                                mMoreOptionClickListener.dealOnClick(item.typeId);
                            }
                        }
                    }, false);
        }
        menu.show();
    }
}
