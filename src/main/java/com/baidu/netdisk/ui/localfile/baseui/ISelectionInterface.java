package com.baidu.netdisk.ui.localfile.baseui;

/**
 * The selection of a local file picker (which items are chosen), as the component factory wraps
 * and hands it out.
 */
public interface ISelectionInterface {
}
