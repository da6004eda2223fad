/*
 * Declares an empty public interface with no constants or methods.
 */
package com.baidu.netdisk.bdreader.constant;

public interface NovelConstant {

}
