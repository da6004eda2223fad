package com.baidu.netdisk.cloudimage.ui.timeline;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.AsyncTaskLoader;

import com.baidu.netdisk.cloudimage.storage.db.CloudImageContract;

/**
 * Loads a timeline: the photos of clusterUri (newest first) with a title row for each day, whose
 * counts come from timelineUri when it counts the same photos (else from the photos' dates). The result is a DateSectionCursor; it reloads when the album
 * store changes.
 */
public class TimelineCursorLoader extends AsyncTaskLoader<Cursor> {

    private final ForceLoadContentObserver mObserver = new ForceLoadContentObserver();

    private final Uri mTimelineUri;

    private final Uri mClusterUri;

    private final String mSelection;

    private String[] mSelectionArgs;

    private final String[] mProjection;

    private final String mSortOrder;

    private final boolean mWithSections;

    private Cursor mCursor;

    public TimelineCursorLoader(Context context, Uri timelineUri, Uri clusterUri, String selection) {
        this(context, timelineUri, clusterUri, selection, null);
    }

    /**
     * With a selection the days are counted from the photos it selects (timelineUri unused). The local
     * photos come in the local album's columns.
     */
    public TimelineCursorLoader(Context context, Uri timelineUri, Uri clusterUri, String selection,
                                String[] selectionArgs) {
        this(context, clusterUri, timelineUri, true,
                CloudImageContract.CloudImageUriFactory.isLocalUri(clusterUri)
                        ? CloudImageContract.AlbumLocalMediaFileQuery.PROJECTION
                        : CloudImageContract.CloudImageFileQuery.PROJECTION, selection,
                "date_taken DESC", selectionArgs);
    }

    /**
     * The photos of uri that the selection picks, in the projection and order given; with
     * withSections they come with the day title rows, else as they are.
     */
    public TimelineCursorLoader(Context context, Uri uri, Uri timelineUri, boolean withSections, String[] projection,
                                String selection, String sortOrder, String[] selectionArgs) {
        super(context);
        mTimelineUri = timelineUri;
        mClusterUri = uri;
        mWithSections = withSections;
        mProjection = projection;
        mSelection = selection;
        mSortOrder = sortOrder;
        mSelectionArgs = selectionArgs;
    }

    /** The values of the selection's "?" marks, for the next load. */
    public void setSelectionArgs(String[] selectionArgs) {
        mSelectionArgs = selectionArgs;
    }

    @Override
    public Cursor loadInBackground() {
        Cursor images = getContext().getContentResolver().query(mClusterUri,
                mProjection, mSelection, mSelectionArgs, mSortOrder);
        if (images == null) {
            return null;
        }
        if (!mWithSections) {
            images.registerContentObserver(mObserver);
            return images;
        }
        Cursor groups = mSelection == null && mTimelineUri != null
                ? getContext().getContentResolver().query(mTimelineUri, null, null, null, null) : null;
        if (groups != null && countOf(groups) != images.getCount()) {
            // the days don't count the same photos: the titles are found from the photos instead
            groups.close();
            groups = null;
        }
        DateSectionCursor cursor = new DateSectionCursor(getContext(), images, groups);
        cursor.buildSections(needItems());
        if (groups != null) {
            groups.close();
        }
        cursor.registerContentObserver(mObserver);
        return cursor;
    }

    /** Whether the month view's rows (TimelineItem) are built too. */
    protected boolean needItems() {
        return false;
    }

    /** The photos the day rows count (column 4). */
    private static int countOf(Cursor groups) {
        int sum = 0;
        while (groups.moveToNext()) {
            sum += groups.getInt(4);
        }
        return sum;
    }

    @Override
    public void deliverResult(Cursor cursor) {
        if (isReset()) {
            if (cursor != null) {
                cursor.close();
            }
            return;
        }
        Cursor old = mCursor;
        mCursor = cursor;
        if (isStarted()) {
            super.deliverResult(cursor);
        }
        if (old != null && old != cursor && !old.isClosed()) {
            old.close();
        }
    }

    @Override
    protected void onStartLoading() {
        if (mCursor != null) {
            deliverResult(mCursor);
        }
        if (takeContentChanged() || mCursor == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    public void onCanceled(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        if (mCursor != null && !mCursor.isClosed()) {
            mCursor.close();
        }
        mCursor = null;
    }
}
