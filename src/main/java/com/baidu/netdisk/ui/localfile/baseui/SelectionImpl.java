package com.baidu.netdisk.ui.localfile.baseui;

/**
 * The selection of a picker as the file system module hands it out: it stands for the picker's
 * own selection, which it wraps.
 */
public class SelectionImpl implements ISelectionInterface {

    private final ISelectionInterface mSelection;

    public SelectionImpl(ISelectionInterface selection) {
        mSelection = selection;
    }
}
