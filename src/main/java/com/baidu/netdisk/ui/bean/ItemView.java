/*
 * Contract for an item that builds its view on demand and releases its state in clear.
 */
package com.baidu.netdisk.ui.bean;

import android.view.View;

public interface ItemView {

	public View createView();

	public void clear();
}
