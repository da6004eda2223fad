/*
 * Runtime marker read by CommunicationHub's Factory.create, which accepts only interfaces and
 * builds the class named by value through its no-argument constructor.
 */
package com.baidu.netdisk.component.annotation.communication;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 调用方接口：value 为提供方类的全名，CommunicationHub 按此名找到提供方。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Caller {
    String value();
}
