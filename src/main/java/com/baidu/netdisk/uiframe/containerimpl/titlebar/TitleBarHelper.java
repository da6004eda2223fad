package com.baidu.netdisk.uiframe.containerimpl.titlebar;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the titles of a title bar's middle: one TitleItemView per title, the first one selected.
 */
public class TitleBarHelper {

    public static List<TitleItemView> createTitleItems(Context context, List<String> titles) {
        List<TitleItemView> items = new ArrayList<TitleItemView>();
        if (titles == null) {
            return items;
        }
        for (String title : titles) {
            items.add(new TitleItemView(context, title));
        }
        return items;
    }

    /** The first title shows as the selected one, the others plain. */
    public static void updateTitleStates(List<TitleItemView> items) {
        if (items == null) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setSelectedState(i == 0);
        }
    }
}
