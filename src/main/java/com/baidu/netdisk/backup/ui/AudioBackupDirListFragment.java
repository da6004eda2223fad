/*
 * Lists the local folders that contain audio files and tracks which of them the user picks for
 * automatic backup. The loader registered in initLoader delivers a cursor of folders, and
 * onLoadFinished hands it to the adapter; for a non-empty result initSelectedItem preselects rows
 * from the saved backup paths. The user changes the selection by tapping a row (onItemClick),
 * tapping a view the adapter tags with its position, or calling selectAll. After each change the
 * selected count and total count go to the inherited mSelectChangeListener when it is set. Once a
 * row has been tapped through onItemClick, later reloads no longer preselect anything.
 */
package com.baidu.netdisk.backup.ui;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.netdisk.backup.IAudioBackupDirListFragment;
import com.baidu.netdisk.base.storage.config.BackupConfig;
import com.baidu.netdisk.base.storage.config.ServerConfigKey;
import com.baidu.netdisk.component.filesystem.caller.UiComponentFactory;
import com.baidu.netdisk.filesystem.R;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.kernel.util.CollectionUtils;
import com.baidu.netdisk.localfile.basecursorloader.AudioParentDirCursorLoader;
import com.baidu.netdisk.localfile.model.LocalFileItem;
import com.baidu.netdisk.ui.localfile.baseui.ISelectChangeListener;
import com.baidu.netdisk.ui.localfile.baseui.LocalFileBaseFragment;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.util.List;

/**
 * @description 音频待备份文件夹列表
 */
@Instrumented
public class AudioBackupDirListFragment extends LocalFileBaseFragment implements AdapterView.OnItemClickListener, IAudioBackupDirListFragment {

    private ListView mAudioListView;

    private LocalPathListAdapter mAudioListAdapter;

    // 是否点击过item，选中任意一个item， 不在自动选中
    private boolean mHasItemClickEvent = false;

    /**
     * Takes no arguments and sets no Bundle, so the fragment needs no setup before it is added.
     */
    public static AudioBackupDirListFragment newInstance() {
        AudioBackupDirListFragment fragment = new AudioBackupDirListFragment();
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        XrayTraceInstrument.enterFragmentLifecycleMethod(this, "onCreateView");
        // Inflated without a parent and not attached, so the fragment manager attaches the
        // returned view itself.
        View rootView = inflater.inflate(R.layout.common_backup_list_fragment, null, false);
        XrayTraceInstrument.exitFragmentLifecycleMethod(this, "onCreateView");
        return rootView;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onLoadFinished, selectAll and getSelectedItems all use the adapter created in initView,
        // so they depend on this step having run.
        initView(view);
    }

