package com.baidu.netdisk.ui.aiapps.wps;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.swan.launcher.SwanLauncher;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Document preview in the WPS web office: which files it shows, and its pages.
 */
public final class WPSPreviewUtils {

    /** The WPS mini program. */
    public static final String WPS_APP_KEY = "wps_00001";

    private static final String HOST = "wps.example";

    private static final String BASE_URL = "https://" + HOST + "/office/";

    /** Larger documents are not previewed. */
    private static final long MAX_PREVIEW_SIZE = 100L * 1024 * 1024;

    private static final List<String> DOC_TYPES = Arrays.asList("doc", "docx", "dot", "dotx", "wps", "wpt", "rtf", "txt");
    private static final List<String> PPT_TYPES = Arrays.asList("ppt", "pptx", "pps", "ppsx", "dps", "dpt", "pot");
    private static final List<String> XLS_TYPES = Arrays.asList("xls", "xlsx", "et", "ett", "csv", "xlt");

    /**
     * The preview page of each kind of document.
     */
    public enum WPSType {
        DOC("w"), PPT("p"), XLS("s");

        final String path;

        WPSType(String path) {
            this.path = path;
        }
    }

    private WPSPreviewUtils() {
    }

    public static String getHomeUrl() {
        return BASE_URL + "home";
    }

    public static String getPreviewUrl(WPSType type, String path) {
        return Uri.parse(BASE_URL + type.path).buildUpon().appendQueryParameter("path", path).build().toString();
    }

    public static boolean isWpsUrl(@Nullable String url) {
        return !TextUtils.isEmpty(url) && HOST.equalsIgnoreCase(Uri.parse(url).getHost());
    }

    /**
     * The kind of document by the file name's extension, or null when WPS shows no such file.
     */
    @Nullable
    public static WPSType getWpsType(@Nullable String fileName) {
        if (fileName == null || fileName.lastIndexOf('.') < 0) {
            return null;
        }
        String extension = fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        if (DOC_TYPES.contains(extension)) {
            return WPSType.DOC;
        } else if (PPT_TYPES.contains(extension)) {
            return WPSType.PPT;
        } else if (XLS_TYPES.contains(extension)) {
            return WPSType.XLS;
        }
        return null;
    }

    public static boolean canPreview(@Nullable String path, long size) {
        String name = path == null ? null : path.substring(path.lastIndexOf('/') + 1);
        return getWpsType(name) != null && size > 0 && size <= MAX_PREVIEW_SIZE;
    }

    /**
     * Whether a mini-program key (or its link) is the WPS mini program.
     */
    public static boolean isAppKey(@Nullable String appKey) {
        if (appKey == null) {
            return false;
        }
        String key = SwanLauncher.getAppKey(appKey);
        return WPS_APP_KEY.equals(key == null ? appKey : key);
    }

    public static boolean isWpsApp(@Nullable String appId) {
        return WPS_APP_KEY.equals(appId);
    }

    /**
     * Opens the cloud document in the preview; a file WPS does not show is left alone.
     */
    public static void openPreview(Activity activity, CloudFile file) {
        WPSType type = getWpsType(file.getFileName());
        if (type == null) {
            return;
        }
        WPSWebViewActivity.startActivity(activity, getPreviewUrl(type, file.path), file);
    }

    /**
     * Counts a document opened in the preview, by its kind.
     */
    public static void recordPreviewFile(Context context, CloudFile file) {
        WPSType type = getWpsType(file.getFileName());
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("aiapps_wps_preview_file",
                type == null ? "other" : type.name());
    }
}
