package com.baidu.netdisk.cloudimage.storage.db;

import android.net.Uri;

import com.baidu.netdisk.cloudfile.storage.db.BaseCloudImageContract;

/**
 * The account's cloud album (CloudImageProvider): its photos and videos with date, place and
 * backup state, the people and things recognised in them, the albums of the recent lists. Every
 * uri names the account by its bduss.
 */
public class CloudImageContract extends BaseCloudImageContract {

    static final String PARAM_PATH = "path";
    static final String PARAM_COUNTRY = "country";
    static final String PARAM_PROVINCE = "province";
    static final String PARAM_CITY = "city";
    static final String PARAM_FSID = "fsid";
    static final String PARAM_PERSON = "person_id";
    static final String PARAM_TAG = "tag_id";
    static final String PARAM_LOCAL = "local";

    /** Columns of a photo or video. */
    public interface ImageColumns {
        String _ID = "_id";
        /** null for a local photo not backed up yet. */
        String FS_ID = "fs_id";
        String FILE_NAME = "file_name";
        String SIZE = "size";
        /** 3 photo, 1 video. */
        String FILE_CATEGORY = "file_category";
        /** Seconds. */
        String DATE_TAKEN = "date_taken";
        String SERVER_MTIME = "server_mtime";
        String YEAR = "year";
        String MONTH = "month";
        String DAY = "day";
        String MD5 = "md5";
        String WIDTH = "width";
        String HEIGHT = "height";
        /** Video length, ms. */
        String DURATION = "duration";
        /** The backup state of a local photo (the backup task's state value), 0 for cloud ones. */
        String BACKUP_STATE = "backup_state";
        String SERVER_PATH = "server_path";
        String COUNTRY = "country";
        String PROVINCE = "province";
        String CITY = "city";
        String LATITUDE = "latitude";
        String LONGITUDE = "longitude";
        String PARENT_PATH = "parent_path";
        String LOCAL_PATH = "local_path";
        String LOCAL_MTIME = "local_mtime";
        String ORIENTATION = "orientation";
        /** The local copy the photo was backed up from. */
        String BACKUP_PATH = "backup_path";
        String RECORD = "record";
    }

    /**
     * The columns of a photo or video, in the order the timeline and the album lists read them by
     * index (1 fs id, 7 year, 8 month, 9 day, 10 md5, 12 file name, 13 upload time, 15 cloud path,
     * 16 size, 18 width, 19 height, 21 duration, 22 and 25 the local paths).
     */
    public interface CloudImageFileQuery {
        String[] PROJECTION = {ImageColumns._ID, ImageColumns.FS_ID, ImageColumns.FILE_CATEGORY,
                ImageColumns.DATE_TAKEN, ImageColumns.BACKUP_STATE, ImageColumns.COUNTRY, ImageColumns.PROVINCE,
                ImageColumns.YEAR, ImageColumns.MONTH, ImageColumns.DAY, ImageColumns.MD5, ImageColumns.CITY,
                ImageColumns.FILE_NAME, ImageColumns.SERVER_MTIME, ImageColumns.LATITUDE, ImageColumns.SERVER_PATH,
                ImageColumns.SIZE, ImageColumns.LONGITUDE, ImageColumns.WIDTH, ImageColumns.HEIGHT,
                ImageColumns.PARENT_PATH, ImageColumns.DURATION, ImageColumns.LOCAL_PATH, ImageColumns.LOCAL_MTIME,
                ImageColumns.ORIENTATION, ImageColumns.BACKUP_PATH};
    }

    /** The videos, as the video lists read them (same columns). */
    public interface CloudVideoFileQuery {
        String[] PROJECTION = CloudImageFileQuery.PROJECTION;
    }

    /** The files of an album of the recent lists (same columns). */
    public interface CloudAlbumFileQuery {
        String[] PROJECTION = CloudImageFileQuery.PROJECTION;
    }

    /**
     * The local photos not backed up yet, in the order the local album reads them by index: 1 the
     * local path, 3 the backup state, 7 year, 8 month, 9 day, 10 md5, 15 cloud path, 22 and 25 the
     * local paths (as CloudImageFileQuery).
     */
    public interface AlbumLocalMediaFileQuery {
        String[] PROJECTION = {ImageColumns._ID, ImageColumns.LOCAL_PATH, ImageColumns.FILE_NAME,
                ImageColumns.BACKUP_STATE, ImageColumns.FILE_CATEGORY, ImageColumns.DATE_TAKEN, ImageColumns.FS_ID,
                ImageColumns.YEAR, ImageColumns.MONTH, ImageColumns.DAY, ImageColumns.MD5, ImageColumns.WIDTH,
                ImageColumns.HEIGHT, ImageColumns.DURATION, ImageColumns.SIZE, ImageColumns.SERVER_PATH,
                ImageColumns.COUNTRY, ImageColumns.PROVINCE, ImageColumns.CITY, ImageColumns.LATITUDE,
                ImageColumns.LONGITUDE, ImageColumns.PARENT_PATH, ImageColumns.LOCAL_PATH, ImageColumns.LOCAL_MTIME,
                ImageColumns.ORIENTATION, ImageColumns.BACKUP_PATH};
    }

