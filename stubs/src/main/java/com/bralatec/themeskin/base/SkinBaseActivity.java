// Stand-in for the theme-skin library's activity base (com.bralatec.themeskin): keeps the views
// registered with skin attributes up to date while the activity lives.
package com.bralatec.themeskin.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.bralatec.themeskin.loader.ThemeSkinLoader;

public class SkinBaseActivity extends AppCompatActivity {

    private final SkinInflaterFactory mInflaterFactory = new SkinInflaterFactory();

    private final ThemeSkinLoader.SkinObserver mThemeObserver = new ThemeSkinLoader.SkinObserver() {
        @Override
        public void onSkinChanged() {
            onThemeUpdate();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeSkinLoader.getInstance().addObserver(mInflaterFactory);
        ThemeSkinLoader.getInstance().addObserver(mThemeObserver);
    }

    @Override
    protected void onDestroy() {
        ThemeSkinLoader.getInstance().removeObserver(mThemeObserver);
        ThemeSkinLoader.getInstance().removeObserver(mInflaterFactory);
        mInflaterFactory.clean();
        super.onDestroy();
    }

    public SkinInflaterFactory getInflaterFactory() {
        return mInflaterFactory;
    }

    /** Called after the skin changed, once the registered views are repainted. */
    protected void onThemeUpdate() {
    }

    /** Set by a screen that is drawn dark whatever the skin (for example over a dark cover). */
    protected boolean mIsActivityDark;

    /** Whether this screen is drawn dark; screens that always are say so. */
    public boolean isActivityDark() {
        return mIsActivityDark || !ThemeSkinLoader.getInstance().isDefaultSkin();
    }
}
