/*
 * Checks how FileType classifies names by their extension, which file names it refuses, and the
 * SQL selection it builds for a set of extensions. The last test runs that selection against an
 * in-memory SQLite table and counts which stored paths match.
 */
package com.baidu.netdisk.base.utils;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileTypeTest {

    @Test
    public void typeFollowsTheExtensionInAnyCase() {
        assertSame(FileType.VIDEO, FileType.getFileType("/我的视频/Trip.MP4", false));
        // Only the part after the last dot counts, so "a.b.JPEG" is read as JPEG, not as b.
        assertSame(FileType.IMAGE, FileType.getFileType("a.b.JPEG", false));
        assertSame(FileType.PDF, FileType.getFileType("report.pdf", false));
        assertSame(FileType.OTHER, FileType.getFileType("README", false));
        // A folder is a folder whatever its name says.
        assertSame(FileType.DIRECTORY, FileType.getFileType("movie.mp4", true));
        assertTrue(FileType.isUnknownType("data.xyz"));
        assertTrue(FileType.isNovel("book.epub"));
        // A bare "mp4" has no dot, so it is not read as a video extension.
        assertFalse(FileType.isVideo("mp4"));
    }

    @Test
    public void fileNamesWithPathOrWildcardCharactersAreRefused() {
        assertTrue(FileType.isValidFileName("照片 2019.jpg"));
        assertFalse(FileType.isValidFileName("a/b.jpg"));
        assertFalse(FileType.isValidFileName("what?.txt"));
        // A name made only of spaces is refused, just like one that holds a path or wildcard
        // character.
        assertFalse(FileType.isValidFileName("   "));
    }

    @Test
    public void suffixSelectionPicksTheVideoRowsOfAQuery() {
        // create makes an in-memory database with the default cursor factory; it is gone once
        // closed.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (server_path TEXT)");
        for (String path : new String[]{"/a/clip.mp4", "/a/CLIP2.MKV", "/a/song.mp3", "/a/mp4", "/a/x.ts"}) {
            db.execSQL("INSERT INTO files VALUES (?)", new Object[]{path});
        }
        // Of the five paths, clip.mp4, CLIP2.MKV and x.ts match, which gives the count of 3.
        // song.mp3 has another extension and the dotless /a/mp4 has none.
        Cursor cursor = db.query("files", null,
                FileType.buildExtensionSelection("server_path", FileType.VIDEO_EXTENSIONS), null, null, null, null);
        // SQLite's LIKE ignores case for ASCII, as the extension tests do.
        assertEquals(3, cursor.getCount());
        cursor.close();
        db.close();
    }
}
