package com.baidu.netdisk.ui.view;

import android.app.Activity;

/**
 * A view of the presenters: the screen they act on.
 */
public interface IBaseView {

    Activity getActivity();
}
