package com.baidu.netdisk.module.toolbox;

import android.view.View;
import android.widget.TextView;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.R;

/**
 * Tells the user which kind of app opens a file type that no app on the device takes: 2 a stream
 * playlist (m3u8), 3 an ogg audio file.
 */
public class StrengthenAppList extends BaseActivity {

    private static final String EXTRA_STRENGTHEN_APP_TYPE = "com.baidu.netdisk.EXTRA_STRENGTHEN_APP_TYPE";

    private static final int TYPE_M3U8 = 2;

    private static final int TYPE_OGG = 3;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_strengthen_app_list;
    }

    @Override
    protected void initView() {
        int type = getIntent().getIntExtra(EXTRA_STRENGTHEN_APP_TYPE, 0);
        int message;
        if (type == TYPE_M3U8) {
            message = R.string.strengthen_app_m3u8;
        } else if (type == TYPE_OGG) {
            message = R.string.strengthen_app_ogg;
        } else {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.strengthen_app_message)).setText(message);
        findViewById(R.id.strengthen_app_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
