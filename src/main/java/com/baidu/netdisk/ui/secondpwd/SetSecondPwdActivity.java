/*
 * Lets the user choose a second password. onClick checks the length and that both fields match on
 * the main thread, then saves the password through SecondPwdApi.setPassword on a background thread
 * and posts the outcome to onSetFinished. On success, SecondPwdSession records that a password
 * exists and keeps its phone flag, and the screen closes with RESULT_OK. On any exception the
 * button comes back and a failure text is shown. The from extra is only logged.
 */
package com.baidu.netdisk.ui.secondpwd;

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
import com.baidu.netdisk.kernel.architecture.debug.NetDiskLog;

/**
 * 设置安全箱二级密码：两次输入一致、不少于 MIN_LENGTH 位，服务器保存后以 RESULT_OK 关闭
 */
public class SetSecondPwdActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "SetSecondPwdActivity";

    static final int MIN_LENGTH = 6;

    private static final String EXTRA_FROM = "com.baidu.netdisk.extra.SECOND_PWD_FROM";

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private EditText mInput;

    private EditText mConfirmInput;

    private TextView mError;

    private Button mDone;

    /**
     * @param from 入口来源，统计用
     */
    public static void startSetPasswdSafeBoxActivity(Activity activity, int requestCode, int from) {
        activity.startActivityForResult(new Intent(activity, SetSecondPwdActivity.class).putExtra(EXTRA_FROM, from),
                requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_second_pwd;
    }

    @Override
    protected void initView() {
        NetDiskLog.d(TAG, "from " + getIntent().getIntExtra(EXTRA_FROM, 0));
        mInput = (EditText) findViewById(R.id.set_pwd_input);
        mConfirmInput = (EditText) findViewById(R.id.set_pwd_confirm_input);
        mError = (TextView) findViewById(R.id.set_pwd_error);
        mDone = (Button) findViewById(R.id.set_pwd_done);
        mDone.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() != R.id.set_pwd_done) {
            return;
        }
        final String pwd = mInput.getText().toString();
        // For example, "12345" has length 5, which is below MIN_LENGTH 6, so the too-short text
        // formatted with 6 is shown and nothing is sent. Length is checked before the match, so a
        // short pair reports its length.
        if (pwd.length() < MIN_LENGTH) {
            mError.setText(getString(R.string.second_pwd_too_short, MIN_LENGTH));
            return;
        }
        // The two fields are compared as exact strings, and a mismatch stops before any request.
        if (!pwd.equals(mConfirmInput.getText().toString())) {
            mError.setText(R.string.second_pwd_not_same);
            return;
        }
        // Only onSetFinished enables the button again, so a second tap cannot start another save
        // while one runs.
        mDone.setEnabled(false);
        mError.setText(null);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // saved becomes true only when setPassword returns without throwing. Any exception
                // counts as a failure and is logged.
                boolean saved = false;
                try {
                    new SecondPwdApi().setPassword(pwd);
                    saved = true;
                } catch (Exception e) {
                    NetDiskLog.w(TAG, "password not set", e);
                }
                final boolean ok = saved;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onSetFinished(ok);
                    }
                });
            }
        }, "safebox-setpwd").start();
    }

    private void onSetFinished(boolean saved) {
        // The save can finish after the screen is closing, and then nothing is updated.
        if (isDestroying()) {
            return;
        }
        mDone.setEnabled(true);
        if (saved) {
            // setInfo overwrites both flags, so the current phone flag is read back to change only
            // the password flag.
            SecondPwdSession.setInfo(true, SecondPwdSession.isPhoneBound());
            setResult(RESULT_OK);
            finish();
        } else {
            mError.setText(R.string.second_pwd_set_failed);
        }
    }
}
