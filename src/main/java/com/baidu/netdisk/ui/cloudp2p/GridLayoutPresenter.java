package com.baidu.netdisk.ui.cloudp2p;

import android.support.v7.widget.GridLayout;
import android.view.ViewGroup;

import com.baidu.netdisk.base.storage.config.NewMoreServiceConfig;
import com.baidu.netdisk.griditem.GridItem;
import com.baidu.netdisk.ui.IGridLayoutView;
import com.baidu.netdisk.ui.widget.GridViewItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Builds and fills the service grids of the personal page: four entries a row, the built-in list
 * or the one the server config names.
 */
public class GridLayoutPresenter {

    private static final int COLUMN_COUNT = 4;

    private final IGridLayoutView mView;

    public GridLayoutPresenter(IGridLayoutView view) {
        mView = view;
    }

    /**
     * The entries the config names, in its order, taken from the built entries by name; names
     * with no entry, and repeats, are left out.
     */
    public List<GridViewItem> buildConfigItems(NewMoreServiceConfig config, Map<String, GridViewItem> items) {
        List<GridViewItem> result = new ArrayList<>();
        if (config == null || config.list == null || items == null) {
            return result;
        }
        for (GridItem gridItem : config.list) {
            if (gridItem == null) {
                continue;
            }
            GridViewItem item = items.get(gridItem.mItemName);
            if (item != null && !result.contains(item)) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Puts the config's entries (when the grid is from the config) or the built-in ones into the
     * grid, each taking an equal share of its row.
     */
    public void fillGridLayout(boolean isFromConfig, List<GridViewItem> defaultItems, List<GridViewItem> configItems,
                               GridLayout gridLayout) {
        if (gridLayout == null || mView.getActivity() == null) {
            return;
        }
        List<GridViewItem> items = isFromConfig ? configItems : defaultItems;
        if (items == null) {
            return;
        }
        gridLayout.setColumnCount(COLUMN_COUNT);
        for (GridViewItem item : items) {
            if (item.getParent() instanceof ViewGroup) {
                ((ViewGroup) item.getParent()).removeView(item);
            }
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(
                    GridLayout.spec(GridLayout.UNDEFINED), GridLayout.spec(GridLayout.UNDEFINED, 1f));
            params.width = 0;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            gridLayout.addView(item, params);
        }
    }
}
