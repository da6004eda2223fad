/*
 * Holds one cloud file's metadata, filled in three ways: by Gson from server JSON through the
 * SerializedName fields, from a database row through createFormCursor, and from a Parcel through
 * CREATOR. Transient fields are local state that Gson skips; they are set only by the cursor
 * reader, the parcel or the setters. The path drives identity and the shared-folder tests, which
 * defer to ShareDirectoryContract, while the directory type prefers a locally set value over the
 * server property.
 */
package com.baidu.netdisk.cloudfile.io.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.baidu.netdisk.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisk.kernel.architecture.db.cursor.ICursorCreator;
import com.baidu.netdisk.sharedirectory.provider.ShareDirectoryContract;
import com.google.gson.annotations.SerializedName;

/**
 * A file or folder of the user's cloud drive, as listed by the server and kept in the local file
 * table. Two files are the same file when their paths are equal.
 */
public class CloudFile implements Parcelable, ICursorCreator<CloudFile> {

    /**
     * Makes a CloudFile from a row of the file table, whatever projection the row was read with.
     */
    public static final ICursorCreator<CloudFile> FACTORY = new CloudFile();

    /**
     * 0 when unknown: both the string constructor and the cursor reader fall back to 0.
     */
    @SerializedName("fs_id")
    public long id;
    @SerializedName("server_filename")
    public String filename;
    @SerializedName("path")
    public String path;
    /** 1 for a folder, 0 for a file. */
    @SerializedName("isdir")
    public int isDir;
    @SerializedName("size")
    public long size;
    @SerializedName("category")
    public int category;
    /** The server's folder property; its low bits hold the album type (see getDirectoryType). */
    @SerializedName("property")
    public int property;
    @SerializedName("md5")
    public String md5;
    @SerializedName("server_ctime")
    public long serverCTime;
    @SerializedName("server_mtime")
    public long serverMTime;
    @SerializedName("local_ctime")
    public long localCTime;
    @SerializedName("local_mtime")
    public long localMTime;
    /** The row state of the local copy (downloaded, downloading ...). */
    public transient int mFileStatus;
    /** The conversation group a file came from, when it came from one. */
    public transient long mGid;
    public transient String localUrl;
    public transient String localThumbnailUrl;
    /** Thumbnail links the server sent with the file, if any. */
    public Thumbs thumbs;

    /**
     * -1 means no local type has been set, so getDirectoryType reads the server property instead.
     */
    private transient int mDirectoryType = -1;
    private transient boolean mIsMySharedRootDirectory;
    /**
     * Set only through its setter or a parcel; createFormCursor leaves it false.
     */
    private transient boolean mIsMySharedSubDirectory;
    private transient boolean mIsCollectionFile;
    private transient long mOwnerUK;
    private transient boolean mImageReady;
    private transient int mDownloadType;
    private transient String mThumbUrl;
    /**
     * When read from a cursor it is a CloudFile holding only the parent_path value, with every
     * other field at its default.
     */
    private transient CloudFile mParent;

    public CloudFile() {
    }

    public CloudFile(String path) {
        this.path = path;
    }

    /**
     * fsid arrives as text: a null or empty string leaves id at 0, and text that is not a long,
     * e.g. "abc", also gives 0 instead of throwing.
     */
    public CloudFile(String filename, int isDir, long size, String path, String md5, String fsid) {
        this.filename = filename;
        this.isDir = isDir;
        this.size = size;
        this.path = path;
        this.md5 = md5;
        if (!TextUtils.isEmpty(fsid)) {
            try {
                this.id = Long.parseLong(fsid);
            } catch (NumberFormatException e) {
                this.id = 0;
            }
        }
    }

    public String getFilePath() {
        return path;
    }

