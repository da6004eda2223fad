package com.baidu.netdisk.ui.webview;

import android.app.Activity;

/**
 * Follows the life of a {@link BaseWebViewFragment}, for screens that adjust the window around it.
 */
public interface IStateCallback {

    void onAttach(Activity activity);

    void onResume();

    void onPause();

    void onFragmentVisibilityChanged(BaseWebViewFragment fragment, boolean isVisible);

    void onDestroyView();
}
