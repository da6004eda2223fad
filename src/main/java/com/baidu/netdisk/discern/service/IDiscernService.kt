/*
 * Declares an empty service contract that has only a companion object.
 */
package com.baidu.netdisk.discern.service

interface IDiscernService {

    companion object

}
