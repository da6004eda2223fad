/*
 * Settings screen for the phone-forget feature: a switch that turns it on or off, an open button,
 * and a connect/disconnect button with a status icon. The on/off state lives in the
 * "config_mobile_forget" preference, read in initView and written by setFeatureStatus. Connection
 * state is kept in mIsConnected, set from PhoneForgetManager at start, from local
 * connection-change broadcasts and after a disconnect. The receiver is registered in onCreate and
 * removed in onDestroy. When opened from a notification, back goes to MainActivity instead of just
 * finishing.
 */
package com.baidu.netdisk.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.R;
import com.baidu.netdisk.device.phoneforget.service.PhoneForgetManager;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.permission.IPermission;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.ui.permission.presenter.PermissionPresenter;
import com.baidu.netdisk.ui.widget.SettingsItemView;
import com.baidu.netdisk.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisk.util.ToastUtil2;
import com.baidu.netdisk.widget.BaseSettingsItemView;
import com.baidu.xray.agent.instrument.Instrumented;

@Instrumented
public class PhoneForgetSettings extends BaseActivity implements View.OnClickListener, ICommonTitleBarClickListener, BaseSettingsItemView.OnCheckBoxChanged {
    private final static String EXTRA_IS_FROM_NOTIFICATION = "extra_is_from_notification";
    private static final String TAG = "PhoneForgetSettings";
    private ImageView mPhoneForgetStateIcon;
    private Button mPhoneForgetButton;
    private Button mFeatureOpenButton;
    private SettingsItemView mPhoneForgetView;
    private boolean mIsConnected;
    private boolean mIsFromNotification;
    private PermissionPresenter mPermissionPresenter;

