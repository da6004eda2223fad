/*
 * Stand-in for the pyramid DI library's annotation (outside code): marks a class the DI container
 * creates; nothing reads it in this build.
 */
package com.baidu.pyramid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface Service {
}
