/*
 * Shows the device's photos from MediaStore in a grid so the user can pick some to send over a P2P
 * transfer. A cursor loader started in onCreate queries external images whose path contains the
 * image directory, newest id first, and hands the cursor to P2PShareFilePhotosAdapter. The adapter
 * reads mSelectedPositions back through getSelectedPositions to draw each cell's selected state. A
 * plain tap opens a popup menu for the tapped position, while a long tap or the menu's select
 * entry switches to select mode, where taps toggle positions in the map. getTransmitFiles turns
 * the selected cursor positions into TransmitFile entries.
 */
package com.baidu.netdisk.ui.localfile.p2pshare;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore.Images.Media;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.baidu.netdisk.component.filesystem.caller.ImageApiCaller;
import com.baidu.netdisk.filesystem.R;
import com.baidu.netdisk.kernel.android.util.AndroidUtils.MediaPathUtil;
import com.baidu.netdisk.kernel.android.util.storage.StorageUtils;
import com.baidu.netdisk.kernel.architecture.db.SafeCursorLoader;
import com.baidu.netdisk.p2pshare.transmit.TransmitFile;
import com.baidu.netdisk.preview.image.PreviewBeanLoaderParams;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.ui.widget.EmptyView;
import com.baidu.netdisk.ui.widget.PopupMenu;
import com.baidu.netdisk.ui.widget.PopupMenuItem;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.util.ArrayList;
import java.util.List;

/**
 * 作为P2P传输时相册摸块的布局
 */
@Instrumented
public class P2PShareFilePhotoFragment extends P2PShareFileBaseFragment {

    private static final String TAG = "P2PShareFilePhotoFragment";

    /**
     * Used by both the loader and the image preview, so the preview's positions line up with the
     * grid's as long as both keep the same selection, arguments and sort order.
     */
    private static final String SELECTION = Media.DATA + " like ?";

    /**
     * The % on both sides makes LIKE match any path that contains the image directory anywhere,
     * not only paths that start with it; the value is built once when the class loads.
     */
    private static final String[] SELECTION_ARGS = { "%" + MediaPathUtil.getImageDirectory() + "%" };

    /**
     * Descending _ID puts the most recently inserted images first.
     */
    private static final String SORT_BY = Media._ID + " desc ";

    private GridView mPhotoGrid;

    private P2PShareFilePhotosAdapter mPhotoAdapter;

    /**
     * Keys are the cursor positions of selected cells; the value just repeats the key and only the
     * keys are read. The adapter sees this same map through getSelectedPositions, so cells drawn
     * earlier change only when they are rebound.
     */
    private SparseIntArray mSelectedPositions = new SparseIntArray();

    private EmptyView mEmptyView;

    private final static int PHOTO_LOADER_ID = 0B0;

    private boolean mIsSelectMode;

    private PopupMenu mPopupMenu;

    /**
     * 最近一次点击的条目位置
     */
    private int mClickPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        XrayTraceInstrument.enterFragmentLifecycleMethod(this, "onCreate");
        super.onCreate(savedInstanceState);

        // The loader callbacks use mPhotoAdapter and mEmptyView, which are only assigned in
        // onViewCreated.
        initPhotoLoader();
        XrayTraceInstrument.exitFragmentLifecycleMethod(this, "onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        XrayTraceInstrument.enterFragmentLifecycleMethod(this, "onCreateView");
        // Inflated with no parent, so the layout's root gets no layout params from the container.
        View v = inflater.inflate(R.layout.fragment_p2pshare_file_photo, null, false);
        XrayTraceInstrument.exitFragmentLifecycleMethod(this, "onCreateView");
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mPhotoGrid = (GridView) view.findViewById(R.id.photo_grid);
        mPhotoAdapter = new P2PShareFilePhotosAdapter(this);
        mPhotoGrid.setAdapter(mPhotoAdapter);
        setPhotoGridListener();

        mEmptyView = (EmptyView) view.findViewById(R.id.empty_view);
        // The empty view starts in the loading state until onLoadFinished replaces it with the
        // no-data or SD card message; setEmptyView makes the grid show it whenever the adapter has
        // no items.
        mEmptyView.setLoading(R.string.loading);
        mPhotoGrid.setEmptyView(mEmptyView);
    }

