/*
 * Holds the picker's shared state (the folder list, the current folder and the selected items) and
 * runs the loaders behind them. initLoader starts two loaders: loader -1 reads folder summaries
 * through BucketCursorLoader, turns them into ImageBucket objects on an io thread and, back on the
 * main thread, fills buckets and notifies the load listeners; loader 0 queries MediaStore for
 * non-GIF images, newest first, and swaps the cursor into the gallery view's adapter.
 * setSelectedBucket restarts loader 0 with a folder id, while toggleItem and setSelectedItems keep
 * at most nine items and report the count to the activity. onCreate must run before initLoader
 * because it fetches the LoaderManager.
 */
package com.baidu.inote.ui.imagepicker;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.baidu.inote.NoteApplicationLike;
import com.baidu.inote.R;
import com.baidu.netdisk.localfile.basecursorloader.BucketCursorLoader;
import com.baidu.netdisk.util.toast.SafeToast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.Observable;
import rx.Observer;

public class GalleryActivityController {
    /**
     * Bundle key for loader 0's folder filter; an empty or null value means all images.
     */
    private static final String EXTRA_BUCKET_ID = "buket_id";
    /**
     * Columns read for each image; readBuckets also takes _data from the newest row as the cover
     * of the all-images entry.
     */
    private static final String[] PROJECTION = new String[]{
        "_id", "_data", "_size", "date_modified", "date_added", "orientation", "mime_type",
    };
    private GalleryActivity activity;
    private LoaderManager loaderManager;
    /**
     * Filled on the main thread when folders load and read directly by GalleryDirAdapter; whenever
     * any folder exists, ImageBucket.ALL is the first entry.
     */
    final List<ImageBucket> buckets = new ArrayList<ImageBucket>();
    /**
     * Kept in the order items were chosen and capped at nine; insertSelectedImages passes this
     * list to ImageInserter.
     */
    final List<Item> selectedItems = new ArrayList<Item>();
    /**
     * Null until a folder is chosen; isAllBucket treats null as the all-images view.
     */
    ImageBucket selectedBucket;
    /**
     * A set, so adding the same listener twice registers it only once.
     */
    private final Set<OnLoadCompleteListener> loadCompleteListeners = new HashSet<OnLoadCompleteListener>();
    private OnSelectedChangedListener selectedListener;
    private LoaderManager.LoaderCallbacks<Cursor> cursorCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // An empty id (the first request, or ALL's null id) gives an unfiltered query, and any
            // other id limits rows to that bucket_id; both exclude GIFs and sort by newest
            // modification first.
            String bucketId = args.getString(EXTRA_BUCKET_ID);
            if (TextUtils.isEmpty(bucketId)) {
                CursorLoader cursorLoader = new CursorLoader(activity,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        PROJECTION,
                        "mime_type!= ? ",
                        new String[]{"image/gif"},
                        "date_modified DESC");
                return cursorLoader;
            } else {
                CursorLoader cursorLoader = new CursorLoader(activity,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        PROJECTION,
                        "mime_type!= ? AND bucket_id = ? ",
                        new String[]{"image/gif", bucketId},
                        "date_modified DESC");
                return cursorLoader;

            }
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            // A null cursor leaves the adapter's current cursor in place.
            if(data != null) {
                activity.galleryView.getAdapter().swapCursor(data);
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {

        }
    };

    public GalleryActivityController(GalleryActivity activity) {
        NoteApplicationLike.getInstance();
        this.activity = activity;
    }
    public void onCreate(Bundle savedInstanceState) {
        loaderManager = activity.getSupportLoaderManager();
    }

