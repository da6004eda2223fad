package com.baidu.netdisk.ui.cloudfile;

import android.view.View;

import com.baidu.netdisk.audioservice.ui.IAudioServiceFileFragmentView;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.ui.widget.PullWidgetListView;

/**
 * The audio file list inside the audio player, as the player screen and the playlist preload see
 * it.
 */
public interface IAudioServiceFileFragment {

    PullWidgetListView getPullWidgetListView();

    int getAdapterCount();

    void reFreshListView();

    boolean isEmpty();

    void showEditModeView(int selected);

    void setAudioServiceFileFragmentView(IAudioServiceFileFragmentView view);

    void showSort(View anchor);

    CloudFile getItem(int position);
}
