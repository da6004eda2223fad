/*
 * Empty interface that declares nothing for its implementers to supply.
 */
package com.baidu.netdisk.ui.webview.hybrid.call;

public interface ICallH5Funtion {

}