    private void initPhotoLoader() {
        // initLoader reuses a running loader with this id if there is one, otherwise it asks
        // onCreateLoader for a new one.
        getLoaderManager().initLoader(PHOTO_LOADER_ID, new Bundle(), new LoaderManager.LoaderCallbacks<Cursor>() {

            @Override
            public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                // A null projection returns every column, including DATA, which the adapter and
                // getTransmitFiles read.
                Loader<Cursor> loader = new SafeCursorLoader(getActivity(), Media.EXTERNAL_CONTENT_URI, null,
                        SELECTION, SELECTION_ARGS, SORT_BY);
                return loader;
            }

            @Override
            public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

                // The unmounted check runs before the data checks, so an existing cursor with rows
                // is still hidden behind the SD card message. The adapter's cursor is cleared.
                if (!StorageUtils.isSdcardMounted()) {
                    mPhotoAdapter.swapCursor(null);
                    mEmptyView.setVisibility(View.VISIBLE);
                    mEmptyView.setEmptyText(R.string.sd_inval);
                    mEmptyView.setEmptyImage(R.drawable.ic_sdcard_listview_empty);
                    return;
                }

                // The no-data text is shown after swapping in the new cursor, so the adapter no
                // longer holds the cursor it had before.
                if (data == null || data.getCount() == 0) {
                    mPhotoAdapter.swapCursor(data);
                    mEmptyView.setLoadNoData(R.string.this_folder_is_empty);
                    return;
                }
                // With rows present, the grid hides the empty view by itself once the adapter has
                // items.
                mPhotoAdapter.swapCursor(data);
            }

            @Override
            public void onLoaderReset(Loader<Cursor> loader) {
            }
        });
    }

    private void setPhotoGridListener() {
        mPhotoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                XrayTraceInstrument.enterAdapterViewOnItemClick(this, parent, view, position, id);
                // In select mode the cell's foreground is toggled in place and the map is updated
                // to match, so no full rebind is needed; the new count is reported after every
                // toggle.
                if (mIsSelectMode) {
                    View forgound = view.findViewById(R.id.forgound);
                    boolean isSelected = !forgound.isSelected();
                    forgound.setSelected(isSelected);
                    if (isSelected) {
                        mSelectedPositions.put(position, position);
                    } else {
                        mSelectedPositions.delete(position);
                    }
                    notifySelectedFilesCount();
                } else {
                    // Remembered so the menu item chosen later applies to this position.
                    mClickPosition = position;
                    showPopupMenu(view);
                }
                XrayTraceInstrument.exitAdapterViewOnItemClick();
            }
        });

        mPhotoGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the long press; in select mode it returns false and
                // leaves the event unhandled.
                if (!mIsSelectMode) {
                    mClickPosition = position;
                    enterSelectModeAndSelectItem();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 进入选择模式，并把相应位置的选项选中
     */
    private void enterSelectModeAndSelectItem() {
        // Select mode is set first, then every cell is rebound so the adapter draws the newly
        // added position as selected.
        setSelectMode(true);
        mSelectedPositions.put(mClickPosition, mClickPosition);
        mPhotoAdapter.notifyDataSetChanged();
        notifySelectedFilesCount();
    }

    /**
     * 点击某个条目时，弹出选项
     */
    private void showPopupMenu(View view) {
        // The menu is built once and reused; item ids 0, 1 and 2 match the cases in the click
        // listener's switch.
        if (mPopupMenu == null) {
            mPopupMenu = new PopupMenu(getActivity());
            mPopupMenu.setShowArrow(true);
            mPopupMenu.addItem(new PopupMenuItem(0, getString(R.string.p2pshare_operation_transfer)));
            mPopupMenu.addItem(new PopupMenuItem(1, getString(R.string.p2pshare_operation_select_mode)));
            mPopupMenu.addItem(new PopupMenuItem(2, getString(R.string.p2pshare_operation_open_photo)));
            setOnPopupMenuItemClickListener();
        }

        mPopupMenu.show(view);
    }

    private void setOnPopupMenuItemClickListener() {
        mPopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public void onItemClick(int itemId) {
                switch (itemId) {
                    case 0:
                        // getTransmitFiles reads only from the map, so the tapped position is put
                        // there first; the transfer then covers this photo plus any positions
                        // already in the map.
                        mSelectedPositions.put(mClickPosition, mClickPosition);
                        transfer(getTransmitFiles());
                        break;
                    case 1:
                        enterSelectModeAndSelectItem();
                        break;
                    case 2:
                        NetdiskStatisticsLog.countEvent("MTJ_6_2_0_050");
                        // The preview runs the same query and sort as the loader and gets
                        // mClickPosition, so it opens on the tapped photo.
                        PreviewBeanLoaderParams params = new PreviewBeanLoaderParams(Media.EXTERNAL_CONTENT_URI, null,
                                SELECTION, SELECTION_ARGS, SORT_BY, mClickPosition,
                                ImageApiCaller.getImagePagerActivity2P2pShareImage());
                        ImageApiCaller.openImagePreviewActivity(getActivity(), params);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void setSelectMode(boolean selectMode) {
        // Entering select mode keeps the map as it is; leaving clears it and rebinds. The adapter
        // check covers calls made before onViewCreated has created it.
        super.setSelectMode(selectMode);

        mIsSelectMode = selectMode;
        if (!selectMode) {
            mSelectedPositions.clear();
            if (mPhotoAdapter != null) {
                mPhotoAdapter.notifyDataSetChanged();
            }
        }
    }

    private void notifySelectedFilesCount() {
        // The count is the number of keys in the map.
        setSelectedFilesCount(mSelectedPositions.size());
    }

    /**
     * Returns the live map, not a copy; the adapter reads it on every bind.
     */
    public SparseIntArray getSelectedPositions() {
        return mSelectedPositions;
    }

    @Override
    public List<TransmitFile> getTransmitFiles() {
        List<TransmitFile> files = new ArrayList<TransmitFile>();

        int cursorPositon;
        // SparseIntArray keeps its keys sorted, so files come out in grid order: selecting
        // position 5 and then 2 gives row 2, then row 5. Each key is looked up on the adapter's
        // current cursor, so the positions must still refer to that cursor.
        for (int i = 0; i < mSelectedPositions.size(); i++) {
            cursorPositon = mSelectedPositions.keyAt(i);
            Cursor cursor = mPhotoAdapter.getCursor();
            cursor.moveToPosition(cursorPositon);

            TransmitFile transmitFile = new TransmitFile();
            transmitFile.filePath = cursor.getString(cursor.getColumnIndex(Media.DATA));
            transmitFile.localPath = transmitFile.filePath;
            transmitFile.isLocal = true;
            files.add(transmitFile);
        }
        
        return files;
    }

    @Override
    public void onDestroy() {
        XrayTraceInstrument.enterFragmentLifecycleMethod(this, "onDestroy");
        super.onDestroy();
        // Destroying the loader here ends the query along with the fragment.
        getLoaderManager().destroyLoader(PHOTO_LOADER_ID);
        XrayTraceInstrument.exitFragmentLifecycleMethod(this, "onDestroy");
    }

}
