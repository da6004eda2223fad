package com.baidu.netdisk.uiframe.containerimpl.list.adapter;

import android.content.Context;

import com.baidu.netdisk.uiframe.container.Containerable;

/**
 * Base of the item sources: knows its context, its list container and the CommonListAdapter that
 * shows it, which it tells when its items change.
 */
public abstract class ListProxyAdapter implements IListAdapterProxy {

    protected Context mContext;
    protected Containerable mContainerable;
    protected CommonListAdapter mCommonAdapter;

    /** The composite this source is part of; it redraws instead of this source's own adapter. */
    ListProxyAdapter mParent;

    public void setContext(Context context) {
        mContext = context;
    }

    public void setContainerable(Containerable containerable) {
        mContainerable = containerable;
    }

    public void setCommonAdapter(CommonListAdapter adapter) {
        mCommonAdapter = adapter;
    }

    public CommonListAdapter getAdapter() {
        return mCommonAdapter;
    }

    protected void notifyDataSetChanged() {
        if (mParent != null) {
            mParent.notifyDataSetChanged();
        } else if (mCommonAdapter != null) {
            mCommonAdapter.notifyDataSetChanged();
        }
    }
}
