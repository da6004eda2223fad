/*
 * Checks a phone number typed by the user, saves it to the server on a background thread, and
 * closes itself once it is saved. finish is overridden so that any exit going through it sends the
 * ACTION_PHONE_SET_RESULT local broadcast with the callback id from the intent. The phone number
 * is added under "broadcast_extra_phone" only when the save succeeded. mSavedPhone links the save
 * result to that broadcast; it is set on the main thread just before finish.
 */
package com.baidu.netdisk.ui.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.R;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.kernel.architecture.debug.NetDiskLog;
import com.baidu.netdisk.payment.viporder.io.VipOrderApi;

import java.util.regex.Pattern;

/**
 * 会员手机号的添加/修改页：保存到服务器后，以本地广播 ACTION_PHONE_SET_RESULT 把手机号和
 * 网页的回调id告诉发起的页面；未保存就离开时广播不带手机号
 */
public class VipPhoneSetActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "VipPhoneSetActivity";

    /**
     * Receivers of the result broadcast register for this action through LocalBroadcastManager.
     */
    static final String ACTION_PHONE_SET_RESULT = "com.baidu.netdisk.vip.ACTION_PHONE_SET_RESULT";

    private static final String EXTRA_PHONE = "com.baidu.netdisk.extra.VIP_PHONE";

    private static final String EXTRA_FROM_ORDER = "com.baidu.netdisk.extra.VIP_PHONE_FROM_ORDER";

    private static final String EXTRA_CALLBACK_ID = "com.baidu.netdisk.extra.VIP_PHONE_CALLBACK_ID";

    /** 11 位、1 开头的手机号 */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

    /**
     * Main-looper handler to which the save thread posts its outcome.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private EditText mInput;

    private TextView mError;

    private Button mSave;

    /**
     * Taken unchanged from the intent and may be null; it is returned in every result broadcast.
     */
    private String mCallbackId;

    /** 已保存的手机号，未保存为 null */
    private String mSavedPhone;

    /**
     * @param phone      已有的手机号（修改时），添加时为 null
     * @param fromOrder  是否从订单结果页来
     * @param callbackId 网页回调id，随结果广播带回
     */
    public static void startActivity(Activity activity, String phone, boolean fromOrder, String callbackId) {
        // A null phone opens an empty editor for adding a number.
        activity.startActivity(new Intent(activity, VipPhoneSetActivity.class).putExtra(EXTRA_PHONE, phone)
                .putExtra(EXTRA_FROM_ORDER, fromOrder).putExtra(EXTRA_CALLBACK_ID, callbackId));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip_phone_set;
    }

    @Override
    protected void initView() {
        mCallbackId = getIntent().getStringExtra(EXTRA_CALLBACK_ID);
        // The from-order flag is only logged here; nothing else on this screen reads it.
        NetDiskLog.d(TAG, "from order " + getIntent().getBooleanExtra(EXTRA_FROM_ORDER, false));
        mInput = (EditText) findViewById(R.id.vip_phone_input);
        mError = (TextView) findViewById(R.id.vip_phone_error);
        mSave = (Button) findViewById(R.id.vip_phone_save);
        String phone = getIntent().getStringExtra(EXTRA_PHONE);
        // A null or empty phone leaves the input blank.
        if (!TextUtils.isEmpty(phone)) {
            mInput.setText(phone);
        }
        mSave.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() != R.id.vip_phone_save) {
            return;
        }
        // Trimmed first so that leading or trailing spaces do not cause the pattern check to fail.
        final String phone = mInput.getText().toString().trim();
        // An invalid number only shows the error text; no request is made.
        if (!PHONE.matcher(phone).matches()) {
            mError.setText(R.string.vip_phone_invalid);
            return;
        }
        // The button is disabled so a double tap cannot send two saves, and the old error text is
        // cleared.
        mSave.setEnabled(false);
        mError.setText(null);
        // Account values are read on the main thread before the worker thread starts.
        final VipOrderApi api = new VipOrderApi(AccountUtils.getInstance().getBduss(),
                AccountUtils.getInstance().getUid());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // saved becomes true only if setPhone returns without throwing.
                boolean saved = false;
                try {
                    api.setPhone(phone);
                    saved = true;
                } catch (Exception e) {
                    NetDiskLog.w(TAG, "phone not saved", e);
                }
                final boolean ok = saved;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The result is dropped if the screen was destroyed while the request ran.
                        if (isDestroying()) {
                            return;
                        }
                        // The button is re-enabled for both outcomes so a failed save can be
                        // retried.
                        mSave.setEnabled(true);
                        if (ok) {
                            // Set before finish so the broadcast that finish sends includes the
                            // number.
                            mSavedPhone = phone;
                            finish();
                        } else {
                            mError.setText(R.string.vip_phone_save_failed);
                        }
                    }
                });
            }
        }, "vip-phone").start();
    }

    @Override
    public void finish() {
        // Sent on every finish, even with a null callback id, so the page that started this screen
        // always gets an answer.
        Intent result = new Intent(ACTION_PHONE_SET_RESULT).putExtra("broadcast_extra_callback_id", mCallbackId);
        // A broadcast without a phone extra means nothing was saved.
        if (mSavedPhone != null) {
            result.putExtra("broadcast_extra_phone", mSavedPhone);
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(result);
        super.finish();
    }
}
