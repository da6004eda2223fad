package com.baidu.netdisk.base.storage.config;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.List;

/**
 * Settings of the mini-app entries on the image and document screens (edit, print, WPS preview),
 * parsed from the AIAPPS server config block. Empty or unparsable input keeps the defaults.
 */
public class AiAppsConfig {

    private static final String TAG = "AiAppsConfig";

    @SerializedName("edit_title")
    public String editTitle = "编辑";

    @SerializedName("print_title")
    public String printTitle = "打印";

    @SerializedName("edit_disabled")
    public boolean editDisabled;

    @SerializedName("print_disabled")
    public boolean printDisabled;

    @SerializedName("store_print_disabled")
    public boolean storePrintDisabled;

    /** The largest document, in bytes, that is handed to the preview mini-app (100 MB unless set). */
    @SerializedName("max_file_size")
    public long maxFileSize = 100L * 1024 * 1024;

    /** Extensions (without dot) the WPS preview opens as documents, slides and sheets. */
    @SerializedName("wps_doc_types")
    public List<String> wpsDocTypes = Arrays.asList("doc", "docx", "wps", "rtf");

    @SerializedName("wps_ppt_types")
    public List<String> wpsPptTypes = Arrays.asList("ppt", "pptx", "dps");

    @SerializedName("wps_xls_types")
    public List<String> wpsXlsTypes = Arrays.asList("xls", "xlsx", "et", "csv");

    /** Mini-app key to the thumbnail its shares carry. */
    @SerializedName("config_json")
    public JsonObject configJson;

    public AiAppsConfig(@Nullable String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        try {
            AiAppsConfig config = new Gson().fromJson(value, AiAppsConfig.class);
            if (config == null) {
                return;
            }
            if (config.editTitle != null) {
                editTitle = config.editTitle;
            }
            if (config.printTitle != null) {
                printTitle = config.printTitle;
            }
            editDisabled = config.editDisabled;
            printDisabled = config.printDisabled;
            storePrintDisabled = config.storePrintDisabled;
            if (config.maxFileSize > 0) {
                maxFileSize = config.maxFileSize;
            }
            if (config.wpsDocTypes != null) {
                wpsDocTypes = config.wpsDocTypes;
            }
            if (config.wpsPptTypes != null) {
                wpsPptTypes = config.wpsPptTypes;
            }
            if (config.wpsXlsTypes != null) {
                wpsXlsTypes = config.wpsXlsTypes;
            }
            configJson = config.configJson;
        } catch (JsonParseException | IllegalStateException e) {
            Logger2.e(TAG, e.getMessage(), e);
        }
    }

    public boolean isPrintDisabled() {
        return printDisabled;
    }
}
