/*
 * Turns a PictureClassInfo into the URI, projection, selection, arguments and sort order of an
 * image-file query, then builds a plain SafeCursorLoader or a TimelineCursorLoader from them.
 * buildSelection gathers one parenthesised clause per filter group, in the order location, thing,
 * each person group, time, and joins them with AND. Each clause adds its values to one shared
 * argument list in the same order as its placeholders, which keeps the two aligned. A null or
 * empty info leaves every field null, and both builders then return null.
 */
package com.baidu.netdisk.uiframe.containerimpl.list.cursor;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.cloudfile.storage.db.BaseCloudImageContract;
import com.baidu.netdisk.cloudimage.io.model.ImagePerson;
import com.baidu.netdisk.cloudimage.storage.db.CloudImageContract;
import com.baidu.netdisk.cloudimage.ui.classification.ThingsItem;
import com.baidu.netdisk.cloudimage.ui.location.LocationItem;
import com.baidu.netdisk.cloudimage.ui.timeline.TimelineCursorLoader;
import com.baidu.netdisk.kernel.architecture.db.SafeCursorLoader;
import com.baidu.netdisk.ui.search.PictureClassInfo;
import com.baidu.netdisk.ui.search.service.SearchResultTimeBin;

import java.util.ArrayList;
import java.util.List;

/**
 * 构建搜索结果中图片分类的搜索条件.
 */
public class PictureClassQuery {

    /**
     * Null when the info was null or empty; both builders test this field.
     */
    public Uri mUri;

    public String[] mProjection;

    public String mSelection;

    public String[] mSelectionArgs;

    public String mSort;

    public PictureClassQuery(PictureClassInfo info) {
        if (info == null || info.isEmpty()) {
            return;
        }
        mUri = BaseCloudImageContract.CloudImageUris.getFileUri(AccountUtils.getInstance().getBduss());
        mProjection = CloudImageContract.CloudImageFileQuery.PROJECTION;

        List<String> args = new ArrayList<String>();
        // args is filled during buildSelection and only then copied into the array, so the
        // conversion must come after the selection build.
        mSelection = buildSelection(info, args);
        mSelectionArgs = args.toArray(new String[args.size()]);
        // Newest pictures first.
        mSort = "date_taken DESC ";
    }

    /**
     * Uses the application context; returns null when the constructor set no URI.
     */
    public SafeCursorLoader buildLoader() {
        if (mUri == null) {
            return null;
        }
        Context context = NetDiskApplication.getContext();

        return new SafeCursorLoader(context, mUri, mProjection, mSelection, mSelectionArgs, mSort);
    }

    public TimelineCursorLoader buildTimelineLoader() {
        if (mUri == null) {
            return null;
        }
        Context context = NetDiskApplication.getContext();
        String bduss = AccountUtils.getInstance().getBduss();

        // The timeline URI is built for the current account. The selection arguments are not
        // passed to the constructor but set right after it, so both calls are needed.
        TimelineCursorLoader timelineCursorLoader = new TimelineCursorLoader(context, mUri, CloudImageContract.CloudImageUris.getTimelineUri(bduss),
                true, mProjection,
                mSelection, mSort, null);
        timelineCursorLoader.setSelectionArgs(mSelectionArgs);

        return timelineCursorLoader;
    }

    /**
     * Groups are joined with AND. Example: one city and one tag give "(city = ?) AND (fs_id IN
     * (SELECT fs_id FROM image_tag_table WHERE tag_id = ?))" with args [city, tagId]. With no
     * groups the result is an empty string.
     */
    private String buildSelection(PictureClassInfo info, List<String> args) {
        List<String> tempSelection = new ArrayList<String>();
        appendLocationClause(info, tempSelection, args);
        appendThingClause(info, tempSelection, args);
        // Each inner person list becomes its own clause, so persons inside one list are ORed and
        // separate lists are ANDed.
        for (List<ImagePerson> index : info.mPersonItems) {
            appendPersonClause(index, tempSelection, args);
        }
        appendTimeClause(info, tempSelection, args);

        String selection = "";
        for (String temp : tempSelection) {
            // The separator is added only once a clause is already in the string, so the first
            // clause has no leading AND.
            if (!TextUtils.isEmpty(selection)) {
                selection += " AND ";
            }
            selection += temp;
        }
        return selection;
    }

