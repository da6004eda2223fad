/*
 * Sends the intent's EXTRA_INFO string to getCaptcha, passes the response through check, and
 * copies two of its fields into a new bundle.
 */
package com.baidu.netdisk.cloudp2p.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.cloudp2p.network.model.CaptchaResponse;

import static com.baidu.netdisk.cloudp2p.service.CloudP2PService.EXTRA_INFO;
import static com.baidu.netdisk.cloudp2p.service.CloudP2PService.EXTRA_VCODE;

/**
 * Fetches a captcha: the receiver gets its id (EXTRA_VCODE) and picture (EXTRA_INFO, base64 PNG).
 */
public class GetCaptchaJob extends CloudP2PJob {

    public GetCaptchaJob(Context context, Intent intent, ResultReceiver receiver, String bduss, String uid) {
        super("GetCaptchaJob", context, intent, receiver, bduss, uid);
    }

    @Override
    protected Bundle request() throws Exception {
        // EXTRA_INFO is used twice: read from the intent as the request argument, and then reused
        // as the output key for the image.
        CaptchaResponse response = check(api().getCaptcha(mIntent.getStringExtra(EXTRA_INFO), CaptchaResponse.class));
        Bundle bundle = new Bundle();
        // Only these two keys are set, and RESULT is not put in the bundle.
        bundle.putString(EXTRA_VCODE, response.mVcode);
        bundle.putString(EXTRA_INFO, response.mImage);
        return bundle;
    }
}
