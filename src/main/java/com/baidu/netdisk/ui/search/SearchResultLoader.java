/*
 * Loads the signed-in account's people, locations and image tags from content providers and parses
 * each cursor into a list held in one SearchLocalResultInfo. Each finished load clears and refills
 * only its own list. A caller may register the loader ids it waits for; each finished load removes
 * its id, and the listener is called once that list is empty.
 */
package com.baidu.netdisk.ui.search;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.R;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.cloudimage.io.model.ImagePerson;
import com.baidu.netdisk.cloudimage.storage.db.CloudImageContract;
import com.baidu.netdisk.cloudimage.ui.classification.ThingsItem;
import com.baidu.netdisk.cloudimage.ui.location.LocationItem;
import com.baidu.netdisk.kernel.architecture.db.SafeCursorLoader;

import java.util.ArrayList;

public class SearchResultLoader implements LoaderManager.LoaderCallbacks<Cursor>{
    public static final int ID_LOADER_PEOPLE = 0;
    public static final int ID_LOADER_LOCATION = 1;
    public static final int ID_LOADER_THINGS = 2;

    /**
     * Read through getInfo; its lists are refilled in place, so a holder of this object sees each
     * reload.
     */
    private SearchLocalResultInfo mLocalResultInfo = new SearchLocalResultInfo();

    private SearchLoadListener mLoadFinshListener;
    private ArrayList<Integer> mLoaderIdsToCheck;
    public SearchLocalResultInfo getInfo() {
        return mLocalResultInfo;
    }

    /**
     * The list is kept, not copied, and is emptied as loads finish, so the caller's list changes
     * too.
     */
    public void setLoadFinishListener(ArrayList<Integer> ids, SearchLoadListener listener) {
        mLoadFinshListener = listener;
        mLoaderIdsToCheck = ids;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri uri;
        SafeCursorLoader loader;
        String bduss = AccountUtils.getInstance().getBduss();

        switch (id) {
            case ID_LOADER_PEOPLE:
                uri = CloudImageContract.PersonUris.getPersonsUri(bduss);
                // Sorted with 'myself' first, then named people, then by count, highest first.
                loader = new SafeCursorLoader(NetDiskApplication.getContext(), uri,
                        CloudImageContract.PersonQuery.PROJECTION, null, null,
                        "(CASE WHEN relation='myself' THEN 1 ELSE 0 END) DESC,"
                        + "(CASE WHEN person_name IS NOT NULL THEN 1 ELSE 0 END) DESC,"
                        + "count DESC ");
                break;
            case ID_LOADER_LOCATION:
                uri = CloudImageContract.CloudImageUris.getLocationsUri(bduss);
                // Newest date_taken first, so onLoadFinished meets each country's most recent row
                // first.
                loader = new SafeCursorLoader(NetDiskApplication.getContext(), uri,
                        CloudImageContract.CloudImageLocationSummaryQuery.PROJECTION, null, null,
                        "date_taken DESC ,MAX(date_taken)");
                break;
            case ID_LOADER_THINGS:
                uri = CloudImageContract.TagUris.getTagsUri(bduss);
                // One particular tag name sorts last; the rest follow count, highest first.
                loader = new SafeCursorLoader(NetDiskApplication.getContext(), uri,
                        CloudImageContract.ImageTagsQuery.PROJECTION,null,null,
                        "(CASE WHEN tag_name='\u5176\u5b83' THEN 0 ELSE 1 END) DESC,count DESC "
                );
                break;
            default:
                loader = null;
                break;
        }

        // Reloads after data changes are delivered at most once every 2000 ms; an unknown id gets
        // no loader.
        if (null != loader) {
            loader.setUpdateThrottle(2000L);
        }

        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        switch (loader.getId()) {
            case ID_LOADER_PEOPLE:
                mLocalResultInfo.mPersonItems.clear();
                // A null or empty cursor leaves the list empty, since it was cleared just above.
                if (cursor == null || (!cursor.moveToFirst())) {
                    break;
                }
                do {
                    ImagePerson info = new ImagePerson();
                    info.name = cursor.getString(2);
                    if (TextUtils.isEmpty(info.name)) {
                        // In a do-while, continue goes to the moveToNext check, so a nameless row
                        // is skipped and the cursor still advances.
                        continue;
                    }
                    info.personId = cursor.getString(1);
                    info.coverUrl = cursor.getString(3);
                    info.relation = cursor.getString(4);
                    info.uk = cursor.getLong(5);
                    mLocalResultInfo.mPersonItems.add(info);
                } while (cursor.moveToNext());
                break;
            case ID_LOADER_LOCATION:
                mLocalResultInfo.mLocationItems.clear();
                if (cursor == null || (!cursor.moveToFirst())) {
                    break;
                }
                do {
                    LocationItem info = LocationItem.parseByCursor(cursor);
                    // Default-country rows are kept with province and city. Rows whose country
                    // name is made only of characters from U+4E00 to U+9FA5 are cut to country
                    // level and kept once per country; all others are dropped. Example: rows
                    // (default), (X), (X), (Latin name) give the default row and one X entry.
                    if (isDefaultCountry(info.countryName )) {
                        mLocalResultInfo.mLocationItems.add(info);
                    } else if(isAllChineseCharacters(info.countryName)) {
                        info.provinceName = null;
                        info.cityName = null;
                        boolean isAdd = false;
                        for (LocationItem item : mLocalResultInfo.mLocationItems) {
                            if (item.countryName.equals(info.countryName)) {
                                isAdd = true;
                            }
                        }

                        if (!isAdd) {
                            mLocalResultInfo.mLocationItems.add(info);
                        }
                    }
                } while (cursor.moveToNext());
                break;
            case ID_LOADER_THINGS:
                mLocalResultInfo.mThingItems.clear();
                if (cursor == null || (!cursor.moveToFirst())) {
                    break;
                }
                do {
                    String tagName = cursor.getString(2);
                    // 过滤掉tagname为空的item
                    if (TextUtils.isEmpty(tagName)) {
                        continue;
                    }
                    String tid = cursor.getString(1);
                    // Column 3 equal to 1 marks the tag as other; any other value gives false.
                    boolean isOther = cursor.getInt(3) == 1;
                    String coverUrl = cursor.getString(4);
                    ThingsItem info = new ThingsItem(tid, coverUrl, tagName, isOther);
                    mLocalResultInfo.mThingItems.add(info);
                } while (cursor.moveToNext());
                break;
            default:
                break;
        }

        // Example: with ids [0, 2] registered, finishing 0 leaves [2], finishing 1 changes
        // nothing, and finishing 2 empties the list and calls onLoadFinish; later loads find no id
        // and do not call it again.
        if (mLoadFinshListener != null && mLoaderIdsToCheck != null && mLoaderIdsToCheck.contains(loader.getId())) {
            // Integer.valueOf makes ArrayList.remove drop the id value rather than the element at
            // that index.
            mLoaderIdsToCheck.remove(Integer.valueOf(loader.getId()));
            if (mLoaderIdsToCheck.size() == 0) {
                mLoadFinshListener.onLoadFinish();
            }
        }
    }

    private boolean isDefaultCountry(String country) {
        // A null country never equals the string, so it is not treated as the default.
        return NetDiskApplication.getContext().getString(R.string.location_default_country).equals(country);
    }

    private boolean isAllChineseCharacters(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        // matches needs the whole string to fit, so every character must lie in U+4E00 to U+9FA5,
        // the CJK ideograph range.
        String reg = "[\\u4e00-\\u9fa5]+";
        return name.matches(reg);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) { }

    public interface SearchLoadListener {
        void onLoadFinish();
    }
}
