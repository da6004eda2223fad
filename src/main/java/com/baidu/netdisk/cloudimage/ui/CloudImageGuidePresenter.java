package com.baidu.netdisk.cloudimage.ui;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.cloudfile.io.model.DirectoryAttribute;
import com.baidu.netdisk.cloudfile.service.CloudFileService;
import com.baidu.netdisk.cloudimage.io.model.ImagePerson;
import com.baidu.netdisk.cloudimage.storage.db.CloudImageContract;
import com.baidu.netdisk.kernel.android.ext.WeakRefResultReceiver;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;

import java.util.ArrayList;
import java.util.List;

/**
 * The guides of a photo page: switching a folder between album and plain folder on the server, the
 * "share this album with the people in it" guide (from the people recognised in the album's photos)
 * and the "mark the people of your drive" guide.
 */
public class CloudImageGuidePresenter implements ICloudImageGuidePresenter {

    private static final String TAG = "CloudImageGuidePresenter";

    private static final int LOADER_SHARE_GUIDE = 0x5301;
    private static final int LOADER_MARK_PERSONS = 0x5302;

    /** The share guide is not offered again once it was closed this many times. */
    private static final int MAX_IGNORE_COUNT = 3;

    /** The share guide of one album shows at most once in this many milliseconds (7 days). */
    private static final long SHOW_INTERVAL = 7L * 24 * 60 * 60 * 1000;

    private final ICloudImageGuideView mView;
    private final LoaderManager mLoaderManager;

    public CloudImageGuidePresenter(ICloudImageGuideView view, LoaderManager loaderManager) {
        mView = view;
        mLoaderManager = loaderManager;
    }

    /**
     * Sets the album type of the folder at path on the server; the view hears of it through
     * showSwitchResult once the server has taken it.
     */
    public void switchFolderProperty(String path, DirectoryAttribute attribute) {
        Logger2.d(TAG, "switchFolderProperty " + path + " -> " + attribute.property);
        CloudFileService.setSingleFolderProperty(BaseApplication.getContext(),
                new SwitchResultReceiver(mView, new Handler(Looper.getMainLooper())), attribute);
    }

    /**
     * Loads the people recognised in the photos of the album named by the "extra_file" argument and
     * offers to share the album with those of them that are users, unless the album is shared
     * already, the guide was closed too often or was shown for this album lately.
     */
    public void onLoadNormalShareGuide(Bundle arguments) {
        if (arguments == null || mView.isRootOrTimeLine()) {
            return;
        }
        final CloudFile file = arguments.getParcelable("extra_file");
        if (file == null || TextUtils.isEmpty(file.getFilePath())
                || file.isMySharedDirectory() || file.isSharedToMeDirectory()) {
            return;
        }
        ConfigPreferences config = ConfigPreferences.getInstance();
        if (config.getInt("config_guide_ignore_normal_album", 0) >= MAX_IGNORE_COUNT) {
            return;
        }
        long lastShown = config.getLong("config_guide_show_normal_album_time" + file.getFileId(), 0L);
        if (System.currentTimeMillis() - lastShown < SHOW_INTERVAL) {
            return;
        }
        mLoaderManager.restartLoader(LOADER_SHARE_GUIDE, null, new LoaderManager.LoaderCallbacks<Cursor>() {
            @NonNull
            @Override
            public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
                return new CursorLoader(BaseApplication.getContext(),
                        CloudImageContract.Persons.getPersonsByPathUri(AccountUtils.getInstance().getBduss(),
                                file.getFilePath()),
                        CloudImageContract.PersonQuery.PROJECTION, "uk<>0", null, "count DESC");
            }

            @Override
            public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
                if (cursor == null) {
                    mLoaderManager.destroyLoader(LOADER_SHARE_GUIDE);
                    return;
                }
                List<String> covers = new ArrayList<String>();
                ArrayList<String> uks = new ArrayList<String>();
                while (cursor.moveToNext()) {
                    covers.add(cursor.getString(3));
                    uks.add(String.valueOf(cursor.getLong(5)));
                }
                mLoaderManager.destroyLoader(LOADER_SHARE_GUIDE);
                if (!uks.isEmpty()) {
                    mView.onShowShareGuide(covers, uks);
                }
            }

            @Override
            public void onLoaderReset(@NonNull Loader<Cursor> loader) {
            }
        });
    }

    /**
     * Loads the people recognised across the whole drive that have no name yet and hands them to
     * the view to be marked.
     */
    public void onLoadAllGuideNormalAlbum() {
        mLoaderManager.restartLoader(LOADER_MARK_PERSONS, null, new LoaderManager.LoaderCallbacks<Cursor>() {
            @NonNull
            @Override
            public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
                return new CursorLoader(BaseApplication.getContext(),
                        CloudImageContract.Persons.getAllPersonsUri(AccountUtils.getInstance().getBduss()),
                        CloudImageContract.PersonQuery.PROJECTION,
                        "person_name IS NULL OR person_name=?", new String[]{""}, "count DESC");
            }

            @Override
            public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
                if (cursor == null) {
                    mLoaderManager.destroyLoader(LOADER_MARK_PERSONS);
                    return;
                }
                ArrayList<ImagePerson> persons = new ArrayList<ImagePerson>();
                while (cursor.moveToNext()) {
                    ImagePerson person = new ImagePerson();
                    person.personId = cursor.getString(1);
                    person.name = cursor.getString(2);
                    person.coverUrl = cursor.getString(3);
                    person.relation = cursor.getString(4);
                    person.uk = cursor.getLong(5);
                    persons.add(person);
                }
                mLoaderManager.destroyLoader(LOADER_MARK_PERSONS);
                if (!persons.isEmpty()) {
                    mView.onShowMarkView(persons);
                }
            }

            @Override
            public void onLoaderReset(@NonNull Loader<Cursor> loader) {
            }
        });
    }

    private static class SwitchResultReceiver extends WeakRefResultReceiver<ICloudImageGuideView> {

        SwitchResultReceiver(ICloudImageGuideView view, Handler handler) {
            super(view, handler);
        }

        @Override
        protected void onHandlerSuccessResult(@NonNull ICloudImageGuideView view, @Nullable Bundle resultData) {
            view.showSwitchResult();
        }
    }
}
