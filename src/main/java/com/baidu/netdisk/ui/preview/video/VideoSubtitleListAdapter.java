/*
 * Fills the panel's subtitle list: each row shows a subtitle's display name, or its name without
 * one, with text added while that row downloads. Each time a row is drawn, its check is taken from
 * the panel's chosen position, and the header count shifts where the check lands.
 */
package com.baidu.netdisk.ui.preview.video;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.netdisk.R;
import com.baidu.netdisk.preview.video.model.SubtitleInfo;

import java.util.List;

/**
 * The rows of the panel's subtitle list: each subtitle's name, the chosen one checked and the one
 * downloading marked.
 */
public class VideoSubtitleListAdapter extends BaseAdapter {

    private final VideoPlayerPanelFragment mPanel;

    private final List<SubtitleInfo> mSubtitles;

    private final ListView mListView;

    public VideoSubtitleListAdapter(VideoPlayerPanelFragment panel, List<SubtitleInfo> subtitles, ListView listView) {
        mPanel = panel;
        mSubtitles = subtitles;
        mListView = listView;
    }

    @Override
    public int getCount() {
        // A null list shows as an empty one.
        return mSubtitles == null ? 0 : mSubtitles.size();
    }

    @Override
    public SubtitleInfo getItem(int position) {
        return mSubtitles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the old row when the list gives one, else inflates the platform's single-choice
        // row.
        TextView row = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_single_choice,
                parent, false));
        SubtitleInfo info = getItem(position);
        // The display name is preferred; the name is the fallback when it is null.
        String name = info.display_name != null ? info.display_name : info.name;
        if (position == mPanel.getDownloadingPosition()) {
            // The name goes into the downloading text, marking the row still being fetched.
            name = parent.getContext().getString(R.string.subtitle_downloading, name);
        }
        row.setText(name);
        // the list's own rows are one ahead of the subtitles (its header comes first)
        mListView.setItemChecked(position + mListView.getHeaderViewsCount(), position == mPanel.getSelectedPosition());
        return row;
    }
}
