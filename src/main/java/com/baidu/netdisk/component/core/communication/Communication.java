/*
 * Static alias whose getInstance returns CommunicationHub's instance, so both entry points share
 * one hub.
 */
package com.baidu.netdisk.component.core.communication;

/**
 * 组件通信入口的另一个名字，取到的是同一个 {@link CommunicationHub}。
 */
public final class Communication {
    private Communication() {
    }

    public static CommunicationHub getInstance() {
        return CommunicationHub.getInstance();
    }
}
