/*
 * Shows a recent-videos header row. Its visibility follows count events from source 1007, and its
 * button opens a RecentVideoPage with the flag read from VideoRecentContainerInfo.
 */
package com.baidu.netdisk.uiframe.containerimpl.video;

import android.view.LayoutInflater;
import android.view.View;

import com.baidu.netdisk.R;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.videoservice.RecentVideoPage;
import com.baidu.netdisk.uiframe.container.BaseContainer;
import com.baidu.netdisk.uiframe.event.UiEvent;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

/**
 * 视频Recent
 */
public class VideoRecentContainer extends BaseContainer {

    private View root;

    @Override
    public boolean onCommonEvent(UiEvent event) {
        // Only count events whose from is 1007 drive visibility; an arg2 of 0 or less hides the
        // whole header. Always returns false.
        if (event.what == 1007 && event.from == 1007) {
            if (event.arg2 > 0) {
                root.setVisibility(View.VISIBLE);
            } else {
                root.setVisibility(View.GONE);
            }
        }
        return false;
    }

    @Override
    public View onCreateView() {
        return initView();
    }

    private View initView() {
        root = LayoutInflater.from(getActivity()).inflate(R.layout.video_recent_title_layout, null);
        root.findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("video_service_click_check_all_recent");
                // The info is read at click time, so the current mInfo data decides the flag
                // passed to the page.
                VideoRecentContainerInfo info = (VideoRecentContainerInfo) mInfo.getData();
                RecentVideoPage page = new RecentVideoPage(info.showAllRecent);
                page.show(getActivity());
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        return root;
    }
}
