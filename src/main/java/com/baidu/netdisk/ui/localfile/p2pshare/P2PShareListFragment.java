/*
 * Provides the shared row page for the nearby-send lists. onCreateView builds the list and calls
 * load, which runs the subclass's loadEntries on a new thread and posts the result to the main
 * thread; there it replaces the rows and clears the selection. The selection is a set of row
 * positions: a tap enters select mode, toggles the row and reports to the host the number of
 * files, not rows. getTransmitFiles expands each selected row into one TransmitFile per path.
 */
package com.baidu.netdisk.ui.localfile.p2pshare;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.netdisk.R;
import com.baidu.netdisk.base.utils.FileType;
import com.baidu.netdisk.p2pshare.transmit.TransmitFile;
import com.baidu.netdisk.ui.widget.EmptyView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

/**
 * The nearby-send pages that list local things in rows (apps, audio, videos, albums): the rows
 * load on a thread of their own; a tap on a row enters select mode with it selected, further taps
 * toggle rows, and the selected rows' files are what is sent.
 */
abstract class P2PShareListFragment extends P2PShareFileBaseFragment {

    /** A row: what it shows and the files it sends. */
    static final class Entry {
        final String name;
        final String iconName;
        final List<String> paths;

        Entry(String name, String iconName, List<String> paths) {
            this.name = name;
            this.iconName = iconName;
            this.paths = paths;
        }
    }

    /**
     * Carries the loaded rows back to the main thread, because mEntries, mSelected and the adapter
     * are changed only there.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private final List<Entry> mEntries = new ArrayList<Entry>();

    /**
     * Selected row positions, kept sorted ascending by the TreeSet, which gives getTransmitFiles
     * its order.
     */
    private final TreeSet<Integer> mSelected = new TreeSet<Integer>();

    /**
     * Decides whether each row shows its selection mark; setSelectMode keeps it in step with what
     * the host is told.
     */
    private boolean mSelectMode;

    private EmptyView mEmptyView;

    private final BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return mEntries.size();
        }

        @Override
        public Object getItem(int position) {
            return mEntries.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.local_file_sdcard_item, parent, false);
            }
            Entry entry = mEntries.get(position);
            ((TextView) view.findViewById(R.id.file_name_text)).setText(entry.name);
            ((ImageView) view.findViewById(R.id.file_icon)).setImageResource(
                    FileType.getFileIcon(entry.iconName, false));
            View selection = view.findViewById(R.id.selection_frag_view);
            selection.setVisibility(mSelectMode ? View.VISIBLE : View.GONE);
            // The mark appears only in select mode and is lit when the row's position is in
            // mSelected.
            selection.setSelected(mSelected.contains(position));
            return view;
        }
    };

    /** The rows, read on the loading thread. */
    protected abstract List<Entry> loadEntries(Context context);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayoutView = inflater.inflate(R.layout.fragment_p2pshare_file_list, container, false);
        ListView list = (ListView) findViewById(R.id.p2pshare_file_list);
        mEmptyView = (EmptyView) findViewById(R.id.empty_view);
        mEmptyView.setLoading(R.string.loading);
        list.setEmptyView(mEmptyView);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The first tap enters select mode before the toggle, so that tap ends with its
                // row selected.
                if (!mSelectMode) {
                    setSelectMode(true);
                }
                // remove returns false when the row was not selected, and the row is then added,
                // so the tap works as a toggle.
                if (!mSelected.remove(position)) {
                    mSelected.add(position);
                }
                mAdapter.notifyDataSetChanged();
                // The host gets a file count: an album row of 12 pictures plus one app row reports
                // 13.
                setSelectedFilesCount(countSelectedFiles());
            }
        });
        load();
        return mLayoutView;
    }

    private void load() {
        // The context is read on the main thread before the thread starts; the loader keeps the
        // application context rather than the activity.
        final Context context = getActivity().getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Entry> entries = loadEntries(context);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mEntries.clear();
                        mEntries.addAll(entries);
                        // Positions from before a reload may point at different rows, so the
                        // selection is dropped together with the old rows.
                        mSelected.clear();
                        mAdapter.notifyDataSetChanged();
                        // The empty view starts in its loading state; only a finished load with no
                        // rows switches it to the empty-folder text.
                        if (mEmptyView != null && entries.isEmpty()) {
                            mEmptyView.setLoadNoData(R.string.this_folder_is_empty);
                        }
                    }
                });
            }
        }, "p2pshare-list").start();
    }

    private int countSelectedFiles() {
        int count = 0;
        for (int position : mSelected) {
            // Each selected row adds its number of paths, since one row may stand for many files.
            count += mEntries.get(position).paths.size();
        }
        return count;
    }

    /** Leaving select mode drops the selection. */
    @Override
    public void setSelectMode(boolean selectMode) {
        super.setSelectMode(selectMode);
        mSelectMode = selectMode;
        // Entering select mode keeps the selection; leaving it clears the selection, and the
        // redraw hides the marks.
        if (!selectMode) {
            mSelected.clear();
        }
        mAdapter.notifyDataSetChanged();
    }

    /** The selected rows' files, in row order. */
    @Override
    public List<TransmitFile> getTransmitFiles() {
        List<TransmitFile> files = new ArrayList<TransmitFile>();
        for (int position : mSelected) {
            for (String path : mEntries.get(position).paths) {
                TransmitFile file = new TransmitFile();
                file.filePath = path;
                file.localPath = path;
                file.isLocal = true;
                files.add(file);
            }
        }
        return files;
    }

    /**
     * Builds a one-path list for rows that send a single file, such as apps, audio and videos.
     */
    static List<String> single(String path) {
        return Collections.singletonList(path);
    }
}