    /**
     * Items in the group are joined with or, and a city name takes precedence over the country.
     * Example: an item with city "A" and one with only country "B" give "(city = ? or country =
     * ?)" with args [A, B].
     */
    private void appendLocationClause(PictureClassInfo info, List<String> selection, List<String> args) {
        if (info.mLocationItems.isEmpty()) {
            return;
        }

        StringBuilder builder = new StringBuilder();
        builder.append("(");
        for (int i = 0; i < info.mLocationItems.size(); i++) {
            if (i > 0) {
                builder.append(" or ");
            }
            LocationItem locationItem = info.mLocationItems.get(i);
            if (!TextUtils.isEmpty(locationItem.cityName)) {
                builder.append("city");
                builder.append(" = ?");
                args.add(locationItem.cityName);
                continue;
            }
            if (!TextUtils.isEmpty(locationItem.countryName)) {
                builder.append("country");
                builder.append(" = ?");
                args.add(locationItem.countryName);
                continue;
            }
        }
        builder.append(")");
        selection.add(builder.toString());
    }

    /**
     * Matches files whose fs_id has any selected tag id in image_tag_table; two tags give "tag_id
     * = ? or tag_id = ?" inside the subquery, with one argument per tag.
     */
    private void appendThingClause(PictureClassInfo info, List<String> selection, List<String> args) {
        if (info.mThingItems.isEmpty()) {
            return;
        }

        StringBuilder builder = new StringBuilder();
        builder.append("(");
        builder.append("fs_id");
        builder.append(" IN ");
        builder.append(" (");
        builder.append("SELECT ");
        builder.append("fs_id");
        builder.append(" FROM ");
        builder.append("image_tag_table");
        builder.append(" WHERE ");

        for (int i = 0; i < info.mThingItems.size(); i++) {
            if (i > 0) {
                builder.append(" or ");
            }
            ThingsItem item = info.mThingItems.get(i);
            builder.append("tag_id");
            builder.append(" = ?");
            args.add(item.tagId);
        }
        builder.append("))");
        selection.add(builder.toString());
    }

    /**
     * For each person, a subquery on image_person_table matches files carrying that person_id; two
     * persons give two subqueries joined by OR and two arguments.
     */
    private void appendPersonClause(List<ImagePerson> info, List<String> selection, List<String> args) {
        if (info.isEmpty()) {
            return;
        }

        StringBuilder builder = new StringBuilder();
        builder.append("(");
        for (int i = 0; i < info.size(); i++) {
            if (i > 0) {
                //如果是人物搜索项内的两名人物关系为"或"
                builder.append(" OR ");
            }

            builder.append("fs_id");
            builder.append(" IN ");
            builder.append("(SELECT ");
            builder.append("fs_id");
            builder.append(" FROM ");
            builder.append("image_person_table");
            builder.append(" WHERE ");
            builder.append("person_id");
            builder.append(" = ?)");
            ImagePerson personInfo = info.get(i);
            args.add(personInfo.personId);
        }
        builder.append(")");
        selection.add(builder.toString());
    }

    /**
     * Each time bin becomes its own parenthesised range, and bins are joined by OR. A bound counts
     * only when above 0: from 100 to 200 gives "(date_taken >= ? AND date_taken <= ?)" with args
     * ["100","200"], while from 0 to 200 gives "(date_taken <= ?)".
     */
    private void appendTimeClause(PictureClassInfo info,List<String> selection, List<String> args) {
        if (info.mTimeItems.isEmpty()) {
            return;
        }

        StringBuilder builder = new StringBuilder();
        builder.append("(");
        for (int i = 0; i < info.mTimeItems.size(); i++) {
            if (i > 0) {
                builder.append(" OR ");
            }

            builder.append("(");
            SearchResultTimeBin item = info.mTimeItems.get(i);
            if (item.mFrom > 0) {
                builder.append("date_taken");
                builder.append(" >= ?");

                args.add(Long.toString(item.mFrom));
            }
            // AND is written only when both bounds are present, so a one-sided bin has no dangling
            // AND.
            if (item.mFrom > 0 && item.mTo > 0) {
                builder.append(" AND ");
            }
            if (item.mTo > 0) {
                builder.append("date_taken");
                builder.append(" <= ?");

                args.add(Long.toString(item.mTo));
            }
            builder.append(")");
        }
        builder.append(")");
        selection.add(builder.toString());
    }
}