    public static Intent getStartIntent(Context context) {
        // Marks the launch as coming from a notification and clears activities above an existing
        // instance; only launches through this intent get the MainActivity back behaviour.
        Intent intent = new Intent(context, PhoneForgetSettings.class).putExtra(EXTRA_IS_FROM_NOTIFICATION, true).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before content is added, so this stays ahead of
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        boolean isFromNotification = intent.getBooleanExtra(EXTRA_IS_FROM_NOTIFICATION, false);
        if (isFromNotification) {
            mIsFromNotification = true;
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("phone_forget_enter_page_from_notification");
        } else {
            mIsFromNotification = false;
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("phone_forget_enter_settings_page");
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.baidu.netdisk.ACTION_CONNECTION_CHANGED");
        // Registered through LocalBroadcastManager, so only in-process broadcasts sent through the
        // same manager reach mReceiver; the unregister in onDestroy pairs with this.
        LocalBroadcastManager.getInstance(PhoneForgetSettings.this).registerReceiver(mReceiver, filter);

        mPermissionPresenter = new PermissionPresenter(this);
        mPermissionPresenter.requestPermission(IPermission.PHONE_FORGET_PERMISSIONS, 8);
    }

    /**
     * For request 1000 with RESULT_OK, the screen closes when "key_all_permission_granted" is
     * false. A null data or a non-OK result leaves it open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            if (data != null && !data.getBooleanExtra("key_all_permission_granted", false)) {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(PhoneForgetSettings.this).unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_settings_forget_phone;
    }

    @Override
    protected void initView() {
        mTitleBar = new CommonTitleBar(this);
        mTitleBar.setTopTitleBarClickListener(this);
        mTitleBar.setMiddleTitle(R.string.mobile_forget_title);

        mPhoneForgetStateIcon = (ImageView) findViewById(R.id.settings_sub_head_main_status_icon);

        mPhoneForgetButton = (Button) findViewById(R.id.setting_sub_head_op_button);
        mPhoneForgetButton.setOnClickListener(this);

        mFeatureOpenButton = (Button) findViewById(R.id.setting_sub_head_open_button);
        mFeatureOpenButton.setOnClickListener(this);

        mPhoneForgetView = (SettingsItemView) findViewById(R.id.unlock_phone_forget);
        mPhoneForgetView.setOnItemClickListener(this);
        mPhoneForgetView.setOnCheckBoxChangedListener(this);

        // Defaults to off when never stored; setFeatureStatus writes the value back, and a true
        // value also runs getPermission on load.
        boolean isOpen = ConfigPreferences.getInstance().getBoolean("config_mobile_forget", false);
        setFeatureStatus(isOpen);
        setConnectStatus(PhoneForgetManager.getInstance().isConnected());
    }

    /**
     * Turning the switch off also disconnects right away and resets the button to its connect
     * state, so a disabled feature is not shown as connected.
     */
    @Override
    public void onCheckBoxChanged(BaseSettingsItemView view, boolean isChecked) {
        setFeatureStatus(isChecked);
        if (!isChecked) {
            PhoneForgetManager.getInstance().disconnect();
            setConnectStatus(false);
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("phone_forget_feature_closed");
        } else {
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("phone_forget_feature_opened");
        }
    }

    @Override
    public void onBackButtonClicked() {
        // Goes to the private onBackPress below, not the platform back handler.
        onBackPress();
    }

    @Override
    public void onRightButtonClicked(View view) {

    }

    /**
     * The row tap flips the switch and the open button forces it on. The op button only
     * disconnects; when not connected it shows a tip toast and starts no connection.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.unlock_phone_forget) {
            mPhoneForgetView.setChecked(!mPhoneForgetView.isChecked());
        } else if (id == R.id.setting_sub_head_op_button) {
            if (mIsConnected) {
                PhoneForgetManager.getInstance().disconnect();
                setConnectStatus(false);
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("phone_forget_disconnect_success");
            } else {
                ToastUtil2.showToast(R.string.phone_forget_tip);
            }
        } else if (id == R.id.setting_sub_head_open_button) {
            mPhoneForgetView.setChecked(true);
        }
    }

    /**
     * The back key runs onBackPress and the event is still passed on to super afterwards.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN) {
            onBackPress();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * From a notification, MainActivity starts with TAB_INDEX_KEY 3 and FLAG_ACTIVITY_CLEAR_TOP,
     * closing activities above an existing MainActivity in the task; otherwise the screen just
     * finishes.
     */
    private void onBackPress() {
        if (mIsFromNotification) {
            Intent intent = new Intent(PhoneForgetSettings.this, MainActivity.class);
            intent.putExtra("TAB_INDEX_KEY", 3);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            finish();
        }
    }

    /**
     * On open, getPermission runs before "phone_forget_has_been_opened" is set. getPermission
     * returns early once that flag is true, so the first open runs the three queries and later
     * opens run none. The order matters for that reason.
     */
    private void setFeatureStatus(boolean isOpen) {
        if (isOpen) {
            mFeatureOpenButton.setVisibility(View.GONE);
            mPhoneForgetButton.setVisibility(View.VISIBLE);
            getPermission();
            ConfigPreferences.getInstance().putBoolean("phone_forget_has_been_opened", true);
            ConfigPreferences.getInstance().commit();
        } else {
            mFeatureOpenButton.setVisibility(View.VISIBLE);
            mPhoneForgetButton.setVisibility(View.GONE);
        }
        ConfigPreferences.getInstance().putBoolean("config_mobile_forget", isOpen);
        ConfigPreferences.getInstance().commit();
    }

    private void getPermission() {
        if (ConfigPreferences.getInstance().getBoolean("phone_forget_has_been_opened", false)) {
            return;
        }
        getPermission(CallLog.Calls.CONTENT_URI);
        getPermission(Uri.parse("content://sms/"));
        getPermission(ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
    }

    /**
     * Queries at most the row with _id=1 only to touch the provider; the result is discarded. The
     * finally block closes the cursor even on the early return. Any exception is logged and not
     * rethrown.
     */
    private void getPermission(Uri uri) {
        Cursor cursor = null;
        ContentResolver cr = NetDiskApplication.getContext().getContentResolver();
        try {
            cursor = cr.query(uri, null, "_id=1", null, null);
            if (cursor == null) {
                return;
            }
        } catch (Exception e) {
            Logger2.e(TAG, e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * A broadcast without "extra_connection_status" reads as false and shows the disconnected
     * state.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if("com.baidu.netdisk.ACTION_CONNECTION_CHANGED".equals(intent.getAction())) {
                boolean isConnected = intent.getBooleanExtra("extra_connection_status", false);
                setConnectStatus(isConnected);
            }
        }
    };

    /**
     * mIsConnected decides what the op button does in onClick. The button text and icon are
     * switched together with it.
     */
    private void setConnectStatus(boolean isConnected) {
        mIsConnected = isConnected;
        mPhoneForgetButton.setText(isConnected ? R.string.phone_forget_disconnect : R.string.phone_forget_connect);
        mPhoneForgetStateIcon.setImageResource(isConnected ? R.drawable.phone_forget_connect : R.drawable.phone_forget_disconnect);
    }

}
