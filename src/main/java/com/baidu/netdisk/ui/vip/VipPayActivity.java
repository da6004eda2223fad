/*
 * Requests a new VIP order from the server on a background thread when the view is built, shows
 * the order's product name and price, and enables the pay button only once mOrder has been set on
 * the main thread. A click packs the order number and amount into a JSON string for WalletProxy,
 * and the payment result comes back in PayResultReceiver. When the payment SDK reports success,
 * the order is then confirmed with the server through OrderQueryHelper, and that answer comes back
 * in OrderResultReceiver. Every outcome ends in onPayFinished, which re-enables the button and
 * opens PayResultPageActivity with an order status. mHandler receives the order thread's result
 * and is also the handler given to both receivers.
 */
package com.baidu.netdisk.ui.vip;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.R;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.kernel.architecture.debug.NetDiskLog;
import com.baidu.netdisk.payment.viporder.io.VipOrderApi;
import com.baidu.netdisk.payment.viporder.io.model.Order;
import com.baidu.netdisk.payment.viporder.service.OrderQueryHelper;
import com.baidu.netdisk.payment.wallet.WalletProxy;
import com.baidu.netdisk.util.receiver.BaseResultReceiver;
import com.baidu.netdisk.util.receiver.ErrorType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员购买页：向服务器下单，经支付SDK付款，付款后以服务器的订单状态确认结果
 */
