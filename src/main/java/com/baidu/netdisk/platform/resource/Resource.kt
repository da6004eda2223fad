package com.baidu.netdisk.platform.resource

/**
 * A value handed through LiveData; data is null while nothing is known.
 */
class Resource<T>(val data: T?)
