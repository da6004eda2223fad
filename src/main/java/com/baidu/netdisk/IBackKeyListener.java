package com.baidu.netdisk;

/**
 * 页面把返回键先交给当前 Fragment
 */
public interface IBackKeyListener {
    /**
     * @return true 表示已处理返回键
     */
    boolean onBackKeyPressed();
}
