/*
 * Lets a page report whether a finished transfer should raise a notification.
 */
package com.baidu.netdisk.p2pshare.ui;

/**
 * 页面告知传输结束时是否要显示通知栏
 */
public interface IShowNotificationCallBack {

    boolean showNotification();
}
