package com.baidu.netdisk.ui.webview.hybrid.call;

/**
 * 需要通知H5刷新的业务类请实现此类
 */
public interface IRefreshH5Action {
}
