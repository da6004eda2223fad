// Stand-in for the theme-skin library's skin loading callback (com.bralatec.themeskin).
package com.bralatec.themeskin.listener;

public interface SkinLoaderListener {

    void onStart();

    void onSuccess();

    void onFailed(String errMsg);
}
