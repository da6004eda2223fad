/*
 * Exposes the int value of FileCategoryEnum.NO_FILTER as the constant NO_FILTER_CATEGORY.
 */
package com.baidu.netdisk.share.personalpage.service;

import com.baidu.netdisk.share.personalpage.io.model.FileCategoryEnum;

public interface PersonalPageConstant {

    int NO_FILTER_CATEGORY = FileCategoryEnum.NO_FILTER.valueOf();
}