    /**
     * One row per place (country, province, city) with its latest photo: 1 country, 2 province,
     * 3 city, 4 md5, 5 cloud path, 6 date taken, 7 file name.
     */
    public interface CloudImageLocationSummaryQuery {
        String[] PROJECTION = {ImageColumns._ID, ImageColumns.COUNTRY, ImageColumns.PROVINCE, ImageColumns.CITY,
                ImageColumns.MD5, ImageColumns.SERVER_PATH, ImageColumns.DATE_TAKEN, ImageColumns.FILE_NAME};
    }

    /** A person: 1 id, 2 name, 3 cover, 4 relation, 5 uk, 6 photo count. */
    public interface PersonQuery {
        String[] PROJECTION = {"_id", "person_id", "person_name", "cover_url", "relation", "uk", "count"};
    }

    /** A thing: 1 id, 2 name, 3 recommended (1), 4 cover, 5 photo count. */
    public interface ImageTagsQuery {
        String[] PROJECTION = {"_id", "tag_id", "tag_name", "is_recommend", "cover_url", "count"};
    }

    public static class CloudImageUris extends BaseCloudImageContract.CloudImageUris {

        /** The photos and videos grouped by day: 1 year, 2 month, 3 day, 4 count. */
        public static Uri getTimelineUri(String bduss) {
            return build(bduss, "timeline");
        }

        public static Uri buildImagesUri(String bduss) {
            return build(bduss, "images", "photo");
        }

        /** The photos under a cloud folder. */
        public static Uri buildImagesByPathUri(String path, String bduss) {
            return build(bduss, "images", "photo").buildUpon().appendQueryParameter(PARAM_PATH, path).build();
        }

        /** The photos of a person (under a folder when path is given). */
        public static Uri buildPersonImagesUri(String bduss, String personId, String path) {
            return filtered(build(bduss, "images", "photo"), PARAM_PERSON, personId, path);
        }

        /** The photos of a person grouped by day (as getTimelineUri). */
        public static Uri buildPersonTimelineUri(String bduss, String personId, String path) {
            return filtered(getTimelineUri(bduss), PARAM_PERSON, personId, path);
        }

        /** The photos of a thing (under a folder when path is given). */
        public static Uri buildTagImagesUri(String bduss, String tagId, String path) {
            return filtered(build(bduss, "images", "photo"), PARAM_TAG, tagId, path);
        }

        public static Uri buildTagTimelineUri(String bduss, String tagId, String path) {
            return filtered(getTimelineUri(bduss), PARAM_TAG, tagId, path);
        }

        private static Uri filtered(Uri uri, String param, String value, String path) {
            Uri.Builder builder = uri.buildUpon().appendQueryParameter(param, value);
            if (path != null) {
                builder.appendQueryParameter(PARAM_PATH, path);
            }
            return builder.build();
        }

        /** The places summary (CloudImageLocationSummaryQuery). */
        public static Uri getLocationsUri(String bduss) {
            return build(bduss, "locations");
        }

        public static Uri getLocationUri(String bduss) {
            return getLocationsUri(bduss);
        }

        public static Uri buildLocationsUri(String bduss) {
            return getLocationsUri(bduss);
        }

        private static Uri place(String bduss, String kind, String country, String province, String city) {
            Uri.Builder builder = build(bduss, "images", "place", kind).buildUpon();
            if (country != null) {
                builder.appendQueryParameter(PARAM_COUNTRY, country);
            }
            if (province != null) {
                builder.appendQueryParameter(PARAM_PROVINCE, province);
            }
            if (city != null) {
                builder.appendQueryParameter(PARAM_CITY, city);
            }
            return builder.build();
        }

        /** The photos of a city. */
        public static Uri buildCityClusterUri(String bduss, String country, String province, String city) {
            return place(bduss, "images", country, province, city);
        }

        public static Uri buildProvinceClusterUri(String bduss, String country, String province) {
            return place(bduss, "images", country, province, null);
        }

        public static Uri buildCountryClusterUri(String bduss, String country) {
            return place(bduss, "images", country, null, null);
        }

        /** The photos of a city grouped by day (as getTimelineUri). */
        public static Uri buildCityTimelineUri(String bduss, String country, String province, String city) {
            return place(bduss, "timeline", country, province, city);
        }

        public static Uri buildProvinceTimelineUri(String bduss, String country, String province) {
            return place(bduss, "timeline", country, province, null);
        }

        public static Uri buildCountryTimelineUri(String bduss, String country) {
            return place(bduss, "timeline", country, null, null);
        }
    }

