/*
 * Stand-in for the mini-program engine's package manager (PMS, outside code): a request to the PMS
 * server, of one category.
 */
package com.baidu.swan.pms.network.request;

public class PmsRequestBase {

    private final int mCategory;

    public PmsRequestBase(int category) {
        mCategory = category;
    }
}
