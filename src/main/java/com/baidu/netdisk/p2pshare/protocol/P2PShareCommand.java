/*
 * Shared protocol constants: the JSON keys used in device announcements and in the per-file header
 * line, plus the numeric device types. PcScanner reads dev_type, dev_id, dev_name and port;
 * TransmitHelper writes name, size and dev_id.
 */
package com.baidu.netdisk.p2pshare.protocol;

/**
 * 近场传输协议里的公共定义。设备声明（组播和push）与文件头都是一行JSON，键名如下。
 */
public final class P2PShareCommand {

    public static final String KEY_DEVICE_TYPE = "dev_type";
    public static final String KEY_DEVICE_ID = "dev_id";
    public static final String KEY_DEVICE_NAME = "dev_name";
    public static final String KEY_PORT = "port";
    public static final String KEY_IP = "ip";

    public static final String KEY_FILE_NAME = "name";
    public static final String KEY_FILE_SIZE = "size";

    private P2PShareCommand() {
    }

    /**
     * 设备类型及其在协议里的编号
     */
    public enum DeviceType {
        /**
         * These numbers travel as dev_type; PcScanner.parseAnnouncement accepts only PC's 2.
         */
        PHONE(1),
        PC(2);

        private final int mNumber;

        DeviceType(int number) {
            mNumber = number;
        }

        public int getNumber() {
            return mNumber;
        }
    }
}
