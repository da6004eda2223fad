package com.baidu.netdisk.uiframe.containerimpl.list.adapter;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.baidu.netdisk.uiframe.container.CommonFragment;
import com.baidu.netdisk.uiframe.container.Containerable;
import com.baidu.netdisk.uiframe.containerimpl.list.CursorInfo;
import com.baidu.netdisk.uiframe.containerimpl.list.CursorProxyFactory;
import com.baidu.netdisk.uiframe.containerimpl.list.ICursorProxy;
import com.baidu.netdisk.uiframe.containerimpl.list.ListDataInfo;
import com.baidu.netdisk.uiframe.event.UiEvent;

/**
 * Items read from a cursor: the list data's CursorInfo picks an ICursorProxy, whose loader
 * (started on the fragment's loader manager, keyed by the proxy's getFooterCount) delivers the
 * cursor; each row becomes the proxy's parsed item with the proxy's card type. Each load tells the
 * page the list's count (event 1007 from the list container, arg1 2, arg2 the rows shown, obj the
 * proxy's total count), which the list's titles and state containers show.
 */
public class SingleListAdapter extends ListProxyAdapter implements LoaderManager.LoaderCallbacks<Cursor> {

    private final ICursorProxy mCursorProxy;
    private Cursor mCursor;

    public SingleListAdapter(CommonFragment fragment, Containerable containerable, ListDataInfo info) {
        CursorInfo cursorInfo = info != null && info.data instanceof CursorInfo ? (CursorInfo) info.data : null;
        mCursorProxy = new CursorProxyFactory().createCursorProxy(cursorInfo);
        if (fragment != null) {
            mContext = fragment.getContext();
        }
        if (mCursorProxy != null && fragment != null) {
            fragment.getLoaderManager().restartLoader(mCursorProxy.getFooterCount(), null, this);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return mCursorProxy.createCursorLoader(mContext, id);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        mCursor = cursor;
        mCursorProxy.onLoadFinished(loader, cursor);
        notifyDataSetChanged();
        if (mContainerable != null && cursor != null) {
            UiEvent event = new UiEvent();
            event.what = 1007;
            event.arg1 = 2;
            event.arg2 = getItemCount();
            event.obj = mCursorProxy.getTotalItemCount() >= 0 ? mCursorProxy.getTotalItemCount() : cursor.getCount();
            mContainerable.postEventToPage(event);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        mCursor = null;
        mCursorProxy.onLoaderReset(loader);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (mCursor == null || mCursor.isClosed()) {
            return 0;
        }
        int count = mCursorProxy.getItemCount();
        return count >= 0 ? Math.min(count, mCursor.getCount()) : mCursor.getCount();
    }

    @Override
    public int getItemViewType(int position) {
        mCursor.moveToPosition(position);
        return mCursorProxy.getItemViewType(position, mCursor);
    }

    @Override
    public Object getItem(int position) {
        mCursor.moveToPosition(position);
        return mCursorProxy.parseCursorItem(mCursor);
    }
}
