/*
 * Turns a ListDataInfo description into a tree of ListProxyAdapter objects and returns the
 * CommonListAdapter of the root. The proxy kind comes from columnCount, and composite lists
 * recurse into their child descriptions. Each proxy built, at any depth, gets the fragment's
 * context, the containerable and its own CommonListAdapter before it is returned. A second entry
 * point picks a linear or grid layout manager from the layout info and, for grids, maps each
 * item's view type to a span width.
 */
package com.baidu.netdisk.uiframe.containerimpl.list.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.baidu.netdisk.sns.util.Pair;
import com.baidu.netdisk.uiframe.container.CommonFragment;
import com.baidu.netdisk.uiframe.container.Containerable;
import com.baidu.netdisk.uiframe.containerimpl.list.CommonListInfo;
import com.baidu.netdisk.uiframe.containerimpl.list.ListDataInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A factory to create a corresponding adapter for different ColumnCount.<br/>
 *
 */
public class ListAdapterFactory {

    /**
     * Returns the CommonListAdapter that buildAdapter attached to the root proxy; the fragment
     * must be non-null because its context is read while building.
     */
    public CommonListAdapter createAdapter(final CommonFragment fragment,
                                           final Containerable containerable,
                                           final ListDataInfo info) {

        ListProxyAdapter proxyAdapter = buildAdapter(fragment, containerable, info);

        if (proxyAdapter == null) {
            return null;
        }

        return proxyAdapter.getAdapter();

    }

    /**
     * Recursive builder. A null info counts as column count 0, so it yields an empty
     * MemoryListAdapterProxy rather than failing.
     */
    private ListProxyAdapter buildAdapter(final CommonFragment fragment,
                                          final Containerable containerable,
                                          final ListDataInfo info) {
        // create adapter according to ColumnCount
        int nColumnCount = (info == null) ? 0 : info.columnCount;
        ListProxyAdapter proxyAdapter;
        switch (nColumnCount) {
            // The default label falls through to case 0, so a column count outside 1 to 3, such as
            // -1 or 4, also gets an empty MemoryListAdapterProxy.
            default:
            case 0:
                proxyAdapter = new MemoryListAdapterProxy();

                break;

            case 1:
                proxyAdapter = new SingleListAdapter(fragment, containerable, info);

                break;

            // Here info is non-null, since null maps to 0, and info.data is cast to a raw List, so
            // it must be a List or the cast throws.
            case 2:
                proxyAdapter = new MemoryListAdapterProxy();
                ((MemoryListAdapterProxy) proxyAdapter).setData((List) info.data);
                break;

            // info.data must be a List of ListDataInfo, and the header proxy goes in before the
            // children. Each element goes through this same method, so a child with column count 3
            // nests another composite and a null element becomes an empty memory proxy.
            case 3: {
                CompositeListAdapter adapter = new CompositeListAdapter();
                adapter.addHeader(new ListHeaderProxy());
                List<ListDataInfo> children = (List<ListDataInfo>) info.data;
                List<IListAdapterProxy> adapterChildren = new ArrayList<>();
                for (ListDataInfo dataInfo : children) {
                    ListProxyAdapter proxy = buildAdapter(fragment, containerable, dataInfo);
                    if (proxy == null) {
                        continue;
                    }
                    adapterChildren.add(proxy);
                }
                adapter.setChildren(adapterChildren);
                proxyAdapter = adapter;
                break;
            }
        }

        // Runs for every branch and every recursion level, so each child proxy owns a
        // CommonListAdapter of its own, not only the root.
        proxyAdapter.setContext(fragment.getContext());
        proxyAdapter.setContainerable(containerable);
        proxyAdapter.setCommonAdapter(new CommonListAdapter(proxyAdapter));

        return proxyAdapter;

    }

    /**
     * A missing listData or layoutInfo, or a columnWidth of 0, gives a LinearLayoutManager in the
     * orientation held by dimension. Any other width gives a GridLayoutManager, returned through
     * its LinearLayoutManager supertype.
     */
    public LinearLayoutManager createLayoutManager(Context context, CommonListInfo commonListInfo, final RecyclerView.Adapter adapter) {
        int width = commonListInfo.listData != null && commonListInfo.listData.layoutInfo != null ? commonListInfo.listData.layoutInfo.columnWidth : 0;

        final LinearLayoutManager layout;
        if (width == 0) {
            layout = new LinearLayoutManager(context);
            layout.setOrientation(commonListInfo.dimension);
        } else {
            final ListDataInfo.LayoutInfo layoutInfo = commonListInfo.listData.layoutInfo;
            // The grid's span count is taken from layoutInfo.rowHeight.
            layout = new GridLayoutManager(context, layoutInfo.rowHeight);
            ((GridLayoutManager) layout).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                // Returns the second value of the first itemSpans pair whose first value equals
                // the adapter's view type at this position; with no list or no match the item
                // spans 1. Example: span count 3 and itemSpans [(11,3)] give a type-11 item a full
                // row of 3 and other types 1.
                @Override
                public int getSpanSize(int position) {
                    if (layoutInfo.itemSpans == null) {
                        return 1;
                    }
                    int type = adapter.getItemViewType(position);
                    for (Pair<Integer,Integer> p : layoutInfo.itemSpans) {
                        if (p.first == type) {
                            return p.second;
                        }
                    }
                    return 1;
                }
            });
        }
        return layout;
    }

}
