package com.baidu.netdisk.ui.cloudfile;

/**
 * The images of one group of recently used files, opened from the home page: listed as the
 * group's files are.
 */
public class RecentlyImagesDetailFragment extends RecentFileDetailFragment {
}
