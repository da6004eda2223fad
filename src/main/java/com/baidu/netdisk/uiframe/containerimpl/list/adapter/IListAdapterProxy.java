package com.baidu.netdisk.uiframe.containerimpl.list.adapter;

/**
 * A source of list items behind a CommonListAdapter: how many, the card type and the data of each.
 */
public interface IListAdapterProxy {

    int getItemCount();

    int getItemViewType(int position);

    Object getItem(int position);
}
