package com.baidu.netdisk.base.storage.config;

import android.support.annotation.Nullable;

/**
 * Server config PERSONAL_VIP_CENTER: the storage guide of the Me tab's profile header (whether it
 * shows, its text and its page), read as {@link VipCenterConfig2} reads it.
 */
public class PersonalVipCenterConfig extends VipCenterConfig2 {

    public PersonalVipCenterConfig(@Nullable String value) {
        super(value);
    }
}
