package com.baidu.netdisk.ui.cloudfile;

/**
 * The files of one category (video, audio, image, document, application, other, torrent) from
 * all folders, as the category screen shows them; the category comes in the arguments.
 */
public class CategoryFileFragment extends NetdiskFileFragment {

    @Override
    protected boolean showRootHeaderView() {
        return false;
    }

    @Override
    protected boolean isSupportPropertyAlbum() {
        return false;
    }
}
