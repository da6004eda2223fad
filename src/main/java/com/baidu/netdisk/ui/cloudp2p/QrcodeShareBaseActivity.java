package com.baidu.netdisk.ui.cloudp2p;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.R;
import com.baidu.netdisk.ui.TypeItem;
import com.baidu.netdisk.ui.cloudp2p.presenter.MyQrcodeSharePresenter;
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisk.ui.widget.titlebar.ICommonTitleBarClickListener;

import java.util.ArrayList;

/**
 * Base of the QR card screens (my QR code, my share command, group QR code): a title bar and a
 * one-row grid of share targets ({@code R.id.share_gridview}) inside {@code R.id.share_scrollview}.
 *
 * <p>Subclasses fill {@link #mShareGridItems} in {@link #initShareList()} (the grid position is the
 * index in that list, which their {@link #onItemClick} switches on), may size the grid in
 * {@link #initShare()}, and may set {@link #mItemLayout} to their own cell layout; the cell needs
 * an {@code R.id.image} and an {@code R.id.type_name}. The layout is read when the cells are
 * drawn, so setting it after {@code super.onCreate} still applies.
 */
public abstract class QrcodeShareBaseActivity extends BaseActivity
        implements AdapterView.OnItemClickListener, ICommonTitleBarClickListener {

    /** The grid of share targets. */
    protected GridView mShareGridView;

    /** The share targets in grid order. */
    protected final ArrayList<TypeItem> mShareGridItems = new ArrayList<>();

    /** The block holding the grid; hidden until there is something to share. */
    protected View mShareScrollView;

    /** The layout of one grid cell. */
    protected int mItemLayout = R.layout.qr_code_share_type_item;

    /** Fetches, stores and shares the account's QR card. */
    protected MyQrcodeSharePresenter mQrcodePresenter;

    private ShareTypeAdapter mShareAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mQrcodePresenter = new MyQrcodeSharePresenter(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        mTitleBar = new CommonTitleBar(this);
        mTitleBar.setTopTitleBarClickListener(this);
        mShareScrollView = findViewById(R.id.share_scrollview);
        mShareGridView = (GridView) findViewById(R.id.share_gridview);
        mShareGridItems.clear();
        initShareList();
        if (mShareGridView != null) {
            mShareGridView.setNumColumns(Math.max(1, mShareGridItems.size()));
            if (!mShareGridItems.isEmpty()) {
                initShare();
            }
            mShareAdapter = new ShareTypeAdapter();
            mShareGridView.setAdapter(mShareAdapter);
            mShareGridView.setOnItemClickListener(this);
        }
    }

    /**
     * Sizes the grid once the items are known; by default the grid keeps its layout size.
     */
    public void initShare() {
    }

    /**
     * Adds the share targets to {@link #mShareGridItems}.
     */
    protected abstract void initShareList();

    @Override
    public void onBackButtonClicked() {
        finish();
    }

    @Override
    public void onRightButtonClicked(View view) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mQrcodePresenter != null) {
            mQrcodePresenter.destroy();
        }
    }

    private class ShareTypeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mShareGridItems.size();
        }

        @Override
        public TypeItem getItem(int position) {
            return mShareGridItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null || !Integer.valueOf(mItemLayout).equals(view.getTag(R.id.type_name))) {
                view = LayoutInflater.from(parent.getContext()).inflate(mItemLayout, parent, false);
                view.setTag(R.id.type_name, mItemLayout);
            }
            TypeItem item = getItem(position);
            ImageView image = (ImageView) view.findViewById(R.id.image);
            if (image != null) {
                image.setImageResource(item.resourceId);
            }
            TextView name = (TextView) view.findViewById(R.id.type_name);
            if (name != null) {
                name.setText(item.text);
            }
            return view;
        }
    }
}
