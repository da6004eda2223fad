package com.baidu.netdisk.widget.wheel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Items of a WheelView: a count and a text per index. Each item is shown in a view inflated from the
 * item resource (its root, or its android.R.id.text1, is the TextView the text goes into); without a
 * resource a plain TextView is used.
 */
public abstract class AbstractWheelAdapter {

    protected final Context context;

    private final LayoutInflater mInflater;

    private int mItemResource;

    protected AbstractWheelAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    public abstract int getItemsCount();

    public abstract CharSequence getItemText(int index);

    public void setItemResource(int itemResource) {
        mItemResource = itemResource;
    }

    /**
     * The view of the item at index, reusing convertView when given.
     */
    public View getItem(int index, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = mItemResource != 0 ? mInflater.inflate(mItemResource, parent, false) : new TextView(context);
        }
        TextView text = view instanceof TextView ? (TextView) view : (TextView) view.findViewById(android.R.id.text1);
        if (text != null) {
            text.setText(getItemText(index));
        }
        return view;
    }
}
