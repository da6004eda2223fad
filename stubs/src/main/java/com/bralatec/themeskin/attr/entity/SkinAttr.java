// Stand-in for the theme-skin library's view attribute (com.bralatec.themeskin): a view attribute
// ("background", "textColor", "src") painted from a resource of the current skin.
package com.bralatec.themeskin.attr.entity;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralatec.themeskin.loader.ThemeSkinLoader;

/**
 * apply skips work before loader init or for id 0; colour backgrounds use setBackgroundColor,
 * others drawables; textColor and src need TextView or ImageView.
 */
public class SkinAttr {

    public static final String BACKGROUND = "background";
    public static final String TEXT_COLOR = "textColor";
    public static final String SRC = "src";

    public final String attrName;
    public final int attrValueRefId;

    public SkinAttr(String attrName, int attrValueRefId) {
        this.attrName = attrName;
        this.attrValueRefId = attrValueRefId;
    }

    public void apply(View view) {
        ThemeSkinLoader loader = ThemeSkinLoader.getInstance();
        if (loader.getContext() == null || attrValueRefId == 0) {
            return;
        }
        String type = view.getResources().getResourceTypeName(attrValueRefId);
        if (BACKGROUND.equals(attrName)) {
            if ("color".equals(type)) {
                view.setBackgroundColor(loader.getColor(attrValueRefId));
            } else {
                Drawable d = loader.getDrawable(attrValueRefId);
                view.setBackground(d);
            }
        } else if (TEXT_COLOR.equals(attrName) && view instanceof TextView) {
            ((TextView) view).setTextColor(loader.getColorStateList(attrValueRefId));
        } else if (SRC.equals(attrName) && view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(loader.getDrawable(attrValueRefId));
        }
    }
}
