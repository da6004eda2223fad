/*
 * A screen that formats the text it is launched with into a prize message and closes when its OK
 * view is clicked. startIncentiveActivity packs that text into the intent that initView reads
 * back.
 */
package com.baidu.netdisk.ui.preview.unzip;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.R;

/**
 * The points page: shows the reward the user has just received (e.g. from watching the incentive
 * video), as the text it is opened with.
 */
public class IncentivePointActivity extends BaseActivity implements View.OnClickListener {

    private static final String EXTRA_TEXT = "extra_incentive_text";

    public static void startIncentiveActivity(Context context, String text) {
        Intent intent = new Intent(context, IncentivePointActivity.class).putExtra(EXTRA_TEXT, text);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_incentive_point;
    }

    @Override
    protected void initView() {
        String text = getIntent().getStringExtra(EXTRA_TEXT);
        TextView prize = (TextView) findViewById(R.id.incentive_point_prize);
        // A null or empty text hides the prize line instead of filling the template with a blank.
        if (TextUtils.isEmpty(text)) {
            prize.setVisibility(View.GONE);
        } else {
            prize.setText(getString(R.string.incentive_point_prize, text));
        }
        findViewById(R.id.incentive_point_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any click ends the screen, and only the OK view registers this listener.
        finish();
    }
}
