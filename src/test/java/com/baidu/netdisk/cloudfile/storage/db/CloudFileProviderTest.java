/*
 * Checks the file provider's queries against a small fixed table. setUp registers the provider and
 * inserts six rows through the files URI: five under the test bduss and one under another account.
 * Directory and category queries are turned into names through ObjectCursor and CloudFile.FACTORY,
 * and single-file lookups go through CloudFileDbHelper. One test covers the path helpers for
 * folders shared by another user.
 */
package com.baidu.netdisk.cloudfile.storage.db;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.kernel.architecture.db.cursor.ObjectCursor;
import com.baidu.netdisk.sharedirectory.provider.ShareDirectoryContract;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The local file table: a folder's children, a category, one file, one account's rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CloudFileProviderTest {

    private static final String BDUSS = "provider-test";

    private ContentResolver mResolver;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(CloudFileProvider.class, CloudFileContract.CONTENT_AUTHORITY);
        mResolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Rows: folder /docs, b.txt (category 4), A.mp4 (category 1), folder zz and zz/c.mp4
        // (category 1). Only d.txt, fid 6, belongs to other-account.
        insert(BDUSS, 1, "/docs", 1, 6);
        insert(BDUSS, 2, "/docs/b.txt", 0, 4);
        insert(BDUSS, 3, "/docs/A.mp4", 0, 1);
        insert(BDUSS, 4, "/docs/zz", 1, 6);
        insert(BDUSS, 5, "/docs/zz/c.mp4", 0, 1);
        insert("other-account", 6, "/docs/d.txt", 0, 4);
    }

    /**
     * Derives file_name and parent_path from the path. For /docs/b.txt the last slash is at index
     * 5, giving b.txt and /docs; for /docs the slash is at index 0, so the parent is /. file_size
     * is 100 times fid, so fid 2 gets 200.
     */
    private void insert(String bduss, long fid, String path, int isDir, int category) {
        ContentValues values = new ContentValues();
        values.put("fid", fid);
        values.put("server_path", path);
        values.put("file_name", path.substring(path.lastIndexOf('/') + 1));
        values.put("parent_path", path.lastIndexOf('/') == 0 ? "/" : path.substring(0, path.lastIndexOf('/')));
        values.put("isdir", isDir);
        values.put("file_category", category);
        values.put("file_size", 100 * fid);
        mResolver.insert(CloudFileContract.CloudFileUris2.buildFilesUri(bduss), values);
    }

    /**
     * Wraps the cursor in ObjectCursor to read each row as a CloudFile, closing the wrapper in
     * finally.
     */
    private List<String> names(Cursor cursor) {
        List<String> names = new ArrayList<String>();
        ObjectCursor<CloudFile> files = new ObjectCursor<CloudFile>(cursor, CloudFile.FACTORY);
        try {
            while (files.moveToNext()) {
                names.add(files.getModel().getFileName());
            }
        } finally {
            files.close();
        }
        return names;
    }

    @Test
    public void directoryListsItsChildrenFoldersFirst() {
        // The path carries a trailing slash while rows store /docs as parent, and the expected
        // result shows the query still matches them. The folder zz comes first, then A.mp4 before
        // b.txt.
        Cursor cursor = mResolver.query(CloudFileContract.CloudFileUris2.buildDirectoryUri("/docs/", BDUSS),
                CloudFileContract.Query.PROJECTION, null, null, null);
        List<String> names = names(cursor);
        assertEquals("[zz, A.mp4, b.txt]", names.toString());
    }

    @Test
    public void categoryListsFilesOfAllFolders() {
        // Category 1 matches A.mp4 and c.mp4 from both /docs and /docs/zz, but not b.txt, which is
        // category 4.
        Cursor cursor = mResolver.query(CloudFileContract.CloudFileUris2.buildCategoryUri(1, BDUSS),
                CloudFileContract.Query.PROJECTION, null, null, null);
        assertEquals("[A.mp4, c.mp4]", names(cursor).toString());
    }

    @Test
    public void rowsOfAnotherAccountAreNotSeen() {
        CloudFileDbHelper helper = new CloudFileDbHelper(BDUSS);
        // fid 6 exists only under other-account, so this account's helper finds nothing. The id is
        // passed as a string.
        assertNull(helper.getFileById(RuntimeEnvironment.getApplication(), "6"));
        CloudFile file = helper.getFileByPath(RuntimeEnvironment.getApplication(), "/docs/b.txt");
        assertEquals(2, file.getFileId());
        assertFalse(file.isDir());
        // 200 is 100 times fid 2, as insert sets it.
        assertEquals(200, file.getSize());
    }

    @Test
    public void sharedFolderPathsNameTheirOwner() {
        // After /<share>, a share path holds the owner id 1001. parseDirectory splits it into that
        // id and the rest, /photos/2020, and the share root keeps one folder level below the id.
        String path = "/<share>/1001/photos/2020";
        assertTrue(ShareDirectoryContract.Directories.isShareDirectoryPath(path));
        assertTrue(ShareDirectoryContract.Directories.isSubDirectoryPath(path));
        assertEquals("/<share>/1001/photos", ShareDirectoryContract.Directories.getShareRootPath(path));
        assertEquals(Long.valueOf(1001), ShareDirectoryContract.Directories.parseDirectory(path).first);
        assertEquals("/photos/2020", ShareDirectoryContract.Directories.parseDirectory(path).second);
        assertTrue(new CloudFile("/<share>").isSharedToMeRootListDirectory());
        assertFalse(new CloudFile("/photos").isSharedToMeDirectory());
    }
}
