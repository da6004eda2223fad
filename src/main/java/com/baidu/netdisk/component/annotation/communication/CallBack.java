/*
 * Runtime marker for a provider-side callback interface, whose value is that interface's own fully
 * qualified name.
 */
package com.baidu.netdisk.component.annotation.communication;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 提供方一侧的回调接口，value 为自身的全名。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface CallBack {
    String value();
}
