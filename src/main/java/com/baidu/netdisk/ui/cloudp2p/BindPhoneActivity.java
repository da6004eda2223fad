/*
 * Binds a mobile number to the signed-in account. A tap on the button checks the number's format
 * on the main thread. It then calls the bind request on a worker thread and posts the outcome back
 * through a main-looper handler to onBindFinished. That method either closes the page with the
 * result extras or shows an error and lets the user try again. BindPhoneApi builds and runs the
 * request with the account's bduss and uid.
 */
package com.baidu.netdisk.ui.cloudp2p;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.R;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.network.BaseNetworkRequest;
import com.baidu.netdisk.base.network.NetworkClient;
import com.baidu.netdisk.base.network.NetworkConfig;
import com.baidu.netdisk.base.network.parser.SingleResponseParser;
import com.baidu.netdisk.kernel.architecture.debug.NetDiskLog;
import com.baidu.netdisk.kernel.architecture.net.BaseResponse;
import com.baidu.netdisk.kernel.architecture.net.RequestParams;

/**
 * 绑定手机号（分享、安全箱等要求先绑定手机时打开）：输入 11 位手机号，服务器绑定后以 RESULT_OK 关闭，
 * 结果中 "extra_bind_success" 为 true，调用方给的来源（tag）放在 "extra_tag" 带回
 */
public class BindPhoneActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "BindPhoneActivity";

    private static final String EXTRA_TAG = "extra_tag";

    private static final String EXTRA_BIND_SUCCESS = "extra_bind_success";

    /**
     * Bound to the main looper so that onBindFinished, which touches views, runs on the UI thread
     * even though the request runs on a worker thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private EditText mPhone;

    private TextView mError;

    private Button mBind;

    public static void startBindPhoneActivityForResult(Activity activity, int tag, int requestCode) {
        activity.startActivityForResult(new Intent(activity, BindPhoneActivity.class).putExtra(EXTRA_TAG, tag),
                requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_phone;
    }

    @Override
    protected void initView() {
        mPhone = (EditText) findViewById(R.id.bind_phone_input);
        mError = (TextView) findViewById(R.id.bind_phone_error);
        mBind = (Button) findViewById(R.id.bind_phone_done);
        mBind.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        final String phone = mPhone.getText().toString().trim();
        // Accepts exactly 11 digits starting with 1, after trimming. For example "13812345678"
        // passes, while "+8613812345678" or "138 1234 5678" fail because the plus sign and spaces
        // are not stripped.
        if (!phone.matches("1\\d{10}")) {
            mError.setText(R.string.bind_phone_invalid);
            return;
        }
        // The button stays disabled until onBindFinished, so a second tap can't start another
        // request while one is running.
        mBind.setEnabled(false);
        mError.setText(null);
        // The network call blocks, so it runs on its own thread and never on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean bound = false;
                try {
                    new BindPhoneApi().bind(phone);
                    bound = true;
                } catch (Exception e) {
                    NetDiskLog.w(TAG, "phone not bound", e);
                }
                // The inner Runnable can only capture a final variable, so the outcome is copied
                // here.
                final boolean ok = bound;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onBindFinished(ok);
                    }
                });
            }
        }, "bind-phone").start();
    }

    private void onBindFinished(boolean bound) {
        // The page may have been closed while the request ran. In that case the views and the
        // result are left alone.
        if (isDestroying()) {
            return;
        }
        mBind.setEnabled(true);
        if (bound) {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_BIND_SUCCESS, true)
                    .putExtra(EXTRA_TAG, getIntent().getIntExtra(EXTRA_TAG, 0)));
            finish();
        } else {
            mError.setText(R.string.bind_phone_failed);
        }
    }

    /** 账号绑定手机号的接口（api/user/bindphone） */
    private static class BindPhoneApi extends BaseNetworkRequest {

        BindPhoneApi() {
            // The request is signed with the current account's bduss and uid, read when the object
            // is created.
            super(AccountUtils.getInstance().getBduss(), AccountUtils.getInstance().getUid());
        }

        void bind(String phone) throws Exception {
            RequestParams params = new RequestParams();
            params.add("phone", phone);
            // Posts the phone as a form field to the base url plus "user/bindphone". Anything
            // execute throws is passed on to the caller's catch.
            new NetworkClient<BaseResponse>().execute(
                    buildPostRequest(NetworkConfig.getBaseUrl() + "user/bindphone", params),
                    new SingleResponseParser<BaseResponse>(new BaseResponse()));
        }
    }
}
