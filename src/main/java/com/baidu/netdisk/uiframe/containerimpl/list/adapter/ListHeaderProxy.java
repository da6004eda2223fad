package com.baidu.netdisk.uiframe.containerimpl.list.adapter;

/**
 * The head of a composite list; it shows no items of its own.
 */
public class ListHeaderProxy extends ListProxyAdapter {

    @Override
    public int getItemCount() {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        throw new IndexOutOfBoundsException("header has no items: " + position);
    }

    @Override
    public Object getItem(int position) {
        throw new IndexOutOfBoundsException("header has no items: " + position);
    }
}