public class VipPayActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "VipPayActivity";

    /** 会员 */
    static final String PRODUCT_VIP = "vip";

    /** 超级会员 */
    static final String PRODUCT_SVIP = "svip";

    /**
     * Key for the caller's source code; initParams reads it back with -1 as the default.
     */
    private static final String EXTRA_FROM = "com.baidu.netdisk.extra.VIP_PAY_FROM";

    private static final String EXTRA_PRODUCT = "com.baidu.netdisk.extra.VIP_PAY_PRODUCT";

    /**
     * Bound to the main looper, so work posted here from the order thread can touch views.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private int mFrom;

    /**
     * Set from the intent, and PRODUCT_VIP when the extra is absent; it is sent to the server as
     * the product to order.
     */
    private String mProduct;

    /** 服务器下的订单，下单完成前为 null */
    private Order mOrder;

    private TextView mProductText;

    private TextView mResultText;

    private Button mPayButton;

    static Intent getStartIntent(Context context, int from, String product) {
        return new Intent(context, VipPayActivity.class).putExtra(EXTRA_FROM, from).putExtra(EXTRA_PRODUCT, product);
    }

    public static void startActivity(Context context) {
        // -1 is the same "unknown source" value initParams uses when the extra is missing.
        startActivity(context, -1);
    }

    public static void startActivity(Context context, int from) {
        // The product follows the account level: level 0 gets PRODUCT_VIP and any other level gets
        // PRODUCT_SVIP, so level 1 orders "svip".
        context.startActivity(getStartIntent(context, from,
                AccountUtils.getInstance().getLevel() == 0 ? PRODUCT_VIP : PRODUCT_SVIP));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip_pay;
    }

    @Override
    protected void initParams() {
        mFrom = getIntent().getIntExtra(EXTRA_FROM, -1);
        mProduct = getIntent().getStringExtra(EXTRA_PRODUCT);
        if (mProduct == null) {
            mProduct = PRODUCT_VIP;
        }
    }

    @Override
    protected void initView() {
        mProductText = (TextView) findViewById(R.id.vip_pay_product);
        mResultText = (TextView) findViewById(R.id.vip_pay_result);
        mPayButton = (Button) findViewById(R.id.vip_pay_button);
        mPayButton.setOnClickListener(this);
        // Kept disabled until an order exists; onClick also checks mOrder, because a click could
        // otherwise start a payment with no order.
        mPayButton.setEnabled(false);
        // Called from initView, so each time the view is built a new order is requested.
        createOrder();
    }

    /**
     * 向服务器下单；成功后显示商品与金额，付款按钮可用
     */
    private void createOrder() {
        // The account values are read on the main thread and captured as finals before the worker
        // thread starts.
        final String bduss = AccountUtils.getInstance().getBduss();
        final String uid = AccountUtils.getInstance().getUid();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Order order = null;
                // Any exception, including a network failure, is only logged and leaves order
                // null, which the main thread then shows as the failure text.
                try {
                    order = new VipOrderApi(bduss, uid).createOrder(mProduct, mFrom);
                } catch (Exception e) {
                    NetDiskLog.w(TAG, "order not created", e);
                }
                final Order created = order;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The activity may have been destroyed while the request ran; in that case
                        // no views are touched.
                        if (isDestroying()) {
                            return;
                        }
                        if (created == null) {
                            mResultText.setText(R.string.vip_pay_order_failed);
                            return;
                        }
                        // mOrder is written only here, on the main thread, before the button is
                        // enabled, so any click that passes the check sees a complete order.
                        mOrder = created;
                        mProductText.setText(getString(R.string.vip_pay_product, created.productName,
                                formatFee(created.actualPay)));
                        mPayButton.setEnabled(true);
                    }
                });
            }
        }, "vip-order").start();
    }

    /**
     * Turns an amount in fen into yuan text: "1990" gives 1990 % 100 = 90, so 19.9; "2000" gives
     * "20". Null or non-numeric input is logged and shown as "0".
     */
    private static String formatFee(String fen) {
        int value = 0;
        try {
            value = Integer.parseInt(fen);
        } catch (NumberFormatException e) {
            NetDiskLog.w(TAG, "bad fee " + fen);
        }
        return value % 100 == 0 ? String.valueOf(value / 100) : String.valueOf(value / 100.0);
    }

    @Override
    public void onClick(View view) {
        // Clicks that come before an order exists are ignored.
        if (view.getId() == R.id.vip_pay_button && mOrder != null) {
            String purchaseInfo;
            try {
                // The purchase string carries the order number as cpOrderId and actualPay, the fen
                // string unchanged, as feeValue.
                purchaseInfo = new JSONObject().put("cpOrderId", mOrder.orderNo)
                        .put("feeValue", mOrder.actualPay).toString();
            } catch (JSONException e) {
                NetDiskLog.w(TAG, "purchase info", e);
                // If the JSON cannot be built, the button stays enabled and no message is shown.
                return;
            }
            // Disabled while paying so a second click cannot start another payment; onPayFinished
            // enables it again.
            mPayButton.setEnabled(false);
            mResultText.setText(R.string.vip_pay_paying);
            new WalletProxy().pay(this, new PayResultReceiver(this, mHandler), purchaseInfo, false);
        }
    }

    /**
     * Shared end of every payment path: shows the text, re-enables the button so the user can
     * retry, and opens the result page with mOrder and the given status.
     */
    private void onPayFinished(@StringRes int text, int orderStatus) {
        mResultText.setText(text);
        mPayButton.setEnabled(true);
        PayResultPageActivity.startActivity(this, orderStatus, mOrder, null);
    }

    /**
     * 支付SDK的结果：付款成功时再向服务器确认订单，未付款或失败时显示结果
     */
    private static class PayResultReceiver extends BaseResultReceiver<VipPayActivity> {

        PayResultReceiver(@NonNull VipPayActivity reference, Handler handler) {
            super(reference, handler, null);
        }

        @Override
        protected void onSuccess(@NonNull VipPayActivity activity, @Nullable Bundle resultData) {
            // A null bundle or a missing "PAY_RESULT_IS_SUCCESS" flag counts as unpaid.
            if (resultData != null && resultData.getBoolean("PAY_RESULT_IS_SUCCESS")) {
                activity.mResultText.setText(R.string.vip_pay_confirming);
                // mOrder is non-null here because a payment only starts after onClick has checked
                // it.
                OrderQueryHelper.queryOrder(activity, new OrderResultReceiver(activity, activity.mHandler),
                        activity.mOrder.orderNo);
            } else {
                activity.onPayFinished(R.string.vip_pay_unpaid, PayResultPageActivity.ORDER_STATUS_FAILED);
            }
        }

        @Override
        protected boolean onFailed(@NonNull VipPayActivity activity, @NonNull ErrorType errType, int errno,
                @NonNull Bundle resultData) {
            activity.onPayFinished(R.string.vip_pay_failed, PayResultPageActivity.ORDER_STATUS_FAILED);
            return false;
        }
    }

    /**
     * 服务器的订单状态：已支付才算开通
     */
    private static class OrderResultReceiver extends BaseResultReceiver<VipPayActivity> {

        OrderResultReceiver(@NonNull VipPayActivity reference, Handler handler) {
            super(reference, handler, null);
        }

        @Override
        protected void onSuccess(@NonNull VipPayActivity activity, @Nullable Bundle resultData) {
            // RESULT_OK is set before onPayFinished so the caller receives it when this activity
            // finishes; this is the only path that sets it.
            if (resultData != null && resultData.getBoolean("PAY_RESULT_IS_SUCCESS")) {
                activity.setResult(RESULT_OK);
                activity.onPayFinished(R.string.vip_pay_paid, PayResultPageActivity.ORDER_STATUS_SUCCESS);
            } else {
                activity.onPayFinished(R.string.vip_pay_unpaid, PayResultPageActivity.ORDER_STATUS_FAILED);
            }
        }

        @Override
        protected boolean onFailed(@NonNull VipPayActivity activity, @NonNull ErrorType errType, int errno,
                @NonNull Bundle resultData) {
            // This query only runs after the SDK has reported success, so a failed query gives
            // ORDER_STATUS_OPERATING (not confirmed yet) rather than FAILED.
            activity.onPayFinished(R.string.vip_pay_failed, PayResultPageActivity.ORDER_STATUS_OPERATING);
            return false;
        }
    }
}
