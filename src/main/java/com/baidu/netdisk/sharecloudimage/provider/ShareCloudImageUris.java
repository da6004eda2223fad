/*
 * Static helpers that build content uris for photos of shared folders by delegating to the album
 * store's CloudImageContract. Timeline and cluster uris can be narrowed to one folder by adding a
 * path query parameter, and each ForPath method and its Path-named twin give the same result.
 * Location, person and tag uris are passed straight through to the matching album store builders.
 */
package com.baidu.netdisk.sharecloudimage.provider;

import android.net.Uri;

import com.baidu.netdisk.cloudimage.storage.db.CloudImageContract;

/**
 * The uris of the photos of folders shared to this user. Their photos are kept in the account's
 * album store under the shared folder's path (ShareCloudImageManager writes them there), so these are
 * the album store's uris limited to that path; without a path they cover the whole store.
 */
public class ShareCloudImageUris {

    /**
     * Not instantiable; every member is static.
     */
    private ShareCloudImageUris() {
    }

    /** The photos and videos by day (year, month, day, count). */
    public static Uri getSharedTimelineUri(String bduss) {
        return CloudImageContract.CloudImageUris.getTimelineUri(bduss);
    }

    /**
     * A null path returns the unfiltered timeline uri.
     */
    public static Uri getSharedTimelineUriForPath(String path, String bduss) {
        return withPath(getSharedTimelineUri(bduss), path);
    }

    /**
     * Same result as getSharedTimelineUriForPath, with path passed before bduss.
     */
    public static Uri getSharedPathTimelineUri(String path, String bduss) {
        return getSharedTimelineUriForPath(path, bduss);
    }

    /** The photos and videos themselves. */
    public static Uri getSharedClusterUri(String bduss) {
        return CloudImageContract.CloudImageUris.buildUri(bduss);
    }

    /**
     * Takes bduss before path, the reverse of the timeline variants.
     */
    public static Uri getSharedClusterUriForPath(String bduss, String path) {
        return withPath(getSharedClusterUri(bduss), path);
    }

    public static Uri getSharedPathClusterUri(String bduss, String path) {
        return getSharedClusterUriForPath(bduss, path);
    }

    /**
     * Unlike the cluster variants, this passes path to the album store's own builder instead of
     * adding a query parameter.
     */
    public static Uri buildImagesByPathUri(String path, String bduss) {
        return CloudImageContract.CloudImageUris.buildImagesByPathUri(path, bduss);
    }

    public static Uri buildLocationsUri(String bduss) {
        return CloudImageContract.CloudImageUris.buildLocationsUri(bduss);
    }

    public static Uri getLocationSummaryUri(String bduss) {
        return CloudImageContract.Locations.getLocationSummaryUri(bduss);
    }

    public static Uri buildCityClusterUri(String bduss, String country, String province, String city) {
        return CloudImageContract.CloudImageUris.buildCityClusterUri(bduss, country, province, city);
    }

    public static Uri buildProvinceClusterUri(String bduss, String country, String province) {
        return CloudImageContract.CloudImageUris.buildProvinceClusterUri(bduss, country, province);
    }

    public static Uri buildCountryClusterUri(String bduss, String country) {
        return CloudImageContract.CloudImageUris.buildCountryClusterUri(bduss, country);
    }

    public static Uri buildCityTimelineUri(String bduss, String country, String province, String city) {
        return CloudImageContract.CloudImageUris.buildCityTimelineUri(bduss, country, province, city);
    }

    public static Uri buildProvinceTimelineUri(String bduss, String country, String province) {
        return CloudImageContract.CloudImageUris.buildProvinceTimelineUri(bduss, country, province);
    }

    public static Uri buildCountryTimelineUri(String bduss, String country) {
        return CloudImageContract.CloudImageUris.buildCountryTimelineUri(bduss, country);
    }

    /**
     * The path goes to the store's builder here, not through withPath.
     */
    public static Uri getPersonsByPathUri(String bduss, String path) {
        return CloudImageContract.Persons.getPersonsByPathUri(bduss, path);
    }

    public static Uri getTagsByPathUri(String bduss, String path) {
        return CloudImageContract.Tags.getTagsByPathUri(bduss, path);
    }

    public static Uri buildTagsUriByPath(String bduss, String path) {
        return CloudImageContract.ImageTags.buildTagsUriByPath(bduss, path);
    }

    /**
     * A null path leaves the uri unchanged. Otherwise Uri.Builder encodes the value, so the path
     * "/photos" is added as path=%2Fphotos after any existing query.
     */
    private static Uri withPath(Uri uri, String path) {
        return path == null ? uri : uri.buildUpon().appendQueryParameter("path", path).build();
    }
}
