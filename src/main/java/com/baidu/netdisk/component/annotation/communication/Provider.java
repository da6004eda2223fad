/*
 * Runtime marker for a provider class; CommunicationHub loads providers by the name in @Caller, so
 * that name must match this class's fully qualified name.
 */
package com.baidu.netdisk.component.annotation.communication;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 提供方类：value 为自身的全名，与调用方 @Caller 的 value 相同。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Provider {
    String value();
}
