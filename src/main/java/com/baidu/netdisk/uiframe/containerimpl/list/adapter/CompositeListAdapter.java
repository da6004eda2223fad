/*
 * Chains several item sources into one list: positions run through the header first, then each
 * child in order, so a list position is found by subtracting each part's item count until it falls
 * inside one. Both addHeader and setChildren rebuild the part list, and the rebuild links every
 * ListProxyAdapter part back to this composite so that its changes redraw through here.
 */
package com.baidu.netdisk.uiframe.containerimpl.list.adapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Several item sources shown one after the other: the header first, then the children in order.
 */
public class CompositeListAdapter extends ListProxyAdapter {

    private final List<IListAdapterProxy> mParts = new ArrayList<IListAdapterProxy>();
    private IListAdapterProxy mHeader;

    public void addHeader(IListAdapterProxy header) {
        boolean hadHeader = mHeader != null;
        mHeader = header;
        // When a header was already set, the first part is that old header, so it is dropped
        // before the rebuild; the new header then replaces it instead of stacking on top of it.
        rebuild(new ArrayList<IListAdapterProxy>(!hadHeader || mParts.isEmpty() ? mParts : mParts.subList(1, mParts.size())));
    }

    public void setChildren(List<IListAdapterProxy> children) {
        rebuild(children);
    }

    private void rebuild(List<IListAdapterProxy> children) {
        List<IListAdapterProxy> parts = new ArrayList<IListAdapterProxy>();
        if (mHeader != null) {
            parts.add(mHeader);
        }
        parts.addAll(children);
        // A part that reports a change climbs through mParent to this composite, which then tells
        // its own parent or adapter.
        for (IListAdapterProxy part : parts) {
            if (part instanceof ListProxyAdapter) {
                ((ListProxyAdapter) part).mParent = this;
            }
        }
        mParts.clear();
        mParts.addAll(parts);
        notifyDataSetChanged();
    }

    List<IListAdapterProxy> getParts() {
        return mParts;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (IListAdapterProxy part : mParts) {
            count += part.getItemCount();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with parts of 0, 3 and 5 items, position 4 passes the first two parts, leaving
        // 4 - 0 - 3 = 1, so item 1 of the third part answers.
        for (IListAdapterProxy part : mParts) {
            int n = part.getItemCount();
            if (position < n) {
                return part.getItemViewType(position);
            }
            position -= n;
        }
        throw new IndexOutOfBoundsException("no item at " + position);
    }

    @Override
    public Object getItem(int position) {
        for (IListAdapterProxy part : mParts) {
            int n = part.getItemCount();
            if (position < n) {
                return part.getItem(position);
            }
            position -= n;
        }
        throw new IndexOutOfBoundsException("no item at " + position);
    }
}
