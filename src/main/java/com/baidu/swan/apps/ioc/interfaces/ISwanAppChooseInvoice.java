/*
 * Lets a host pick the user's invoice for an app and passes the outcome to a
 * ChooseInvoiceListener.
 */
package com.baidu.swan.apps.ioc.interfaces;

import android.content.Context;

import com.baidu.swan.apps.invoice.ChooseInvoiceListener;

/**
 * 选取用户发票信息
 */
public interface ISwanAppChooseInvoice {
    void chooseInvoice(Context context, String appId, String params, ChooseInvoiceListener listener);
}
