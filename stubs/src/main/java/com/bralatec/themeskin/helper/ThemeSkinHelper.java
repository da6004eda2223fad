// Stand-in for the theme-skin library's theme helper (com.bralatec.themeskin): paints a screen's
// title area with the current skin's background.
package com.bralatec.themeskin.helper;

import android.app.Activity;
import android.view.View;

import com.bralatec.themeskin.base.SkinBaseActivity;

public class ThemeSkinHelper {

    /**
     * Registers the view's background with the activity's skin registry; backgroundResId 0 keeps
     * the view's own background.
     */
    public static void applyTheme(Activity activity, int backgroundResId, View view) {
        if (view == null || backgroundResId == 0 || !(activity instanceof SkinBaseActivity)) {
            return;
        }
        ((SkinBaseActivity) activity).getInflaterFactory()
                .dynamicAddSkinEnableView(activity, view, "background", backgroundResId);
    }
}