    public void initLoader() {
        // Id -1 is the folder loader, kept apart from the image loader's id 0 so both can live in
        // the same LoaderManager.
        loaderManager.initLoader(-1, null, new LoaderManager.LoaderCallbacks() {
            @Override
            public Loader onCreateLoader(int id, Bundle args) {
                BucketCursorLoader bucketLoader = new BucketCursorLoader(activity.getApplicationContext(), false);
                return bucketLoader;
            }

            @Override
            public void onLoadFinished(Loader loader, Object data) {
                // The folder loader's result is cast to MatrixCursor; any other cursor type would
                // throw here.
                loadBuckets(loader, (MatrixCursor) data);
            }

            @Override
            public void onLoaderReset(Loader loader) {
            }

            public void loadBuckets(Loader<MatrixCursor> loader, MatrixCursor dat) {
                if (dat != null) {
                    // Cleared before the asynchronous read so a reload replaces the old folders
                    // instead of adding to them.
                    buckets.clear();
                    // The filter drops closed or empty cursors, in which case onNext never runs
                    // but onCompleted still notifies the listeners. readBuckets runs on an io
                    // thread and its result is delivered on the main thread, where buckets is
                    // changed.
                    Observable.just(dat)
                            .filter(o -> isValidCursor(o))
                            .subscribeOn(rx.schedulers.Schedulers.io())
                            .map(o -> readBuckets(o))
                            .subscribeOn(rx.schedulers.Schedulers.io())
                            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(new Observer() {
                                @Override
                                public void onCompleted() {
                                    // Each listener's exception is caught and printed so one
                                    // failing listener doesn't stop the rest.
                                    for (OnLoadCompleteListener listener : loadCompleteListeners) {
                                        try {
                                            listener.onLoadComplete();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    e.printStackTrace();
                                    // Errors still notify the listeners, so the views refresh with
                                    // whatever buckets holds.
                                    onCompleted();
                                }

                                @Override
                                public void onNext(Object o) {
                                    addBuckets((List<ImageBucket>) o);
                                }

                                // ALL is put first only when at least one folder was read, so with
                                // no folders the list stays empty.
                                public void addBuckets(List<ImageBucket> buckets2) {
                                    if (buckets2 != null && buckets2.size() > 0) {
                                        buckets.add(ImageBucket.ALL);
                                        buckets.addAll(buckets2);
                                    }
                                }
                            });
                }
            }
        });
        // Loader 0 starts with an empty folder id, which onCreateLoader reads as all images.
        Bundle args = new Bundle();
        args.putString(EXTRA_BUCKET_ID, "");
        loaderManager.initLoader(0, args, cursorCallbacks);
    }

    /**
     * 读取本地图片文件夹
     *
     * @param dat 本地图片文件夹的查询结果
     * @return 图片文件夹信息
     */
    private List<ImageBucket> readBuckets(MatrixCursor dat) {
        // Runs on the io thread. It copies each folder row into an ImageBucket and closes the
        // folder cursor. When any folder exists it also fills the shared ImageBucket.ALL: the name
        // comes from resources, the count is the sum of the folder counts (folders of 12 and 30
        // give 42), and the cover is the _data of the newest non-GIF image.
        List<ImageBucket> dataList = new ArrayList<>();
        while (dat.moveToNext()) {
            ImageBucket imageBucket = new ImageBucket();
            String bucketId = dat.getString(dat.getColumnIndex("BUCKET_ID"));
            String bucketName = dat.getString(dat.getColumnIndex("NAME"));
            int bucketPhotoSize = dat.getInt(dat.getColumnIndex("_count"));
            String coverColumnName = "COVER_PHOTO_PATH_0";

            String coverPath = dat.getString(dat.getColumnIndex(coverColumnName));
            imageBucket.bucketId = bucketId;
            imageBucket.bucketName = bucketName;
            imageBucket.count = bucketPhotoSize;
            imageBucket.coverPath = coverPath;
            dataList.add(imageBucket);
        }
        dat.close();
        if (dataList.size() > 0) {
            // ALL is one static instance, so these writes change what every reader sees.
            ImageBucket.ALL.bucketName = activity.getString(R.string.gallery_category_file_name_default);
            int count = 0;
            for (ImageBucket bucket : dataList) {
                count += bucket.count;
            }
            ImageBucket.ALL.count = count;
            Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION,
                "mime_type!= ? ",
                new String[]{"image/gif"},
                "date_modified DESC" + " LIMIT " + 1);
            if (cursor != null && cursor.getCount() == 1) {
                while (cursor.moveToNext()) {
                    ImageBucket.ALL.coverPath = cursor.getString(cursor.getColumnIndex("_data"));
                    cursor.close();
                    break;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        }

        return dataList;
    }

    /**
     * True only for an open cursor with at least one row; loadBuckets uses it to skip empty
     * results.
     */
    boolean isValidCursor(MatrixCursor cursor){
        return cursor != null && !cursor.isClosed() && cursor.getCount() > 0;
    }

    public void addOnLoadCompleteListener(OnLoadCompleteListener listener) {
        loadCompleteListeners.add(listener);
    }

    public void setOnSelectedChangedListener(OnSelectedChangedListener listener) {
        if (this.selectedListener != listener) {
            this.selectedListener = listener;
        }
    }

    /**
     * Deselects an item that is already chosen; otherwise selects it if fewer than nine are held,
     * and refuses it with a toast if nine already are. In each case the gallery view is refreshed
     * and the listener gets the count: with nine chosen, tapping a new item shows the toast and
     * reports 9 again.
     */
    public void toggleItem(Item item) {
        if (selectedItems.contains(item)) selectedItems.remove(item);
        else {
            if (selectedItems.size() < 9) {
                selectedItems.add(item);
            } else {
                SafeToast.makeText(activity, R.string.gallery_add_too_more, Toast.LENGTH_SHORT).show();
            }
        }
        try {
            // A refresh failure is printed and swallowed so the listener still hears the count.
            activity.galleryView.onLoadComplete();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (selectedListener != null) {
            selectedListener.onSelected(selectedItems.size());
        }
    }

    /**
     * Replaces the whole selection only when the new list holds nine items or fewer; a longer list
     * keeps the current selection and shows a toast. A null list throws on size().
     */
    public void setSelectedItems(List<Item> items) {
        if (items.size() <= 9) {
            selectedItems.clear();
            selectedItems.addAll(items);
            try {
                activity.galleryView.onLoadComplete();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (selectedListener != null) {
                selectedListener.onSelected(selectedItems.size());
            }
        } else {
            SafeToast.makeText(activity, R.string.gallery_add_too_more, Toast.LENGTH_SHORT).show();
        }
    }

    public void setSelectedBucket(@NonNull ImageBucket bucket) {
        // Restarts loader 0 only when the bucket differs from the current one; ImageBucket doesn't
        // override equals, so a different object with the same id still reloads. The drawer closes
        // in every case.
        if (selectedBucket == null || !selectedBucket.equals(bucket)) {
            selectedBucket = bucket;
            if (bucket != null) {
                activity.fileCategory.setText(bucket.bucketName);
                Bundle args = new Bundle();
                args.putString(EXTRA_BUCKET_ID, bucket.bucketId);
                // restartLoader replaces loader 0's query with one for this bucket id; ALL's null
                // id gives all images.
                loaderManager.restartLoader(0, args, cursorCallbacks);
            }
        }
        activity.drawerLayout.closeDrawer(Gravity.BOTTOM);
    }

    /**
     * Serializable so selections can travel in Intent extras to and from the preview screen; EMPTY
     * has a null path and a size of 0.
     */
    public static class Item extends ImageItem implements Serializable {
        public static final Item EMPTY = new Item(null, 0);
        public long mSize;
        public String mimeType;
        public long dateModified;
        public int orientation;

        Item(String path, long size) {
            super(path);
            this.mSize = size;
        }

    }

    /**
     * A null bucket (none picked yet) or one with an empty id, such as ALL, counts as the
     * all-images view.
     */
    public static boolean isAllBucket(ImageBucket bucket){
        return bucket == null || TextUtils.isEmpty(bucket.bucketId);
    }

    /**
     * Holds one folder row; ALL is a single shared instance whose id is never set here and whose
     * name, count and cover readBuckets fills in.
     */
    public static class ImageBucket {
        public static final ImageBucket ALL = new ImageBucket();
        public String bucketId;
        public String bucketName;
        public int count;
        public String coverPath;
    }

    public interface OnSelectedChangedListener {
        void onSelected(int selectedCount);
    }

    /**
     * May throw; the controller catches and prints each listener's exception.
     */
    public interface OnLoadCompleteListener {
        void onLoadComplete() throws Exception;
    }

    /**
     * Inserts the current selection; the activity turns the list the callback receives into its
     * result.
     */
    public void insertSelectedImages(Context context, ImageInserter.Callback2 callback){
        ImageInserter.insertImages(context, selectedItems, callback);
    }
}
