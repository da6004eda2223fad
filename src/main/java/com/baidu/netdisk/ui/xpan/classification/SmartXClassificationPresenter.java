package com.baidu.netdisk.ui.xpan.classification;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.baidu.netdisk.xpan.io.parser.model.SmartTag;

/**
 * The presenter of a device's photo classification page (people, places, things); the page lets it
 * go with its view, after which no result reaches the page.
 */
public class SmartXClassificationPresenter {

    @Nullable
    private IClassificationView<SmartTag> mView;

    SmartXClassificationPresenter(@NonNull IClassificationView<SmartTag> view) {
        mView = view;
    }

    void onDestroy() {
        mView = null;
    }
}
