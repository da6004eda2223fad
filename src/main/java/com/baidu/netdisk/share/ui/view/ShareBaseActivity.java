/*
 * Provides an abstract activity that shows a row of share targets as a grid under a common title
 * bar. During initView, the subclass fills mShareGridItems through initShareList. initShare then
 * sizes the grid from that item count, and an inner adapter binds each TypeItem's text and themed
 * drawable into recycled cell views. Subclasses that change mGridViewWidth or mItemLayout must do
 * so before initView runs. The lifecycle overrides only wrap their super calls in trace enter and
 * exit calls.
 */
package com.baidu.netdisk.share.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.share.R;
import com.baidu.netdisk.ui.TypeItem;
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisk.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.netdisk.util.DisplayUtils;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;
import com.bralatec.themeskin.loader.ThemeSkinLoader;

import java.util.ArrayList;

@Instrumented
public abstract class ShareBaseActivity extends BaseActivity
        implements AdapterView.OnItemClickListener, ICommonTitleBarClickListener {

    private static final String TAG = "ShareBaseActivity";

    protected View mShareScrollView;
    protected GridView mShareGridView;
    protected ShareGridAdapter mShareAdapter;
    protected CommonTitleBar mTitleBar;
    /**
     * Shared by reference with the adapter, so the grid shows whatever initShareList put here, in
     * insertion order.
     */
    protected ArrayList<TypeItem> mShareGridItems = new ArrayList<TypeItem>();
    /**
     * Number of columns that fit across one screen width; at 4.5 each column is a 4.5th of the
     * screen, so four and a half cells show at once.
     */
    protected float mGridViewWidth = 4.5f;
    /**
     * Cell layout handed to the adapter; a subclass must replace it before initView creates the
     * adapter.
     */
    protected int mItemLayout = R.layout.item_note_favorite_share_grid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onCreate");
        super.onCreate(savedInstanceState);
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
    }

    @Override
    protected void onResume() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onResume");
        super.onResume();
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onResume");
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initView() {
        mTitleBar = new CommonTitleBar(this);
        mTitleBar.setTopTitleBarClickListener(this);
        initShareList();
        mShareScrollView = findViewById(R.id.share_scrollview);
        mShareGridView = (GridView) findViewById(R.id.share_gridview);
        // Runs after the grid view is looked up, since it sets that view's layout params.
        initShare();
        mShareAdapter = new ShareGridAdapter(this, mShareGridItems, mItemLayout);
        mShareGridView.setAdapter(mShareAdapter);
        mShareGridView.setOnItemClickListener(this);
    }

    /**
     * Example: a 1080 px wide screen with mGridViewWidth 4.5 gives 240 px columns, so 6 items make
     * the grid 1440 px wide and 100 dp tall; NO_STRETCH keeps each column at exactly that width.
     */
    protected void initShare() {
        float mScreenWidth = getResources().getDisplayMetrics().widthPixels;
        float mColumnWidth = mScreenWidth / mGridViewWidth;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                (int) (mColumnWidth * mShareGridItems.size()), DisplayUtils.dip2px(100.0f, this));
        mShareGridView.setLayoutParams(layoutParams);
        mShareGridView.setStretchMode(GridView.NO_STRETCH);
        mShareGridView.setColumnWidth((int) (mColumnWidth));
    }

    @Override
    public void onRightButtonClicked(View view) {

    }

    @Override
    public void onBackButtonClicked() {
        finish();
    }

    protected abstract void initShareList();

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        XrayTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
        XrayTraceInstrument.exitOnWindowFocusChanged(this);
    }

    /**
     * Only traces the click; subclasses override this to act on the tapped position.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        XrayTraceInstrument.enterAdapterViewOnItemClick(this, parent, view, position, id);
        XrayTraceInstrument.exitAdapterViewOnItemClick();
    }

    private class ShareGridAdapter extends BaseAdapter {
        private ArrayList<TypeItem> mItems;
        private LayoutInflater mInflater;
        /**
         * -1 means no layout was given, and getView then inflates list_type_item instead.
         */
        private int mItemLayout = -1;

        ShareGridAdapter(final Context context, final ArrayList<TypeItem> items, final int resID) {
            this.mItems = items;
            this.mItemLayout = resID;
            this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override public int getCount() {
            return mItems.size();
        }

        @Override public Object getItem(final int position) {
            return mItems.get(position);
        }

        @Override public long getItemId(final int position) {
            return position;
        }

        /**
         * A null convertView gets a freshly inflated cell plus a ViewHolder stored as its tag; a
         * recycled view reuses that tag, so the lookups run only once per view.
         */
        @Override public View getView(final int position, final View convertView, final ViewGroup parent) {
            ViewHolder holder = null;
            View contentView = convertView;
            if (contentView == null) {
                if (mItemLayout != -1) {
                    // Passing the parent with attachToRoot false gives the cell the parent's
                    // layout params without adding it twice.
                    contentView = mInflater.inflate(mItemLayout, parent, false);
                } else {
                    contentView = mInflater.inflate(R.layout.list_type_item, parent, false);
                }
                holder = new ViewHolder();

                holder.textView = (TextView) contentView.findViewById(R.id.type_name);
                holder.imageView = (ImageView) contentView.findViewById(R.id.image);

                contentView.setTag(holder);
            } else {
                holder = (ViewHolder) contentView.getTag();
            }
            holder.textView.setText(mItems.get(position).text);
            // The icon goes through ThemeSkinLoader by resource id, so the active skin supplies
            // the drawable.
            holder.imageView
                    .setImageDrawable(ThemeSkinLoader.getInstance()
                            .getDrawable(mItems.get(position).resourceId));
            return contentView;
        }
    }

    class ViewHolder {
        TextView textView;
        ImageView imageView;
    }

}
