/*
 * Asks the server for message metadata with a POST to the message/meta command and extracts the
 * total message count. init adds the device id when it is non-empty, plus the optional Host
 * override from debug settings. parseNetTask fills a MsgListNetTaskResponse with the error code,
 * error message and total_cnt from the JSON reply.
 */
package com.baidu.pim.smsmms.net;

import android.text.TextUtils;

import com.baidu.common.tool.LogUtil;
import com.baidu.pim.debugset.DebugSetConfig;
import com.baidu.pim.smsmms.bean.net.MsgListNetTaskResponse;
import com.baidu.pim.smsmms.net.impl.NetTask;
import com.baidu.pim.smsmms.net.impl.NetTaskResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgCountNetTask extends NetTask {
    private String mDeviceId = null;
    private static final String TAG = MsgCountNetTask.class.getName();

    private static final String JSONKEY_ERROR_CODE = "error_code";
    private static final String JSONKEY_ERROR_MSG = "error_msg";
    private static final String JSONKEY_TOTAL_COUNT = "total_cnt";

    private static final String COMMAND = "message";
    private static final String METHOD = "meta";
    private static final String DEVICE = "device";

    public MsgCountNetTask (String deviceId) {
        super(COMMAND, METHOD, HTTPType.HTTP_TYPE_POST);
        mDeviceId = deviceId;
    }

    @Override
    public void init() {
        // An empty or null device id sends no device parameter at all.
        if (!TextUtils.isEmpty(mDeviceId))
            addParameter(DEVICE, mDeviceId);

        DebugSetConfig debugSet = DebugSetConfig.getInstance();
        String msgHost =  debugSet.getValue("pim_message_host");
        if (null != msgHost && !"".equals(msgHost)) {
            addHeader("Host", msgHost);
        }
    }

    @Override
    public NetTaskResponse parseNetTask(byte[] response) {
        // MsgListNetTaskResponse is created because setTotalCount is called on it; callers read
        // the count from that type.
        MsgListNetTaskResponse netTaskResponse = new MsgListNetTaskResponse();
        try {
            String content = new String(response);
            LogUtil.d(TAG, "http conent:" + content);

            JSONObject resultJson = new JSONObject(content);

            if (resultJson.has(JSONKEY_ERROR_CODE))
                netTaskResponse.setErrorCode(resultJson.getInt(JSONKEY_ERROR_CODE));

            if (resultJson.has(JSONKEY_ERROR_MSG))
                netTaskResponse.setErrorMsg(resultJson.getString(JSONKEY_ERROR_MSG));

            // When total_cnt is absent, the count keeps the value MsgListNetTaskResponse starts
            // with.
            if (resultJson.has(JSONKEY_TOTAL_COUNT)) {
                netTaskResponse.setTotalCount(resultJson.getInt(JSONKEY_TOTAL_COUNT));
            }
        } catch (JSONException e) {
            // Parse or decoding failures, including a null response, set error code 39307 and
            // leave the count as read so far.
            LogUtil.printException(e);
            netTaskResponse.setErrorCode(39307);
        } catch (Exception e) {
            LogUtil.printException(e);
            netTaskResponse.setErrorCode(39307);
        }

        return netTaskResponse;
    }

}
