package com.baidu.netdisk.component.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * What every BaseActivity hands to the application: its lifecycle events, its activity results and
 * its service look-ups. The application registers one implementation with BaseActivity.
 */
public interface IBaseActivityCallback {

    void onCreate(Bundle savedInstanceState);

    void onResume(Activity activity);

    void onStart();

    void onPause();

    void onStop();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * The service registered under this name; unknown names throw.
     */
    <T> T getService(String service);
}
