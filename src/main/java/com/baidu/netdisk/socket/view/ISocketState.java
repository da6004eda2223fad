package com.baidu.netdisk.socket.view;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * State and streams of one socket connection, plus per-task channel, progress and command hooks.
 */
public interface ISocketState {

    /**
     * 是否处于连接状态
     */
    boolean isOpen();

    /**
     * 关闭Socket
     */
    void close();

    /**
     * 获取对端地址
     */
    String getRemoteAddress();

    /**
     * 获取输入流
     */
    InputStream getInputStream();

    /**
     * Output counterpart of getInputStream.
     */
    OutputStream getOutputStream();

    /**
     * 监听当前下载任务进度
     * @param transcode
     * @param progress
     */
    void setProgress(int transcode, long progress);

    /**
     * 删除channel
     * @param tachId
     */
    void removeChannel(int tachId);

    /**
     * 查询channel
     * @param taskId
     */
    void addChannel(int taskId);

    /**
     * 发送消息
     * @param msg
     */
    void sendCommand(String msg);
}
