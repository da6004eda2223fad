/*
 * Empty interface with no methods for implementers to provide.
 */
package com.baidu.netdisk.ui.webview.hybrid.call;

public interface ICallH5Code {

}
