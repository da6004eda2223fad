/*
 * Holds one task's parameters as public mutable fields, with no Gson annotations and no behaviour
 * of its own.
 */
package com.baidu.netdisk.share.io.model;

/**
 * 一个离线下载任务的参数
 */
public class RestTaskInfo {

    public String sha1;

    /**
     * 下载完成后保存的网盘目录
     */
    public String savePath;

    /**
     * 资源地址（http、ed2k或磁力链接）
     */
    public String sourceUrl;

    /**
     * 种子文件在网盘里的路径
     */
    public String sourcePath;

    public int type;

    public int rateLimit;

    public int timeout;

    public String callback;

    /**
     * 磁力或种子里选中的文件序号，逗号分隔
     */
    public String selectedIdx;
}
