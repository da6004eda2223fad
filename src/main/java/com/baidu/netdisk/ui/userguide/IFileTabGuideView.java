package com.baidu.netdisk.ui.userguide;

/**
 * A page of the Files tab that shows the Files tab's guide.
 */
public interface IFileTabGuideView {

    void showFileTabGuide();
}
