package com.baidu.netdisk.cloudimage.ui;

import com.baidu.netdisk.cloudimage.io.model.ImagePerson;

import java.util.ArrayList;
import java.util.List;

/**
 * A photo page that shows the cloud image guides. {@link CloudImageGuidePresenter} calls back here.
 */
public interface ICloudImageGuideView {

    /** The folder's album type was changed on the server. */
    void showSwitchResult();

    /**
     * The people recognised in the album's photos: their cover images and their user ids, offered
     * as whom to share the album with.
     */
    void onShowShareGuide(List<String> imageUrl, ArrayList<String> extraData);

    /** The recognised people of the whole drive that have no name yet, to be marked. */
    void onShowMarkView(ArrayList<ImagePerson> markList);

    /** True on the drive's root or the full timeline, where no album guide is shown. */
    boolean isRootOrTimeLine();
}
