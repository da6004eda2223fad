package com.baidu.netdisk.ui.cloudp2p;

/**
 * A screen with the "notify me" switch of a chat: told how saving or reading the switch ended.
 */
public interface INotifyView {

    /** The new state of the switch is saved on the server. */
    void setNotifySuccess();

    /** Saving the new state failed: the switch goes back. */
    void setNotifyFailed();

    /** The states were read from the server (or reading failed): the switch shows what is stored. */
    void getNotifyFinished();
}
