// Stand-in for the vendor user-feedback SDK (ufosdk): the intents that open its feedback page, for
// the SDK's default source or for a feedback source (the int the app passes), with the extra data
// the app attaches.
package com.baidu.ufosdk;

import android.content.Context;
import android.content.Intent;

import java.util.Map;

public final class FeedbackIntentFactory {

    private FeedbackIntentFactory() {
    }

    /** The SDK's default feedback page. */
    public static Intent getFeedbackIntent(Context context) {
        return FeedbackActivity.newIntent(context, FeedbackActivity.FROM_DEFAULT, null);
    }

    /** Feedback page for the given source id. */
    public static Intent getFeedbackIntent(Context context, int from) {
        return FeedbackActivity.newIntent(context, from, null);
    }

    /** Feedback page for the given source id, with extra data sent along with the text. */
    public static Intent getFeedbackIntent(Context context, Map<String, Object> extraData, int from) {
        return FeedbackActivity.newIntent(context, from, extraData);
    }
}
