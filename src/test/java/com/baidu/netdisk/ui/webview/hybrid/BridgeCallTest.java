/*
 * Checks the bridge's address parsing and answer format without any page. ActionParamParser splits
 * a bdwpin address into handler, action, callback id and URL-decoded params, and gives null when
 * no action is present. CallResponse serialises a callback id, code and result into JSON under
 * responseName and responseData. @Config uses a plain Application, so the app's own application
 * class is not created.
 */
package com.baidu.netdisk.ui.webview.hybrid;

import android.app.Application;

import com.baidu.netdisk.ui.webview.hybrid.action2.ActionParam;
import com.baidu.netdisk.ui.webview.hybrid.call.CallResponse;
import com.baidu.netdisk.ui.webview.hybrid.parser.ActionParamParser;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The JS bridge's call address and answer: a page calls bdwpin://HANDLER/ACTION/CALLBACK?params=...
 * and is answered under its callback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BridgeCallTest {

    @Test
    public void aCallAddressNamesHandlerActionCallbackAndParams() throws Exception {
        // %26 decodes to "&" inside the JSON text, so an encoded & in a value does not split the
        // query.
        ActionParam param = new ActionParamParser().parse(
                "bdwpin://WPJS_ui_clipboard/copyText/cb_3?params=%7B%22text%22%3A%22a%26b%22%7D");
        assertEquals("WPJS_ui_clipboard", param.mName);
        assertEquals("copyText", param.action);
        assertEquals("cb_3", param.callbackId);
        assertEquals("a&b", new JSONObject(param.mParams).getString("text"));
    }

    @Test
    public void anAddressWithoutActionIsNoCall() {
        assertNull(new ActionParamParser().parse("bdwpin://WPJS_ui_clipboard"));
        // An empty address yields null rather than an exception.
        assertNull(new ActionParamParser().parse(""));
    }

    @Test
    public void theAnswerCarriesCodeMessageAndDataUnderTheCallback() throws Exception {
        // Arguments are callback id cb_3, code 1, an empty message and the result {"k":2}, which
        // ends up under responseData.result.
        JSONObject answer = new JSONObject(new CallResponse("cb_3", 1, "", new JSONObject().put("k", 2))
                .getRequestString());
        assertEquals("cb_3", answer.getString("responseName"));
        assertEquals(1, answer.getJSONObject("responseData").getInt("code"));
        assertEquals(2, answer.getJSONObject("responseData").getJSONObject("result").getInt("k"));
    }
}
