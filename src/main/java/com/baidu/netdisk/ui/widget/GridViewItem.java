package com.baidu.netdisk.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.netdisk.R;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.util.newtips.NewTipsHelper;

/**
 * One entry of the personal page's service grids: an icon over a title, with a "new" mark (a
 * label, or a red dot), a running/error mark (the backup entry), a status text and a ribbon that
 * goes away on the first tap. A tap counts the entry's click statistics, takes its "new" mark
 * off, and then runs the item click listener when one is set, else opens the screen named by
 * class name.
 */
public class GridViewItem extends RelativeLayout {

    /** The page the entry opens in a web view (the wallet's loan page). */
    public String mUrl;

    private final ImageView mIcon;
    private final TextView mTitle;
    private final TextView mNewTag;
    private final View mRedDot;
    private final ImageView mRunningMark;
    private final TextView mStatusText;
    private final TextView mRibbon;

    private String mActivityClassName;
    private String mStatisticsKey;
    private String mNewKeyOfClickStatistics;
    private String mNewTagKey;
    private boolean mCustomClick;
    private View.OnClickListener mItemClickListener;

    GridViewItem(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.item_about_me_grid, this);
        mIcon = (ImageView) findViewById(R.id.grid_item_icon);
        mTitle = (TextView) findViewById(R.id.grid_item_title);
        mNewTag = (TextView) findViewById(R.id.grid_item_new);
        mRedDot = findViewById(R.id.grid_item_red_dot);
        mRunningMark = (ImageView) findViewById(R.id.grid_item_running);
        mStatusText = (TextView) findViewById(R.id.grid_item_status);
        mRibbon = (TextView) findViewById(R.id.grid_item_ribbon);
        setGravity(Gravity.CENTER);
        super.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(v);
            }
        });
    }

    private void onItemClick(View v) {
        if (!TextUtils.isEmpty(mStatisticsKey)) {
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp(mStatisticsKey);
        }
        if (isNewShowing()) {
            if (!TextUtils.isEmpty(mNewKeyOfClickStatistics)) {
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp(mNewKeyOfClickStatistics);
            }
            setIsNew(false);
            setIsRedNew(false);
            if (!TextUtils.isEmpty(mNewTagKey)) {
                ConfigPreferences.getInstance().putBoolean(mNewTagKey, false);
                ConfigPreferences.getInstance().asyncCommit();
                NewTipsHelper.refreshNewTips();
            }
        }
        if (mItemClickListener != null) {
            mItemClickListener.onClick(v);
        } else if (!mCustomClick && !TextUtils.isEmpty(mActivityClassName)) {
            Context context = getContext();
            Intent intent = new Intent().setClassName(context, mActivityClassName);
            context.startActivity(intent);
        }
    }

    private boolean isNewShowing() {
        return mNewTag.getVisibility() == VISIBLE || mRedDot.getVisibility() == VISIBLE;
    }

    /**
     * What a tap does for entries built with custom click (and for any entry, once set).
     */
    public void setOnItemClickListener(View.OnClickListener listener) {
        mItemClickListener = listener;
    }

    /** The statistics key counted when the entry is tapped while it carries its "new" mark. */
    public void setNewKeyOfClickStatistics(String key) {
        mNewKeyOfClickStatistics = key;
    }

    /** Shows the "new" mark while the entry's flag in the preferences is set. */
    public void refreshNewTag() {
        if (!TextUtils.isEmpty(mNewTagKey)) {
            setIsNew(ConfigPreferences.getInstance().getBoolean(mNewTagKey, false));
        }
    }

    public void setIsNew(boolean isNew) {
        mNewTag.setVisibility(isNew ? VISIBLE : GONE);
    }

    public void setIsRedNew(boolean isRedNew) {
        mRedDot.setVisibility(isRedNew ? VISIBLE : GONE);
    }

    /** The running mark (a job of the entry is going on). */
    public void setIsRunning(boolean isRunning) {
        if (isRunning) {
            mRunningMark.setImageResource(R.drawable.grid_item_running);
            mRunningMark.setVisibility(VISIBLE);
        } else {
            mRunningMark.setVisibility(GONE);
        }
    }

    /** The error mark in place of the running one (the job stopped on an error). */
    public void setRunningError() {
        mRunningMark.setImageResource(R.drawable.grid_item_error);
        mRunningMark.setVisibility(VISIBLE);
    }

    /**
     * A text under the title in the given text appearance; empty text hides it.
     */
    public void showStatusText(String text, int textAppearance) {
        if (TextUtils.isEmpty(text)) {
            mStatusText.setVisibility(GONE);
            return;
        }
        mStatusText.setTextAppearance(getContext(), textAppearance);
        mStatusText.setText(text);
        mStatusText.setVisibility(VISIBLE);
    }

    /**
     * A ribbon over the icon that stays until the entry is tapped (hideRibbonDecs); empty text
     * shows none.
     */
    public void setSingleClickRibbon(String text) {
        if (TextUtils.isEmpty(text)) {
            mRibbon.setVisibility(GONE);
            return;
        }
        mRibbon.setText(text);
        mRibbon.setVisibility(VISIBLE);
    }

    public void hideRibbonDecs() {
        mRibbon.setVisibility(GONE);
    }

    /**
     * Whether the entry shows a ribbon that is not taken off by a tap. The grids have only
     * single-tap ribbons, so none is.
     */
    public boolean isRibbonPersistentShow() {
        return false;
    }

    /**
     * Takes off a ribbon that no longer has a text.
     */
    public void checkRibbonTime() {
        if (TextUtils.isEmpty(mRibbon.getText())) {
            hideRibbonDecs();
        }
    }

    /**
     * Builds an entry: icon, title, and what a tap does (a screen by class name, or custom).
     */
    public static class GridViewItemBuilder {

        private int mIconId;
        private int mTitleId;
        private String mActivityClassName;
        private String mStatisticsKey;
        private String mNewTagKey;
        private String mUrl;
        private boolean mCustomClick;

        public GridViewItemBuilder setIcon(int iconId) {
            mIconId = iconId;
            return this;
        }

        public GridViewItemBuilder setTitle(int titleId) {
            mTitleId = titleId;
            return this;
        }

        public GridViewItemBuilder setActivityClassName(String activityClassName) {
            mActivityClassName = activityClassName;
            return this;
        }

        public GridViewItemBuilder setStatisticsKey(String statisticsKey) {
            mStatisticsKey = statisticsKey;
            return this;
        }

        /** The preferences flag that marks the entry as new. */
        public GridViewItemBuilder setNewTagKey(String newTagKey) {
            mNewTagKey = newTagKey;
            return this;
        }

        public GridViewItemBuilder setUrl(String url) {
            mUrl = url;
            return this;
        }

        /** A tap runs the item click listener only, it opens no screen by itself. */
        public GridViewItemBuilder setCustomClick(boolean customClick) {
            mCustomClick = customClick;
            return this;
        }

        public GridViewItem build(Context context, GridItemType type) {
            GridViewItem item = new GridViewItem(context);
            if (mIconId != 0) {
                item.mIcon.setImageResource(mIconId);
            }
            if (mTitleId != 0) {
                item.mTitle.setText(mTitleId);
            }
            item.mActivityClassName = mActivityClassName;
            item.mStatisticsKey = mStatisticsKey;
            item.mNewTagKey = mNewTagKey;
            item.mUrl = mUrl;
            item.mCustomClick = mCustomClick;
            item.refreshNewTag();
            return item;
        }
    }
}
