/*
 * Builds a fragment that shows the given cloud files as a two-column grid, with the card whose
 * path matches the playing source marked as selected. buildFragment puts the list from
 * buildSelectList into one transparent group under a single root container. It then asks
 * ContainerBuilder for a Fragment rather than showing a page.
 */
package com.baidu.netdisk.videoservice;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.baidu.netdisk.R;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.ui.preview.video.source.NormalVideoSource;
import com.baidu.netdisk.uiframe.card.CommonCardInfo;
import com.baidu.netdisk.uiframe.cardimpl.CardInfo;
import com.baidu.netdisk.uiframe.cardimpl.VideoSelectCardInfo;
import com.baidu.netdisk.uiframe.container.ContainerBuilder;
import com.baidu.netdisk.uiframe.container.LayoutContainerInfo;
import com.baidu.netdisk.uiframe.container.LayoutDecoratorInfo;
import com.baidu.netdisk.uiframe.containerimpl.list.CommonListInfo;
import com.baidu.netdisk.uiframe.containerimpl.list.ListDataInfo;

import java.util.ArrayList;
import java.util.List;

public class VideoPlaySelectFragment {

    /**
     * Created once in the constructor and reused by every buildFragment call on this object.
     */
    private LayoutContainerInfo container;

    public VideoPlaySelectFragment() {
        container = new LayoutContainerInfo(1);
    }

    /**
     * scrollPosition is passed unchanged into the list data.
     */
    public Fragment buildFragment(Activity activity, List<CloudFile> cloudFileList, int scrollPosition, final NormalVideoSource source) {
        LayoutDecoratorInfo decoratorInfo = new LayoutDecoratorInfo();
        decoratorInfo.gravity = R.color.transparent;

        return new ContainerBuilder(activity)
            .addGroup(1, container)
            .addGroupWithDecorator(2, buildSelectList(cloudFileList, scrollPosition, source), decoratorInfo)
            .addContainer(23)
            .popGroup()
            .popGroup()
            .createFragment();
    }

    /**
     * Each file becomes a type-4 card holding its index as mPosition, so positions run from 0 to
     * n-1 in list order. An empty file list produces an empty grid.
     */
    private CommonListInfo buildSelectList(List<CloudFile> cloudFileList, int scrollPosition, final NormalVideoSource source) {
        List<CommonCardInfo> dataList = new ArrayList<>();
        int position = 0;
        for (CloudFile cloudFile : cloudFileList) {
            VideoSelectCardInfo videoInfo = new VideoSelectCardInfo();
            try {
                // String.valueOf turns a null path into the text "null" instead of throwing. Any
                // exception, for example a null source, leaves the card unselected.
                videoInfo.selected = String.valueOf(cloudFile.getFilePath()).equals(source.getServerPath());
            } catch (Exception e) {
                videoInfo.selected = false;
            }
            videoInfo.cardInfo = new CardInfo();
            videoInfo.cardInfo.mPosition = position;
            videoInfo.cardInfo.mCloudFile = cloudFile;
            CommonCardInfo commonCardInfo = new CommonCardInfo(4, videoInfo);
            dataList.add(commonCardInfo);
            position++;
        }
        ListDataInfo listDataInfo = new ListDataInfo();
        // The grid has two columns, against the single column used by the other video lists.
        listDataInfo.columnCount = 2;
        listDataInfo.data = dataList;
        listDataInfo.scrollPosition = scrollPosition;
        listDataInfo.layoutInfo = new ListDataInfo.LayoutInfo();
        listDataInfo.layoutInfo.columnWidth = 0;

        CommonListInfo commonListInfo = new CommonListInfo("container_video_play_select");
        commonListInfo.listData = listDataInfo;
        return commonListInfo;
    }
}
