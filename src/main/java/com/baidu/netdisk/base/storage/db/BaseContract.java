/*
 * Base contract that exposes the application package name to database contracts.
 */
package com.baidu.netdisk.base.storage.db;

import com.baidu.netdisk.kernel.architecture.AppConstants;

/**
 * 数据库 Contract 基础接口
 */
public interface BaseContract {

    String packageName = AppConstants.PACKAGE_NAME;

}