    /**
     * The name of the file; when none was read, the last part of its path.
     */
    public String getFileName() {
        // A non-empty name wins; with no name and no path, the null or empty name is returned
        // unchanged.
        if (!TextUtils.isEmpty(filename) || path == null) {
            return filename;
        }
        String p = path;
        // Drops one trailing slash so a folder path still yields its last part; "/" alone has
        // length 1 and is kept.
        if (p.length() > 1 && p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        // Trace: "/a/b/" becomes "/a/b", the last slash is at index 2, so the result is "b"; "/"
        // gives index 0 and the empty string; a path with no slash is returned whole.
        int index = p.lastIndexOf('/');
        return index >= 0 ? p.substring(index + 1) : p;
    }

    public long getFileId() {
        return id;
    }

    public boolean isDir() {
        return CloudFileContract.isDirectory(isDir);
    }

    public long getSize() {
        return size;
    }

    public int getCategory() {
        return category;
    }

    public int getProperty() {
        return property;
    }

    public String getServerMD5() {
        return md5;
    }

    public long getServerMTime() {
        return serverMTime;
    }

    /**
     * The album type of a folder: 0 plain, 1 normal album, 2 travel album, 3 baby album. A type
     * set on this object wins over the one in the server property.
     */
    public int getDirectoryType() {
        // Any negative value falls back to the property, so setDirectoryType(-1) undoes an earlier
        // override.
        if (mDirectoryType >= 0) {
            return mDirectoryType;
        }
        return CloudFileContract.getDirProperty(property);
    }

    public void setDirectoryType(int directoryType) {
        mDirectoryType = directoryType;
    }

    public boolean isMySharedRootDirectory() {
        return mIsMySharedRootDirectory;
    }

    public void setMySharedRootDirectory(boolean mySharedRootDirectory) {
        mIsMySharedRootDirectory = mySharedRootDirectory;
    }

    public boolean isMySharedSubDirectory() {
        return mIsMySharedSubDirectory;
    }

    public void setMySharedSubDirectory(boolean mySharedSubDirectory) {
        mIsMySharedSubDirectory = mySharedSubDirectory;
    }

    /**
     * A folder this user shares with others, its root or a folder below it.
     */
    public boolean isMySharedDirectory() {
        return mIsMySharedRootDirectory || mIsMySharedSubDirectory;
    }

    /**
     * The list of folders others share with this user ("/<share>").
     */
    public boolean isSharedToMeRootListDirectory() {
        return ShareDirectoryContract.Directories.isRootPath(path);
    }

    /**
     * A folder shared to this user (its root or below it), not the list of them.
     */
    public boolean isSharedToMeRootAndSubDirectory() {
        return ShareDirectoryContract.Directories.isShareDirectoryPath(path);
    }

    /**
     * Anywhere in the shared-to-me tree, its list included.
     */
    public boolean isSharedToMeDirectory() {
        return isSharedToMeRootListDirectory() || isSharedToMeRootAndSubDirectory();
    }

    /**
     * For a file in a shared-to-me folder, the path of that shared folder's root.
     */
    public String getSharedToMeDirectoryRootPath() {
        return ShareDirectoryContract.Directories.getShareRootPath(path);
    }

    /**
     * For the root of a folder shared to this user, its id; 0 for anything else.
     */
    public long getShareRootDirFid() {
        // Gives the id only when the path is exactly a share root by the contract's test; a file
        // below that root gives 0 even though it has its own id.
        return ShareDirectoryContract.Directories.isShareRootPath(path) ? id : 0;
    }

    public boolean isCollectionFile() {
        return mIsCollectionFile;
    }

    public void setIsCollectionFile(boolean collectionFile) {
        mIsCollectionFile = collectionFile;
    }

    public long getOwnerUK() {
        return mOwnerUK;
    }

    public void setOwnerUK(long ownerUK) {
        mOwnerUK = ownerUK;
    }

    public boolean isImageReady() {
        return mImageReady;
    }

    public void setImageReady(boolean imageReady) {
        mImageReady = imageReady;
    }

    public void setDownloadType(int downloadType) {
        mDownloadType = downloadType;
    }

    public void setThumbUrl(String thumbUrl) {
        mThumbUrl = thumbUrl;
    }

    public CloudFile getParent() {
        return mParent;
    }

    public void setParent(CloudFile parent) {
        mParent = parent;
    }

    @Override
    public CloudFile createFormCursor(Cursor cursor) {
        CloudFile file = new CloudFile();
        // fs_id is read only when fid is absent, NULL or 0, so a row holding either column yields
        // the server id.
        file.id = getLong(cursor, "fid");
        if (file.id == 0) {
            file.id = getLong(cursor, "fs_id");
        }
        file.filename = getString(cursor, "file_name");
        file.path = getString(cursor, "server_path");
        file.isDir = (int) getLong(cursor, "isdir");
        file.size = getLong(cursor, "file_size");
        file.category = (int) getLong(cursor, "file_category");
        file.property = (int) getLong(cursor, "file_property");
        file.md5 = getString(cursor, "file_md5");
        file.serverCTime = getLong(cursor, "server_ctime");
        file.serverMTime = getLong(cursor, "server_mtime");
        file.localCTime = getLong(cursor, "client_ctime");
        file.localMTime = getLong(cursor, "client_mtime");
        file.mFileStatus = (int) getLong(cursor, "state");
        file.mGid = getLong(cursor, "group_id");
        // A flag is true only when the stored value is exactly 1; 0, NULL, a missing column or any
        // other number reads as false.
        file.mIsMySharedRootDirectory = getLong(cursor, "is_my_shared_root_directory") == 1;
        file.mIsCollectionFile = getLong(cursor, "file_is_collection") == 1;
        file.mOwnerUK = getLong(cursor, "owner_uk");
        file.mImageReady = getLong(cursor, "image_status") == 1;
        file.mThumbUrl = getString(cursor, "thumbnail_url");
        // A null parent_path leaves mParent null.
        String parentPath = getString(cursor, "parent_path");
        if (parentPath != null) {
            file.mParent = new CloudFile(parentPath);
        }
        return file;
    }

    private static String getString(Cursor cursor, String column) {
        // getColumnIndex returns -1 when the projection lacks the column, which reads as null
        // here.
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }

    private static long getLong(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        // A missing column and a NULL value both read as 0, so a caller cannot tell them apart
        // from a stored 0.
        if (index < 0 || cursor.isNull(index)) {
            return 0;
        }
        // If the cursor throws a RuntimeException while converting the value, 0 is returned as
        // well.
        try {
            return cursor.getLong(index);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CloudFile)) {
            return false;
        }
        return TextUtils.equals(path, ((CloudFile) o).path);
    }

