/*
 * Abstract RecyclerView adapter base that keeps a choose-mode flag and a set of selected models.
 * Subclasses react to mode flips through onChooseModeChanged and manage the selection with
 * addSelectItem, isSelected and resetSelectItem.
 */
package com.baidu.netdisk.ui.xpan.classification.adapter;

import android.support.v7.widget.RecyclerView;

import java.util.LinkedHashSet;
import java.util.Set;

public abstract class SelectableAdapter<VH extends RecyclerView.ViewHolder, MODEL>
        extends RecyclerView.Adapter<VH> {

    private boolean chooseMode = false;
    /**
     * A LinkedHashSet keeps models in the order they were added and ignores duplicates by
     * equals/hashCode.
     */
    private Set<MODEL> selectedItems = new LinkedHashSet<>();

    public boolean isChooseMode() {
        return chooseMode;
    }

    public void setChooseMode(boolean mode) {
        // The hook runs only on an actual change, so setting the same mode twice does nothing.
        if (chooseMode != mode) {
            chooseMode = mode;
            onChooseModeChanged(isChooseMode());
        }
    }

    protected void onChooseModeChanged(boolean isChooseMode) {

    }

    protected boolean isSelected(MODEL model) {
        return selectedItems.contains(model);
    }

    protected void addSelectItem(MODEL model) {
        selectedItems.add(model);
    }

    protected void resetSelectItem() {
        selectedItems.clear();
    }

    /**
     * Returns the set itself, so changes made by the caller alter the adapter's selection.
     */
    public Set<MODEL> getSelectedItems() {
        return selectedItems;
    }

}