    private void initView(View rootView) {
        // Row taps go to onItemClick; taps on the adapter's own clickable views go to the listener
        // set below.
        mAudioListView = (ListView) rootView.findViewById(R.id.voice_file_list);
        mAudioListView.setOnItemClickListener(this);
        // 新建并配置Adapter
        mAudioListAdapter = new LocalPathListAdapter(getContext().getApplicationContext(), 2);
        mAudioListAdapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                // The tag is cast to Integer, so the adapter must tag each clickable view with its
                // row position. This path toggles the row without setting mHasItemClickEvent.
                int position = (Integer) v.getTag();
                selectItem(position, v);
                XrayTraceInstrument.exitViewOnClick();
            }
        });

        mAudioListView.setAdapter(mAudioListAdapter);
    }

    private void selectItem(int position, View view) {
        // The view's flipped selected state decides the update: an unselected view at position 3
        // becomes selected and position 3 is added. No notifyDataSetChanged is needed, because the
        // view has already been updated.
        boolean selected = !(view.isSelected());
        view.setSelected(selected);
        if (selected) {
            mAudioListAdapter.addSelectedPosition(position);

        } else {
            mAudioListAdapter.removeSelectedPosition(position);
        }
        if (mSelectChangeListener != null) {
            mSelectChangeListener.onSelectedCountChanged(mAudioListAdapter.getSelectedCount(), mAudioListAdapter.getCount());
        }
    }


    @Override
    protected void initLoader(int initLoaderId, Bundle args) {
        // The args parameter is ignored and null is passed. Because LoaderManager reuses an
        // existing loader with the same id, onLoadFinished can run again with a cached cursor.
        getLoaderManager().initLoader(initLoaderId, null, new LoaderManager.LoaderCallbacks<Cursor>() {
            @Override
            public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                return new AudioParentDirCursorLoader(getContext());
            }

            @Override
            public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
                // On a null or empty cursor the adapter takes that cursor and the empty view is shown.
                if (cursor == null || cursor.getCount() == 0) {
                    mAudioListAdapter.swapCursor(cursor);
                    showEmptyView(R.string.audio_dir_not_exist);
                } else {
                    // For a non-empty result the empty view is hidden before the adapter gets the
                    // new cursor.
                    hideEmptyView();
                    mAudioListAdapter.swapCursor(cursor);
                    initSelectedItem(cursor);
                }
            }

            @Override
            public void onLoaderReset(Loader<Cursor> loader) {
            }
        });
    }

    /**
     * Returns early if the user has tapped a row, the cursor is empty, or no backup paths are
     * saved. Otherwise it clears the selection and checks every row. On a first run, a row is
     * selected when its audio_count exceeds the server threshold. Any other row is selected when
     * its folder path starts with a saved path. For example, with the saved path "/sdcard/Music",
     * the row "/sdcard/Music/Albums" is selected.
     */
    private void initSelectedItem(Cursor cursor) {
        if (mHasItemClickEvent) {
            return;
        }
        if (cursor == null || cursor.getCount() == 0) {
            return;
        }
        List<String> audioPathList = UiComponentFactory.createMediaPathHelper(UiComponentFactory.createAudioBackupPathProcessor()).getPaths();

        if (CollectionUtils.isEmpty(audioPathList)) {
            return;
        }

        // It counts as a first run when the saved folder list under "audio_backup_dirs_key" is
        // missing or empty.
        boolean isFirstTimeRun = TextUtils.isEmpty(ConfigPreferences.getDefault().getString("audio_backup_dirs_key"));
        // Cleared first so that positions from a previous cursor do not carry over to this reload.
        mAudioListAdapter.removeAllSelectItem();
        if (cursor.moveToFirst()) {
            // Server config is parsed once per pass, not once per row.
            BackupConfig config = new BackupConfig(ServerConfigKey.getConfigString(ServerConfigKey.ConfigType.BACKUP_CONFIG));
            do {
                int count = cursor.getInt(cursor.getColumnIndex("audio_count"));
                // With a threshold of 5, a folder holding 6 files is selected on a first run,
                // while one holding 5 falls through to the path check.
                if (isFirstTimeRun && (count > config.audioCountThreshold)) {
                    mAudioListAdapter.addSelectedPosition(cursor.getPosition());
                } else {
                    final String path = cursor.getString(cursor.getColumnIndex("local_audio_dir"));
                    if (!TextUtils.isEmpty(path)) {
                        for (String value : audioPathList) {
                            if (path.startsWith(value)) {
                                mAudioListAdapter.addSelectedPosition(cursor.getPosition());
                                break;
                            }
                        }
                    }
                }
            } while (cursor.moveToNext());
        }
        // A single refresh after the loop redraws every row's selection state at once.
        mAudioListAdapter.notifyDataSetChanged();
        if (mSelectChangeListener != null) {
            mSelectChangeListener.onSelectedCountChanged(mAudioListAdapter.getSelectedCount(), mAudioListAdapter.getCount());
        }
    }

    @Override
    public void selectAll(boolean select) {
        // Selecting all adds every position from 0 to count - 1. Deselecting clears the whole set;
        // either way the list is redrawn and the counts are reported.
        int count = mAudioListAdapter.getCount();
        if (select) {
            for (int i = 0; i < count; ++i) {
                mAudioListAdapter.addSelectedPosition(i);
            }
        } else {
            mAudioListAdapter.removeAllSelectItem();
        }
        mAudioListAdapter.notifyDataSetChanged();
        if (mSelectChangeListener != null) {
            mSelectChangeListener.onSelectedCountChanged(mAudioListAdapter.getSelectedCount(), mAudioListAdapter.getCount());
        }
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        XrayTraceInstrument.enterAdapterViewOnItemClick(this, parent, view, position, id);
        // The flag is set before toggling so that later loader results skip auto-preselection. The
        // toggle is applied to the row's selection_frag_view, the same view the adapter's click
        // path toggles.
        mHasItemClickEvent = true;
        selectItem(position, view.findViewById(R.id.selection_frag_view));
        XrayTraceInstrument.exitAdapterViewOnItemClick();
    }

    @Override
    public SparseArray<LocalFileItem> getSelectedItems() {
        // Returns the adapter's map of row position to item, which the caller uses to learn which
        // folders were chosen.
        return mAudioListAdapter.getSelectedItems();
    }

    @Override
    public void setSelectChangeListener(ISelectChangeListener selectChangeListener) {
        super.setSelectChangeListener(selectChangeListener);
    }
}
