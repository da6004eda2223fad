/*
 * Shows one of two texts bundled in the app's assets: the user agreement by default, or the
 * privacy policy when started through showPrivacyPolicy. A boolean extra read in initView picks
 * both the title and the asset file, and the asset is read whole into memory and decoded as UTF-8.
 */
package com.baidu.netdisk.ui;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The user agreement, or with {@link #showPrivacyPolicy} the privacy policy: the text the app
 * carries in its assets.
 */
public class AgreementActivity extends BaseActivity {

    private static final String EXTRA_PRIVACY_POLICY = "com.baidu.netdisk.extra.PRIVACY_POLICY";

    private static final String AGREEMENT_FILE = "agreement.txt";

    private static final String PRIVACY_POLICY_FILE = "privacy_policy.txt";

    public static void showPrivacyPolicy(Context context) {
        Intent intent = new Intent(context, AgreementActivity.class);
        intent.putExtra(EXTRA_PRIVACY_POLICY, true);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_agreement;
    }

    @Override
    protected void initView() {
        // A missing intent or extra falls back to the agreement.
        boolean privacy = getIntent() != null && getIntent().getBooleanExtra(EXTRA_PRIVACY_POLICY, false);
        TextView title = (TextView) findViewById(R.id.agreement_title);
        TextView content = (TextView) findViewById(R.id.agreement_content);
        title.setText(privacy ? R.string.privacy_policy_title : R.string.agreement_title);
        content.setText(readAsset(privacy ? PRIVACY_POLICY_FILE : AGREEMENT_FILE));
    }

    /**
     * Reads in 4096-byte chunks until read returns -1; if opening or reading fails, the page shows
     * empty text instead of failing.
     */
    private String readAsset(String name) {
        InputStream in = null;
        try {
            in = getAssets().open(name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return "";
        } finally {
            // The stream is closed on both paths; a failed close is ignored because the result is
            // already decided.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // the text is read or empty
                }
            }
        }
    }
}
