/*
 * Shows the account's VIP level and sends the user to the purchase page. Each static starter
 * builds its intent through getStartIntent and adds at most one extra, which initParams reads
 * back. initView shows the locally known level at once; refreshLevel then fetches the server's
 * level on a background thread and posts it through mHandler to showLevel. mLevel is the one value
 * startPay uses to pick the product and finish compares with mLevelAtStart to set the result, and
 * a closed purchase page (REQUEST_PAY) triggers another refresh.
 */
package com.baidu.netdisk.ui.vip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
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
import com.google.gson.annotations.SerializedName;

/**
 * 会员中心：显示账号的会员身份（以服务器为准），开通、升级或续费时进入会员购买页。
 * startActivityByLevel 打开时直接进入按等级选好商品的购买页
 */
public class VipActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "VipActivity";

    /** 入口来源，统计用，随订单带给服务器 */
    static final String EXTRA_FROM = "com.baidu.netdisk.extra.VIP_FROM";

    /** 打开后的去向（入口约定的页面），-1 为默认 */
    static final String EXTRA_TO = "com.baidu.netdisk.extra.VIP_TO";

    /** 入口的统计关键字 */
    static final String EXTRA_STATISTICS_KEY = "com.baidu.netdisk.extra.VIP_STATISTICS_KEY";

    /** 会员过期提示文字 */
    static final String EXTRA_OVERDUE_TIP = "com.baidu.netdisk.extra.VIP_OVERDUE_TIP";

    /** 打开后直接进入按会员等级选好商品的购买页 */
    static final String EXTRA_BY_LEVEL = "com.baidu.netdisk.extra.VIP_BY_LEVEL";

    /**
     * Request code for the purchase page; only results with this code trigger a level refresh in
     * onActivityResult.
     */
    private static final int REQUEST_PAY = 1;

    /**
     * Bound to the main looper so the level fetched on the background thread is shown on the UI
     * thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private int mFrom;

    private int mTo;

    private String mOverdueTip;

    private boolean mByLevel;

    /**
     * finish compares this with mLevel: for example, 1 at start and 2 after a refresh gives
     * RESULT_OK, while 1 and 1 gives RESULT_CANCELED.
     */
    private int mLevelAtStart;

    /** 页面上显示的会员等级 */
    private int mLevel;

    private TextView mStatus;

    private TextView mOverdue;

    private Button mBuy;

    /**
     * Every starter goes through here, so EXTRA_FROM and EXTRA_TO are always present; the
     * overloads without them pass -1.
     */
    public static Intent getStartIntent(Context context, int from, int to) {
        return new Intent(context, VipActivity.class).putExtra(EXTRA_FROM, from).putExtra(EXTRA_TO, to);
    }

    public static void startActivity(Context context) {
        startActivity(context, -1, -1);
    }

    public static void startActivity(Context context, int from) {
        startActivity(context, from, -1);
    }

    public static void startActivity(Context context, int from, int to) {
        start(context, getStartIntent(context, from, to));
    }

    public static void startActivity(Context context, String statisticsKey) {
        start(context, getStartIntent(context, -1, -1).putExtra(EXTRA_STATISTICS_KEY, statisticsKey));
    }

    /**
     * 打开会员中心并直接进入购买页：普通用户开通会员，会员升级超级会员，超级会员续费
     */
    public static void startActivityByLevel(Activity activity, int from) {
        start(activity, getStartIntent(activity, from, -1).putExtra(EXTRA_BY_LEVEL, true));
    }

    /**
     * 会员已过期或将过期时打开，页面上显示过期提示
     */
    public static void startOverdueActivity(Activity activity, String overdueTip) {
        start(activity, getStartIntent(activity, -1, -1).putExtra(EXTRA_OVERDUE_TIP, overdueTip));
    }

    /**
     * 关闭时结果为 RESULT_OK 表示会员等级比打开时高
     */
    public static void startActivityForResult(Activity activity, int from, int to, int requestCode) {
        // Starts from the given activity directly rather than through start(), so no new-task flag
        // is added and the result comes back to that activity.
        activity.startActivityForResult(getStartIntent(activity, from, to), requestCode);
    }

    /**
     * A null context starts nothing. Starting an activity from a context that is not an Activity,
     * such as the application, requires FLAG_ACTIVITY_NEW_TASK on Android.
     */
    private static void start(Context context, Intent intent) {
        if (context == null) {
            return;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip;
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        mFrom = intent.getIntExtra(EXTRA_FROM, -1);
        mTo = intent.getIntExtra(EXTRA_TO, -1);
        mOverdueTip = intent.getStringExtra(EXTRA_OVERDUE_TIP);
        mByLevel = intent.getBooleanExtra(EXTRA_BY_LEVEL, false);
        // Read once here; later refreshes change only mLevel, so the result in finish reflects any
        // rise during this screen's life.
        mLevelAtStart = AccountUtils.getInstance().getLevel();
        NetDiskLog.d(TAG, "from " + mFrom + " to " + mTo + " key " + intent.getStringExtra(EXTRA_STATISTICS_KEY));
    }

    @Override
    protected void initView() {
        mStatus = (TextView) findViewById(R.id.vip_status);
        mOverdue = (TextView) findViewById(R.id.vip_overdue_tip);
        mBuy = (Button) findViewById(R.id.vip_buy);
        mBuy.setOnClickListener(this);
        // An empty or missing tip hides the view rather than leaving blank space.
        if (TextUtils.isEmpty(mOverdueTip)) {
            mOverdue.setVisibility(View.GONE);
        } else {
            mOverdue.setText(mOverdueTip);
            mOverdue.setVisibility(View.VISIBLE);
        }
        // The local level is shown first so the page is not blank while the server is asked. With
        // EXTRA_BY_LEVEL, startPay runs right away on this local level, before the refresh can
        // return.
        showLevel(AccountUtils.getInstance().getLevel());
        refreshLevel();
        if (mByLevel) {
            startPay();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.vip_buy) {
            startPay();
        }
    }

    /**
     * 普通用户买会员，会员和超级会员买超级会员
     */
    private void startPay() {
        // Any level other than 0 buys the super VIP product: 1 upgrades, 2 renews, and an unlisted
        // value such as 3 (which showLevel stores but displays as no membership) also goes to
        // SVIP.
        String product = mLevel == 0 ? VipPayActivity.PRODUCT_VIP : VipPayActivity.PRODUCT_SVIP;
        startActivityForResult(VipPayActivity.getStartIntent(this, mFrom, product), REQUEST_PAY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PAY) {
            // 购买页关闭后以服务器的会员身份为准
            refreshLevel();
        }
    }

    @Override
    public void finish() {
        setResult(mLevel > mLevelAtStart ? RESULT_OK : RESULT_CANCELED);
        super.finish();
    }

    private void showLevel(int level) {
        // mLevel is set even for values the switch does not list, so startPay and finish see the
        // raw server value.
        mLevel = level;
        switch (level) {
            case 2:
                mStatus.setText(R.string.vip_status_svip);
                mBuy.setText(R.string.vip_buy_renew_svip);
                break;
            case 1:
                mStatus.setText(R.string.vip_status_vip);
                mBuy.setText(R.string.vip_buy_upgrade_svip);
                break;
            default:
                mStatus.setText(R.string.vip_status_none);
                mBuy.setText(R.string.vip_buy_vip);
                break;
        }
    }

    /**
     * 向服务器取账号的会员等级；取不到时保持本地的显示
     */
    private void refreshLevel() {
        final AccountUtils account = AccountUtils.getInstance();
        // When logged out, no request is made and the locally shown level stays.
        if (!account.isLogin()) {
            return;
        }
        // The account keys are read on the calling thread and captured for the background request.
        final String bduss = account.getBduss();
        final String uid = account.getUid();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final UserInfoResponse response = new NetworkClient<UserInfoResponse>().execute(
                                            new Request(bduss, uid).userInfo(),
                            new SingleResponseParser<UserInfoResponse>(new UserInfoResponse()));
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The post may run while the screen is being destroyed, so it is
                            // skipped then; a response without user_info also leaves the shown
                            // level as it is.
                            if (!isDestroying() && response.userInfo != null) {
                                showLevel(response.userInfo.level);
                            }
                        }
                    });
                } catch (Exception e) {
                    // Any failure, whether network or parsing, is only logged and not retried; the
                    // page keeps its current level.
                    NetDiskLog.w(TAG, "vip level not refreshed", e);
                }
            }
        }, "vip-level").start();
    }

    private static class Request extends BaseNetworkRequest {
        Request(String bduss, String uid) {
            super(bduss, uid);
        }

        /**
         * A GET on the base URL plus user/getinfo, built by BaseNetworkRequest with the bduss and
         * uid passed to the constructor.
         */
        com.baidu.netdisk.kernel.architecture.net.HttpRequest userInfo() {
            return buildGetRequest(NetworkConfig.getBaseUrl() + "user/getinfo");
        }
    }

    static class UserInfoResponse extends BaseResponse {
        @SerializedName("user_info")
        UserInfo userInfo;
    }

    static class UserInfo {
        /** 0 普通用户，1 会员，2 超级会员 */
        @SerializedName("level")
        int level;
    }
}
