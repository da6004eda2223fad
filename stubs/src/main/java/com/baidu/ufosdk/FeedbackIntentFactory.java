// Stand-in for the vendor user-feedback SDK (ufosdk): the intent that opens its feedback page.
package com.baidu.ufosdk;

import android.content.Context;
import android.content.Intent;

public final class FeedbackIntentFactory {

    private FeedbackIntentFactory() {
    }

    public static Intent getFeedbackIntent(Context context) {
        return FeedbackActivity.newIntent(context, FeedbackActivity.FROM_DEFAULT, null);
    }
}
