/*
 * Uploads a multipart batch of messages with a POST to the message/add command and turns the JSON
 * reply into one MsgResponseBean per list element. init must run before the request, because it
 * attaches the device, type and ignore_error parameters and an optional Host override from debug
 * settings. parseNetTask then reads a top-level error code and message, and for each list element
 * an error code, a message, an lmid and a gmid.
 */
package com.baidu.pim.smsmms.net;

import com.baidu.common.tool.LogUtil;
import com.baidu.pim.debugset.DebugSetConfig;
import com.baidu.pim.smsmms.bean.MsgResponseBean;
import com.baidu.pim.smsmms.net.impl.NetTask;
import com.baidu.pim.smsmms.net.impl.NetTaskResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.mime.MultipartEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MsgBackupNetTask extends NetTask {
    private String mDeviceId = null;
    private String mType;
    private static final String TAG = MsgBackupNetTask.class.getName();

    private static final String JSONKEY_ERROR_CODE = "error_code";
    private static final String JSONKEY_ERROR_MSG = "error_msg";
    private static final String JSONKEY_LIST = "list";
    private static final String JSONKEY_GMID = "gmid";
    private static final String JSONKEY_LMID = "lmid";

    private static final String COMMAND = "message";
    private static final String METHOD = "add";
    private static final String DEVICE = "device";
    private static final String TYPE_KEY = "type";
    private static final String IGNORE_ERROR = "ignore_error";

    /**
     * The entity is passed to the parent as the POST body; the type and device id are only stored
     * here and become request parameters in init.
     */
    public MsgBackupNetTask(MultipartEntity entity, String mType,
            String mDeviceId) {
        super(COMMAND, METHOD, HTTPType.HTTP_TYPE_POST, entity);
        this.mType = mType;
        this.mDeviceId = mDeviceId;
    }

    @Override
    public void init() {

        addParameter(DEVICE, mDeviceId);
        addParameter(TYPE_KEY, mType);
        addParameter(IGNORE_ERROR, "1");
        DebugSetConfig debugSet = DebugSetConfig.getInstance();
        String msgHost = debugSet.getValue("pim_message_host");
        // The Host header is overridden only when the pim_message_host debug setting is non-null
        // and non-empty.
        if (null != msgHost && !"".equals(msgHost)) {
            addHeader("Host", msgHost);
        }
    }

    @Override
    public NetTaskResponse parseNetTask(byte[] response) {
        List<MsgResponseBean> msgBackupResponses = new ArrayList<MsgResponseBean>();
        NetTaskResponse netTaskResponse = new NetTaskResponse();
        try {
            // Decodes the bytes with the platform default charset.
            String content = new String(response);
            LogUtil.d(TAG, "http conent:" + content);

            JSONObject resultJson = new JSONObject(content);

            if (resultJson.has(JSONKEY_ERROR_CODE))
                netTaskResponse.setErrorCode(resultJson
                        .getInt(JSONKEY_ERROR_CODE));

            if (resultJson.has(JSONKEY_ERROR_MSG))
                netTaskResponse.setErrorMsg(resultJson
                        .getString(JSONKEY_ERROR_MSG));

            if (resultJson.has(JSONKEY_LIST)) {
                JSONArray infoListJson = resultJson.getJSONArray(JSONKEY_LIST);
                // A missing or empty list adds no beans, so the data is an empty list rather than
                // null.
                if (null != infoListJson && infoListJson.length() > 0) {
                    JSONObject element;
                    int errorCodeTmp = 0;
                    String errorMsgTmp = "";
                    String gmid = "";
                    String lmid = "";

                    for (int i = 0, length = infoListJson.length(); i < length; i++) {
                        element = infoListJson.getJSONObject(i);
                        if (null != element) {
                            if (element.has(JSONKEY_ERROR_CODE))
                                errorCodeTmp = element
                                        .getInt(JSONKEY_ERROR_CODE);

                            if (element.has(JSONKEY_ERROR_MSG))
                                errorMsgTmp = element.getString(JSONKEY_ERROR_MSG);

                            if (element.has(JSONKEY_GMID))
                                gmid = element.getString(JSONKEY_GMID);
                            if (element.has(JSONKEY_LMID))
                                lmid = element.getString(JSONKEY_LMID);

                            // Beans are appended in the order of the reply's list.
                            msgBackupResponses.add(new MsgResponseBean(
                                    errorCodeTmp, errorMsgTmp, lmid, gmid));
                        }

                    }
                }
            }

        } catch (JSONException e) {
            // Malformed JSON, or a field of the wrong type, replaces any error code read so far
            // with 39307.
            LogUtil.printException(e);
            netTaskResponse.setErrorCode(39307);
        } catch (Exception e) {
            // Any other failure, such as a null response array, gets the same code 39307.
            LogUtil.printException(e);
            netTaskResponse.setErrorCode(39307);
        } finally {
            // Runs on every path, so the data is always a list. For example, if the reply's second
            // list entry is not an object, getJSONObject throws, and the response carries error
            // 39307 plus the one bean parsed before it.
            netTaskResponse.setData(msgBackupResponses);
        }

        return netTaskResponse;
    }

}
