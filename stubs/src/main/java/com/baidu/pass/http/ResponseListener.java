// Stands in for the sign-in SDK's HTTP callback: called on the looper it was made with.
package com.baidu.pass.http;

import android.os.Looper;

public class ResponseListener {

    final Looper mLooper;

    public ResponseListener(Looper looper) {
        mLooper = looper;
    }

    protected void onStart() {
    }

    protected void onFinish() {
    }

    protected void onSuccess(int statusCode, String response) {
    }

    protected void onFailure(Throwable error, String response) {
    }
}
