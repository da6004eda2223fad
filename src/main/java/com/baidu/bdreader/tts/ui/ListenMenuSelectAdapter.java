/*
 * Backs the list of voices in the listen menu. setData copies the given list into mData and
 * refreshes. getView binds each row through a ListenListViewHolder and sets a click handler that
 * asks the listener either to use the voice or to download it. Whether a voice is downloaded is
 * read from the file system on each check, and the voice in use is found by identity against
 * ConfigManager's current speaker. The holder goes to the listener so it can change that row's
 * state text, for example to show download progress.
 */
package com.baidu.bdreader.tts.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.bdreader.R;
import com.baidu.bdreader.tts.entity.ListenListItemInfo;
import com.baidu.netdisk.tts.speechsynthesizer.manager.ConfigManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The voices of the listen menu: a row names the voice and says what a tap does. A voice whose
 * model is downloaded is used on a tap (the one in use is marked); any other is downloaded, unless
 * it already is being downloaded.
 */
public class ListenMenuSelectAdapter extends BaseAdapter {

    public interface OnSelectListener {
        void onUsed(ListenListItemInfo info, ListenListViewHolder viewHolder);

        void onGoDownload(ListenListItemInfo info, ListenListViewHolder viewHolder);
    }

    private final Context mContext;
    private final List<ListenListItemInfo> mData = new ArrayList<ListenListItemInfo>();
    private OnSelectListener mListener;

    public ListenMenuSelectAdapter(Context context) {
        mContext = context;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mListener = listener;
    }

    /**
     * Copies the elements, so later changes to the caller's list don't reach the adapter until
     * setData runs again; a null list throws at addAll.
     */
    public void setData(List<ListenListItemInfo> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public ListenListItemInfo getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever setData reorders or replaces the
        // rows.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listen_menu_select_item, parent, false);
        }
        final ListenListItemInfo info = getItem(position);
        // A new holder is made on every bind, even for a reused convertView; nothing is kept in
        // the view's tag.
        final ListenListViewHolder holder = new ListenListViewHolder(convertView);
        holder.bind(info);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mListener is read when the tap happens, so a listener set after binding still
                // gets taps. A tap on a voice that is downloading does nothing.
                if (mListener == null || info.isDownloading) {
                    return;
                }
                if (isDownloaded(info)) {
                    mListener.onUsed(info, holder);
                } else {
                    mListener.onGoDownload(info, holder);
                }
            }
        });
        return convertView;
    }

    private static boolean isDownloaded(ListenListItemInfo info) {
        // True only for an existing regular file at the save path; a missing path or a directory
        // there counts as not downloaded.
        return new File(info.mSpeak.getSavePath()).isFile();
    }

    /** One row: the voice's name and its state. */
    public static class ListenListViewHolder {
        private final TextView mName;
        private final TextView mState;

        ListenListViewHolder(View row) {
            mName = (TextView) row.findViewById(R.id.listen_voice_name);
            mState = (TextView) row.findViewById(R.id.listen_voice_state);
        }

        /**
         * The checks run in this order, so a voice that is downloading shows the downloading text
         * even if a file already sits at its save path. The in-use label appears only for a
         * downloaded voice that is ConfigManager's current speaker; a downloaded voice that isn't
         * current shows the use label.
         */
        void bind(ListenListItemInfo info) {
            mName.setText(info.mSpeak.getName());
            if (info.isDownloading) {
                setDownloadingMode(mState.getContext().getString(R.string.listen_voice_downloading));
            } else if (!isDownloaded(info)) {
                setGoDownloadMode();
            } else if (info.mSpeak == ConfigManager.getInstance().getCurrentSpeaker()) {
                mState.setText(R.string.listen_voice_using);
            } else {
                setDownloadedMode();
            }
        }

        public void setGoDownloadMode() {
            mState.setText(R.string.listen_voice_download);
        }

        /** progress: what the download has reached, e.g. "25%". */
        public void setDownloadingMode(String progress) {
            mState.setText(progress);
        }

        public void setDownloadedMode() {
            mState.setText(R.string.listen_voice_use);
        }
    }
}
