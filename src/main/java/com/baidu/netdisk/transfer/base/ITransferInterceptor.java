package com.baidu.netdisk.transfer.base;

/**
 * Told when an upload manager has put the chosen files in the upload list.
 */
public interface ITransferInterceptor {

    void onTransferAdded();
}
