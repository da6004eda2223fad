/*
 * Serves purchase requests from a web page in two ways. "payProduct" parses the order params and
 * hands them to the injected common action, which later reports a status through onPayResult; that
 * status becomes the reply to the stored request. "mallBuy" passes the raw params to the trade
 * facade and reports success or failure to the page's "refresh" function rather than to the
 * request's callback. isOpenControlPage reports whether the web view currently shows a configured
 * pay-result page opened with openControl=1.
 */
package com.baidu.netdisk.ui.webview.hybrid.action;

import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.R;
import com.baidu.netdisk.base.storage.config.PayResultConfig;
import com.baidu.netdisk.base.storage.config.ServerConfigKey;
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils.Logger2;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.trade.external.api.ResultCallBack;
import com.baidu.netdisk.trade.external.api.TradeApiFacade;
import com.baidu.netdisk.ui.view.IBaseView;
import com.baidu.netdisk.ui.webview.hybrid.action2.ActionParam;
import com.baidu.netdisk.ui.webview.hybrid.parser.PayProductParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购买商品
 *
 */
public class HybridActionPayProduct extends HybridAction implements IActionResult {

    private static final String TAG = "HybridActionPayProduct";

    /**
     * Kept from the latest onAction call so that onPayResult, which arrives later and carries only
     * a status, knows which request to answer.
     */
    private ActionParam mActionParam;

    /**
     * May be null; payProduct then answers with "action params error" instead of starting a
     * purchase.
     */
    protected IHybridCommonAction commonAction;

    public HybridActionPayProduct(IBaseView baseView, IHybridCommonAction commonAction) {
        super(baseView);
        this.commonAction = commonAction;
    }

    @Override
    public void onAction(final ActionParam actionParam) {
        Logger2.d(TAG, "HybridActionPayProduct action");
        if (isDestroy()) {
            return;
        }
        mActionParam = actionParam;
        final String action = actionParam.action;
        switch (action) {
            case "payProduct":
                payProduct(actionParam.mParams);
                break;
            case "mallBuy":
                buyProductByMall(actionParam.mParams);
                break;
            default:
                handleOtherAction(actionParam);
                // Unknown action names still go to handleOtherAction and are also counted in
                // statistics.
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("vip_hybrid_funcname_error");
                break;
        }
    }


    private void buyProductByMall(String params) {
        // Requires the hosting activity to be both a FragmentActivity and a BaseActivity, since
        // both casts are applied before the purchase starts.
        TradeApiFacade.buyTradeProduction(NetDiskApplication.getInstance(), (FragmentActivity) mBaseView.getActivity(),
                ((BaseActivity)mBaseView.getActivity()). getLifecycleOwner(),
                params, new ResultCallBack() {
            @Override
            public void onSuccess(Object t) {
                // 购买成功统一提示购买成功
                JSONObject resultJson = new JSONObject();
                try {
                    // On success, the page's "refresh" function receives act "goodsBoughtSuccess".
                    // If building that JSON fails, a buy failure is reported instead.
                    resultJson.put("act", "goodsBoughtSuccess");
                    sendResultToFunction("refresh", 1, "",
                            resultJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                    sendResultToFunction("refresh", 0, "buy fail",
                            new JSONObject());
                }
            }

            @Override
            public void onFail(int failCode, String failMsg) {
                sendResultToFunction("refresh", 0, "buy fail",
                        new JSONObject());
            }
        });
    }

    /**
     * 解析下单参数后交给commonAction购买
     */
    private void payProduct(String params) {
        // A null parse result means the params are unusable. Each failure branch replies with code
        // 0 and records its own statistics key, so a parse failure and a missing common action can
        // be told apart.
        String payParams = PayProductParser.parsePayParams(params);
        if (payParams != null) {
            if (commonAction != null) {
                commonAction.buyProduct(payParams, this);
            } else {
                sendResult(mActionParam, 0, "action params error",
                        new JSONObject());
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("vip_hybrid_action_param_error");
            }
        } else {
            sendResult(mActionParam, 0, "params error",
                    new JSONObject());
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("vip_hybrid_param_error");
        }
    }

    @Override
    public void onPayResult(int result) {
        // Maps the purchase status to the page's code: 1 gives 1, 2 gives 0 with the failure text,
        // and any other value gives 2 with the in-progress text. For example, a status of 0 is
        // reported as still operating.
        if (result == 1) {
            sendResult(mActionParam, 1, "pay success",
                    new JSONObject());
        } else if (result == 2) {
            String description = mBaseView.getActivity().getString(R.string.vip_order_result_description_failed_new);
            sendResult(mActionParam, 0, description,
                    new JSONObject());
        } else {
            String description = mBaseView.getActivity().getString(R.string.vip_order_result_description_operating_new);
            sendResult(mActionParam, 2, description,
                    new JSONObject());
        }
    }

    /**
     * 是否是打开了支付结果页
     */
    @Override
    public boolean isOpenControlPage() {
        // Without a container or web view the answer is false. Otherwise the path must contain one
        // of the configured result URL fragments and the query must contain "openControl=1"; for
        // example, a matching path with query "a=1&openControl=1" returns true.
        if (mWebContainer != null && mWebContainer.getWebView() != null) {
            String originUrl = mWebContainer.getWebView().getUrl();
            Logger2.d(TAG, "originUrl:" + originUrl);
            Uri uri = Uri.parse(originUrl);
            Logger2.d(TAG, "getPath:" + uri.getPath());
            Logger2.d(TAG, "getQuery:" + uri.getQuery());
            if (uri != null && uri.getPath() != null
                    && isPayResultPath(uri.getPath())
                    && uri.getQuery() != null
                    && uri.getQuery().contains("openControl=1")) {
                Logger2.d(TAG, "return true");
                return true;
            }
            Logger2.d(TAG, "return false");
        }

        return false;
    }

    private boolean isPayResultPath(String path) {
        // The config string is reread and parsed on every call, so a config change takes effect at
        // the next check. Matching is by substring, so path "/pay/result/x" qualifies when
        // "/pay/result" is configured, and an empty list means no path qualifies.
        String payResultConfig = ServerConfigKey.getConfigString(ServerConfigKey.ConfigType.PAY_RESULT_CONFIG);
        PayResultConfig config = new PayResultConfig(payResultConfig);
        for (String url : config.showH5ResultUrls) {
            if (path.contains(url)) {
                return true;
            }
        }
        return false;
    }
}
