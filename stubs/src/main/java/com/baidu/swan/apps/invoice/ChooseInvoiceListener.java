/*
 * Stand-in for the mini-program engine (outside code): told of the invoice title the user picked.
 */
package com.baidu.swan.apps.invoice;

public interface ChooseInvoiceListener {
}