    /**
     * The lists of the album tabs. categoryMode is the backup state the caller saw
     * (TimelinePresenter.getCategoryMode), source the tab (1 featured, 2 all, 3 mine) and dataMode
     * cached (1) or live (2) data; the album keeps one local copy of the account's photos, which
     * serves every tab and both modes. Featured would leave out the similar photos the cluster job
     * (ai.cluster, "action_cluster_finish") marks as not the best of their group; nothing in the
     * build marks them, so it lists the whole album too.
     */
    public static class CloudImageUris2 {

        /** The photos and videos grouped by day, as CloudImageUris.getTimelineUri. */
        public static Uri getTimelineUri(String bduss, int categoryMode, int source, int dataMode) {
            return CloudImageUris.getTimelineUri(bduss);
        }

        /** The photos and videos themselves (the rows the days of getTimelineUri count). */
        public static Uri getClusterUri(String bduss, int categoryMode, int source, int dataMode) {
            return CloudImageUris.buildUri(bduss);
        }

        /** The places summary. */
        public static Uri getLocationUri(String bduss, int categoryMode, int source, int dataMode) {
            return CloudImageUris.getLocationsUri(bduss);
        }

        /** The number of photos (file_category 3) and videos (1): columns file_category, COUNT. */
        public static Uri buildUri(String bduss, int categoryMode, int source, int dataMode) {
            return build(bduss, "category_count");
        }
    }

    /**
     * The lists of an album by its source: 4 the local photos and videos not backed up yet, any
     * other the whole album.
     */
    public static class CloudImageUriFactory {

        /** The days of the source's photos, as CloudImageUris.getTimelineUri. */
        public static Uri buildTimelineUri(String bduss, int source) {
            return ofSource(CloudImageUris.getTimelineUri(bduss), source);
        }

        /** The source's photos and videos themselves. */
        public static Uri buildClusterUri(String bduss, int source) {
            return ofSource(CloudImageUris.buildUri(bduss), source);
        }

        /** Whether the uri lists the local photos (source 4), which are read as AlbumLocalMediaFileQuery. */
        public static boolean isLocalUri(Uri uri) {
            return uri != null && "1".equals(uri.getQueryParameter(PARAM_LOCAL));
        }

        private static Uri ofSource(Uri uri, int source) {
            return source == 4 ? uri.buildUpon().appendQueryParameter(PARAM_LOCAL, "1").build() : uri;
        }
    }

    /** The files of the albums of the recent lists (an album per source). */
    public static class CloudImageAlbumUris {

        public static final String fileIdColumn = ImageColumns.FS_ID;

        public static final String recordColumn = ImageColumns.RECORD;

        /** Where an album's entries (fs_id, record) are written. */
        public static Uri buildUri(int source, String bduss) {
            return build(bduss, "albums", String.valueOf(source));
        }

        /** The photos and videos of an album, with their record. */
        public static Uri getUri(int source, String bduss) {
            return buildUri(source, bduss);
        }
    }

    public static class PersonUris {

        public static Uri getPersonsUri(String bduss) {
            return build(bduss, "persons");
        }

        public static Uri getPersonUri(String bduss) {
            return getPersonsUri(bduss);
        }

        /** Where the photos of the people are written (person_id, fs_id). */
        public static Uri getPersonFilesUri(String bduss) {
            return build(bduss, "persons", "files");
        }
    }

    public static class Persons {

        public static Uri getAllPersonsUri(String bduss) {
            return build(bduss, "persons");
        }

        /** The people of the photos under a cloud folder. */
        public static Uri getPersonsByPathUri(String bduss, String path) {
            return build(bduss, "persons").buildUpon().appendQueryParameter(PARAM_PATH, path).build();
        }
    }

    public static class Locations {

        public static Uri getLocationSummaryUri(String bduss) {
            return build(bduss, "locations");
        }
    }

    public static class TagUris {

        public static Uri getTagsUri(String bduss) {
            return build(bduss, "tags");
        }

        /** Where the photos of the things are written (tag_id, fs_id, is_modify: given by the user). */
        public static Uri getTagFilesUri(String bduss) {
            return build(bduss, "tags", "files");
        }
    }

    public static class Tags {

        public static Uri getAllTagsUri(String bduss) {
            return build(bduss, "tags");
        }

        /** The things of the photos under a cloud folder. */
        public static Uri getTagsByPathUri(String bduss, String path) {
            return build(bduss, "tags").buildUpon().appendQueryParameter(PARAM_PATH, path).build();
        }
    }

    public static class ImageTags {

        public static Uri buildImageTagsUri(String bduss) {
            return build(bduss, "tags");
        }

        public static Uri buildTagsUri(String bduss) {
            return build(bduss, "tags");
        }

        public static Uri buildTagsUriByPath(String bduss, String path) {
            return Tags.getTagsByPathUri(bduss, path);
        }

        /** The tags of one photo (tag_id, tag_name, is_modify: given by the user). */
        public static Uri buildFileTagsUri(String bduss, long fsId) {
            return build(bduss, "file_tags").buildUpon().appendQueryParameter(PARAM_FSID, String.valueOf(fsId)).build();
        }
    }
}
