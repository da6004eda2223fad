/*
 * Fetches a message list by GET from a full URL, with no command or method name, and expects the
 * body to be a JSON array. init adds the optional Host override from debug settings, and
 * parseNetTask stores the parsed JSONArray as the task's data.
 */
package com.baidu.pim.smsmms.net;

import com.baidu.common.tool.LogUtil;
import com.baidu.pim.debugset.DebugSetConfig;
import com.baidu.pim.smsmms.net.impl.NetTask;
import com.baidu.pim.smsmms.net.impl.NetTaskResponse;

import org.json.JSONArray;
import org.json.JSONException;

public class MsgListDownloadNetTask extends NetTask {
    private static final String COMMAND = null;
    private static final String METHOD = null;
    private static final String TAG = MMSPartDownloadNetTask.class.getName();

    public MsgListDownloadNetTask(String url) {
        super(url, COMMAND, METHOD, HTTPType.HTTP_TYPE_GET);
    }

    @Override
    public void init() {
        DebugSetConfig debugSet = DebugSetConfig.getInstance();
        String msgHost = debugSet.getValue("pim_message_host");
        if (null != msgHost && !"".equals(msgHost)) {
            addHeader("Host", msgHost);
        }
    }

    @Override
    public NetTaskResponse parseNetTask(byte[] response) {
        NetTaskResponse netTaskResponse = new NetTaskResponse();

        try {
            String content = new String(response);
            LogUtil.d(TAG, "http conent:" + content);

            // A body that is a JSON object rather than an array throws here, so no data is set.
            JSONArray resultJson = new JSONArray(content);

            netTaskResponse.setData(resultJson);

        } catch (JSONException e) {
            // On failure only error code 39307 is set, and the data stays unset.
            LogUtil.printException(e);
            netTaskResponse.setErrorCode(39307);
        } catch (Exception e) {
            LogUtil.printException(e);
            netTaskResponse.setErrorCode(39307);
        }

        return netTaskResponse;
    }

}
