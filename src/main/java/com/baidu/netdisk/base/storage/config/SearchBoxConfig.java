/*
 * Holds the settings for a search box entry: visibility, title, icon, launch command,
 * recommendation URL and a default PDF reader flag, filled from a JSON string given to the
 * constructor. Gson parses the text into a copy, and init copies its values, keeping the built-in
 * command and URL when the JSON leaves them empty. A parse error is logged and the defaults stay.
 */
package com.baidu.netdisk.base.storage.config;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

/**
 * SearchBox配置项
 */
public class SearchBoxConfig {

    /**
     * 是否显示
     */
    @SerializedName("is_show")
    public boolean isShow = true;
    /**
     * 标题
     */
    @SerializedName("title")
    public String title;
    /**
     * 图标显示地址
     */
    @SerializedName("icon")
    public String icon;

    /**
     * 进入搜索框的调起口令
     */
    @SerializedName("invoke_command")
    public String invokeCommand = "baiduboxapp://utils?action=invokeCommand&minver=7.4&command=%7b%22mode%22%3a%220%22%2c%22intent%22%3a%22intent%3a%23Intent%3baction%3dcom.baidu.searchbox.action.HOME%3bcategory%3dandroid.intent.category.DEFAULT%3bend%22%2c%22min_v%22%3a%220%22%7d&needlog=1&logargs=%7b%22source%22%3a%221020418j%22%2c%22from%22%3a%22openbox%22%2c%22page%22%3a%22other%22%2c%22type%22%3a%22%22%2c%22value%22%3a%22%22%2c%22channel%22%3a%22%22%7d";

    /**
     * 进入搜索推荐框的url
     */
    @SerializedName("url")
    public String url = "https://boxer.example/boxandroid?source=1020418j&from=1020418k";

    @SerializedName("default_pdf_reader")
    public boolean defaultPdfReader = true;

    /**
     * Null or empty input keeps every default: the entry is shown, the default PDF reader flag is
     * on, the command and URL keep their built-in values, and the title and icon stay null.
     */
    public SearchBoxConfig(@Nullable final String data) {
        if (!TextUtils.isEmpty(data)) {
            init(data);
        }
    }

    private void init(final String data) {
        try {
            // The class has no no-arg constructor, so Gson creates the copy without field
            // initializers; a missing key comes back as null or false, and fromJson returns null
            // for input with no JSON value.
            SearchBoxConfig config = new Gson().fromJson(data, getClass());
            if (config == null) {
                return;
            }

            // isShow and defaultPdfReader are taken as parsed, so a JSON without is_show or
            // default_pdf_reader sets them to false; title and icon can become null.
            isShow = config.isShow;
            title = config.title;
            icon = config.icon;
            // The command and URL change only when the JSON gives non-empty text, so both are
            // non-empty after construction.
            if (!TextUtils.isEmpty(config.invokeCommand)) {
                invokeCommand = config.invokeCommand;
            }
            if (!TextUtils.isEmpty(config.url)) {
                url = config.url;
            }
            defaultPdfReader = config.defaultPdfReader;

        } catch (JsonSyntaxException ex) {
            Logger2.d("ConfigSearchBox", "init.JsonSyntaxException.e:" + ex.getMessage());
        } catch (JsonIOException ex) {
            Logger2.d("ConfigSearchBox", "init.IOException.e:" + ex.getMessage());
        } catch (NullPointerException ex) {
            Logger2.d("ConfigSearchBox", "init.NullPointerException.e:" + ex.getMessage());
        } catch (JsonParseException ex) {
            Logger2.d("ConfigSearchBox", "init.JsonParseException.e:" + ex.getMessage());
        } catch (IllegalArgumentException ex) {
            Logger2.d("ConfigSearchBox", "init.IllegalArgumentException.e:" + ex.getMessage());
        } catch (Exception ex) {
            Logger2.w("ConfigSearchBox", "配置项初始化错误", ex);
            if (Logger2.isDebug()) {
                // The exception is rethrown only when Logger2.isDebug() is true.
                throw ex;
            }
        }
    }
}
