package com.baidu.netdisk.ui.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.R;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.main.caller.LoginRegisterCaller;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The passcode screen shown over the app when it comes back to the foreground with the code lock
 * on. It closes only when the right 4-digit code is entered; back sends the app to the
 * background. "Forgot" signs the user in again, which clears the lock.
 */
public class VerifyCodedLockActivity extends BaseActivity {

    public static final int CODE_LENGTH = 4;

    private static final int REQUEST_LOGIN = 1;

    private static final String PREFS_LOCK = "code_lock";

    private static final String KEY_CODE_HASH = "code_hash";

    /** AccountUtils reads whether the lock is on from its preferences under this key. */
    private static final String PREFS_ACCOUNT = "account";

    private static final String KEY_LOCK_ENABLED = "code_lock_enabled";

    private static boolean sIsShowForgetButton = true;

    private EditText mCodeInput;

    private TextView mErrorText;

    private View mForgetButton;

    private int mFailedCount;

    /**
     * Whether the screen offers "forgot the code"; screens that open it for other purposes hide it.
     */
    public static void setIsShowForgetButton(boolean show) {
        sIsShowForgetButton = show;
    }

    /**
     * Turns the code lock on with this code, or off when the code is null.
     */
    public static void setCode(Context context, String code) {
        SharedPreferences lock = context.getSharedPreferences(PREFS_LOCK, Context.MODE_PRIVATE);
        SharedPreferences account = context.getSharedPreferences(PREFS_ACCOUNT, Context.MODE_PRIVATE);
        if (code == null) {
            lock.edit().remove(KEY_CODE_HASH).apply();
            account.edit().putBoolean(KEY_LOCK_ENABLED, false).apply();
        } else {
            lock.edit().putString(KEY_CODE_HASH, hash(code)).apply();
            account.edit().putBoolean(KEY_LOCK_ENABLED, true).apply();
        }
    }

    static boolean verify(Context context, String code) {
        String stored = context.getSharedPreferences(PREFS_LOCK, Context.MODE_PRIVATE).getString(KEY_CODE_HASH, null);
        return stored != null && code != null && stored.equals(hash(code));
    }

    private static String hash(String code) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] bytes = digest.digest((AccountUtils.getInstance().getUid() + ":" + code).getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_verify_code_lock;
    }

    @Override
    protected void initView() {
        mCodeInput = (EditText) findViewById(R.id.code_lock_input);
        mErrorText = (TextView) findViewById(R.id.code_lock_error);
        mForgetButton = findViewById(R.id.code_lock_forget);
        mForgetButton.setVisibility(sIsShowForgetButton ? View.VISIBLE : View.GONE);
        mForgetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginRegisterCaller.startLoginRegister(VerifyCodedLockActivity.this, REQUEST_LOGIN);
            }
        });
        mCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == CODE_LENGTH) {
                    checkCode(s.toString());
                }
            }
        });
    }

    private void checkCode(String code) {
        if (verify(this, code)) {
            setResult(Activity.RESULT_OK);
            finish();
            return;
        }
        mFailedCount++;
        mErrorText.setVisibility(View.VISIBLE);
        mErrorText.setText(getString(R.string.code_lock_wrong, mFailedCount));
        mCodeInput.setText("");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LOGIN && resultCode == Activity.RESULT_OK && AccountUtils.getInstance().isLogin()) {
            // signed in again: the forgotten code is dropped with the lock
            setCode(this, null);
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
    }
}
