package com.baidu.netdisk.cloudp2p.service;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.baidu.netdisk.kernel.architecture.debug.Logger2;

/**
 * Wraps the receiver of a send: hands every result on to it, and on success tells the observers
 * of the given uri (a screen showing what was sent) that it changed.
 */
public class VerifyResultReceiver extends ResultReceiver {

    private static final String TAG = "VerifyResultReceiver";

    private final Context mContext;

    private final ResultReceiver mReceiver;

    private final Uri mUri;

    /** the request this receiver answers */
    private Intent mIntent;

    public VerifyResultReceiver(Context context, Handler handler, ResultReceiver receiver, Uri uri) {
        super(handler);
        mContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        mReceiver = receiver;
        mUri = uri;
    }

    public Intent getIntent() {
        return mIntent;
    }

    public void setIntent(Intent intent) {
        mIntent = intent;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        if (resultCode == 1 && mUri != null) {
            mContext.getContentResolver().notifyChange(mUri, null, false);
        } else if (resultCode == 2) {
            Logger2.d(TAG, (mIntent == null ? null : mIntent.getAction()) + " failed");
        }
        if (mReceiver != null) {
            mReceiver.send(resultCode, resultData);
        }
    }
}
