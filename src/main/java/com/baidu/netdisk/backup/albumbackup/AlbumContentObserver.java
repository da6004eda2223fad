package com.baidu.netdisk.backup.albumbackup;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import com.baidu.netdisk.BaseApplication;

/**
 * Watches a media library table and sends the handler the message what on each change (a burst
 * is folded into one pass by the handler).
 */
public class AlbumContentObserver extends ContentObserver {

    private final Uri mUri;

    private final Handler mHandler;

    private final int mWhat;

    public AlbumContentObserver(Uri uri, Handler handler, int what) {
        super(handler);
        mUri = uri;
        mHandler = handler;
        mWhat = what;
    }

    public void register() {
        BaseApplication.getContext().getContentResolver().registerContentObserver(mUri, true, this);
    }

    public void unregister() {
        BaseApplication.getContext().getContentResolver().unregisterContentObserver(this);
        mHandler.removeMessages(mWhat);
    }

    @Override
    public void onChange(boolean selfChange) {
        // a short delay lets a burst of changes arrive before the backup looks
        mHandler.removeMessages(mWhat);
        mHandler.sendEmptyMessageDelayed(mWhat, 3000);
    }
}
