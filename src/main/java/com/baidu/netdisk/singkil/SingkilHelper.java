/*
 * Keeps the user's last known free-data card binding in ConfigPreferences under one key and
 * answers every check from it. sendRequest refreshes that key from the server on its own thread.
 * The getters read only the stored name, so a new result shows up only after the background query
 * has stored it. Until a query succeeds, or if the stored name is anything else, the user counts
 * as unbound.
 */
package com.baidu.netdisk.singkil;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.base.network.BaseNetworkRequest;
import com.baidu.netdisk.base.network.NetworkClient;
import com.baidu.netdisk.base.network.NetworkConfig;
import com.baidu.netdisk.base.service.ServiceRequest;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.kernel.architecture.net.NetResponse;
import com.baidu.netdisk.kernel.architecture.net.RequestParams;
import com.baidu.netdisk.kernel.architecture.debug.NetDiskLog;
import com.baidu.netdisk.util.NetworkUtil;

import org.json.JSONObject;

/**
 * 运营商免流卡（Singkil）：记录当前账号是否已绑定免流卡，绑卡流程返回后向服务端查询绑定状态
 */
public final class SingkilHelper {

    private static final String TAG = "SingkilHelper";

    /** 上次查询到的用户类型，保存的是 SingKilUserType 的名字 */
    private static final String KEY_USER_TYPE = "singkil_user_type";

    public enum SingKilUserType {
        /** 未绑定免流卡 */
        UNBIND_SINGKI_USER,
        /** 已绑定免流卡，移动网络流量免费 */
        FREE_ISP_USER
    }

    private SingkilHelper() {
    }

    /**
     * 当前账号的免流卡类型；从未查询到绑定时为未绑定
     */
    public static SingKilUserType getSingkilUserType() {
        // A null or unknown stored name falls through to UNBIND_SINGKI_USER; only the exact
        // FREE_ISP_USER name maps to bound.
        String name = ConfigPreferences.getInstance().getString(KEY_USER_TYPE);
        if (SingKilUserType.FREE_ISP_USER.name().equals(name)) {
            return SingKilUserType.FREE_ISP_USER;
        }
        return SingKilUserType.UNBIND_SINGKI_USER;
    }

    public static SingKilUserType getUserType() {
        return getSingkilUserType();
    }

    /**
     * 已绑定免流卡
     */
    public static boolean isSingkilUser() {
        return getSingkilUserType() == SingKilUserType.FREE_ISP_USER;
    }

    /**
     * 免流提示与免流弹窗文案是否生效：只对已绑定免流卡的用户
     */
    public static boolean isSingkilEnabled() {
        return isSingkilUser();
    }

    /**
     * 当前流量是否免费：已绑定免流卡且正在用移动网络
     */
    public static boolean isFreeIsp() {
        Context context = BaseApplication.getContext();
        // A null context stops the check before the network calls use it; any connection that is
        // not Wi-Fi counts as mobile data here.
        return isSingkilUser() && context != null
                && NetworkUtil.getInstance().isConnectedToAnyNetwork(context)
                && !NetworkUtil.getInstance().isConnectedUsingWifi(context);
    }

    /**
     * 在后台向服务端查询免流卡绑定状态，查询成功后记下用户类型；失败时保留原来的类型
     *
     * @param request 请求账号
     * @param type 查询类型，原样传给服务端（绑卡流程返回后为 4）
     */
    public static void sendRequest(final ServiceRequest request, final int type) {
        // A plain thread named by TAG makes the network call off the caller's thread. The caller
        // gets no result back and sees the new type only by reading it later.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    SingKilUserType userType = new SingkilApi(request.mBduss, request.mUid).queryUserType(type);
                    // A null type leaves the stored type as it was. That happens on a non-200
                    // status, an empty body, a nonzero errno or a missing bind field.
                    if (userType != null) {
                        ConfigPreferences.getInstance().putString(KEY_USER_TYPE, userType.name());
                        ConfigPreferences.getInstance().asyncCommit();
                    }
                } catch (Exception e) {
                    // Network and JSON errors are only logged, so a failed query keeps the last
                    // known type.
                    NetDiskLog.w(TAG, "query singkil state failed: " + e.getMessage());
                }
            }
        }, TAG).start();
    }

    private static final class SingkilApi extends BaseNetworkRequest {

        SingkilApi(String bduss, String uid) {
            super(bduss, uid);
        }

        /**
         * @return 服务端给出的类型；出错或没有该字段时为 null
         */
        SingKilUserType queryUserType(int type) throws Exception {
            RequestParams params = new RequestParams();
            // type is sent as a decimal string, so 4 becomes "4".
            params.add("type", String.valueOf(type));
            NetResponse response = NetworkClient.execute(
                    buildGetRequest(NetworkConfig.getServerUrl() + "singkil/userinfo", params));
            String content = response.getContent();
            if (response.getStatusCode() != 200 || TextUtils.isEmpty(content)) {
                return null;
            }
            JSONObject json = new JSONObject(content);
            // A missing errno reads as -1 and is rejected like any other error code.
            if (json.optInt("errno", -1) != 0 || !json.has("bind")) {
                return null;
            }
            // bind true maps to FREE_ISP_USER and false to UNBIND_SINGKI_USER; a bind value that
            // cannot be read as a boolean counts as unbound.
            return json.optBoolean("bind") ? SingKilUserType.FREE_ISP_USER : SingKilUserType.UNBIND_SINGKI_USER;
        }
    }
}
