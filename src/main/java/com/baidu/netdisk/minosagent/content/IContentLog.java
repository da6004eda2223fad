/*
 * Common type for log records that can render themselves as one content string.
 */
package com.baidu.netdisk.minosagent.content;

public interface IContentLog {
    String getContent();
}
