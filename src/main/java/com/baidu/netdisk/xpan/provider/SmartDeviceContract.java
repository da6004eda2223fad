package com.baidu.netdisk.xpan.provider;

import android.net.Uri;
import android.provider.BaseColumns;

import com.baidu.netdisk.base.storage.db.BaseContract;
import com.baidu.netdisk.kernel.architecture.AppConstants;

/**
 * Smart device store: the account's bound devices, kept in step with the server by
 * DiffSmartDeviceJob, and per device its album and collection pictures, its soundbox playlist, the
 * audio files it can play and the NAS directories listed so far. Every uri carries the account's bduss; the provider answers only for the
 * signed-in account.
 */
public class SmartDeviceContract implements BaseContract {

    public final static String AUTHORITY = AppConstants.PACKAGE_NAME + ".smart_device";

    public final static String CONTENT_AUTHORITY = AUTHORITY;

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

    public interface AudioColumns extends BaseColumns {
        String DEVICE_ID = "device_id";
        String FS_ID = "fs_id";
        String PATH = "path";
        String FILE_NAME = "filename";
        String SIZE = "size";
        String SERVER_CTIME = "server_ctime";
        String SERVER_MTIME = "server_mtime";
    }

    /**
     * The audio files on a soundbox's playlist.
     */
    public static class PlaylistContract implements AudioColumns {

        static final String TABLE = "playlist";

        public static final Uri CONTENT_URI = BASE_URI.buildUpon().appendPath(TABLE).build();

        public static Uri buildPlaylistUri(String bduss) {
            return CONTENT_URI.buildUpon()
                    .appendQueryParameter("bduss", Uri.encode(bduss))
                    .build();
        }
    }

    /**
     * The account's audio files a soundbox can add to its playlist.
     */
    public static class Audios implements AudioColumns {

        static final String TABLE = "audios";

        public static final Uri CONTENT_URI = BASE_URI.buildUpon().appendPath(TABLE).build();

        public static Uri getAudiosUri(String bduss) {
            return CONTENT_URI.buildUpon()
                    .appendQueryParameter("bduss", Uri.encode(bduss))
                    .build();
        }
    }

    /**
     * Files of a NAS device, by the directory they were listed in.
     */
    public static class NasFiles implements BaseColumns {

        static final String TABLE = "nas_files";

        public static final String DEVICE_ID = "device_id";
        public static final String PARENT_PATH = "parent_path";
        public static final String PATH = "path";
        public static final String FILE_NAME = "server_filename";
        public static final String SIZE = "size";

        public static final Uri CONTENT_URI = BASE_URI.buildUpon().appendPath(TABLE).build();

        public static Uri getNasFilesUri(String bduss) {
            return CONTENT_URI.buildUpon()
                    .appendQueryParameter("bduss", Uri.encode(bduss))
                    .build();
        }
    }

    public interface ImageColumns extends BaseColumns {
        String DEVICE_ID = "device_id";
        String CT_ID = "ct_id";
        String FS_ID = "fs_id";
        String PATH = "path";
        String FILE_NAME = "server_filename";
        String SIZE = "size";
        String SERVER_CTIME = "server_ctime";
        String SERVER_MTIME = "server_mtime";
    }

    /**
     * The pictures of a device's albums (ct_id is the album).
     */
    public static class ImageContract implements ImageColumns {

        static final String TABLE = "images";

        public static final Uri CONTENT_URI = BASE_URI.buildUpon().appendPath(TABLE).build();

        public static Uri buildImagesUri(String bduss) {
            return CONTENT_URI.buildUpon()
                    .appendQueryParameter("bduss", Uri.encode(bduss))
                    .build();
        }
    }

    /**
     * The pictures that can be picked into a device's collection (ct_id is the collection).
     */
    public static class CollectionImageContract implements ImageColumns {

        static final String TABLE = "collection_images";

        public static final Uri CONTENT_URI = BASE_URI.buildUpon().appendPath(TABLE).build();

        public static Uri buildCollectionImagesUri(String bduss) {
            return CONTENT_URI.buildUpon()
                    .appendQueryParameter("bduss", Uri.encode(bduss))
                    .build();
        }
    }
}
