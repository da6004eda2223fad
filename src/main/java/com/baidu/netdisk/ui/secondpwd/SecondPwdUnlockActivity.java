/*
 * Asks for the safebox second password and checks it on a background thread through
 * SecondPwdApi.unlock, then posts the outcome to the main looper for onUnlockFinished. A returned
 * token goes into SecondPwdSession and the screen ends with RESULT_OK. Otherwise
 * SecondPwdErrorHandler gets the error code and may take over and close the screen, or the input
 * is cleared and a message shown. The confirm button stays disabled while a request runs, so
 * another tap cannot start a second request before the first one ends.
 */
package com.baidu.netdisk.ui.secondpwd;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.R;
import com.baidu.netdisk.kernel.architecture.debug.NetDiskLog;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;

/**
 * 安全箱解锁页：输入二级密码，服务器验证通过后解锁并以 RESULT_OK 关闭
 */
public class SecondPwdUnlockActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "SecondPwdUnlockActivity";

    /** 服务器：二级密码错误 */
    static final int ERROR_WRONG_PASSWORD = 31411;

    /**
     * Worker-thread results are posted here so the views are only touched on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private EditText mInput;

    private TextView mError;

    private Button mConfirm;

    public static void startActivity(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, SecondPwdUnlockActivity.class), requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_second_pwd_unlock;
    }

    @Override
    protected void initView() {
        mInput = (EditText) findViewById(R.id.second_pwd_input);
        mError = (TextView) findViewById(R.id.second_pwd_error);
        mConfirm = (Button) findViewById(R.id.second_pwd_confirm);
        mConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() != R.id.second_pwd_confirm) {
            return;
        }
        final String pwd = mInput.getText().toString();
        if (TextUtils.isEmpty(pwd)) {
            mError.setText(R.string.second_pwd_empty);
            return;
        }
        // Only onUnlockFinished enables the button again, so the user cannot send the password
        // twice at once.
        mConfirm.setEnabled(false);
        mError.setText(null);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // message 0 means no text. A RemoteException with ERROR_WRONG_PASSWORD gets the
                // wrong-password text, and any other failure gets the generic one. errno stays 0
                // unless the server raised a RemoteException.
                int message = 0;
                String token = null;
                int errno = 0;
                try {
                    token = new SecondPwdApi().unlock(pwd);
                } catch (RemoteException e) {
                    errno = e.getErrorCode();
                    message = errno == ERROR_WRONG_PASSWORD ? R.string.second_pwd_wrong : R.string.second_pwd_unlock_failed;
                } catch (Exception e) {
                    NetDiskLog.w(TAG, "unlock failed", e);
                    message = R.string.second_pwd_unlock_failed;
                }
                // The values are copied into final locals because the anonymous Runnable below can
                // only capture final variables.
                final String unlocked = token;
                final int shown = message;
                final int error = errno;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onUnlockFinished(unlocked, shown, error);
                    }
                });
            }
        }, "safebox-unlock").start();
    }

    private void onUnlockFinished(String token, int message, int errno) {
        // The request can finish after the screen has started closing, and then its views and the
        // result are left alone.
        if (isDestroying()) {
            return;
        }
        mConfirm.setEnabled(true);
        if (token != null) {
            SecondPwdSession.unlock(token);
            setResult(RESULT_OK);
            finish();
            return;
        }
        // 还没有二级密码时转去设置页
        if (SecondPwdErrorHandler.handleError(this, errno)) {
            finish();
            return;
        }
        // The field is cleared so that the next attempt starts empty.
        mInput.setText(null);
        mError.setText(message);
    }
}
