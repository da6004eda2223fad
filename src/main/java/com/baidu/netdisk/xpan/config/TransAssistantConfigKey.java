/*
 * Declares an empty interface that defines no constants or methods.
 */
package com.baidu.netdisk.xpan.config;

public interface TransAssistantConfigKey {
}
