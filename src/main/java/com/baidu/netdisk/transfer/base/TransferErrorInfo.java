package com.baidu.netdisk.transfer.base;

/**
 * What a failed transfer tells its listener besides its error code; nothing yet.
 */
public class TransferErrorInfo {
}
