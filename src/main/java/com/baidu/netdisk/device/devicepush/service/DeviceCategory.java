/*
 * Declares an empty interface with no methods or constants.
 */
package com.baidu.netdisk.device.devicepush.service;

public interface DeviceCategory {}
