// Stand-in for the vendor user-feedback SDK's (ufosdk) feedback page: a text box and a send
// button. Sent feedback is kept on the device (no feedback server here): each entry with its source
// id, its extra data and the time goes into the SDK's own preferences.
package com.baidu.ufosdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class FeedbackActivity extends Activity {

    public static final int FROM_DEFAULT = 0;

    static final String EXTRA_FROM = "com.baidu.ufosdk.EXTRA_FROM";

    static final String EXTRA_DATA = "com.baidu.ufosdk.EXTRA_DATA";

    static final String PREFS = "com.baidu.ufosdk.feedback";

    static final String KEY_COUNT = "count";

    static final String KEY_ENTRY = "entry_";

    private EditText mInput;

    static Intent newIntent(Context context, int from, Map<String, Object> extraData) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        intent.putExtra(EXTRA_FROM, from);
        if (extraData != null) {
            intent.putExtra(EXTRA_DATA, new HashMap<String, Object>(extraData));
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(this);
        title.setText("意见反馈");
        title.setTextSize(18);
        root.addView(title);
        mInput = new EditText(this);
        mInput.setHint("请描述您遇到的问题");
        mInput.setMinLines(4);
        root.addView(mInput);
        Button send = new Button(this);
        send.setText("提交");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        root.addView(send);
        setContentView(root);
    }

    private void submit() {
        String text = mInput.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            Toast.makeText(this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject entry = new JSONObject();
        try {
            entry.put("from", getIntent().getIntExtra(EXTRA_FROM, FROM_DEFAULT));
            entry.put("text", text);
            entry.put("time", System.currentTimeMillis());
            Serializable data = getIntent().getSerializableExtra(EXTRA_DATA);
            if (data instanceof Map) {
                entry.put("extra", new JSONObject((Map<?, ?>) data));
            }
        } catch (JSONException e) {
            return;
        }
        SharedPreferences prefs = getSharedPreferences(PREFS, MODE_PRIVATE);
        int count = prefs.getInt(KEY_COUNT, 0);
        prefs.edit().putString(KEY_ENTRY + count, entry.toString()).putInt(KEY_COUNT, count + 1).apply();
        Toast.makeText(this, "感谢您的反馈", Toast.LENGTH_SHORT).show();
        finish();
    }
}
