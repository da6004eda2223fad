// Stand-in for the theme-skin library's view registry (com.bralatec.themeskin): views added with
// their skin attributes are painted now and again after every skin change.
package com.bralatec.themeskin.base;

import android.content.Context;
import android.view.View;

import com.bralatec.themeskin.attr.entity.SkinAttr;
import com.bralatec.themeskin.loader.ThemeSkinLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Views are weak keys, so collected views drop out; adding the same attribute twice stores and
 * reapplies it twice; the context argument is ignored.
 */
public class SkinInflaterFactory implements ThemeSkinLoader.SkinObserver {

    private final Map<View, List<SkinAttr>> mSkinViews = new WeakHashMap<View, List<SkinAttr>>();

    public void dynamicAddSkinEnableView(Context context, View view, List<? extends SkinAttr> attrs) {
        List<SkinAttr> list = mSkinViews.get(view);
        if (list == null) {
            list = new ArrayList<SkinAttr>();
            mSkinViews.put(view, list);
        }
        for (SkinAttr attr : attrs) {
            list.add(attr);
            attr.apply(view);
        }
    }

    public void dynamicAddSkinEnableView(Context context, View view, String attrName, int attrValueResId) {
        dynamicAddSkinEnableView(context, view, Collections.singletonList(new SkinAttr(attrName, attrValueResId)));
    }

    @Override
    public void onSkinChanged() {
        for (Map.Entry<View, List<SkinAttr>> entry : new ArrayList<Map.Entry<View, List<SkinAttr>>>(mSkinViews.entrySet())) {
            for (SkinAttr attr : entry.getValue()) {
                attr.apply(entry.getKey());
            }
        }
    }

    public void clean() {
        mSkinViews.clear();
    }
}
