/*
 * Runtime marker on a caller-side callback interface; CommunicationHub.callbackTypeOf loads the
 * class its value names, using the implementing class's loader.
 */
package com.baidu.netdisk.component.annotation.communication;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 调用方一侧的回调接口：value 为提供方一侧对应回调接口的全名，传参时由 CommunicationHub 代理过去。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface CallbackParam {
    String value();
}
