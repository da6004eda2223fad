/*
 * Declares an empty interface whose only member is an empty companion object.
 */
package com.baidu.netdisk.qrunlock.server

interface IQRUnlockServiceConstant {
    companion object
}
