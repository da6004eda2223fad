package com.baidu.netdisk.p2pshare.transmit;

/**
 * 待发送的一个文件或文件夹
 */
public class TransmitFile {

    /**
     * 显示用的路径
     */
    public String filePath;

    /**
     * 本机上的路径
     */
    public String localPath;

    /**
     * 是否本机文件
     */
    public boolean isLocal;
}
