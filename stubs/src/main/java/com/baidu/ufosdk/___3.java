// Stand-in for the vendor user-feedback SDK (ufosdk) entry class, reached under its shortened
// name: each call gives the intent of the feedback page for a feedback source (the int the app
// passes), with the extra data the app attaches.
package com.baidu.ufosdk;

import android.content.Context;
import android.content.Intent;

import java.util.Map;

public final class ___3 {

    private ___3() {
    }

    /** Feedback page for the given source id. */
    public static Intent J(Context context, int from) {
        return FeedbackActivity.newIntent(context, from, null);
    }

    /** Feedback page for the given source id, with extra data sent along with the text. */
    public static Intent ___5(Context context, Map<String, Object> extraData, int from) {
        return FeedbackActivity.newIntent(context, from, extraData);
    }

    /** The SDK's default feedback page. */
    public static Intent iI(Context context) {
        return FeedbackActivity.newIntent(context, FeedbackActivity.FROM_DEFAULT, null);
    }
}