    @Override
    public int hashCode() {
        // Uses only the path, matching equals: files whose paths are both null are equal and hash
        // to 0.
        return path == null ? 0 : path.hashCode();
    }

    @Override
    public String toString() {
        return "CloudFile{path=" + path + ", id=" + id + ", isDir=" + isDir + ", size=" + size + "}";
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or moving a field in one
     * method but not the other shifts every later value.
     */
    protected CloudFile(Parcel in) {
        id = in.readLong();
        filename = in.readString();
        path = in.readString();
        isDir = in.readInt();
        size = in.readLong();
        category = in.readInt();
        property = in.readInt();
        md5 = in.readString();
        serverCTime = in.readLong();
        serverMTime = in.readLong();
        localCTime = in.readLong();
        localMTime = in.readLong();
        mFileStatus = in.readInt();
        mGid = in.readLong();
        localUrl = in.readString();
        localThumbnailUrl = in.readString();
        mDirectoryType = in.readInt();
        mIsMySharedRootDirectory = in.readByte() != 0;
        mIsMySharedSubDirectory = in.readByte() != 0;
        mIsCollectionFile = in.readByte() != 0;
        mOwnerUK = in.readLong();
        mImageReady = in.readByte() != 0;
        mDownloadType = in.readInt();
        mThumbUrl = in.readString();
        // The parent is rebuilt as a full CloudFile, so a chain of parents travels with the file;
        // a null parent comes back null.
        mParent = in.readParcelable(CloudFile.class.getClassLoader());
        thumbs = in.readParcelable(Thumbs.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(filename);
        dest.writeString(path);
        dest.writeInt(isDir);
        dest.writeLong(size);
        dest.writeInt(category);
        dest.writeInt(property);
        dest.writeString(md5);
        dest.writeLong(serverCTime);
        dest.writeLong(serverMTime);
        dest.writeLong(localCTime);
        dest.writeLong(localMTime);
        dest.writeInt(mFileStatus);
        dest.writeLong(mGid);
        dest.writeString(localUrl);
        dest.writeString(localThumbnailUrl);
        // The raw value travels unchanged, so -1 (no local type) is still unset after unparceling.
        dest.writeInt(mDirectoryType);
        dest.writeByte((byte) (mIsMySharedRootDirectory ? 1 : 0));
        dest.writeByte((byte) (mIsMySharedSubDirectory ? 1 : 0));
        dest.writeByte((byte) (mIsCollectionFile ? 1 : 0));
        dest.writeLong(mOwnerUK);
        dest.writeByte((byte) (mImageReady ? 1 : 0));
        dest.writeInt(mDownloadType);
        dest.writeString(mThumbUrl);
        // Written with writeParcelable, so null is allowed for the parent and the thumbs and is
        // read back as null.
        dest.writeParcelable(mParent, flags);
        dest.writeParcelable(thumbs, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CloudFile> CREATOR = new Creator<CloudFile>() {
        @Override
        public CloudFile createFromParcel(Parcel in) {
            return new CloudFile(in);
        }

        @Override
        public CloudFile[] newArray(int size) {
            return new CloudFile[size];
        }
    };
}
