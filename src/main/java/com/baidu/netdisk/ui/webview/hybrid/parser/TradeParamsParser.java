package com.baidu.netdisk.ui.webview.hybrid.parser;

import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.ui.webview.hybrid.action2.ProductInfo;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Reads {@link ProductInfo} from a bridge call's parameters; null when they do not parse.
 */
public class TradeParamsParser {

    public ProductInfo parse(String params) {
        try {
            return new Gson().fromJson(params, ProductInfo.class);
        } catch (JsonParseException e) {
            Logger2.e("TradeParamsParser", e.getMessage(), e);
        } catch (IllegalArgumentException e) {
            Logger2.e("TradeParamsParser", e.getMessage(), e);
        }
        return null;
    }
}
