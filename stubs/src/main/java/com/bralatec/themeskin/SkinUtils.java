// Stand-in for the theme-skin library's helpers (com.bralatec.themeskin): which skin and which
// system night mode are in use.
package com.bralatec.themeskin;

import android.content.Context;
import android.content.res.Configuration;

import com.bralatec.themeskin.loader.ThemeSkinLoader;

public class SkinUtils {

    public static final String THEME_DEFAULT = "default";
    public static final String THEME_DARK = "dark";

    /** True while no skin is loaded (the light, default look). */
    public static boolean isDefaultSkin(Context context) {
        return ThemeSkinLoader.getInstance().isDefaultSkin();
    }

    public static boolean isDarkSkin(Context context) {
        return !isDefaultSkin(context);
    }

    public static boolean isLightSkin(Context context) {
        return isDefaultSkin(context);
    }

    /** True when the app shows dark: a dark skin is loaded. */
    public static boolean isDarkMode() {
        return !ThemeSkinLoader.getInstance().isDefaultSkin();
    }

    /** The system's night mode. */
    public static boolean isNightMode(Context context) {
        int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }

    public static boolean isLightMode(Context context) {
        return !isNightMode(context);
    }

    public static String getSkinTheme(Context context) {
        return isDefaultSkin(context) ? THEME_DEFAULT : THEME_DARK;
    }
}
