/*
 * Turns the typed name into a fixed set of credentials by hashing it, saves them as the signed-in
 * account, then opens any follow-up page. Without registered callbacks it finishes the sign-in
 * itself and returns RESULT_OK. With callbacks it hands the account and this activity to each one,
 * and then neither sets a result nor finishes.
 */
package com.baidu.netdisk.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.baidu.netdisk.R;
import com.baidu.netdisk.account.AccountLogoutHelper;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.account.model.AuthBean;
import com.baidu.netdisk.account.provider.LoginRegister;
import com.baidu.netdisk.account.provider.LoginRegisterCallBack;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * 登录页：以输入的用户名登录一个本机账号（同一用户名总是同一个 uid 和凭据）。
 * 登录成功后交给登记的 LoginRegisterCallBack；没有登记回调时自己完成登录并返回 RESULT_OK。
 * 带 EXTRA_NEXT_INTENT 时登录后接着打开该页面（切换账号）。
 */
public class LoginRegisterActivity extends Activity {

    /** 登录后接着打开的页面 */
    public static final String EXTRA_NEXT_INTENT = "com.baidu.netdisk.EXTRA_NEXT_INTENT";

    private EditText mNameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_login_register_activity);
        mNameView = (EditText) findViewById(R.id.account_login_name);
        findViewById(R.id.account_login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login(mNameView.getText().toString().trim());
            }
        });
    }

    private void login(String name) {
        if (TextUtils.isEmpty(name)) {
            mNameView.setError(getString(R.string.account_login_name_hint));
            return;
        }
        byte[] digest = digest(name);
        AuthBean authBean = new AuthBean();
        authBean.username = name;
        // uid 取摘要前 4 字节，为正数
        long uid = ((digest[0] & 0x7fL) << 24) | ((digest[1] & 0xffL) << 16) | ((digest[2] & 0xffL) << 8)
                | (digest[3] & 0xffL);
        // Masking the top bit keeps uid between 0 and 2^31-1, and the +1 makes the id at least 1.
        // For example, leading bytes 9a 01 02 03 give 0x1a010203 = 436273667, stored as
        // "436273668".
        authBean.bduid = String.valueOf(uid + 1);
        StringBuilder bduss = new StringBuilder();
        for (byte b : digest) {
            // %02x on a byte prints its unsigned value as two hex digits, so the 32-byte digest
            // becomes 64 characters.
            bduss.append(String.format("%02x", b));
        }
        authBean.bduss = bduss.toString();
        StringBuilder stoken = new StringBuilder();
        // A second digest over the name plus ":stoken" keeps the stoken different from the bduss
        // for the same name.
        for (byte b : digest(name + ":stoken")) {
            stoken.append(String.format("%02x", b));
        }
        authBean.stoken = stoken.toString();
        AccountUtils.getInstance().saveAuthBean(authBean);

        Intent next = getIntent().getParcelableExtra(EXTRA_NEXT_INTENT);
        if (next != null) {
            // The follow-up page is started before the callbacks run or this screen finishes.
            startActivity(next);
        }
        List<LoginRegisterCallBack> callBacks = LoginRegister.getLoginCallBacks();
        if (callBacks.isEmpty()) {
            AccountLogoutHelper.handleLogin(this, getIntent().getParcelableExtra("config"));
            setResult(RESULT_OK);
            finish();
            return;
        }
        for (LoginRegisterCallBack callBack : callBacks) {
            callBack.onSuccess(authBean, this);
        }
    }

    private static byte[] digest(String name) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(("local:" + name).getBytes(Charset.forName("UTF-8")));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this case is not expected and is
            // rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
