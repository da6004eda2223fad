/*
 * initView wires the code-lock switch and the row clicks, and onResume reloads the switch and the
 * download folder each time the page shows. The switch listener turns the lock off at once but,
 * when turned on, only opens a code dialog. Every way out of that dialog sets the switch to the
 * outcome through setSwitch, whose flag keeps those changes made by the page from reaching the
 * listener again.
 */
package com.baidu.netdisk.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.R;
import com.baidu.netdisk.account.AccountLogoutHelper;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.storage.config.StorageConfigUtil;
import com.baidu.netdisk.base.utils.AccountCacheUtils;
import com.baidu.netdisk.ui.account.VerifyCodedLockActivity;

/**
 * The settings page: the code lock (on with a 4-digit code, off), the download folder, clearing
 * the cache, phone-forget protection, the user agreement and privacy policy, and signing out.
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    private Switch mCodeLockSwitch;

    /**
     * True only while setSwitch changes the switch, so the listener ignores changes the page makes
     * itself.
     */
    private boolean mUpdatingSwitch;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_settings;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.settings_title)).setText(R.string.settings_title);
        mCodeLockSwitch = (Switch) findViewById(R.id.settings_code_lock_switch);
        mCodeLockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mUpdatingSwitch) {
                    return;
                }
                if (isChecked) {
                    askForCode();
                } else {
                    // Turning the switch off clears the code by passing null.
                    VerifyCodedLockActivity.setCode(SettingsActivity.this, null);
                }
            }
        });
        findViewById(R.id.settings_clear_cache).setOnClickListener(this);
        findViewById(R.id.settings_phone_forget).setOnClickListener(this);
        findViewById(R.id.settings_agreement).setOnClickListener(this);
        findViewById(R.id.settings_privacy_policy).setOnClickListener(this);
        View logout = findViewById(R.id.settings_logout);
        logout.setOnClickListener(this);
        // Sign-out and the code lock row are shown only to a signed-in user; this is decided once,
        // when the view is set up, not on each resume.
        logout.setVisibility(AccountUtils.getInstance().isLogin() ? View.VISIBLE : View.GONE);
        findViewById(R.id.settings_code_lock).setVisibility(AccountUtils.getInstance().isLogin() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from the account every time the page shows, so a lock changed elsewhere is
        // reflected; setSwitch keeps this from reopening the dialog.
        setSwitch(AccountUtils.getInstance().isCodeLockEnabled());
        ((TextView) findViewById(R.id.settings_download_path_value)).setText(StorageConfigUtil.getDefaultDirectory(this));
    }

    private void setSwitch(boolean on) {
        // setChecked calls the listener synchronously when the state changes, so the flag is set
        // around it; without it, restoring true would open the code dialog again.
        mUpdatingSwitch = true;
        mCodeLockSwitch.setChecked(on);
        mUpdatingSwitch = false;
    }

    private void askForCode() {
        final EditText input = new EditText(this);
        // Number input with the password variation, so the code is typed on a number pad and
        // masked.
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        input.setHint(R.string.settings_code_lock_hint);
        new AlertDialog.Builder(this)
                .setTitle(R.string.settings_code_lock)
                .setView(input)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String code = input.getText().toString();
                        // The code is saved only when it is exactly CODE_LENGTH characters long
                        // and all digits; anything else, including an empty field, shows the hint
                        // as a toast and leaves the lock off.
                        if (code.length() == VerifyCodedLockActivity.CODE_LENGTH && TextUtils.isDigitsOnly(code)) {
                            VerifyCodedLockActivity.setCode(SettingsActivity.this, code);
                            setSwitch(true);
                        } else {
                            Toast.makeText(SettingsActivity.this, R.string.settings_code_lock_hint, Toast.LENGTH_SHORT).show();
                            setSwitch(false);
                        }
                    }
                })
                .setNegativeButton(R.string.user_instructions_not_agree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining, like cancelling the dialog, puts the switch back to off,
                        // since the listener had already shown it on.
                        setSwitch(false);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        setSwitch(false);
                    }
                })
                .show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.settings_clear_cache) {
            // Clears the account cache at once, with no confirmation, and reports it by a toast.
            AccountCacheUtils.clear();
            Toast.makeText(this, R.string.settings_cache_cleared, Toast.LENGTH_SHORT).show();
        } else if (id == R.id.settings_phone_forget) {
            startActivity(new Intent(this, PhoneForgetSettings.class));
        } else if (id == R.id.settings_agreement) {
            startActivity(new Intent(this, AgreementActivity.class));
        } else if (id == R.id.settings_privacy_policy) {
            AgreementActivity.showPrivacyPolicy(this);
        } else if (id == R.id.settings_logout) {
            // The page closes right after the sign-out call returns.
            AccountLogoutHelper.logout(this, true, 0);
            finish();
        }
    }
}
