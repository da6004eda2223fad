package com.baidu.netdisk.xpan.provider;

import android.net.Uri;
import android.provider.BaseColumns;

import com.baidu.netdisk.base.storage.db.BaseContract;
import com.baidu.netdisk.kernel.architecture.AppConstants;

/**
 * Smart device store: the account's bound devices, kept in step with the server by
 * DiffSmartDeviceJob. Every uri carries the account's bduss; the provider answers only for the
 * signed-in account.
 */
public class SmartDeviceContract implements BaseContract {

    public final static String AUTHORITY = AppConstants.PACKAGE_NAME + ".smart_device";

    private final static Uri BASE_URI = Uri.parse("content://" + AUTHORITY);

    static String getBdussParam(Uri uri) {
        return Uri.decode(uri.getQueryParameter("bduss"));
    }

    public interface DevicesColumns extends BaseColumns {
        String DEVICE_ID = "device_id";
        String CATEGORY = "category";
        String PROVIDER = "provider";
        String TYPE = "type";
        String BRAND = "brand";
        String NAME = "name";
        String ICON_URL = "icon_url";
        String GUIDE_DESC = "guide_desc";
        String GUIDE_IMG_URL = "guide_img_url";
        String EXTRA_INFO = "extra_info";
        String SERVER_CTIME = "server_ctime";
        String SERVER_MTIME = "server_mtime";
        String ABILITY = "ability";
        String SCENE = "scene";
        String SCENE_ABILITY = "scene_ability";
        String CUSTOMIZE_ABILITY = "customize_ability";
    }

    public static class Devices implements DevicesColumns {

        static final String TABLE = "devices";

        public static final Uri CONTENT_URI = BASE_URI.buildUpon().appendPath(TABLE).build();

        /**
         * Columns in the order SmartDevice.createFromCursor reads them.
         */
        public static final String[] PROJECTION = {
                _ID, DEVICE_ID, CATEGORY, PROVIDER, TYPE, BRAND, NAME, ICON_URL, GUIDE_DESC, GUIDE_IMG_URL,
                EXTRA_INFO, SERVER_CTIME, SERVER_MTIME, ABILITY, SCENE, SCENE_ABILITY, CUSTOMIZE_ABILITY
        };

        public static Uri getDevicesUri(String bduss) {
            return CONTENT_URI.buildUpon()
                    .appendQueryParameter("bduss", Uri.encode(bduss))
                    .build();
        }
    }
}
