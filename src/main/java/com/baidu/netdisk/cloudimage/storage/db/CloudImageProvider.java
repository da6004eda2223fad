/*
 * Serves the cloud-image uris from a SQLite database that the inherited database(uri) picks for
 * each uri. Reads match the uri to a code, then build either a filtered images query or a grouped
 * subquery (day timeline, places, people, tags, category counts, album rows). Query parameters
 * become bound arguments, placed ahead of the caller's selectionArgs. Every returned cursor
 * watches BASE_CONTENT_URI. Writes map the uri to one table; album uris are scoped to the source
 * number in their last segment, and their results go through the inherited inserted and changed.
 */
package com.baidu.netdisk.cloudimage.storage.db;

import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.netdisk.kernel.architecture.db.AccountContentProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves CloudImageContract's uris from the cloud album of the account each uri names. The lists
 * (timeline, places, people, things) are computed from the photos when asked; a change anywhere
 * tells every observer of the album.
 */
public class CloudImageProvider extends AccountContentProvider {

    /**
     * Codes returned by MATCHER; query and writableTable switch on them, and a uri that matches
     * none gets UriMatcher.NO_MATCH.
     */
    private static final int IMAGES = 1;
    private static final int VIDEOS = 2;
    private static final int PHOTOS = 3;
    private static final int PLACE_IMAGES = 4;
    private static final int PLACE_TIMELINE = 5;
    private static final int TIMELINE = 6;
    private static final int LOCATIONS = 7;
    private static final int PERSONS = 8;
    private static final int TAGS = 9;
    private static final int FILE_TAGS = 10;
    private static final int ALBUM = 11;
    private static final int CATEGORY_COUNTS = 13;
    private static final int PERSON_FILES = 14;
    private static final int TAG_FILES = 15;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        String authority = CloudImageContract.CONTENT_AUTHORITY;
        MATCHER.addURI(authority, "images", IMAGES);
        MATCHER.addURI(authority, "images/video", VIDEOS);
        MATCHER.addURI(authority, "images/photo", PHOTOS);
        MATCHER.addURI(authority, "images/place/images", PLACE_IMAGES);
        MATCHER.addURI(authority, "images/place/timeline", PLACE_TIMELINE);
        MATCHER.addURI(authority, "timeline", TIMELINE);
        MATCHER.addURI(authority, "locations", LOCATIONS);
        MATCHER.addURI(authority, "persons", PERSONS);
        MATCHER.addURI(authority, "tags", TAGS);
        MATCHER.addURI(authority, "file_tags", FILE_TAGS);
        // "#" only matches a segment of digits, so the Integer.parseInt calls on the last segment
        // of an ALBUM uri get a numeric string.
        MATCHER.addURI(authority, "albums/#", ALBUM);
        MATCHER.addURI(authority, "category_count", CATEGORY_COUNTS);
        MATCHER.addURI(authority, "persons/files", PERSON_FILES);
        MATCHER.addURI(authority, "tags/files", TAG_FILES);
    }

    public CloudImageProvider() {
        // The superclass gets the query parameter name PARAM_BDUSS, a factory that makes
        // CloudImageDatabase objects, and the base uri.
        super(CloudImageContract.PARAM_BDUSS, new Databases(CloudImageDatabase::new),
                CloudImageContract.BASE_CONTENT_URI);
    }

    /** The image condition of a uri (kind, folder, place), its values added to args. */
    private static String imageFilter(Uri uri, int match, List<String> args) {
        // Starting with "1=1" lets every later clause begin with " AND"; with no parameters the
        // condition stays "1=1" and matches all rows.
        StringBuilder where = new StringBuilder("1=1");
        if (match == VIDEOS) {
            where.append(" AND file_category=1");
        } else if (match == PHOTOS) {
            where.append(" AND file_category=3");
        }
        // Only the exact value "1" selects rows without an fs_id; any other value adds nothing.
        if ("1".equals(uri.getQueryParameter(CloudImageContract.PARAM_LOCAL))) {
            where.append(" AND fs_id IS NULL");
        }
        // Example: path "/a" binds "/a" and "/a/%", so rows in "/a" and "/a/b" match but "/ab"
        // does not. An empty path adds no clause.
        String path = uri.getQueryParameter(CloudImageContract.PARAM_PATH);
        if (!TextUtils.isEmpty(path)) {
            where.append(" AND (parent_path=? OR parent_path LIKE ?)");
            args.add(path);
            args.add(path + "/%");
        }
        // A parameter that is present but empty still adds a clause; only an absent one is
        // skipped. Arguments are appended in the same order as their placeholders.
        for (String column : new String[] {"country", "province", "city"}) {
            String value = uri.getQueryParameter(column);
            if (value != null) {
                where.append(" AND ").append(column).append("=?");
                args.add(value);
            }
        }
        String person = uri.getQueryParameter(CloudImageContract.PARAM_PERSON);
        if (person != null) {
            where.append(" AND fs_id IN (SELECT fs_id FROM image_person_table WHERE person_id=?)");
            args.add(person);
        }
        String tag = uri.getQueryParameter(CloudImageContract.PARAM_TAG);
        if (tag != null) {
            where.append(" AND fs_id IN (SELECT fs_id FROM image_tag_table WHERE tag_id=?)");
            args.add(tag);
        }
        return where.toString();
    }

    /**
     * Puts the filter's arguments first, then the caller's; this matches and(), which places the
     * filter before the selection. A null second array adds nothing.
     */
    private static String[] join(List<String> first, String[] more) {
        List<String> all = new ArrayList<String>(first);
        if (more != null) {
            for (String value : more) {
                all.add(value);
            }
        }
        return all.toArray(new String[all.size()]);
    }

    /**
     * Both parts are wrapped in parentheses so an OR in the caller's selection cannot widen the
     * base condition. Example: ("1=1", "a OR b") gives "(1=1) AND (a OR b)".
     */
    private static String and(String base, String selection) {
        return TextUtils.isEmpty(selection) ? base : "(" + base + ") AND (" + selection + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // With no database for the uri, the query returns null rather than a cursor.
        SQLiteDatabase db = database(uri);
        if (db == null) {
            return null;
        }
        int match = MATCHER.match(uri);
        List<String> args = new ArrayList<String>();
        String table;
        String where = selection;
        String[] whereArgs = selectionArgs;
        switch (match) {
            case IMAGES:
            case VIDEOS:
            case PHOTOS:
            case PLACE_IMAGES:
                table = CloudImageDatabase.TABLE_IMAGES;
                where = and(imageFilter(uri, match, args), selection);
                whereArgs = join(args, selectionArgs);
                if (sortOrder == null) {
                    sortOrder = "date_taken DESC";
                }
                break;
            case TIMELINE:
            case PLACE_TIMELINE:
                // The filter runs inside the subquery, while the caller's selection filters the
                // grouped day rows. Its placeholders come after the subquery's in the SQL text,
                // which is why the filter's args go first. MIN(_id) gives each day row an _id.
                table = "(SELECT MIN(_id) AS _id, CAST(year AS TEXT) AS year, CAST(month AS TEXT) AS month,"
                        + " CAST(day AS TEXT) AS day, COUNT(*) AS count, MAX(date_taken) AS date_taken FROM images WHERE "
                        + imageFilter(uri, match, args) + " GROUP BY year, month, day)";
                whereArgs = join(args, selectionArgs);
                // Without a projection, each day row has _id, year, month, day and count.
                if (projection == null) {
                    projection = new String[] {"_id", "year", "month", "day", "count"};
                }
                if (sortOrder == null) {
                    sortOrder = "date_taken DESC";
                }
                break;
            case CATEGORY_COUNTS:
                // Ignores the uri's parameters; the caller's selection and args apply to the
                // per-category counts, whose count column is named COUNT.
                table = "(SELECT file_category, COUNT(*) AS COUNT FROM images GROUP BY file_category)";
                break;
            case LOCATIONS:
                // Only rows with a non-empty country are grouped into one row per country,
                // province and city. The branch returns here, so groupQuery sets the notification
                // uri itself.
                table = "(SELECT * FROM images WHERE country IS NOT NULL AND country != '' ORDER BY date_taken ASC)";
                return groupQuery(db, uri, table, projection, selection, selectionArgs, "country, province, city",
                        sortOrder);
            case PERSONS:
                // The filter's column names are prefixed with "i." because persons,
                // image_person_table and images are joined. The inner joins keep only people who
                // have at least one matching image, and count gives how many.
                table = "(SELECT p._id AS _id, p.person_id AS person_id, p.person_name AS person_name,"
                        + " p.cover_url AS cover_url, p.relation AS relation, p.uk AS uk, COUNT(i.fs_id) AS count"
                        + " FROM persons p JOIN image_person_table f ON p.person_id = f.person_id"
                        + " JOIN images i ON i.fs_id = f.fs_id WHERE " + imageFilter(uri, match, args).replace("parent_path", "i.parent_path")
                                .replace(" fs_id IS NULL", " i.fs_id IS NULL").replace(" fs_id IN", " i.fs_id IN")
                        + " GROUP BY p.person_id)";
                whereArgs = join(args, selectionArgs);
                break;
            case TAGS:
                table = "(SELECT t._id AS _id, t.tag_id AS tag_id, t.tag_name AS tag_name,"
                        + " t.is_recommend AS is_recommend, t.cover_url AS cover_url, COUNT(i.fs_id) AS count"
                        + " FROM tags t JOIN image_tag_table f ON t.tag_id = f.tag_id"
                        + " JOIN images i ON i.fs_id = f.fs_id WHERE " + imageFilter(uri, match, args).replace("parent_path", "i.parent_path")
                                .replace(" fs_id IS NULL", " i.fs_id IS NULL").replace(" fs_id IN", " i.fs_id IN")
                        + " GROUP BY t.tag_id)";
                whereArgs = join(args, selectionArgs);
                break;
            case FILE_TAGS:
                table = "(SELECT t.tag_id AS tag_id, t.tag_name AS tag_name, f.is_modify AS is_modify, f.fs_id AS fs_id"
                        + " FROM image_tag_table f JOIN tags t ON t.tag_id = f.tag_id)";
                // The fs_id parameter becomes the first bound argument, matching the "fs_id=?"
                // that and() puts first.
                args.add(uri.getQueryParameter(CloudImageContract.PARAM_FSID));
                where = and("fs_id=?", selection);
                whereArgs = join(args, selectionArgs);
                break;
            case ALBUM:
                // The source number is inlined as a parsed int, so only digits reach the SQL.
                // album_record comes from album_files and is the default sort, newest first.
                table = "(SELECT i.*, a.record AS album_record FROM images i JOIN album_files a ON a.fs_id = i.fs_id"
                        + " WHERE a.source=" + Integer.parseInt(uri.getLastPathSegment()) + ")";
                if (sortOrder == null) {
                    sortOrder = "album_record DESC";
                }
                break;
            default:
                throw new IllegalArgumentException("unknown uri " + uri);
        }
        // setNotificationUri registers for descendants, so a change notified on the base uri or on
        // any uri below it reaches this cursor.
        Cursor cursor = db.query(table, projection, where, whereArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), CloudImageContract.BASE_CONTENT_URI);
        return cursor;
    }

    private Cursor groupQuery(SQLiteDatabase db, Uri uri, String table, String[] projection, String selection,
                              String[] selectionArgs, String groupBy, String sortOrder) {
        Cursor cursor = db.query(table, projection, selection, selectionArgs, groupBy, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), CloudImageContract.BASE_CONTENT_URI);
        return cursor;
    }

    /**
     * Timeline, place, location, category-count and file_tags uris throw here, and so does any
     * unmatched uri. Update and delete apply no images filter, so for images/video and
     * images/photo only the caller's selection limits the rows.
     */
    private static String writableTable(Uri uri) {
        switch (MATCHER.match(uri)) {
            case IMAGES:
            case VIDEOS:
            case PHOTOS:
                return CloudImageDatabase.TABLE_IMAGES;
            case PERSONS:
                return CloudImageDatabase.TABLE_PERSONS;
            case TAGS:
                return CloudImageDatabase.TABLE_TAGS;
            case PERSON_FILES:
                return CloudImageDatabase.TABLE_PERSON_FILES;
            case TAG_FILES:
                return CloudImageDatabase.TABLE_TAG_FILES;
            case ALBUM:
                return CloudImageDatabase.TABLE_ALBUM_FILES;
            default:
                throw new IllegalArgumentException("read-only uri " + uri);
        }
    }

    /**
     * For an album uri, update and delete touch only the rows of that source; for any other uri
     * the selection is passed through unchanged.
     */
    private static String albumSelection(Uri uri, String selection) {
        return MATCHER.match(uri) == ALBUM
                ? and("source=" + Integer.parseInt(uri.getLastPathSegment()), selection) : selection;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = database(uri);
        if (db == null) {
            return null;
        }
        // Works on a copy so that adding the source column leaves the caller's values as they
        // were.
        ContentValues row = new ContentValues(values);
        if (MATCHER.match(uri) == ALBUM) {
            // Stamps the source from the uri, replacing any source the caller put in values.
            row.put("source", Integer.parseInt(uri.getLastPathSegment()));
        }
        // db.insert returns the new row id, or -1 on failure, and inserted turns it into the
        // result.
        return inserted(uri, db.insert(writableTable(uri), null, row));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = database(uri);
        if (db == null) {
            return 0;
        }
        return changed(db.update(writableTable(uri), values, albumSelection(uri, selection), selectionArgs));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = database(uri);
        if (db == null) {
            return 0;
        }
        return changed(db.delete(writableTable(uri), albumSelection(uri, selection), selectionArgs));
    }
}
